/*
 * Shared base for the award, credit and score tab screens. onCreate parses the launching intent
 * into extras and inflates a header. The header takes its title from the subclass, and its refresh
 * button calls onRefresh. onCreate then builds a bar of three tab buttons, finds the grid and
 * calls onRefresh once to fill it. Each button's listener comes from an overridable onclick_*
 * factory. The factory finishes this screen and starts the chosen tab with an intent built from
 * the same extras, so the parsed fields travel on to the next tab.
 */
package org.valsanor.tv;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.TextView;

import org.valsanor.tv.drawable.ButtonBar;
import org.valsanor.tv.drawable.ButtonGraphite;

public abstract class AwardsScreen_Core extends CoreScreen_Activity {

	/**
	 * Filled by parse in onCreate and reused by every tab button, so values from the launching
	 * intent are passed on unchanged.
	 */
	protected final AwardsScreen_Extras extras = new AwardsScreen_Extras();
	protected GridView grid;
	protected View header;
	
	protected abstract String header_title();
	
	/**
	 * A subclass overrides the factory for its own tab to return null. That button then gets no
	 * listener, so tapping it does nothing.
	 */
	protected OnClickListener onclick_awards() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finishWithCallback(extras.create_goto_awards(activity.context()));
			}
		};
	}
	
	protected OnClickListener onclick_credits() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finishWithCallback(extras.create_goto_credits(activity.context()));
			}
		};
	}
	
	protected OnClickListener onclick_score() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finishWithCallback(extras.create_goto_score(activity.context()));
			}
		};
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.awards);
		
		//Parse extras
		extras.parse(getIntent());
		
		//Header
		ViewStub stub_header = (ViewStub)findViewById(R.id.awards_header);
		header = stub_header.inflate();
		((TextView)header.findViewById(R.id.text_header)).setText(header_title());
		header.findViewById(R.id.btn_refresh).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
		
		//Buttons
		ButtonBar button_bar = (ButtonBar)findViewById(R.id.awards_buttonbar);
		ButtonGraphite awards_button = new ButtonGraphite(this);
		awards_button.setText("Awards");
		awards_button.setOnClickListener(onclick_awards());
		button_bar.add(awards_button);
		
		ButtonGraphite credits_button = new ButtonGraphite(this);
		credits_button.setText("Credits");
		credits_button.setOnClickListener(onclick_credits());
		button_bar.add(credits_button);
		
		ButtonGraphite score_button = new ButtonGraphite(this);
		score_button.setText("Score");
		score_button.setOnClickListener(onclick_score());
		button_bar.add(score_button);
		grid = (GridView)findViewById(R.id.awards_grid);
		
		// Runs last, after grid is assigned, because refresh implementations write into grid.
		onRefresh();
	}
}
