/*
 * A red variant of the shared button base. It supplies the red background and white text for both
 * the enabled and disabled states, so only enablement changes when the click listener is set or
 * cleared.
 */
package org.valsanor.tv.drawable;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import org.valsanor.tv.R;

public final class ButtonRed extends ButtonCore
{
	public ButtonRed(final Context context)
	{
		super(context);
	}
	
	public ButtonRed(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public ButtonRed(final Context context, final AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override protected int background() { return R.drawable.android_btn_red; }
	
	@Override protected int text_color_disabled() { return Color.WHITE; }
	
	@Override protected int text_color_enabled() { return Color.WHITE; }
}
