/*
 * Base activity that routes subactivity results. A finished child can leave an intent in
 * IActivityReference.RESULT. That intent is started in the child's place when the request code is
 * FINISH_ACTIVITY_INTENT; every other result ends in onRefresh. The class also offers session
 * recovery to the splash screen and a no-op refresh hook for subclasses.
 */
package org.valsanor.tv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.valsanor.lib.android_connector.PreferencesConnector;
import org.valsanor.tv.widgets.IActivityReference;

public class CoreActivity_Activity extends Activity {
	/**
	 * Request codes read back in onActivityResult.
	 */
	public static int FINISH_ACTIVITY_INTENT = 1;
	public static int FINISH_ACTIVITY_EMPTY = 2;
	protected final IActivityReference activity = new IActivityReference(this);

	/**
	 * Builds a new full-width, wrap-height params object on each call.
	 */
	static final LinearLayout.LayoutParams params_fill() {
		return new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected final void onActivityResult(int aReqCode, int aResultCode, Intent aData) {
		super.onActivityResult(aReqCode, aResultCode, aData);
		// Code 1 with RESULT set starts RESULT and skips the refresh. Code 1 with RESULT null, or
		// code 2, logs "Null" and then refreshes. Any other code with RESULT set refreshes without
		// logging.
		if (aReqCode == CoreActivity_Activity.FINISH_ACTIVITY_INTENT &&
				IActivityReference.RESULT != null) { // Indicates a subactivity completed and wants see another activity
			Log.v("Activity Result", IActivityReference.RESULT.getComponent().flattenToString());
			this.activity.startActivityWithCallback(IActivityReference.RESULT);
			return;
		}
		else if (aReqCode == CoreActivity_Activity.FINISH_ACTIVITY_EMPTY ||
				IActivityReference.RESULT == null) { // Indicates just close the activity
			Log.v("Activity Result", "Null");
		}

		this.onRefresh();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults the result to canceled, so a caller sees canceled unless a later setResult
		// replaces it.
		this.setResult(Activity.RESULT_CANCELED);
	}

	/**
	 * Returns true after sending the user to the splash screen when PreferencesConnector.self is
	 * null. Callers must stop their own work when it returns true.
	 */
	protected boolean onRecoverSession() {
		if (PreferencesConnector.self == null) {
			Toast.makeText(this.activity.context(), "An error occured. Please wait while we recover your session.", Toast.LENGTH_SHORT).show();

			Intent intent = new Intent(this.activity.context(), SplashScreen.class);
			this.activity.finishWithCallback(intent);
			return true;
		}
		return false;
	}

	/**
	 * No-op hook, called after most subactivity results; subclasses override it to reload.
	 */
	protected void onRefresh() {};
}
