/*
 * Builds the intent that opens UserRegister with a start_facebook flag, and reads the flag back in
 * parse.
 */
package org.valsanor.tv;

import android.content.Context;
import android.content.Intent;

public final class UserRegister_Extra implements CoreScreen_Extras {
	
	public boolean start_facebook = false;
	
	public Intent create( Context context )
	{
		final Intent intent = create(context, UserRegister.class);
		intent.putExtra("start_facebook", start_facebook);
		return intent;
	}
		
	public Intent create(Context context, Class<?> extends_class ){
        // The class argument is unused; the target is always UserRegister.
        return new Intent(context, UserRegister.class);
    }
	
	public void parse( Intent intent )
    {
		start_facebook = intent.getBooleanExtra("start_facebook",false);
    }
	
}
