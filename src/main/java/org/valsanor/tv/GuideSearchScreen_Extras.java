/*
 * Carries the guide search key between screens as the "SEARCH_KEY" intent extra, written by create
 * and read back by parse.
 */
package org.valsanor.tv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class GuideSearchScreen_Extras implements CoreScreen_Extras {
	public String search_key;
	@Override public Intent create(Context context, Class<?> cls) {
		final Intent i = new Intent(context, cls);
		i.putExtra("SEARCH_KEY", search_key);
		return i;
	}
	public Intent create_goto(Context context) {
		return create(context, GuideSearchScreen.class);
	}
	@Override public void parse(Intent i) {
		final Bundle e = i.getExtras();
		// getExtras returns null for an intent with no extras, so parse needs an intent that has
		// them. Intents from create always do, even when search_key is null.
		search_key = e.getString("SEARCH_KEY");
	}
}
