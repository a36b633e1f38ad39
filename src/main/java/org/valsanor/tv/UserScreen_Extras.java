/*
 * Carries the viewed user's id between profile screens under the "UID" extra; create can target
 * any class, and the two goto helpers pick the awards or profile screen.
 */
package org.valsanor.tv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class UserScreen_Extras implements CoreScreen_Extras {

	public int uid;

	public Intent create(Context context, Class<?> extends_class ){
		Intent intent = new Intent(context, extends_class);
		intent.putExtra("UID", uid);
		return intent;
	}

	public Intent create_goto_awards( Context context ){
		return create( context, UserScreen_Awards.class );
	}

	public Intent create_goto_profile( Context context ){
		return create( context, UserScreen_Profile.class );
	}

	public void parse( Intent intent )
	{
		final Bundle extras = intent.getExtras();
		// A missing UID reads as -1.
		uid = extras.getInt("UID", -1);
	}

}
