/*
 * Credit detail screen. onCreate reads the role, show name and image url from the intent, then
 * inflates the common header and the credit panel into the layout and fills them. For example,
 * with name Host and show_name Late Night the title reads "You have been promoted to Host of Late
 * Night!". The criteria line is hidden. A 150 by 150 image replaces the panel's default only when
 * it loads.
 */
package org.valsanor.tv;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.valsanor.lib.beans.BeanImage;

public final class AwardsScreen_CreditsDetail extends CoreActivity_Activity {

	private AwardsScreen_Extras extras;
	private View header;
	private View panel;
	
	protected void format_contents() {
		((TextView)panel.findViewById(R.id.text_award_title)).setText("You have been promoted to "+extras.name+" of "+extras.show_name+"!");
		panel.findViewById(R.id.text_award_criteria).setVisibility(View.GONE);
		BitmapDrawable bitmap = new BeanImage(extras.url).bitmap(150, 150, null, null);
		if(bitmap != null) {
			((ImageView)panel.findViewById(R.id.imgview_award)).setImageDrawable(bitmap);
		}
	}
	
	protected void format_header() {
		((TextView)header.findViewById(R.id.text_header)).setText("Credit Detail");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.award_detail_screen);
		
		LinearLayout awards_layout = ((LinearLayout)findViewById(R.id.layout_awards_detail));
		
		extras = new AwardsScreen_Extras();
		// Must run before format_contents, which reads name, show_name and url from extras.
		extras.parse(getIntent());
		
		header = getLayoutInflater().inflate(R.layout.common_header, null);
		awards_layout.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Each format call comes right after its view is inflated and stored, because
		// format_header reads header and format_contents reads panel.
		format_header();
		
		panel = getLayoutInflater().inflate(R.layout.credit_detail_panel, null);
		awards_layout.addView(panel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		format_contents();
	}
}
