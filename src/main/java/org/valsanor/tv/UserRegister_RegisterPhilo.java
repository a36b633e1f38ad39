/*
 * Runs the sign-up as an AsyncProgressTask job. doInBackground creates the account through
 * UserConnector and then signs in through LoginConnector. onPostExecute either shows a toast for a
 * failure, or stores the profile and token and opens ActivityScreen. The register activity,
 * reached through outer, supplies the context for the toasts, the connectors and the next screen.
 */
package org.valsanor.tv;

import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import org.valsanor.lib.android_connector.LoginConnector;
import org.valsanor.lib.android_connector.PreferencesConnector;
import org.valsanor.lib.android_connector.UserConnector;
import org.valsanor.lib.beans.ShowLineup;
import org.valsanor.lib.beans.UserProfile;
import org.valsanor.lib.exceptions.InvalidCredentialsException;
import org.valsanor.tv.widgets.AsyncProgressTask;
import org.valsanor.tv.widgets.IActivityReference;

/**
 * Registers a new account from the form values given to the constructor, then logs in with the
 * same email and password.
 */
class UserRegister_RegisterPhilo implements AsyncProgressTask.AsyncProgressRunnable<UserProfile> {

	private final String email;
	private final String password;
	private final String name_first;
	private final String name_last;
	private final String phone;
	private final String birthday;
	private final String gender;
	private final String zipcode;
	private final ShowLineup provider;
	
	/**
	 * The task gets its activity through outer, the Join listener that holds the register screen.
	 */
	public IActivityReference activity() {
		return this.outer.register.activity;
	}

	public String progressMessage() {
		return "Registering with Philo";
	}

	/**
	 * If registration throws, no login is attempted. provider must not be null, since its id is
	 * read here.
	 */
	public UserProfile doInBackground() throws Exception {
		 
		//Attempt to register with the passed credentials
        new UserConnector(this.outer.register.activity).register_via_philo(
        		this.email, this.password, this.name_first, this.name_last, 
        		this.phone, this.birthday, this.gender, 
        		this.zipcode, this.provider.id);
        
        //Then if that works, we log the user in
        return new LoginConnector(this.outer.register.activity).login_philo(this.email,this.password);
	}

	/**
	 * Nothing is prepared here; every value was captured in the constructor.
	 */
	public void onPreExecute() {}

	/**
	 * An InvalidCredentialsException and any other exception each get their own message. The last
	 * toast shows only when no exception was thrown but no profile came back.
	 */
	public void onPostExecute(UserProfile self, Exception ex) throws Exception {
		
		// A thrown exception or a missing profile ends here before anything is stored, so a failed
		// sign-up leaves PreferencesConnector as it was.
		if(ex!=null || self== null){
            // InvalidCredentialsException is tested first because the next test matches every
            // non-null exception.
            if(ex instanceof InvalidCredentialsException) {
                //Let the user know their error
                final Toast toast= Toast.makeText(this.outer.register.activity.context(), "Error logging in with new credentials - please try again", Toast.LENGTH_LONG);
		        toast.setGravity(Gravity.TOP, 0, 50);
		        toast.show();
                return;
            }
            else if(ex instanceof Exception){
                final Toast toast= Toast.makeText(this.outer.register.activity.context(), "Error connecting to Philo", Toast.LENGTH_LONG);
		        toast.setGravity(Gravity.TOP, 0, 50);
		        toast.show();
                
                
                //In this case we do not log at all 
                return;
            }
            
            //If this is any other error we present it much more obviously
            Toast.makeText(this.activity().context(),"Error logging in!\nPlease try logging in via Facebook", Toast.LENGTH_SHORT).show();
            return;
        }
        
        //Store self
        PreferencesConnector.self= self;
        // The token is kept in preferences, where check_authorization can later take it as a
        // stored token.
        new PreferencesConnector(this.outer.register.activity.context()).user_token(PreferencesConnector.self.token);

        //Start the activity screen
        final Intent intent= new Intent(this.outer.register.activity.context(), ActivityScreen.class);
        this.outer.register.activity.startActivityWithCallback(intent);
	}

	/**
	 * Nothing is stored on cancel, so PreferencesConnector keeps its earlier state.
	 */
	public void onCancelled() throws Exception {
		
	}

    /**
     * The Join listener that started this task; its register field leads to the screen and its
     * form.
     */
    final UserRegister_Join outer;
    
	/**
	 * The values are kept as given, so later edits to the form do not change this registration.
	 */
	UserRegister_RegisterPhilo(final UserRegister_Join outer, 
			String email, String password, String name_first,
			String name_last, String phone, String birthday,
			String gender, String zipcode, ShowLineup provider) {
		
		super();
		
		this.outer= outer;
		this.email = email; this.password = password;
		this.name_first = name_first; this.name_last = name_last;
		this.phone = phone; this.birthday = birthday;
		this.gender = gender; this.zipcode = zipcode;
		this.provider = provider; 
	}
    
}
