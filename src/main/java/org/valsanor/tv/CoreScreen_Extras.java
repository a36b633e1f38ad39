package org.valsanor.tv;

import android.content.Context;
import android.content.Intent;

/** Interface for extra data which needs to be passed to a screen as a subactivity */
public interface CoreScreen_Extras {
	/** Called by the subactivity to parse the data from the calling activity. */
	public void parse(Intent intent);

	/**
	 * Called by the calling activity to create the intent needed for calling a subactivity
	 * 	with the subclass' extras. */
	public Intent create(Context context, Class<?> cls);
}
