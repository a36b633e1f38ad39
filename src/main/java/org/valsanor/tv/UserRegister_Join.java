/*
 * When Join is tapped, reads the page 2 fields and stops at the first empty or invalid one with a
 * toast that names the field by its label. Only when all checks pass does it start an
 * AsyncProgressTask that runs UserRegister_RegisterPhilo with the values of both pages.
 */
package org.valsanor.tv;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import org.valsanor.lib.beans.ShowLineup;
import org.valsanor.lib.beans.UserProfile;
import org.valsanor.tv.widgets.AsyncProgressTask;

/**
 * The Join button on page 2 of registration. It checks page 2 (a zipcode, a chosen provider and a
 * birthday that checkBirthday accepts), then registers with the values of both pages through
 * UserRegister_RegisterPhilo.
 */
class UserRegister_Join implements View.OnClickListener {

	final UserRegister register;

	UserRegister_Join(final UserRegister register) {
		this.register = register;
	}

	public void onClick(View v) {
		final String zipcode = register.zipcode.value.getText().toString();
		final ShowLineup provider = (ShowLineup) register.cable_providers.value.getSelectedItem();
		final String birthday = register.birthday.value.getText().toString();

		// The checks run in order and only the first problem is shown; an empty zipcode, for
		// example, hides a bad birthday.
		if (zipcode.length() == 0) {
			toast("Please enter your " + register.zipcode.label.getText());
		} else if (provider == null) {
			toast("Please select a " + register.cable_providers.label.getText());
		} else if (!register.checkBirthday(birthday)) {
			toast("Please enter your " + register.birthday.label.getText() + " as MM/DD/YYYY");
		} else {
			// All values are read now, on the UI thread, and handed over so the background step
			// never touches the views. The null Void array means the task gets no arguments.
			new AsyncProgressTask<UserProfile>(new UserRegister_RegisterPhilo(this,
					register.email.value.getText().toString(), register.password.value.getText().toString(),
					register.name_first.value.getText().toString(), register.name_last.value.getText().toString(),
					register.phone.value.getText().toString(), birthday,
					(String) register.gender.value.getSelectedItem(), zipcode, provider)).execute((Void[]) null);
		}
	}

	private void toast(final String text) {
		// The register activity serves as the toast's context.
		final Toast toast = Toast.makeText(register, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 50);
		toast.show();
	}
}
