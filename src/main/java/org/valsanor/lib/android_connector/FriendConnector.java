/*
 * Sends friend requests, removals and request answers to the account host, and looks up users who
 * are friend candidates. Every call builds a small argument map, sends it through HttpConnector
 * and passes the JSON answer to a new ResponseParser bound to the activity. Write calls return
 * nothing, while reads return UserProfile lists. The five find_unadded_by variants differ only in
 * the path segment and arguments they hand to find_unadded. All of them act for whichever user the
 * cookie session of HttpConnector belongs to.
 */
package org.valsanor.lib.android_connector;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.valsanor.lib.beans.JsonResponse;
import org.valsanor.lib.beans.UserProfile;
import org.valsanor.tv.widgets.IActivityReference;

/**
 * Friend requests and friend searches of the signed-in user. The finds return only users who are
 * not yet the user's friends.
 */
public final class FriendConnector extends CoreConnector {
    public FriendConnector(IActivityReference activity) {
        super(activity);
    }

    /** Sends a friend request to uid. */
    public void add_uid(final Integer uid) throws Exception {
        // A null uid is left out of the body by HttpConnector.encode, so the request then goes out
        // without it.
        HashMap<String, Object> args = new HashMap<String, Object>(1);
        args.put("uid", uid);

        String response_str = HttpConnector.post_json("https://api.tvcheckin.example" + "/rest/friendRequest.json", args);
        new JsonResponse.ResponseParser(activity).parser_empty_response(response_str);
    }

    /**
     * Removes uid from the signed-in user's friends; as with the other write calls, the answer
     * only goes through parser_empty_response.
     */
    public void remove(final Integer uid) throws Exception {
        HashMap<String, Object> args = new HashMap<String, Object>(1);
        args.put("uid", uid);

        String response_str = HttpConnector.post_json("https://api.tvcheckin.example" + "/rest/removeFriend.json", args);
        new JsonResponse.ResponseParser(activity).parser_empty_response(response_str);
    }

    /** Accepts (true) or declines (false) the pending request from uid. */
    public void request_approve(final Integer uid, final boolean accept) throws Exception {
        HashMap<String, Object> args = new HashMap<String, Object>(2);
        args.put("uid", uid);
        // accept is sent as the text true or false.
        args.put("accept", accept);

        String response_str = HttpConnector.post_json("https://api.tvcheckin.example" + "/rest/approveFriendRequest.json", args);
        new JsonResponse.ResponseParser(activity).parser_empty_response(response_str);
    }

    /** The users who asked the signed-in user for friendship. */
    public ArrayList<UserProfile> pending_requests() throws Exception {
        String response_str = HttpConnector.get_json("https://api.tvcheckin.example" + "/rest/getPendingFriendRequests.json", HttpConnector.empty_args);
        return new JsonResponse.ResponseParser(activity).user_profiles(response_str);
    }

    /** Users whose first or last name holds the text. */
    public ArrayList<UserProfile> find_unadded_by_name(final String name) throws Exception {
        HashMap<String, Object> args = new HashMap<String, Object>(1);
        // The argument key matches the path segment, so this posts name=... to
        // findUnaddedFriends/name.json.
        args.put("name", name);
        return find_unadded("name", args);
    }

    /**
     * Works like the name search, with the phone text sent as given under the key phone.
     */
    public ArrayList<UserProfile> find_unadded_by_phone(final String phone) throws Exception {
        HashMap<String, Object> args = new HashMap<String, Object>(1);
        args.put("phone", phone);
        return find_unadded("phone", args);
    }

    /** Users having any of these emails, sent comma separated. */
    public ArrayList<UserProfile> find_unadded_by_email(final ArrayList<String> emails) throws Exception {
        HashMap<String, Object> args = new HashMap<String, Object>(1);
        // Two entries x and y become the single value x,y. An empty list gives an empty string,
        // which is still sent as emails=.
        args.put("emails", TextUtils.join(",", emails));
        return find_unadded("email", args);
    }

    /** Users the linked Twitter account follows. */
    public ArrayList<UserProfile> find_unadded_by_twitter() throws Exception {
        // empty_args encodes to an empty string rather than null, so request still sends a POST
        // with an empty form body.
        return find_unadded("twitter", HttpConnector.empty_args);
    }

    /** Users among the linked Facebook account's friends. */
    public ArrayList<UserProfile> find_unadded_by_facebook() throws Exception {
        return find_unadded("facebook", HttpConnector.empty_args);
    }

    /**
     * by is put into the path as is, without URL encoding, and only the fixed values of the
     * methods above are passed. For example, by phone posts to
     * /rest/findUnaddedFriends/phone.json.
     */
    private ArrayList<UserProfile> find_unadded(final String by, final HashMap<String, Object> args) throws Exception {
        String response_str = HttpConnector.post_json("https://api.tvcheckin.example" + "/rest/findUnaddedFriends/" + by + ".json", args);
        return new JsonResponse.ResponseParser(activity).user_profiles(response_str);
    }
}
