/*
 * A yellow variant of the shared button base. It supplies the yellow background, with white text
 * while the button has no click listener and is disabled, and black text once a listener enables
 * it.
 */
package org.valsanor.tv.drawable;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import org.valsanor.tv.R;

public final class ButtonYellow extends ButtonCore
{
	public ButtonYellow(final Context context)
	{
		super(context);
	}
	
	public ButtonYellow(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public ButtonYellow(final Context context, final AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override protected int background() { return R.drawable.android_btn_yellow; }
	
	@Override protected int text_color_disabled() { return Color.WHITE; }
	
	@Override protected int text_color_enabled() { return Color.BLACK; }
}
