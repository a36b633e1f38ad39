/*
 * Wraps the REST endpoints for recorded DVR programs: events, checkins, comments, episode info,
 * recent viewers and title search. Each method substitutes ids and limits into a URL template or
 * argument map and makes one blocking HttpConnector call. It then parses the JSON text with a
 * fresh JsonResponse.ResponseParser bound to the activity passed to CoreConnector. Nothing is
 * cached between calls. checkin is the one method that follows its POST with a refresh of the
 * current user through UserConnector. comment_add returns nothing and only lets
 * parser_empty_response handle the reply.
 */
package org.valsanor.lib.android_connector;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.valsanor.lib.beans.BroadcastUserEvent;
import org.valsanor.lib.beans.CheckinInfo;
import org.valsanor.lib.beans.JsonResponse;
import org.valsanor.lib.beans.ShowComment;
import org.valsanor.lib.beans.ShowEpisodeDvr;
import org.valsanor.lib.beans.UserProfile;
import org.valsanor.tv.widgets.IActivityReference;

public final class ShowDvrConnector extends CoreConnector {
    public ShowDvrConnector(IActivityReference activity) {
        super(activity);
    }

    public final ArrayList<BroadcastUserEvent> broadcast_events(final Long id, final Integer max) throws Exception {

        HashMap<String, Object> args = HttpConnector.empty_args;

        String path = "http://iphone.tvsocial.example/rest/getDvrProgramEvents/@id/max/@max.json";
        // The placeholders are replaced one after the other, so with id 42 and max 10 the request
        // goes to .../getDvrProgramEvents/42/max/10.json. A null id or max throws
        // NullPointerException before the request.
        path = path.replace("@id", URLEncoder.encode(id.toString()));
        path = path.replace("@max", URLEncoder.encode(max.toString()));
        String response_str = HttpConnector.get_json(path, args);

        return new JsonResponse.ResponseParser(activity).broadcast_user_events(response_str);
    }

    //////////////////////////////////////////////////////////////////////////
    // POST
    //////////////////////////////////////////////////////////////////////////
    /*
     * @param dvrId the id of the DvrProgram that was watched
     * @param comment comment text
     * @param tell_friends whether the checkin should be broadcast here
     * @param tell_facebook whether the checkin should be broadcast on facebook
     * @param tell_twitter whether the checkin should be broadcast on twitter
     * @return the checkin info
     */
    public CheckinInfo checkin(final Long dvrId,
                               final String comment,
                               final Boolean tell_friends,
                               final Boolean tell_facebook,
                               final Boolean tell_twitter
                              ) throws Exception {

        HashMap<String, Object> args = new HashMap<String, Object>(5);
        // These keys differ from ShowConnector.checkin: dvrProgram, postToFacebook and
        // postToTwitter here, against schedule, tellFacebook and tellTwitter there. The two
        // argument maps therefore cannot be shared.
        args.put("dvrProgram", dvrId);
        args.put("commentText", comment);
        args.put("tellMyFriends", tell_friends);
        args.put("postToTwitter", tell_twitter);
        args.put("postToFacebook", tell_facebook);

        String response_str = HttpConnector.post_json("http://iphone.tvsocial.example/rest/dvrCheckin.json", args);
        // As in the live checkin, the parse runs first. A failure in refresh_self below discards
        // this result and throws to the caller.
        CheckinInfo output = new JsonResponse.ResponseParser(activity).checkin_info(response_str);

        // Here, we always refresh the user
        UserConnector user_connector = new UserConnector(activity);
        user_connector.refresh_self();

        return output;
    }

    public final void comment_add(final Long dvrId,
                                  final String comment,
                                  final Boolean tell_facebook,
                                  final Boolean tell_twitter
                                 ) throws Exception {

        // Unlike checkin, this map has no tellMyFriends entry, and no user refresh follows the
        // POST.
        HashMap<String, Object> args = new HashMap<String, Object>(4);
        args.put("dvrProgram", dvrId);
        args.put("commentText", comment);
        args.put("postToTwitter", tell_twitter);
        args.put("postToFacebook", tell_facebook);

        String path = "http://iphone.tvsocial.example/rest/addDvrComment.json";
        String response_str = HttpConnector.post_json(path, args);

        // The reply is handed to parser_empty_response and its return value is ignored, so the
        // method's only outcome is that call returning or throwing.
        new JsonResponse.ResponseParser(activity).parser_empty_response(response_str);
    }

    public final ArrayList<ShowComment> comments_episode(
            final ShowEpisodeDvr episode,
            final Integer max) throws Exception {

        HashMap<String, Object> args = HttpConnector.empty_args;

        String path = "http://iphone.tvsocial.example/rest/getDvrEpisodeComments/@id/max/@max.json";
        // episode.id is turned into text with Long.toString, so the episode's numeric id is the
        // only thing used from the bean.
        path = path.replace("@id", URLEncoder.encode(Long.toString(episode.id)));
        path = path.replace("@max", URLEncoder.encode(max.toString()));
        String response_str = HttpConnector.get_json(path, args);

        return new JsonResponse.ResponseParser(activity).show_comments(response_str);
    }

    public final ArrayList<ShowComment> comments_friends(final Integer max) throws Exception {

        HashMap<String, Object> args = HttpConnector.empty_args;

        String path = "http://iphone.tvsocial.example/rest/getDvrCommentsForFriends/@max.json";
        // Here the limit is a path segment: max 20 gives .../getDvrCommentsForFriends/20.json.
        path = path.replace("@max", URLEncoder.encode(max.toString()));
        String response_str = HttpConnector.get_json(path, args);

        return new JsonResponse.ResponseParser(activity).show_comments(response_str);
    }

    public final ArrayList<ShowComment> comments_list(final Integer max) throws Exception {

        HashMap<String, Object> args = new HashMap<String, Object>(1);
        // maxComments goes through the argument map rather than the path, so how it reaches the
        // server depends on HttpConnector.get_json.
        args.put("maxComments", max);

        String path = "http://iphone.tvsocial.example/rest/getDvrComments.json";
        String response_str = HttpConnector.get_json(path, args);

        return new JsonResponse.ResponseParser(activity).show_comments(response_str);
    }

    public final ShowEpisodeDvr episode_info(final Long dvrId) throws Exception {

        HashMap<String, Object> args = HttpConnector.empty_args;

        String path = "http://iphone.tvsocial.example/rest/getDvrEpisodeInfo/@id.json";
        path = path.replace("@id", URLEncoder.encode(dvrId.toString()));
        String response_str = HttpConnector.get_json(path, args);

        return new JsonResponse.ResponseParser(activity).show_episode_dvr(response_str);
    }

    public final ArrayList<UserProfile> episode_recent_viewers(Long id) throws Exception {

        HashMap<String, Object> args = HttpConnector.empty_args;

        String path = "http://iphone.tvsocial.example/rest/getRecentViewersForDvrEpisode/@id.json";
        path = path.replace("@id", URLEncoder.encode(id.toString()));
        String response_str = HttpConnector.get_json(path, args);

        return new JsonResponse.ResponseParser(activity).user_profiles(response_str);
    }

    // @param max max number of returns
    // @return show_episode_dvr list
    public ArrayList<ShowEpisodeDvr> find(String name, Integer max) throws Exception {

        HashMap<String, Object> args = HttpConnector.empty_args;

        String path = "http://iphone.tvsocial.example/rest/findDvrPrograms/@name/max/@max.json";
        // URLEncoder writes a space as + and a literal + as %2B, so this replace touches only
        // spaces: "Star Trek" becomes Star+Trek and then Star%20Trek in the path.
        path = path.replace("@name", URLEncoder.encode(name).replace("+", "%20")); // replace + for spaces (bad URL encoder)
        path = path.replace("@max", URLEncoder.encode(max.toString()));
        String response_str = HttpConnector.get_json(path, args);

        return new JsonResponse.ResponseParser(activity).show_episode_dvr_list(response_str);
    }

}
