/*
 * Profile tab that shows the viewed user's earned awards in a grid on a cork background. The base
 * class downloads the profile, calls fetch_data in its background step, then render_data with the
 * result.
 */
package org.valsanor.tv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.valsanor.lib.android_connector.UserConnector;
import org.valsanor.lib.beans.CheckinAward;
import org.valsanor.lib.beans.UserProfile;
import org.valsanor.tv.widgets.AwardsWidget;

public class UserScreen_Awards extends UserScreen_Core<ArrayList<CheckinAward>> {

	GridView grid;
	
	@Override
	protected ArrayList<CheckinAward> fetch_data(UserProfile user) throws Exception
	{
		// Fetches the full award list for the viewed user and keeps only those flagged earned;
		// with none earned the empty list still counts as a successful result.
		final ArrayList<CheckinAward> awards = new UserConnector(activity).list_awards(user.id);
		
		// Keep only the earned awards
		final ArrayList<CheckinAward> subset = new ArrayList<CheckinAward>();
		for( int i=0; i<awards.size(); i++)
		{
			final CheckinAward award = awards.get(i);
			if(award.earned)
				subset.add(award);
		}
		return subset;
	}

	@Override
	protected View.OnClickListener onclick_awards() {
		// No listener for this screen's own Awards button.
		return null;
	}

	protected void onRefresh()
	{
		super.onRefresh();
		// The grid is created here, in the same call that starts the download, and render_data
		// fills it.
		contents.removeAllViews();
		contents.setBackgroundResource(R.drawable.bg_cork);
		grid = (GridView)getLayoutInflater().inflate(R.layout.profile_award_panel, null);
		contents.addView(
			grid,
			new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT
			)
		);
	}

	protected void render_data(final ArrayList<CheckinAward> awards)
	{
		final ArrayList<View> views = new ArrayList<View>();
		for( CheckinAward award : awards )
			views.add(new AwardsWidget(award, UserScreen_Awards.this.activity).getView());
		final BaseAdapter adaptor = new BaseAdapter()
		{
			public int getCount(){
				return views.size();
			}
			public Object getItem(int index){
				return null;
			}
			public long getItemId(int index){
				return index;
			}
			public View getView(int index, View view, ViewGroup parent){
				return views.get(index);
			}
		};
		grid.setAdapter(adaptor);
	}
	
}
