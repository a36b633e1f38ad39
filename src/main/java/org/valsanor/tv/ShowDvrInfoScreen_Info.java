/*
 * Overrides two hooks of ShowDvrInfoScreen_Core: the info action gets no click listener, and the
 * list shows one white row with the bold title above the web address.
 */
package org.valsanor.tv;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.valsanor.lib.beans.ShowEpisodeDvr;

/**
 * Info tab of the DVR screens: the DVR program's title and web address as one row.
 */
public class ShowDvrInfoScreen_Info extends ShowDvrInfoScreen_Core {
	@Override
	protected View.OnClickListener onclick_info() {
		// No click listener is returned for the info action.
		return null;
	}

	@Override
	protected void body_format(final ShowEpisodeDvr listing) {
		list.setBackgroundColor(Color.WHITE);
		final TextView view = new TextView(this);
		view.setTextColor(Color.BLACK);
		// Html.fromHtml renders b as bold and br as a line break. title and weburl are inserted as
		// is, so any markup inside them is rendered too.
		view.setText(Html.fromHtml("<b>" + listing.title + "</b><br>" + listing.weburl));
		// The adapter always reports one row and returns the same TextView, so convertView is
		// never used.
		this.list.setAdapter(new BaseAdapter() {
			@Override public int getCount() { return 1; }
			@Override public Object getItem(int position) { return null; }
			@Override public long getItemId(int position) { return position; }
			@Override public View getView(int position, View convertView, ViewGroup group) { return view; }
		});
	}
}
