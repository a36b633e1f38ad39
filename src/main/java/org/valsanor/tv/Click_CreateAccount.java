/*
 * Click handler that starts the registration screen through the activity reference. It uses an
 * intent built by a freshly constructed registration extra and starts it with a callback.
 */
package org.valsanor.tv;

import android.view.View;

import org.valsanor.tv.widgets.IActivityReference;

final class Click_CreateAccount implements View.OnClickListener {

	private final IActivityReference activity;
	
	public Click_CreateAccount(IActivityReference activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		UserRegister_Extra extra = new UserRegister_Extra();
		activity.startActivityWithCallback(extra.create(activity.context()));
	}
}
