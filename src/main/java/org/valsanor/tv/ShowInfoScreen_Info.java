/*
 * Shows a listing's details as one white panel. It inflates a layout and fills in the synopsis,
 * premise, running time and air date from the listing. It then hands the panel to the inherited
 * list through an adapter that reports a single row. The info entry gets no click listener.
 */
package org.valsanor.tv;

import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.valsanor.lib.beans.ShowListing;

public class ShowInfoScreen_Info extends ShowInfoScreen_Core {
	@Override
	protected View.OnClickListener onclick_info() {
		return null;
	}
	
	@Override
	protected void body_format(final ShowListing listing) {
		list.setBackgroundColor(Color.WHITE);
		final View view = this.getLayoutInflater().inflate(R.layout.show_info_panel, null);
		{
			TextView textview = (TextView) view.findViewById(R.id.text_synopsis);
			String synopsis = listing.episode.episode_description;
			textview.setText(synopsis);
		}
		{
			TextView textview = (TextView) view.findViewById(R.id.text_premise);
			String premise = listing.premise;
			textview.setText(premise);
		}
		{
			TextView textview = (TextView) view.findViewById(R.id.text_duration);
			long start = listing.timestamp;
			long finish = listing.expiration_timestamp;
			// Timestamps are in seconds; the air date below scales them to milliseconds. Integer division
			// drops partial minutes, so a listing 5430 seconds long shows "90 minutes". Both
			// fields unbox, so a null timestamp throws here.
			long duration = (finish - start) / 60;
			String text = Long.toString(duration) + " minutes";
			textview.setText(text);
		}
		{
			TextView textview = (TextView) view.findViewById(R.id.text_air_date);
			// The timestamp is multiplied by 1000 because DateFormat takes milliseconds. The
			// pattern prints the full weekday, the month name, a two-digit day, a four-digit year
			// and 12-hour time with an AM/PM marker.
			CharSequence start = DateFormat.format("EEEE, MMMM dd, yyyy h:mmaa", listing.timestamp.longValue() * 1000L);
			textview.setText(start);
		}
		// The adapter always reports one row. It returns the same inflated view on every call and
		// ignores convertView, so the panel is built once and never recycled.
		this.list.setAdapter(new BaseAdapter() {
			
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
			public View getView(int position, View convertView, ViewGroup group) {
				return view;
			}
		});
	}

}
