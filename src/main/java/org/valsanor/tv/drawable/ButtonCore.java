/*
 * An abstract button base whose subclasses pick a background and two text colors, while the click
 * listener decides whether the button is enabled. Every constructor applies the background and
 * then clears the listener, so a new button starts disabled until a listener is set.
 */
package org.valsanor.tv.drawable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public abstract class ButtonCore extends Button
{
	public ButtonCore(final Context context)
	{
		super(context);
		init();
	}
	
	public ButtonCore(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	public ButtonCore(final Context context, final AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	private void init()
	{
		setBackgroundResource(background());
		setOnClickListener(null);
	}
	
	@Override public void setOnClickListener(final OnClickListener l)
	{
		super.setOnClickListener(l);
		
		// A null listener disables the button and switches to the disabled text color; any other
		// listener re-enables it with the enabled color.
		if(l == null)
		{
			setTextColor(text_color_disabled());
			setEnabled(false);
		}
		else
		{
			setTextColor(text_color_enabled());
			setEnabled(true);
		}
	}
	
	protected abstract int background();
	
	protected abstract int text_color_disabled();
	
	protected abstract int text_color_enabled();
}
