/*
 * Builds a grid of award tiles, three per table row, each showing an award's icon and name and
 * opening the award detail screen on click. The static awards method clears the table and creates
 * one widget per award. Each widget's getView builds a fresh view tree from the award it holds,
 * and uses the activity reference for its context and for navigation.
 */
package org.valsanor.tv.widgets;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

import org.valsanor.lib.beans.BeanImage;
import org.valsanor.lib.beans.CheckinAward;
import org.valsanor.tv.AwardsScreen_Extras;
import org.valsanor.tv.R;

public class AwardsWidget
{
	private final CheckinAward award;
	private final IActivityReference activity;
	
	public static void awards(final TableLayout table, final ArrayList<CheckinAward> awards, final IActivityReference activity)
	{
		table.removeAllViews();
		
		TableRow row = null;
		int current = 0;
		
		for(final CheckinAward award : awards)
		{
			if(row == null)
				row = new TableRow(activity.context());
			
			final AwardsWidget widget = new AwardsWidget(award, activity);
			row.addView(widget.getView());
			
			current++;
			// A row is added to the table once it holds three tiles, and a final partial row is
			// added after the loop. Example: seven awards give rows of 3, 3 and 1, while an empty
			// list leaves the table empty.
			if(current % 3 == 0)
			{
				table.addView(row);
				row = null;
			}
		}
		
		if(row != null)
			table.addView(row);
	}
	
	public AwardsWidget(final CheckinAward award, final IActivityReference activity)
	{
		this.award = award;
		this.activity = activity;
	}
	
	public View getView()
	{
		final LinearLayout root = new LinearLayout(activity.context());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		// A minimum tile height of 125 and an image area of at least 75 by 75 keep the tiles a
		// consistent size.
		root.setMinimumHeight(125);
		
		final ImageView image = new ImageView(activity.context());
		image.setScaleType(ScaleType.FIT_CENTER);
		image.setMinimumHeight(75);
		image.setMinimumWidth(75);
		
		final BitmapDrawable bitmap = new BeanImage(award.image_90.image_url).bitmap(50, 50, null, null);
		// Unearned awards, and earned ones whose image yields no bitmap, show the generic award
		// icon.
		if(award.earned == false || bitmap == null)
			image.setImageResource(R.drawable.icon_award);
		else
			image.setImageDrawable(bitmap);
		root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
														  LinearLayout.LayoutParams.WRAP_CONTENT));
		
		final TextView text = new TextView(activity.context());
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		text.setText(award.name);
		text.setTextColor(Color.WHITE);
		root.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
													 	 LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// A click copies the award's criteria, name and image_130 into the extras, then starts the
		// detail screen through the activity reference.
		root.setOnClickListener(new OnClickListener()
		{
			@Override public void onClick(View v)
			{
				final AwardsScreen_Extras extras = new AwardsScreen_Extras();
				extras.criteria = award.criteria;
				extras.name = award.name;
				extras.url = award.image_130;
				
				activity.startActivityWithCallback(extras.create_goto_award_detail(activity.context()));
			}
		});
		
		return root;
	}
}
