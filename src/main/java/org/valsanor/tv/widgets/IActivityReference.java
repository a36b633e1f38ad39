/*
 * Wraps an Activity so widgets can inflate layouts, start other screens and finish the activity,
 * logging each start and finish. The static RESULT intent carries a result between screens.
 * finishWithCallback fills it with the given intent's component and extras before finishing.
 * finishNoCallback and both start methods set it back to null.
 */
package org.valsanor.tv.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.valsanor.tv.CoreActivity_Activity;

public final class IActivityReference {

    private final Activity parent;
    /**
     * Static, so every instance and every screen share this one value.
     */
    public static Intent RESULT = null;

    public IActivityReference(Activity parent) {
        this.parent = parent;
    }

    private Activity activity() { return parent; }
    public Context context() { return activity(); }

    public void finishNoCallback() {
        Log.v("Finishing Activity", "Null");

        RESULT = null;
        activity().setResult(Activity.RESULT_OK);
        activity().finish();
    }

    public void finishWithCallback(Intent intent) {
        // The intent must have a component set, since its name is logged; getComponent returns
        // null for an intent without one, and the call on it throws.
        Log.v("Finishing Activity", intent.getComponent().flattenToString());

        RESULT = new Intent();
        RESULT.setComponent(intent.getComponent());
        // Extras are copied only when the intent has any.
        if (intent.getExtras() != null) RESULT.putExtras(intent.getExtras());
        activity().setResult(Activity.RESULT_OK);
        activity().finish();
    }

    public View inflate(int id, ViewGroup root) { return inflater().inflate(id, root); }
    public LayoutInflater inflater() { return activity().getLayoutInflater(); }

    public void startActivityNoCallback(Intent intent) {
        Log.v("Starting Activity - No Callback", intent.getComponent().flattenToString());
        // The two start methods differ only in the request code from CoreActivity_Activity, which
        // comes back with the result and tells the two kinds of start apart.
        activity().startActivityForResult(intent, CoreActivity_Activity.FINISH_ACTIVITY_EMPTY);
        RESULT = null;
    }

    public void startActivityWithCallback(Intent intent) {
        Log.v("Starting Activity - With Callback", intent.getComponent().flattenToString());
        activity().startActivityForResult(intent, CoreActivity_Activity.FINISH_ACTIVITY_INTENT);
        RESULT = null;
    }

}
