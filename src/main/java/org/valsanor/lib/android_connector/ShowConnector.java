/*
 * Wraps the TV-social REST endpoints for live listings. Each method fills in a URL template or
 * argument map and makes one blocking call through HttpConnector.get_json or post_json. It then
 * turns the returned JSON text into beans with a new JsonResponse.ResponseParser bound to the
 * activity passed up to CoreConnector. The methods keep no state of their own, so they can be
 * called in any order. checkin is the one method that makes a second call, refreshing the current
 * user through UserConnector after its POST. Any network or parse failure leaves the method as an
 * exception.
 */
package org.valsanor.lib.android_connector;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.valsanor.lib.beans.CheckinInfo;
import org.valsanor.lib.beans.GuideEntry;
import org.valsanor.lib.beans.JsonResponse;
import org.valsanor.lib.beans.ShowEpisode;
import org.valsanor.lib.beans.ShowLineup;
import org.valsanor.lib.beans.ShowListing;
import org.valsanor.lib.beans.UserProfile;
import org.valsanor.tv.widgets.IActivityReference;

public final class ShowConnector extends CoreConnector {
    public ShowConnector(IActivityReference activity) {
        super(activity);
    }

    //////////////////////////////////////////////////////////////////////////
    // POST
    //////////////////////////////////////////////////////////////////////////
    /*
     * @param listingId schedule id
     * @param comment comment text
     * @param tell_friends tell my friends
     * @param tell_facebook post on facebook
     * @param tell_twitter post on twitter
     * @return the checkin info
     */
    public CheckinInfo checkin(final Long listingId,
                               final String comment,
                               final Boolean tell_friends,
                               final Boolean tell_facebook,
                               final Boolean tell_twitter
                              ) throws Exception {

        // Boxed parameters go into the map as given, so a null comment or flag is stored as a null
        // value, and HttpConnector decides how that is sent. The keys schedule, commentText,
        // tellMyFriends, tellFacebook and tellTwitter are what the checkin endpoint receives.
        HashMap<String, Object> args = new HashMap<String, Object>(5);
        args.put("schedule", listingId);
        args.put("commentText", comment);
        args.put("tellMyFriends", tell_friends);
        args.put("tellFacebook", tell_facebook);
        args.put("tellTwitter", tell_twitter);

        String response_str = HttpConnector.post_json("http://iphone.tvsocial.example/rest/checkin.json", args);
        // Parsing happens before the user refresh below. If the POST or the parse throws,
        // refresh_self is never called. If refresh_self throws, the already parsed CheckinInfo is
        // dropped and the caller gets the exception instead.
        CheckinInfo output = new JsonResponse.ResponseParser(activity).checkin_info(response_str);

        // Here, we always refresh the user
        UserConnector user_connector = new UserConnector(activity);
        user_connector.refresh_self();

        return output;
    }

    public final ShowEpisode episode_for_listing(final Long listingId) throws Exception {

        // No query arguments are needed because the schedule id travels in the path, so the shared
        // HttpConnector.empty_args map is passed as is.
        HashMap<String, Object> args = HttpConnector.empty_args;

        String path = "http://iphone.tvsocial.example/rest/getEpisodeInfoForListing/@schedule_id.json";
        // replace swaps every occurrence of the placeholder. Long.toString gives plain digits,
        // with a leading minus if negative, and URLEncoder leaves these unchanged, so listingId
        // 1234 yields .../getEpisodeInfoForListing/1234.json. A null listingId throws
        // NullPointerException before any request is made.
        path = path.replace("@schedule_id", URLEncoder.encode(listingId.toString()));
        String response_str = HttpConnector.get_json(path, args);

        return new JsonResponse.ResponseParser(activity).show_episode_info(response_str);
    }

    public final ShowEpisode episode_info(final String id) throws Exception {

        HashMap<String, Object> args = HttpConnector.empty_args;

        String path = "http://iphone.tvsocial.example/rest/getEpisodeInfo/@program_id.json";
        // For a String, toString returns the same string, so id is encoded directly; a null id
        // throws NullPointerException here.
        path = path.replace("@program_id", URLEncoder.encode(id.toString()));
        String response_str = HttpConnector.get_json(path, args);

        return new JsonResponse.ResponseParser(activity).show_episode_info(response_str);
    }

    public ArrayList<UserProfile> episode_recent_viewers(final ShowEpisode episode) throws Exception {

        HashMap<String, Object> args = HttpConnector.empty_args;

        String path = "http://iphone.tvsocial.example/rest/getRecentViewersForEpisode/@id.json";
        // episode_id is a String and goes through URLEncoder, so reserved characters in it are
        // percent-encoded and spaces become +.
        path = path.replace("@id", URLEncoder.encode(episode.episode_id));
        String response_str = HttpConnector.get_json(path, args);

        return new JsonResponse.ResponseParser(activity).user_profiles(response_str);
    }

    public final ArrayList<ShowListing> list_favorites() throws Exception {

        HashMap<String, Object> args = HttpConnector.empty_args;

        String path = "http://iphone.tvsocial.example/rest/getCurrentlyAiringFavorites.json";
        String response_str = HttpConnector.get_json(path, args);

        return new JsonResponse.ResponseParser(activity).show_listings(response_str);
    }

    public final ArrayList<GuideEntry> list_guide() throws Exception {

        HashMap<String, Object> args = HttpConnector.empty_args;

        // The parenthesised segment is part of the fixed path string and never passes through
        // URLEncoder.
        String path = "http://iphone.tvsocial.example/rest2/guideEntries/:(schedule:(program,channel))/current.json";
        String response_str = HttpConnector.get_json(path, args);
        return new JsonResponse.ResponseParser(activity).guide_list(response_str);
    }

    public final ArrayList<ShowListing> list_suggested() throws Exception {

        HashMap<String, Object> args = HttpConnector.empty_args;

        String path = "http://iphone.tvsocial.example/rest/getCurrentlyAiringSuggested.json";
        String response_str;
        response_str = HttpConnector.get_json(path, args);

        return new JsonResponse.ResponseParser(activity).show_listings(response_str);
    }

    public final ArrayList<ShowListing> list_trending() throws Exception {

        HashMap<String, Object> args = HttpConnector.empty_args;

        String path = "http://iphone.tvsocial.example/rest/getCurrentlyAiringTrending.json";
        String response_str;
        response_str = HttpConnector.get_json(path, args);

        return new JsonResponse.ResponseParser(activity).show_listings(response_str);
    }

    public final ShowListing listing(final Long listingId) throws Exception {

        HashMap<String, Object> args = HttpConnector.empty_args;

        String path = "http://iphone.tvsocial.example/rest/getListing/@schedule_id.json";
        path = path.replace("@schedule_id", URLEncoder.encode(listingId.toString()));
        String response_str = HttpConnector.get_json(path, args);

        return new JsonResponse.ResponseParser(activity).show_listing(response_str);
    }

    public final ArrayList<ShowLineup> providers_list(final Long zipcode) throws Exception {

        HashMap<String, Object> args = HttpConnector.empty_args;

        String path = "http://iphone.tvsocial.example/rest/getProvidersForZip/@zipcode.json";
        // Long.toString renders the zip code in decimal, so 90210 becomes
        // .../getProvidersForZip/90210.json.
        path = path.replace("@zipcode", URLEncoder.encode(zipcode.toString()));
        String response_str = HttpConnector.get_json(path, args);

        return new JsonResponse.ResponseParser(activity).show_lineup(response_str);
    }

}
