/*
 * Carries the tune-in flag and the search mode between find-friends screens as intent extras under
 * TUNE_IN and FIND_MODE. create_goto_results sets the mode and builds the intent for the results
 * screen; that screen's parse restores both values.
 */
package org.valsanor.tv;

import android.content.Context;
import android.content.Intent;

public final class FindFriends_Extra implements CoreScreen_Extras {
	/**
	 * Stays Unknown until create_goto_results sets it or parse reads a valid mode.
	 */
	private Modes mode = Modes.Unknown;
	public boolean show_tunein = false;

	@Override
	public void parse(Intent intent) {
		this.show_tunein = intent.getExtras().getBoolean("TUNE_IN", false);
		try {
			// create stores the enum as a Serializable, and its toString is the constant name, so
			// valueOf recovers it; for example, Email round-trips as "Email". A missing key or an
			// unknown name is caught and printed, leaving mode at its earlier value.
			this.mode = Modes.valueOf(intent.getExtras().get("FIND_MODE").toString());
		} catch (Exception ex) { ex.printStackTrace(); }
	}

	@Override
	public Intent create(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("TUNE_IN", this.show_tunein);
		intent.putExtra("FIND_MODE", this.mode);

		return intent;
	}

	public Intent create_goto_results(Context context, Modes mode) {
		// The mode stays set on this instance, so later create calls carry it too.
		this.mode = mode;
		return this.create(context, FindFriends_Results.class);
	}

	public enum Modes { AddressBook, Email, Facebook, Name, Phone, Twitter, Unknown }
	public Modes getMode() { return this.mode; }
}
