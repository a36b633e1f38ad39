/*
 * Each call sends its arguments to the account host through HttpConnector and hands the JSON
 * answer to a ResponseParser bound to the activity. The sign-in calls return the parsed
 * UserProfile, while logout and reset only pass the answer through parser_empty_response. Cookies
 * set by these answers go into the shared store of HttpConnector, so a sign-in must run before any
 * call that needs a session.
 */
package org.valsanor.lib.android_connector;

import java.util.HashMap;

import org.valsanor.lib.beans.JsonResponse;
import org.valsanor.lib.beans.UserProfile;
import org.valsanor.tv.widgets.IActivityReference;

/**
 * Sign-in calls on the account host. Each sign-in opens the server session that HttpConnector
 * carries to every later call, and returns the signed-in profile with its token. A refused
 * sign-in throws InvalidCredentialsException from the parser; an unknown email comes back as
 * GENERAL_ERROR (100), which register_via_philo takes as the cue to create the account.
 */
public final class LoginConnector extends CoreConnector {
    public LoginConnector(IActivityReference activity) {
        super(activity);
    }

    /**
     * Checks a stored token and opens the server session for it.
     */
    public UserProfile check_authorization(final String token) throws Exception {
        HashMap<String, Object> args = new HashMap<String, Object>(1);
        // A null token, as user_token() returns when none is stored, is dropped from the body, so
        // the request then carries no token at all.
        args.put("token", token);

        String response_str = HttpConnector.post_json("https://api.tvcheckin.example" + "/rest/checkAuthorization.json", args);
        return new JsonResponse.ResponseParser(activity).user_profile(response_str);
    }

    /**
     * Signs in with email and password. UserRegister_RegisterPhilo calls this right after
     * register_via_philo succeeds, with the same two values.
     */
    public UserProfile login_philo(final String email, final String password) throws Exception {
        HashMap<String, Object> args = new HashMap<String, Object>(2);
        args.put("email", email);
        args.put("password", password);

        String response_str = HttpConnector.post_json("https://api.tvcheckin.example" + "/account/login.json", args);
        return new JsonResponse.ResponseParser(activity).user_profile(response_str);
    }

    /**
     * Takes a Facebook session key, such as the one FacebookApiCallback hands to its success hook.
     */
    public UserProfile login_facebook(final String session_key) throws Exception {
        HashMap<String, Object> args = new HashMap<String, Object>(1);
        args.put("sessionKey", session_key);

        String response_str = HttpConnector.post_json("https://api.tvcheckin.example" + "/account/loginViaFacebook.json", args);
        return new JsonResponse.ResponseParser(activity).user_profile(response_str);
    }

    /**
     * Sent as a GET with no arguments; only the stored cookies go with it.
     */
    public void logout_user() throws Exception {
        String response_str = HttpConnector.get_json("https://api.tvcheckin.example" + "/account/logout.json", HttpConnector.empty_args);
        new JsonResponse.ResponseParser(activity).parser_empty_response(response_str);
    }

    /**
     * Asks the server to email a password reset to this address.
     */
    public void reset_password(final String email) throws Exception {
        HashMap<String, Object> args = new HashMap<String, Object>(1);
        args.put("email", email);

        String response_str = HttpConnector.post_json("https://api.tvcheckin.example" + "/account/resetPassword.json", args);
        new JsonResponse.ResponseParser(activity).parser_empty_response(response_str);
    }
}
