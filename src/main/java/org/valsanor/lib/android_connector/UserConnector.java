/*
 * Wraps the user-related REST calls of the check-in service. Each method builds a URL or a map of
 * form arguments, sends it through HttpConnector, and then either parses the reply with
 * JsonResponse.ResponseParser or checks it for an error. The edit, connect, disconnect and
 * save_post methods end by calling refresh_self. That call reloads the profile into the static
 * PreferencesConnector.self, which edit and the save_post methods also read. The register methods
 * first try a login through LoginConnector, and only create an account when that login fails in a
 * particular way.
 */
package org.valsanor.lib.android_connector;

import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.valsanor.lib.beans.CheckinAward;
import org.valsanor.lib.beans.JsonResponse;
import org.valsanor.lib.beans.ShowCredit;
import org.valsanor.lib.beans.UserProfile;
import org.valsanor.lib.exceptions.InvalidCredentialsException;
import org.valsanor.tv.widgets.IActivityReference;

/**
 * Holds no state of its own; the activity reference kept by CoreConnector is passed to every
 * parser and LoginConnector it creates.
 */
public final class UserConnector extends CoreConnector {
    /**
     * Reads the stored token through PreferencesConnector and has
     * LoginConnector.check_authorization turn it into a profile, which then replaces the static
     * PreferencesConnector.self. An exception from either call propagates before the assignment,
     * so self stays as it was.
     */
    public void refresh_self() throws Exception { String token = new PreferencesConnector(activity.context()).user_token(); PreferencesConnector.self = new LoginConnector(activity).check_authorization(token); }
    public UserConnector(IActivityReference activity) { super(activity); }

    public final ArrayList<CheckinAward> list_awards(Integer uid) throws Exception { return new JsonResponse.ResponseParser(activity).checkin_awards(HttpConnector.get_json(("https://api.tvcheckin.example" + "/rest/getAwardsForUser/@uid.json").replace("@uid", URLEncoder.encode(uid.toString())), HttpConnector.empty_args)); }
    /**
     * Same pattern as list_awards, using the getCreditsForUser path and
     * ResponseParser.show_credits.
     */
    public final ArrayList<ShowCredit> list_credits(Integer uid) throws Exception { return new JsonResponse.ResponseParser(activity).show_credits(HttpConnector.get_json(("https://api.tvcheckin.example" + "/rest/getCreditsForUser/@uid.json").replace("@uid", URLEncoder.encode(uid.toString())), HttpConnector.empty_args)); }
    public UserProfile user_profile(Integer uid) throws Exception { return new JsonResponse.ResponseParser(activity).user_profile(HttpConnector.get_json(("https://api.tvcheckin.example" + "/rest/user/@uid.json").replaceFirst("@uid", URLEncoder.encode(uid.toString())), HttpConnector.empty_args)); }
    // Only the non-null parameters are sent to the server
    @SuppressWarnings("boxing")
    public final void edit(String email, String password, String name_first, String name_last, String phone, String birthday, String gender, String zipcode, String lineup_id, Boolean notify_friend_comment, Boolean notify_friend_request, Boolean notify_friend_tunein, String notify_facebook_frequency, String notify_twitter_frequency) throws Exception {
        // Each field below is added only when its argument is non-null, so a call with every
        // argument null sends at most the id.
        HashMap<String, Object> args = new HashMap<String, Object>(14);
        // The id comes from the cached profile rather than a parameter, so the edit targets
        // whoever refresh_self last loaded; with no cached profile, no id is sent.
        if (PreferencesConnector.self != null)               { args.put("id", PreferencesConnector.self.id); }
        if (email             != null) { args.put("email", email); }
        if (password          != null) { args.put("password", password); }
        if (name_first        != null) { args.put("firstName", name_first); }
        if (name_last         != null) { args.put("lastName", name_last); }
        if (phone             != null) { args.put("phone", phone); }
        // A non-null birthday only adds the birthday key with a null value; the given text itself
        // is not sent.
        if (birthday          != null) { args.put("birthday", null); } // TODO: should be a date
        if (gender            != null) { 
            // Gender is matched without regard to case: "male" or "MALE" sends "Male", "female"
            // sends "Female", and any other text keeps the fallback assigned here.
            String gender_value = "Eunuch";
            if (gender.equalsIgnoreCase("male")) 
                gender_value = "Male";
            else if (gender.equalsIgnoreCase("female"))
                gender_value = "Female";
            args.put("gender", gender_value); 
        }
        if (zipcode           != null) { args.put("zipCode", zipcode); }
        if (lineup_id         != null) { args.put("lineup.tmsId", lineup_id); }
        // The notification flags go into the map as Boolean objects; how they become form text is
        // left to HttpConnector.post_json.
        if (notify_friend_comment   != null) { args.put("setNotifyOnFriendComment", notify_friend_comment); }
        if (notify_friend_request   != null) { args.put("setNotifyOnFriendRequest", notify_friend_request); }
        if (notify_friend_tunein    != null) { args.put("setNotifyOnFriendTuneIn", notify_friend_tunein); }
        if (notify_facebook_frequency != null) { args.put("facebookNotificationFrequency", notify_facebook_frequency); }
        if (notify_twitter_frequency  != null) { args.put("twitterNotificationFrequency", notify_twitter_frequency); }
        // The reply is only logged and is not checked for an error code, so an edit the server
        // refuses still reaches refresh_self. An exception thrown by post_json stops the method
        // before the refresh.
        String response_str = HttpConnector.post_json("https://api.tvcheckin.example" + "/rest/registerUser/edit.json", args);
        Log.v("Executed User Edit", response_str);
        // Reloads the cached profile so that PreferencesConnector.self reflects the values just
        // sent.
        refresh_self();
    }
    @SuppressWarnings("boxing")
    public final UserProfile register_via_philo(String email, String password, String name_first, String name_last, String phone, String birthday, String gender, String zipCode, String id) throws Exception {
        // When the first login succeeds, its profile is returned and no account is created.
        UserProfile user_profile = null;
        try {
            user_profile = new LoginConnector(activity).login_philo(email, password);
        } catch (InvalidCredentialsException e) {
            e.printStackTrace();
            // Only GENERAL_ERROR (100) leads on to registration; any other code, such as
            // NOT_LOGGED_IN, is rethrown. error_code() also yields 100 when the reply has no
            // response object, so that case registers too.
            if (e.response.error_code() != JsonResponse.ErrorCodes.GENERAL_ERROR) { throw e; }
            // Login failed with a general error; attempt to create the user
            HashMap<String, Object> args = new HashMap<String, Object>(1);
            // Unlike edit, every field is put even when null, and a null gender throws
            // NullPointerException in the mapping below.
            args.put("email", email);
            args.put("password", password);
            args.put("firstName", name_first);
            args.put("lastName", name_last);
            args.put("phone", phone);
            args.put("birthday", birthday); // TODO: Encode properly
            args.put("gender", (gender.equalsIgnoreCase("male") ? "Male" : gender.equalsIgnoreCase("female") ? "Female" : "Eunuch"));
            args.put("zipCode", zipCode);
            args.put("lineup", id);
            // The join reply is not examined; a failed join shows up only through the logins that
            // follow, which throw on failure.
            HttpConnector.post_json("https://api.tvcheckin.example" + "/account/join.json", args);
            // TODO: Catch error code 2 usernameExists here and handle it somehow
            new LoginConnector(activity).login_philo(email, password);
            // After the join, the sequence is login, logout, login, and the profile returned is
            // the one from the final login_philo call.
            new LoginConnector(activity).logout_user();
            user_profile = new LoginConnector(activity).login_philo(email, password);
        }
        return user_profile;
    }
    /**
     * Posts the session key, and only ACCOUNT_ALREADY_EXISTS (2) stops the flow with an exception.
     * Every other code, success or not, goes on to login_facebook with the same key.
     */
    public final UserProfile register_via_facebook(String session_key) throws Exception {
        HashMap<String, Object> args = new HashMap<String, Object>(1);
        args.put("sessionKey", session_key);
        String response_str = HttpConnector.post_json("https://api.tvcheckin.example" + "/rest/registerUser/viaFacebook.json", args);
        Log.v("register_via_facebook", response_str);
        // Text that is not a JSON object makes this constructor throw JSONException.
        JsonResponse json_response = new JsonResponse(response_str);
        if (json_response.error_code() == JsonResponse.ErrorCodes.ACCOUNT_ALREADY_EXISTS) { throw new InvalidCredentialsException(new JsonResponse(response_str)); } // If the result comes back that the user already exists, handle that error case elsewhere
        return new LoginConnector(activity).login_facebook(session_key);
    }
    /**
     * parser_empty_response throws InvalidCredentialsException on a failed reply, so refresh_self
     * runs only after the server accepts the link.
     */
    public final void connect_to_facebook(String session_key) throws Exception {
        HashMap<String, Object> args = new HashMap<String, Object>(1);
        args.put("sessionKey", session_key);
        String response_str = HttpConnector.post_json("https://api.tvcheckin.example" + "/rest/connectToFacebook.json", args);
        new JsonResponse.ResponseParser(activity).parser_empty_response(response_str);
        refresh_self();
    }
    /**
     * Same flow as connect_to_facebook, with the Twitter username and password sent as form
     * fields.
     */
    public final void connect_to_twitter(String twitter_username, String twitter_password) throws Exception {
        HashMap<String, Object> args = new HashMap<String, Object>(2);
        args.put("username", twitter_username);
        args.put("password", twitter_password);
        String response_str = HttpConnector.post_json("https://api.tvcheckin.example" + "/rest/connectToTwitter.json", args);
        new JsonResponse.ResponseParser(activity).parser_empty_response(response_str);
        refresh_self();
    }
    @SuppressWarnings("static-method")
    public final void disconnect_facebook() throws Exception {
        // Uses get_json with no arguments; as with the connect methods, the refresh follows only a
        // successful reply.
        String response_str = HttpConnector.get_json("https://api.tvcheckin.example" + "/rest/disconnect/facebook.json", HttpConnector.empty_args);
        new JsonResponse.ResponseParser(activity).parser_empty_response(response_str);
        refresh_self();
    }
    @SuppressWarnings("static-method")
    public final void disconnect_twitter() throws Exception {
        // Twitter counterpart of disconnect_facebook.
        String response_str = HttpConnector.get_json("https://api.tvcheckin.example" + "/rest/disconnect/twitter.json", HttpConnector.empty_args);
        new JsonResponse.ResponseParser(activity).parser_empty_response(response_str);
        refresh_self();
    }
    @SuppressWarnings("static-method")
    public final void save_post_to_facebook() throws Exception {
        // Puts the lowercased text of the cached postToFacebook value in place of @value.
        // PreferencesConnector.self and its postToFacebook must both be set, otherwise this line
        // throws NullPointerException.
        String response_str = HttpConnector.get_json(("https://api.tvcheckin.example" + "/rest/shouldPostToStream/facebook/@value.json").replace("@value", PreferencesConnector.self.postToFacebook.toString().toLowerCase()), HttpConnector.empty_args);
        new JsonResponse.ResponseParser(activity).parser_empty_response(response_str);
        refresh_self();
    }
    @SuppressWarnings("static-method")
    public final void save_post_to_twitter() throws Exception {
        // Twitter counterpart of save_post_to_facebook, reading postToTwitter from the cached
        // profile.
        String response_str = HttpConnector.get_json(("https://api.tvcheckin.example" + "/rest/shouldPostToStream/twitter/@value.json").replace("@value", PreferencesConnector.self.postToTwitter.toString().toLowerCase()), HttpConnector.empty_args);
        new JsonResponse.ResponseParser(activity).parser_empty_response(response_str);
        refresh_self();
    }
}
