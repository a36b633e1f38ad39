/*
 * Posts a comment on a listing and reads comment lists from the show host. Each method builds its
 * request through HttpConnector, then hands the raw JSON to a new ResponseParser bound to the
 * activity. That parser yields ShowComment lists, or for a post only checks the answer. The lists
 * differ in how max reaches the server: episode and friend comments put it in the URL path, while
 * global comments send it as the maxComments query argument.
 */
package org.valsanor.lib.android_connector;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.valsanor.lib.beans.JsonResponse;
import org.valsanor.lib.beans.ShowComment;
import org.valsanor.lib.beans.ShowEpisode;
import org.valsanor.tv.widgets.IActivityReference;

/**
 * Comments on live listings, the counterpart of ShowDvrConnector's DVR comments. Lists come newest
 * first, at most max.
 */
public final class CommentConnector extends CoreConnector {
    public CommentConnector(IActivityReference activity) {
        super(activity);
    }

    /*
     * @param listing_id schedule id
     * @param post_twitter post on twitter
     * @param post_facebook post on facebook
     */
    public void add_comment(final Long listing_id,
                            final String comment,
                            final boolean post_twitter,
                            final boolean post_facebook
                           ) throws Exception {

        // The booleans are encoded by toString, so the server receives the text true or false. A
        // null listing_id or comment is dropped from the form body by HttpConnector.encode.
        HashMap<String, Object> args = new HashMap<String, Object>(4);
        args.put("schedule", listing_id);
        args.put("commentText", comment);
        args.put("postToTwitter", post_twitter);
        args.put("postToFacebook", post_facebook);

        String response_str = HttpConnector.post_json("http://iphone.tvsocial.example/rest/addComment.json", args);
        // Nothing is returned to the caller; the answer goes only through parser_empty_response.
        new JsonResponse.ResponseParser(activity).parser_empty_response(response_str);
    }

    /**
     * Comments on the episode a listing shows, found by its episode_id.
     */
    public ArrayList<ShowComment> comments_episode(final ShowEpisode episode, final int max) throws Exception {

        // The placeholders are replaced in turn. With episode_id 42 and max 10, the path ends in
        // getEpisodeComments/42/max/10.json, and URLEncoder keeps a space or slash in the id from
        // splitting the path.
        String path = "http://iphone.tvsocial.example/rest/getEpisodeComments/@id/max/@max.json";
        path = path.replace("@id", URLEncoder.encode(episode.episode_id));
        path = path.replace("@max", URLEncoder.encode(Integer.toString(max)));
        String response_str = HttpConnector.get_json(path, HttpConnector.empty_args);

        return new JsonResponse.ResponseParser(activity).show_comments(response_str);
    }

    /** Comments by the signed-in user's friends. */
    public ArrayList<ShowComment> comments_friend(final int max) throws Exception {

        String path = "http://iphone.tvsocial.example/rest/getCommentsForFriends/@max.json";
        // Here max sits in the path rather than in a query argument, so empty_args is passed.
        path = path.replace("@max", URLEncoder.encode(Integer.toString(max)));
        String response_str = HttpConnector.get_json(path, HttpConnector.empty_args);

        return new JsonResponse.ResponseParser(activity).show_comments(response_str);
    }

    /** Comments by everyone. */
    public ArrayList<ShowComment> comments_global(final int max) throws Exception {

        HashMap<String, Object> args = new HashMap<String, Object>(1);
        // The int is boxed and sent as text, e.g. max 20 becomes the query string maxComments=20.
        args.put("maxComments", max);

        String response_str = HttpConnector.get_json("http://iphone.tvsocial.example/rest/getComments.json", args);
        return new JsonResponse.ResponseParser(activity).show_comments(response_str);
    }
}
