/*
 * Supplies linear layout parameters that fill the parent's width and wrap the content's height, as
 * a new instance on each call.
 */
package org.valsanor.tv.utils;

import android.widget.LinearLayout;

public final class LayoutUtils
{
	public static LinearLayout.LayoutParams layout_params()
	{
		return new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}
}
