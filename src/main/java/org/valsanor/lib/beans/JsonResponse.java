/*
 * Parses a service reply into a JSONObject and reads its envelope, which is an outer response
 * object holding errorCode, errorMessage, message, and a result that is either an object or an
 * array. ErrorCodes names the codes, and error_code, error_message and is_success decide whether a
 * reply succeeded. The nested ResponseParser has one method per reply kind. Each method builds a
 * JsonResponse from the text and throws InvalidCredentialsException when is_success is false. All
 * but parser_empty_response then take the result, or for check-in info and user profiles a
 * top-level object first, and hand it, or each array element, to JsonResponse_Parser for
 * conversion into beans.
 */
package org.valsanor.lib.beans;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.valsanor.lib.android_connector.CoreConnector;
import org.valsanor.lib.exceptions.InvalidCredentialsException;
import org.valsanor.tv.widgets.IActivityReference;

/**
 * Because it is a JSONObject, the whole reply text is parsed once at construction; the accessors
 * below only read from it.
 */
public final class JsonResponse extends JSONObject {
    /**
     * Key names of the envelope. Apart from response itself, every key is looked up inside the
     * response object, never at top level.
     */
    private static String response = "response";
    private static String error_code = "errorCode";
    private static String message = "message";
    private static String error_message = "errorMessage";
    private static String result = "result";
    /**
     * Codes compared against error_code(). GENERAL_ERROR is also what error_code() reports when
     * the reply has no usable response object.
     */
    public final class ErrorCodes {
        public static final int SUCCESS         = 0;
        public static final int NOT_LOGGED_IN   = 1;
        public static final int ACCOUNT_ALREADY_EXISTS = 2;
        public static final int GENERAL_ERROR   = 100;
    }
    /**
     * optInt gives 0, which is SUCCESS, when errorCode is absent or cannot be read as an int, so
     * {"response":{}} reads as code 0. The assumed GENERAL_ERROR survives only when response()
     * itself throws because the response key is missing or is not an object.
     */
    public int error_code() {
        int retval = ErrorCodes.GENERAL_ERROR; // Assume the worst
        try {
            retval = response().optInt(JsonResponse.error_code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retval;
    }
    /**
     * Returns null, after printing the stack trace, when the response object or its errorMessage
     * key is missing.
     */
    public String error_message() {
        String retval = null;
        try {
            retval = response().getString(JsonResponse.error_message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retval;
    }
    /**
     * Worked cases: errorCode 100 with an empty errorMessage passes; errorCode 0 with message text
     * passes; errorCode 1 with message text fails. A missing errorMessage comes back from
     * error_message() as null, and TextUtils.isEmpty treats null as empty, so that reply also
     * passes.
     */
    public Boolean is_success() {
        // There is always an errorMessage field with a null (or empty) string in it on success,
        // so only treat it as an error when the error code is non-zero and errorMessage has some text
        return ((error_code() == ErrorCodes.SUCCESS) || (TextUtils.isEmpty(error_message()))) ? true : false;
    }
    /**
     * Throws JSONException when the top-level response key is missing or is not an object.
     * result_object and result_array build on it, and they also throw when result is missing or is
     * of the other type.
     */
    public JSONObject response() throws JSONException { return this.getJSONObject(JsonResponse.response); }
    public JSONObject result_object() throws JSONException { return response().getJSONObject(result); }
    public JSONArray result_array() throws JSONException { return response().getJSONArray(result); }
    /**
     * Reads the message field, returning null when it or the response object is missing.
     */
    public String result_message() {
        String retval = null;
        try {
            retval = response().getString(JsonResponse.message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retval;
    }

    /**
     * Text that is not a JSON object throws JSONException here, before any success check can run.
     */
    public JsonResponse(String json) throws JSONException { super(json); }

    /**
     * The activity reference it inherits from CoreConnector is handed to a new JsonResponse_Parser
     * for every conversion.
     */
    public static final class ResponseParser extends CoreConnector {
        public ResponseParser(IActivityReference activity) { super(activity); }
        @SuppressWarnings("synthetic-access")
        public ArrayList<ShowComment> show_comments(String json_text) throws Exception {
            JsonResponse response = new JsonResponse(json_text);
            ArrayList<ShowComment> output_list = null;
            if (!response.is_success()) { 
                throw new InvalidCredentialsException(response);
            }
            JSONArray json_list = response.result_array();
            output_list = new ArrayList<ShowComment>();
            int max = json_list.length();
            // Elements are converted in array order, each by a fresh JsonResponse_Parser; a
            // non-object element makes getJSONObject throw, and the partial list is discarded.
            for (int ii = 0; ii < max; ii++) {
                JSONObject json = json_list.getJSONObject(ii);
                ShowComment show_comment = new JsonResponse_Parser(activity).show_comment(json);
                output_list.add(show_comment);
            }
            return output_list;
        }
    
        @SuppressWarnings("synthetic-access")
        public CheckinInfo checkin_info(String json_text) throws Exception {
            JsonResponse response = new JsonResponse(json_text);
            if (!response.is_success()) { 
                throw new InvalidCredentialsException(response);
            }
            JSONObject json = response.optJSONObject("checkinInfo");
            if (json == null) {
                json = response.result_object();
            }
            return new JsonResponse_Parser(activity).checkin_info(json);
        }
    
        @SuppressWarnings("synthetic-access")
        public ArrayList<ShowListing> show_listings(String json_text) throws Exception {
            JsonResponse response = new JsonResponse(json_text);
            if (!response.is_success()) { 
                throw new InvalidCredentialsException(response);
            }
            JSONArray json_list = response.result_array();
            ArrayList<ShowListing> output_list = new ArrayList<ShowListing>();
            int max = json_list.length();
            for (int ii = 0; ii < max; ii++) {
                JSONObject json = json_list.getJSONObject(ii);
                ShowListing show_listing = new JsonResponse_Parser(activity).show_listing(json);
                output_list.add(show_listing);
            }
            return output_list;
        }
        
        @SuppressWarnings("synthetic-access")
        public ArrayList<ShowCredit> show_credits(String json_text) throws Exception {
            JsonResponse response = new JsonResponse(json_text);
            if (!response.is_success()) { 
                throw new InvalidCredentialsException(response);
            }
            JSONArray json_list = response.result_array();
            ArrayList<ShowCredit> output_list = new ArrayList<ShowCredit>();
            int max = json_list.length();
            for (int ii = 0; ii < max; ii++) {
                JSONObject json = json_list.getJSONObject(ii);
                ShowCredit show_credit = new JsonResponse_Parser(activity).show_credit(json);
                output_list.add(show_credit);
            }
            return output_list;
        }
        
        @SuppressWarnings("synthetic-access")
        public ArrayList<CheckinAward> checkin_awards(String json_text) throws Exception {
            JsonResponse response = new JsonResponse(json_text);
            CheckinAward checkin_award = null;
            if (!response.is_success()) { 
                throw new InvalidCredentialsException(response);
            }
            JSONArray json_list = response.result_array();
            ArrayList<CheckinAward> output_list = new ArrayList<CheckinAward>();
            int max = json_list.length();
            for (int ii = 0; ii < max; ii++) {
                JSONObject json = json_list.getJSONObject(ii);
                checkin_award = new JsonResponse_Parser(activity).checkin_award(json);
                output_list.add(checkin_award);
            }
            return output_list;
        }
        
        @SuppressWarnings("synthetic-access")
        public ShowListing show_listing(String json_text) throws Exception {
            JsonResponse response = new JsonResponse(json_text);
            if (!response.is_success()) { 
                throw new InvalidCredentialsException(response);
            }
            JSONObject json = response.result_object();
            return new JsonResponse_Parser(activity).show_listing(json);
        }
        
        @SuppressWarnings("synthetic-access")
        public UserProfile user_profile(String json_text) throws Exception {
            UserProfile profile;
            JsonResponse response = new JsonResponse(json_text);
            if (!response.is_success()) { 
                throw new InvalidCredentialsException(response);
            }
            JSONObject json = response.optJSONObject("user");
            if (json == null) {
                json = response.result_object();
            }
            profile = new JsonResponse_Parser(activity).user_profile(json);
            profile.token = response.optString("token"); // The token is in the response object, not the result object
            return profile;
        }
        
        @SuppressWarnings("synthetic-access")
        public ArrayList<UserProfile> user_profiles(String json_text) throws Exception {
            JsonResponse response = new JsonResponse(json_text);
            if (!response.is_success()) { 
                throw new InvalidCredentialsException(response);
            }
            JSONArray json_list = response.result_array();
            ArrayList<UserProfile> profile_array = new ArrayList<UserProfile>();
            int max = json_list.length();
            for (int ii = 0; ii < max; ii++) {
                JSONObject json = json_list.getJSONObject(ii);
                UserProfile profile = new JsonResponse_Parser(activity).user_profile(json);
                profile_array.add(profile);
            }
            return profile_array;
        }
        
        @SuppressWarnings("synthetic-access")
        public void parser_empty_response(String json_text) throws Exception {
            JsonResponse response = new JsonResponse(json_text);
            if (!response.is_success()) { throw new InvalidCredentialsException(response); }
        }
        
        @SuppressWarnings("synthetic-access")
        public ArrayList<ShowLineup> show_lineup(String json_text) throws Exception {
            JsonResponse response = new JsonResponse(json_text);
            if (!response.is_success()) { 
                throw new InvalidCredentialsException(response);
            }
            JSONArray json_list = response.result_array();
            ArrayList<ShowLineup> output_list = new ArrayList<ShowLineup>();
            int max = json_list.length();
            for (int ii = 0; ii < max; ii++) {
                JSONObject json = json_list.getJSONObject(ii);
                ShowLineup showLineup = new JsonResponse_Parser(activity).show_lineup(json);
                output_list.add(showLineup);
            }
            return output_list;
        }
    
        @SuppressWarnings("synthetic-access")
        public ArrayList<BroadcastUserEvent> broadcast_user_events(String json_text) throws Exception {
            JsonResponse response = new JsonResponse(json_text);
            if (!response.is_success()) { 
                throw new InvalidCredentialsException(response);
            }
            JSONArray json_list = response.result_array();
            ArrayList<BroadcastUserEvent> output_list = new ArrayList<BroadcastUserEvent>();
            int max = json_list.length();
            for (int ii = 0; ii < max; ii++) {
                JSONObject json = json_list.getJSONObject(ii);
                BroadcastUserEvent broadcast_user_event = new JsonResponse_Parser(activity).broadcast_user_event(json);
                output_list.add(broadcast_user_event);
            }
            return output_list;
        }
        
        @SuppressWarnings("synthetic-access")
        public ShowEpisode show_episode_info(String json_text) throws Exception {
            JsonResponse response = new JsonResponse(json_text);
            if (!response.is_success()) { 
                throw new InvalidCredentialsException(response);
            }
            JSONObject json = response.result_object();
            return new JsonResponse_Parser(activity).show_episode_info(json);
        }
        
        @SuppressWarnings("synthetic-access")
        public ShowEpisodeDvr show_episode_dvr(String json_text) throws Exception {
            JsonResponse response = new JsonResponse(json_text);
            if (!response.is_success()) { 
                throw new InvalidCredentialsException(response);
            }
            JSONObject json = response.result_object();
            return new JsonResponse_Parser(activity).show_episode_dvr(json);
        }
        
        @SuppressWarnings("synthetic-access")
        public ArrayList<ShowEpisodeDvr> show_episode_dvr_list(String json_text) throws Exception {
            JsonResponse response = new JsonResponse(json_text);
            if (!response.is_success()) { 
                throw new InvalidCredentialsException(response);
            }
            JSONArray json_list = response.result_array();
            ArrayList<ShowEpisodeDvr> output_list = new ArrayList<ShowEpisodeDvr>();
            int max = json_list.length();
            for (int ii = 0; ii < max; ii++) {
                JSONObject json = json_list.getJSONObject(ii);
                ShowEpisodeDvr show_episode = new JsonResponse_Parser(activity).show_episode_dvr(json);
                output_list.add(show_episode);
            }
            return output_list;
        }
    
        @SuppressWarnings("synthetic-access")
        public ArrayList<GuideEntry> guide_list(String json_text) throws Exception {
            JsonResponse response = new JsonResponse(json_text);
            if (!response.is_success()) { 
                throw new InvalidCredentialsException(response);
            }
            JSONArray json_list = response.result_array();
            ArrayList<GuideEntry> output_list = new ArrayList<GuideEntry>();
            int max = json_list.length();
            for (int ii = 0; ii < max; ii++) {
                JSONObject json = json_list.getJSONObject(ii);
                GuideEntry guide_entry = new JsonResponse_Parser(activity).guide_entry(json);
                output_list.add(guide_entry);
            }
            return output_list;
        }
        
    }
}
