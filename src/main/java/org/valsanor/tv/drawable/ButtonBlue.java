/*
 * A blue variant of the shared button base. It supplies the blue background and white text for
 * both the enabled and disabled states, so only enablement, not text color, changes when a click
 * listener is set or cleared.
 */
package org.valsanor.tv.drawable;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import org.valsanor.tv.R;

public final class ButtonBlue extends ButtonCore
{
	public ButtonBlue(final Context context)
	{
		super(context);
	}
	
	public ButtonBlue(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public ButtonBlue(final Context context, final AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override protected int background() { return R.drawable.android_btn_blue; }
	
	@Override protected int text_color_disabled() { return Color.WHITE; }
	
	@Override protected int text_color_enabled() { return Color.WHITE; };
}
