/*
 * Carries the comment screen's parameters through an Intent. create writes the five fields as
 * extras under fixed keys, parse reads them back from the intent's extras, and create_goto aims
 * create at AddCommentScreen.
 */
package org.valsanor.tv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class AddCommentScreen_Extra implements CoreScreen_Extras {
	public Long listing_id = null;
	public Long dvr_id = null;
	public Boolean is_tunein = false;
	public String title;
	public Boolean show_not_expired = true;
	
	@Override
	public Intent create( Context context, Class<?> context_class ) {
		Intent ret = new Intent(context, context_class);
		ret.putExtra("listing_id", listing_id);
		ret.putExtra("DVR_ID", dvr_id);
		ret.putExtra("SCHEDULE_TITLE", title);
		// show_not_expired is stored under the key "SHOW_EXPIRED" and read back under that same
		// key in parse.
		ret.putExtra("SHOW_EXPIRED", show_not_expired);
		ret.putExtra("TUNE_IN", is_tunein);
		return ret;
	}
	@Override
	public void parse( Intent intent ) {
		Bundle b = intent.getExtras();
		// Bundle.getLong gives 0 for a missing key, so an absent id comes back as 0 rather than
		// null. AddCommentScreen checks for both.
		listing_id = b.getLong("listing_id");
		dvr_id = b.getLong("DVR_ID");
		title = b.getString("SCHEDULE_TITLE");
		// Missing booleans read back as false, so a parsed show_not_expired is false even though
		// the field's default is true.
		show_not_expired = b.getBoolean("SHOW_EXPIRED");
		is_tunein = b.getBoolean("TUNE_IN");
	}
	public Intent create_goto( Context context ){
		return create(context, AddCommentScreen.class);
	}
}
