/*
 * Credits tab. Each refresh runs a background task that refreshes the stored user and then fetches
 * that user's credits. Back on the UI side, each credit becomes an inflated row with its role,
 * show name and a 100 by 100 image. An empty list becomes a single centred message instead. All
 * rows are built at once and handed to a one-column grid through an adapter that returns the
 * prebuilt views. Tapping a row opens the credit detail screen with the role, the larger image url
 * and the show name.
 */
package org.valsanor.tv;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.valsanor.lib.android_connector.PreferencesConnector;
import org.valsanor.lib.android_connector.UserConnector;
import org.valsanor.lib.beans.BeanImage;
import org.valsanor.lib.beans.ShowCredit;
import org.valsanor.tv.widgets.AsyncProgressTask;
import org.valsanor.tv.widgets.AsyncProgressTask.AsyncProgressRunnable;
import org.valsanor.tv.widgets.IActivityReference;

public final class AwardsScreen_Credits extends AwardsScreen_Core {

	/**
	 * Returning null for this screen's own tab leaves its Credits button without a listener.
	 */
	@Override
	protected OnClickListener onclick_credits() {
		return null;
	}

	@Override
	protected String header_title() {
		return "Credits";
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onRefresh() {

		// Set before the task starts, so the black background shows even if the download fails.
		grid.setBackgroundColor(Color.BLACK);
		new AsyncProgressTask<ArrayList<ShowCredit>>(new AsyncProgressRunnable<ArrayList<ShowCredit>>() {
			@Override
			public IActivityReference activity() {
				return activity;
			}

			@Override
			public ArrayList<ShowCredit> doInBackground() throws Exception {
				UserConnector connector = new UserConnector(activity);
				// Called before PreferencesConnector.self.id is read, so the id passed to
				// list_credits is the one present after this refresh.
				connector.refresh_self();
				return connector.list_credits(PreferencesConnector.self.id);
			}

			@Override
			public void onCancelled() throws Exception {
				Toast.makeText(activity.context(), "Error downloading credits.\n"+"Please check your network connection and try again", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onPostExecute(final ArrayList<ShowCredit> result, Exception exception) throws Exception {
				// A null list is handled like an exception and shows the same toast as
				// onCancelled. The grid keeps whatever adapter it already had.
				if(result == null || exception != null) {
					Toast.makeText(activity.context(), "Error downloading credits.\n"+"Please check your network connection and try again", Toast.LENGTH_LONG).show();
					
				} else {
					
					final ArrayList<View> views = new ArrayList<View>();
					// An empty list still yields one item, the message view, so getCount returns 1
					// rather than 0.
					if(result.isEmpty()) {
						TextView view = new TextView(activity.context());
						view.setText(Html.fromHtml("You do not have any credits right now.<br> Check-in and start watching to become a star!"));
						view.setTextColor(Color.WHITE);
						view.setGravity(Gravity.CENTER_HORIZONTAL);
						views.add(view);
						
					} else {
						for(final ShowCredit credit : result) {
							
							View view = getLayoutInflater().inflate(R.layout.credit_listrow, null);
							
							TextView role_text = (TextView)view.findViewById(R.id.text_role_name);
							role_text.setText(credit.role);
							
							TextView show_text = (TextView)view.findViewById(R.id.text_show_name);
							show_text.setText(credit.showName);
							
							ImageView image = ((ImageView)view.findViewById(R.id.imgview_credit_picture));
							image.setScaleType(ScaleType.FIT_CENTER);
							
							// The image is loaded inside the post-execute callback. When bitmap
							// returns null, the ImageView keeps the picture from the row layout.
							BitmapDrawable bitmap = new BeanImage(credit.image_90.image_url).bitmap(100, 100, null, null);
							if(bitmap != null) {
								image.setImageDrawable(bitmap);
							}
							
							view.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
		
									// A fresh extras object is used rather than the screen's own,
									// so criteria stays null. The credit detail screen hides the
									// criteria line.
									AwardsScreen_Extras extras = new AwardsScreen_Extras();
									extras.name = credit.role;
									extras.url = credit.image_130.image_url;
									extras.show_name = credit.showName;
									
									activity.startActivityWithCallback(extras.create_goto_credits_detail(activity.context()));
								}
							});
							
							views.add(view);
						}
					}
					
					// getView ignores convertView and returns the stored view for each position,
					// so no row is recycled. getItem returns null, so nothing should rely on it.
					BaseAdapter adapter = new BaseAdapter() {
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							return views.get(position);
						}
						
						@Override
						public long getItemId(int position) {
							return position;
						}
						
						@Override
						public Object getItem(int position) {
							return null;
						}
						
						@Override
						public int getCount() {
							return views.size();
						}
					};
					// A single column makes the grid lay the rows out as a vertical list.
					grid.setNumColumns(1);
					grid.setAdapter(adapter);
				}
			}

			@Override
			public String progressMessage() {
				return "Downloading Credits";
			}

			@Override
			public void onPreExecute() throws Exception {}
		}).execute((Void[]) null);
	}
}
