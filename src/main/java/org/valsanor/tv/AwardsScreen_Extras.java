/*
 * Carries the four award fields between screens as intent extras. create writes them under fixed
 * keys and parse reads them back into the public fields. Each create_goto_* method only picks the
 * target screen class.
 */
package org.valsanor.tv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class AwardsScreen_Extras implements CoreScreen_Extras {

	public String criteria;
	public String name;
	public String url;
	public String show_name;
	
	@Override
	public Intent create(Context context, Class<?> activity) {
		// All four keys are written even when a field is null, so any intent from create carries
		// an extras bundle for parse.
		Intent intent = new Intent(context, activity);
		intent.putExtra("AWARD_CRITERIA", criteria);
		intent.putExtra("AWARD_NAME", name);
		intent.putExtra("AWARD_URL", url);
		intent.putExtra("AWARD_SHOW_NAME", show_name);
		
		return intent;
	}

	public Intent create_goto_award_detail(Context context) {
		return create(context, AwardsScreen_Detail.class);
	}
	
	public Intent create_goto_awards(Context context) {
		return create(context, AwardsScreen_Awards.class);
	}
	
	public Intent create_goto_credits_detail(Context context) {
		return create(context, AwardsScreen_CreditsDetail.class);
	}
	
	public Intent create_goto_credits(Context context) {
		return create(context, AwardsScreen_Credits.class);
	}
	
	public Intent create_goto_score(Context context) {
		return create(context, AwardsScreen_Score.class);
	}
	
	@Override
	public void parse(Intent intent) {
		// Precondition: the intent must carry extras, as those built by create do, because
		// getExtras returns null otherwise. A key that is absent simply reads as null.
		Bundle bundle = intent.getExtras();
		criteria = bundle.getString("AWARD_CRITERIA");
		name = bundle.getString("AWARD_NAME");
		url = bundle.getString("AWARD_URL");
		show_name = bundle.getString("AWARD_SHOW_NAME");
	}
}
