/*
 * A table layout that lays buttons side by side in a single row on a bar background. Construction
 * builds that one row, and add() appends each button to it, so every button added ends up in the
 * same row.
 */
package org.valsanor.tv.drawable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.valsanor.tv.R;

public final class ButtonBar extends TableLayout
{
	private TableRow row;
	
	public ButtonBar(final Context context)
	{
		super(context);
		init(context);
	}
	
	public ButtonBar(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	public void add(final Button button)
	{
		row.addView(button, new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
													  TableLayout.LayoutParams.WRAP_CONTENT));
	}
	
	private void init(Context context)
	{
		setBackgroundResource(R.drawable.philo_btn_bar);
		// Stretching every column spreads the buttons across the bar's full width instead of
		// leaving them at their wrapped size.
		setStretchAllColumns(true);
		setOrientation(TableRow.HORIZONTAL);
		setPadding(5, 5, 5, 5);
		setGravity(Gravity.CENTER);
		
		// The row must exist before add() is called; both constructors create it through init(),
		// so add() never finds it missing.
		row = new TableRow(context);
		addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
												  TableLayout.LayoutParams.WRAP_CONTENT));
	}
}
