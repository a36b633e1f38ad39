/*
 * Shows the outcome of a tune-in as one white panel, built from values carried on extras. These
 * are the result text, an optional award, the first new-score item, the point total and a comment
 * button. The panel is inflated once and served as the only row of a one-item adapter. The listing
 * argument is only consulted when the comment button is pressed.
 */
package org.valsanor.tv;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.valsanor.lib.beans.BeanImage;
import org.valsanor.lib.beans.ShowListing;
import org.valsanor.tv.utils.TuneInUtils;

public class ShowInfoScreen_TuneInResult extends ShowInfoScreen_Core {

	@Override
	protected void body_format(final ShowListing listing) {
		list.setBackgroundColor(Color.WHITE);
		final View panel = getLayoutInflater().inflate(R.layout.show_tuned_in_result_panel, null);
		{
			TextView text = (TextView) panel.findViewById(R.id.text_tune_in_results);
			text.setText(this.extras.checkin_text);
		}
		// award section: hidden unless both a name and an image url are present
		{
			String award_name = this.extras.checkin_award_text;
			String award_url = this.extras.checkin_award_url;
			// If either the name or the url is missing, all four award views are hidden. Only when
			// both are present are the description and the picture filled.
			if (TextUtils.isEmpty(award_name) || TextUtils.isEmpty(award_url)) {
				panel.findViewById(R.id.text_awards_title).setVisibility(View.GONE);
				panel.findViewById(R.id.imgview_awards_area).setVisibility(View.GONE);
				panel.findViewById(R.id.imgview_award_picture).setVisibility(View.GONE);
				panel.findViewById(R.id.text_award_description).setVisibility(View.GONE);
			} else {
				TextView desc = (TextView) panel.findViewById(R.id.text_award_description);
				desc.setText("Congratulations!  You unlocked the " + award_name + " award!");
				ImageView iconview = (ImageView) panel.findViewById(R.id.imgview_award_picture);
				BeanImage image = new BeanImage(award_url);
				// When bitmap returns null, the image view keeps whatever the layout gave it.
				BitmapDrawable bd = image.bitmap(100, 100, null, null);
				if (bd != null) {
					iconview.setImageDrawable(bd);
				}
			}
		}
		//  new point total
		{
			ArrayList<String> items = this.extras.checkin_items;
			// Only the first item is shown. An empty list leaves text_new_score at its layout
			// default. A null checkin_items would throw here.
			if (items.size() > 0) {
				TextView text = (TextView) panel.findViewById(R.id.text_new_score);
				text.setText(items.get(0));
			}
		}
		{
			// points total
			TextView text = (TextView) panel.findViewById(R.id.TextView01);
			// The int total is printed in decimal, for example 250 becomes "250".
			text.setText(Integer.toString(this.extras.checkin_total_points));
		}
		{
			// comment
			Button buttonComment = (Button) panel.findViewById(R.id.btn_comment);
			buttonComment.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					AddCommentScreen_Extra add_extra = new AddCommentScreen_Extra();
					add_extra.listing_id = extras.listing_id;
					add_extra.title = extras.show_title;
					// A null listing counts as not expired. Otherwise TuneInUtils.canTuneIntoShow
					// decides.
					add_extra.show_not_expired = (listing == null) ? true : TuneInUtils.canTuneIntoShow(listing);
					// The extras fields are read when the button is clicked, not when the listener
					// is built.
					ShowInfoScreen_TuneInResult.this.activity.startActivityWithCallback(add_extra.create_goto(activity.context()));
				}
			});
		}
		// A one-row adapter that returns the same panel for every position.
		list.setAdapter(new BaseAdapter() {
			
			@Override 
			public int getCount() {
				return 1;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View view, ViewGroup group) {
				return panel;
			}
		});
	}

}
