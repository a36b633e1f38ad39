/*
 * Links a Twitter account to the current user and drives the Twitter option of the find-friends
 * screens. link_existing_user builds a username and password dialog. Login runs
 * UserConnector.connect_to_twitter in an AsyncProgressTask and, on success, runs the caller's
 * post_update, while Cancel or backing out finishes the activity with a callback toward
 * FindFriends_Main. CheckboxTwitterConnector keeps a checkbox in step with the shared
 * PreferencesConnector.self.postToTwitter and asks for a login when posting is switched on with no
 * linked network. ViewTwitterConnector refreshes the user in the background and then either goes
 * straight to the Twitter results or asks for a login first, using the static
 * FindFriends_Main.is_clickable flag to avoid starting twice.
 */
package org.valsanor.lib.android_connector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.valsanor.lib.beans.SocialNetwork;
import org.valsanor.lib.exceptions.InvalidCredentialsException;
import org.valsanor.tv.FindFriends_Extra;
import org.valsanor.tv.FindFriends_Extra.Modes;
import org.valsanor.tv.FindFriends_Main;
import org.valsanor.tv.widgets.AsyncProgressTask;
import org.valsanor.tv.widgets.AsyncProgressTask.AsyncProgressRunnable;
import org.valsanor.tv.widgets.IActivityReference;

/**
 * Unlike the REST connectors, this class does not extend CoreConnector. It keeps its own activity
 * reference, used for UI context and for creating UserConnector.
 */
public final class TwitterConnector {
    protected final IActivityReference activity;
    public TwitterConnector(IActivityReference activity) {
        this.activity = activity;
    }

    /**
     * post_update runs only after a successful connect_to_twitter, and neither cancel path calls
     * it, so callers put their follow-up work there.
     */
    public void link_existing_user(final Runnable post_update) {
        final Context context = activity.context();
        LinearLayout view = new LinearLayout(context);
        final EditText username = new EditText(context);
        final EditText password = new EditText(context);

        view.setOrientation(LinearLayout.VERTICAL);

        username.setHint("Username");
        username.setSingleLine();
        view.addView(username, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        password.setHint("Password");
        password.setSingleLine();
        password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        view.addView(password, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        // The Cancel button dismisses the dialog, which does not fire the OnCancelListener set
        // below. That listener covers cancels such as the back key, so finishWithCallback runs
        // once on either path.
        DialogInterface.OnClickListener oncancel = new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                activity.finishWithCallback(new FindFriends_Extra().create(activity.context(), FindFriends_Main.class));
            }
        };

        DialogInterface.OnClickListener onlogin = new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                final String username_str = username.getText().toString();
                final String password_str = password.getText().toString();

                // TextUtils.isEmpty is true for null or zero length, so both fields need at least
                // one character. Whitespace-only input still goes to the server.
                if (TextUtils.isEmpty(username_str) == false && TextUtils.isEmpty(password_str) == false) {
                    AsyncProgressRunnable<Void> runnable = new AsyncProgressRunnable<Void>() {
                        // Only InvalidCredentialsException sets this flag, and onPostExecute
                        // branches on it alone without looking at its exception argument.
                        private boolean bException = false;

                        public IActivityReference activity() { return activity; }
                        public String progressMessage() { return "Saving Twitter Settings"; }

                        public void onPreExecute() throws Exception {
                        }

                        public Void doInBackground() throws Exception {
                            try {
                                new UserConnector(activity).connect_to_twitter(username_str, password_str);
                            } catch (InvalidCredentialsException e) {
                                Log.v("TwitterConnector","caught it!");
                                bException = true;
                            }


                            return null;
                        }

                        public void onCancelled() throws Exception {
                        }

                        public void onPostExecute(final Void result,final Exception exception) throws Exception {
                            if (bException == false) {
                                dialog.dismiss();
                        
                                // post the update
                                post_update.run();
                            } else {
                                // The failure path only shows a toast near the top of the screen;
                                // post_update is not run.
                                Toast toast = Toast.makeText(activity.context(), 
                                                             "Invalid Twitter credentials - please try again", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.TOP, 0, 40);
                                toast.show();
                            }
                        }
                    };
                    (new AsyncProgressTask<Void>(runnable)).execute((Void[]) null);
                } else {
                    Toast.makeText(context, "Please enter your username and password in the boxes above", Toast.LENGTH_SHORT).show();
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(final DialogInterface dialog) {
                activity.finishWithCallback(new FindFriends_Extra().create(activity.context(), FindFriends_Main.class));
            }
        });
                
        builder.setTitle("Login to Twitter");
        builder.setView(view);
        builder.setNegativeButton("Cancel", oncancel);
        builder.setPositiveButton("Login", onlogin);

        AlertDialog dialog = builder.create();
        dialog.show();
    }
    public static final class CheckboxTwitterConnector implements OnCheckedChangeListener {
        private final IActivityReference activity;

        public CheckboxTwitterConnector(final IActivityReference activity, final CheckBox checkbox) {
            this.activity = activity;
            
            // The constructor only sets the initial checked state and does not call
            // setOnCheckedChangeListener, so attaching this listener is left to the caller.
            checkbox.setChecked(PreferencesConnector.self.postToTwitter);
        }

        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            // The comparison skips work when the box is set to the value already stored, such as a
            // later setChecked with the current preference.
            if (isChecked != PreferencesConnector.self.postToTwitter) {
                PreferencesConnector.self.postToTwitter = isChecked;

                // Only switching on with no linked Twitter network asks for a login; switching off
                // just clears the preference. The empty runnable means nothing extra happens after
                // linking. If the dialog is cancelled, link_existing_user finishes the activity
                // toward FindFriends_Main.
                if (PreferencesConnector.self.postToTwitter &&
                    PreferencesConnector.self.social_network_twitter == null) {
                    // we have to re-auth twitter!
                    TwitterConnector connector = new TwitterConnector(activity);
                    connector.link_existing_user(new Runnable() {
                        public void run() {
                        }
                    });
                }
            }
        }
    }
    public static final class ViewTwitterConnector implements View.OnClickListener {
        final IActivityReference activity;
        public ViewTwitterConnector(final IActivityReference activity, View v) {
            this.activity = activity;
        }
        public void onClick(View v) {
            // This static gate is shared with FindFriends_Main. It is cleared here before the task
            // starts and set again in onCancelled and onPostExecute, so further clicks while the
            // check runs do nothing.
            if (FindFriends_Main.is_clickable) {
                FindFriends_Main.is_clickable = false;

                AsyncProgressRunnable<SocialNetwork> runnable = new AsyncProgressRunnable<SocialNetwork>() {

                    public IActivityReference activity() {
                        return activity;
                    }
                    
                    public void onPreExecute()
                    {
                    }
                    
                    public String progressMessage() {
                        return "Checking Twitter status";
                    }
                    
                    public SocialNetwork doInBackground() throws Exception {
                        try {
                            // Every Exception from the refresh is caught and only printed, so a
                            // failed refresh does not stop the task.
                            new UserConnector(activity).refresh_self();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A failed refresh leaves self as it was, so its last known link is used.
                        return PreferencesConnector.self.social_network_twitter;
                    }
                    
                    public void onCancelled() throws Exception {
                        FindFriends_Main.is_clickable = true;
                    }
                    
                    public void onPostExecute(final SocialNetwork result,final Exception exception) throws Exception {
                        FindFriends_Main.is_clickable = true;
                        
                        // A null network means no Twitter link. In that case the login dialog is
                        // shown, and the results screen opens from post_update only after a
                        // successful link; otherwise the results open at once. Both paths make the
                        // same create_goto_results call with Modes.Twitter.
                        if (result == null) {
                            // popup new dialog here for username/password
                            final TwitterConnector connector = new TwitterConnector(activity);
                            connector.link_existing_user(new Runnable() {
                                public void run() {
                                    activity.startActivityWithCallback(new FindFriends_Extra().create_goto_results(activity.context(), Modes.Twitter));
                                }
                            });
                        } else {
                            activity.startActivityWithCallback(new FindFriends_Extra().create_goto_results(activity.context(), Modes.Twitter));
                        }
                    }
                };
                (new AsyncProgressTask<SocialNetwork>(runnable)).execute((Void[]) null);
            }
        }
    }
}
