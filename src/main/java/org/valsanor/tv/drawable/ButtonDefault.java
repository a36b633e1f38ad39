/*
 * A default-style variant of the shared button base. It supplies the default background and black
 * text in both states, so setting or clearing the click listener changes only whether the button
 * is enabled.
 */
package org.valsanor.tv.drawable;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import org.valsanor.tv.R;

public final class ButtonDefault extends ButtonCore
{
	public ButtonDefault(final Context context)
	{
		super(context);
	}
	
	public ButtonDefault(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public ButtonDefault(final Context context, final AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override protected int background() { return R.drawable.android_btn_default; }
	
	@Override protected int text_color_disabled() { return Color.BLACK; };
	
	@Override protected int text_color_enabled() { return Color.BLACK; }
}
