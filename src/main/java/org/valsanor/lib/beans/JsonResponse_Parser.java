/*
 * Turns JSON objects from service responses into the plain bean classes of this package, with one
 * method per bean. The methods call each other to fill nested beans: user_profile reads the last
 * manual and DVR checkins, checkin_manual reads a listing and a comment, and show_comment reads a
 * user again, so one profile can pull in a chain of nested objects. Required keys are read with
 * get calls, which throw JSONException when the key is absent. Optional keys use opt calls, which
 * fall back to empty strings, zero or false. Millisecond times are mostly stored as seconds, and
 * show_comment may fetch a whole listing through a ShowConnector.
 */
package org.valsanor.lib.beans;

import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.valsanor.lib.android_connector.CoreConnector;
import org.valsanor.lib.android_connector.ShowConnector;
import org.valsanor.tv.widgets.IActivityReference;

/**
 * Extends CoreConnector so that show_comment can hand the inherited activity reference to a
 * ShowConnector when a comment carries only a listing id.
 */
final class JsonResponse_Parser extends CoreConnector {
	
	public JsonResponse_Parser(IActivityReference activity) {
		super(activity);
	}
	
	/**
	 * Returns null for null input. The keys subject, eventType, action, imageURL and
	 * prettyTimestamp are required, while user, comment, schedule and dvrProgram are optional
	 * sections.
	 */
	public BroadcastUserEvent broadcast_user_event(final JSONObject json) throws Exception {
		BroadcastUserEvent output;
		if(json==null) output=null;
		else {
			output = new BroadcastUserEvent();
			output.subject = json.getString("subject");
			output.event_type = json.getString("eventType");
			output.user = user_profile(json.optJSONObject("user"));
			output.action_message = json.getString("action");
			output.action_img = new BeanImage(json.getString("imageURL"));
			output.action_timestamp_str = json.getString("prettyTimestamp");
			JSONObject comment;
			comment = json.optJSONObject("comment");
			if(comment!=null) {
				output.comment_text = comment.getString("text");
				output.comment_id = comment.getLong("id");
				output.comment_date_time = comment.getLong("timestamp");
				output.comment_date_time_str = comment.getString("prettyTimestamp");
			}
			JSONObject schedule;
			schedule = json.optJSONObject("schedule");
			if(schedule!=null) {
				output.listing_isdvr = false;
				output.listing_id = schedule.getLong("id");
				// The show's end, as an expiry in seconds: the start in milliseconds plus the duration
				// in minutes, e.g. 1500000000000 with duration 30 becomes 1500001800.
				output.listing_date_time = schedule.getLong("dateTime")/1000+(schedule.optInt("duration")*60);
				JSONObject program;
				program = schedule.optJSONObject("program");
				if(program!=null) {
					output.listing_title = program.optString("title");
					output.listing_programid = program.optString("id");
				}
			}
			// This section is read after schedule, so when both are present the DVR values
			// overwrite listing_id, the title and the expiry, and listing_isdvr ends true;
			// listing_programid keeps the schedule value.
			schedule = json.optJSONObject("dvrProgram");
			if(schedule!=null) {
				output.listing_isdvr = true;
				output.listing_id = schedule.getLong("id");
				output.listing_title = schedule.getString("title");
				// A DVR program carries no air time here, so the expiry is set one day ahead of
				// the current clock, in seconds; for example, a clock of 2000000 ms gives 2000 +
				// 86400 = 88400.
				output.listing_date_time = (Calendar.getInstance().getTimeInMillis()/1000)+86400;
			}
		}
		return output;
	}
	
	public CheckinAward checkin_award(final JSONObject json) throws Exception {
		CheckinAward output;
		if(json==null) output=null;
		else {
			output = new CheckinAward();
			output.name = json.getString("name");
			// image_90 is wrapped in a BeanImage, but image_130 stays a raw URL string; name is
			// the only required key.
			output.image_90 = new BeanImage(json.optString("imageURL90"));
			output.image_130 = json.optString("imageURL130");
			output.criteria = json.optString("criteria");
			output.earned = json.optBoolean("earned");
			output.id = json.optString("id");
		}
		return output;
	}
	
	/**
	 * A null json_list, an array the response left out, gives an empty list. Every element must be
	 * a JSON object, or getJSONObject throws.
	 */
	public ArrayList<CheckinAward> checkin_awards(final JSONArray json_list) throws Exception {
		final ArrayList<CheckinAward> output = new ArrayList<CheckinAward>();
		final int max = json_list==null ? 0 : json_list.length();
		for(int i=0;i<max;i++) {
			final JSONObject json = json_list.getJSONObject(i);
			output.add(checkin_award(json));
		}
		return output;
	}
	
	/**
	 * A null array gives an empty list. Each element must be an object, and a missing image key
	 * passes empty text into its BeanImage.
	 */
	public ArrayList<CheckinCredits> checkin_credits(final JSONArray json_list) throws Exception {
		final ArrayList<CheckinCredits> credits = new ArrayList<CheckinCredits>();
		final int max = json_list==null ? 0 : json_list.length();
		for(int i=0;i<max;i++) {
			final JSONObject json = json_list.getJSONObject(i);
			final CheckinCredits newCredit = new CheckinCredits();
			newCredit.credit_text = json.optString("creditText");
			newCredit.image_56 = new BeanImage(json.optString("imageURL56"));
			newCredit.image_90 = new BeanImage(json.optString("imageURL90"));
			credits.add(newCredit);
		}
		return credits;
	}
	
	public CheckinDvr checkin_dvr(final JSONObject json) throws Exception {
		CheckinDvr output;
		if(json==null) output = null;
		else {
			output = new CheckinDvr();
			// Stored in seconds by integer division, so for example 1999 ms becomes 1.
			output.timestamp = json.getLong("timestamp")/1000;
			output.episode = show_episode_dvr(json.optJSONObject("dvrEpisode"));
		}
		return output;
	}
	
	/**
	 * Combines the score, award and credit parsers. A missing award or credit array gives an empty
	 * list, while a missing checkinScore leaves score null.
	 */
	public CheckinInfo checkin_info(final JSONObject json) throws Exception {
		final CheckinInfo info;
		if(json==null) info=null;
		else {
			info = new CheckinInfo();
			info.checkinText = json.getString("checkinText");
			info.score = checkin_score(json.optJSONObject("checkinScore"));
			info.awards = checkin_awards(json.optJSONArray("checkinAwards"));
			info.credits = checkin_credits(json.optJSONArray("checkinCredits"));
		}
		return info;
	}
	
	public CheckinManual checkin_manual(final JSONObject json) throws Exception {
		CheckinManual output;
		if(json==null) output = null;
		else {
			output = new CheckinManual();
			output.timestamp = json.getLong("timestamp")/1000;
			// Both listing and lastComment are optional; show_comment may in turn parse a user and
			// fetch a listing.
			output.listing = show_listing(json.optJSONObject("listing"));
			output.lastComment = show_comment(json.optJSONObject("lastComment"));
		}
		return output;
	}
	
	public CheckinScore checkin_score(final JSONObject json) throws Exception {
		// The bean is created before the null check, but null input still returns null.
		final CheckinScore score = new CheckinScore();
		if(json==null) return null;
		else {
			JSONArray line_items;
			score.checkin_titles = new ArrayList<String>();
			// Both line item arrays are required, and getJSONArray throws if either is absent.
			line_items = json.getJSONArray("scoreLineItems");
			{
				int i=0,max=line_items.length();
				for(;i<max;i++) {
					// Each title is the element's toString, so numbers or nested objects are kept
					// as their JSON text.
					String title = line_items.get(i).toString();
					score.checkin_titles.add(title);
				}
			}
			score.checkin_list = new ArrayList<CheckinLineItem>();
			line_items = json.getJSONArray("detailedScoreLineItems");
			{
				int i=0,max=line_items.length();
				for(;i<max;i++) {
					JSONObject item = line_items.getJSONObject(i);
					final CheckinLineItem newItem = new CheckinLineItem();
					newItem.criteria = item.getString("criteria");
					newItem.points = item.getInt("points");
					score.checkin_list.add(newItem);
				}
			}
			score.score_total = json.getInt("scoreTotal");
		}
		return score;
	}
	
	public GuideEntry guide_entry(final JSONObject json) throws Exception {
		GuideEntry output;
		if(json==null) output = null;
		else {
			// schedule, program and channel are all required nested objects.
			final JSONObject schedule = json.getJSONObject("schedule");
			final JSONObject program = schedule.getJSONObject("program");
			final JSONObject channel = schedule.getJSONObject("channel");
			output = new GuideEntry();
			output.schedule_id = schedule.getLong("id");
			// Unlike the other parsers, this keeps dateTime in milliseconds.
			output.schedule_date_time = schedule.getLong("dateTime");
			output.program_id = program.getString("id");
			output.program_title = program.getString("title");
			output.channel = new ShowChannel();
			// The number comes from the entry's top level and not from the channel object, which
			// supplies only the call sign.
			output.channel.channel_number = json.getInt("channelNumber");
			output.channel.call_sign = channel.getString("callSign");
			output.channel.logo = new BeanImage(null);
		}
		return output;
	}
	
	public ShowChannel show_channel(final JSONObject json) throws Exception {
		ShowChannel output;
		if(json==null) output = null;
		else {
			output = new ShowChannel();
			output.call_sign = json.getString("callSign");
			// Falls back to myChannelNumber when channelNumber is absent or not a number, and to 0
			// when both are.
			output.channel_number = json.optInt("channelNumber",json.optInt("myChannelNumber"));
			output.logo = new BeanImage(json.optString("channelImageURL"));
		}
		return output;
	}
	
	public ShowComment show_comment(final JSONObject json) throws Exception {
		ShowComment output;
		if(json==null) output = null;
		else {
			output = new ShowComment();
			output.id = json.getInt("id");
			output.timestamp_str = json.optString("prettyTimestamp");
			output.comment_text = json.optString("text");
			output.user = user_profile(json.optJSONObject("user"));
			output.number_of_likes = json.optInt("numberOfLikes");
			output.listing = null;
			// When listingId is present, the listing is fetched through a new ShowConnector that
			// shares this parser's activity reference.
			if(json.has("listingId")) {
				ShowConnector connector = new ShowConnector(activity);
				output.listing = connector.listing(json.getLong("listingId"));
			}
			output.comment_title = json.optString("showName");
			// A schedule or dvrProgram section replaces any fetched listing with a bare one that
			// holds the id. The schedule's program title also overwrites the comment_title taken
			// from showName.
			final JSONObject schedule = json.optJSONObject("schedule");
			if(schedule!=null) {
				output.listing = new ShowListing();
				output.listing.id = schedule.getLong("id");
				output.listing.title = output.comment_title = schedule.getJSONObject("program").getString("title");
			} else {
				final JSONObject dvrProgram = json.optJSONObject("dvrProgram");
				if(dvrProgram!=null) {
					output.listing = new ShowListing();
					output.listing.id = dvrProgram.getLong("id");
					// The listing's title stays null on this branch; the DVR title goes only to
					// comment_title.
					output.listing.isDvr = true;
					output.comment_title = dvrProgram.getString("title");
				}
			}
			output.url = json.optString("webURL");
		}
		return output;
	}
	
	public ShowCredit show_credit(final JSONObject json) throws Exception {
		ShowCredit output;
		if(json==null) output = null;
		else {
			output = new ShowCredit();
			output.role = json.getString("role");
			output.showName = json.getString("showName");
			output.user = user_profile(json.getJSONObject("user"));
			output.image = new BeanImage(json.optString("imageURL"));
			output.image_56 = new BeanImage(json.optString("imageURL56"));
			output.image_90 = new BeanImage(json.optString("imageURL90"));
			output.image_130 = new BeanImage(json.optString("imageURL130"));
		}
		return output;
	}
	
	public ShowEpisode show_episode(final JSONObject json) throws Exception {
		ShowEpisode output;
		if(json==null) output = null;
		else {
			output = new ShowEpisode();
			// The top-level id is read as the numeric show id, and the separate episodeId string
			// as the episode id. Both actor keys are required, so a returned episode has exactly
			// two actor entries.
			output.show_id = json.getLong("id");
			output.episode_description = json.getString("episodeDescription");
			output.episode_title = json.getString("episodeTitle");
			output.episode_id = json.getString("episodeId");
			output.show_title = json.optString("title");
			output.actors = new ArrayList<String>();
			output.actors.add(json.getString("actor1"));
			output.actors.add(json.getString("actor2"));
		}
		return output;
	}
	
	public ShowEpisodeDvr show_episode_dvr(final JSONObject json) throws Exception {
		ShowEpisodeDvr output;
		if(json==null) output = null;
		else {
			output = new ShowEpisodeDvr();
			output.title = json.getString("title");
			output.id = json.getLong("id");
			output.weburl = json.getString("webURL");
		}
		return output;
	}
	
	public ShowEpisode show_episode_info(final JSONObject json) throws Exception {
		ShowEpisode output;
		if(json==null) output = null;
		else {
			output = new ShowEpisode();
			// Here id is read as the episode id string, and premise is read as well; show_id stays
			// null.
			output.episode_id = json.getString("id");
			output.episode_description = json.getString("episodeDescription");
			output.episode_title = json.getString("episodeTitle");
			output.show_title = json.optString("title");
			output.show_premise = json.optString("premise");
			output.actors = new ArrayList<String>();
			output.actors.add(json.getString("actor1"));
			output.actors.add(json.getString("actor2"));
		}
		return output;
	}
	
	public ShowLineup show_lineup(final JSONObject json) throws Exception {
		ShowLineup output;
		if(json==null) output = null;
		else {
			output = new ShowLineup();
			output.title_provider = json.getString("name");
			output.title_system = json.getString("systemName");
			output.id = json.getString("tmsId");
		}
		return output;
	}
	
	public ShowListing show_listing(final JSONObject json) throws Exception {
		ShowListing output;
		if(json==null) output = null;
		else {
			output = new ShowListing();
			// id is required; dateTime and duration default to 0 when missing.
			output.id = json.getLong("id");
			output.title = json.optString("title");
			output.premise = json.optString("premise");
			output.timestamp = json.optLong("dateTime")/1000;
			// The expiry is the start plus the duration in minutes; for example, dateTime
			// 1600000000000 with duration 60 gives timestamp 1600000000 and expiration 1600003600.
			output.expiration_timestamp = output.timestamp+(json.optInt("duration")*60);
			output.image = new BeanImage(json.optString("programImageURL"));
			// Channel and episode read the same flat object, so a listing must carry callSign,
			// episodeDescription, episodeTitle, episodeId and both actor keys, or parsing throws.
			output.channel = show_channel(json);
			output.episode = show_episode(json);
		}
		return output;
	}
	
	/**
	 * The only parser method that declares no exception, because every field uses an opt call: a
	 * missing socialNetworkId yields 0 and missing strings yield empty text.
	 */
	public SocialNetwork social_network(final JSONObject json) {
		SocialNetwork output;
		if(json==null) output = null;
		else {
			output = new SocialNetwork();
			output.id = json.optLong("socialNetworkId");
			output.name = json.optString("socialNetworkName");
			output.type = json.optString("socialNetwork");
		}
		return output;
	}
	
	public UserProfile user_profile(final JSONObject json) throws Exception {
		UserProfile user;
		if(json==null) user = null;
		else {
			user = new UserProfile();
			user.id = json.getInt("id");
			user.email = json.optString("email");
			user.image = new BeanImage(json.optString("imageURL"));
			user.location = json.optString("location");
			user.zipCode = json.optInt("zipCode");
			user.name_last = json.optString("lastName");
			user.name_first = json.optString("firstName");
			user.phone = json.optString("phone");
			user.myFriend = json.optBoolean("myFriend");
			user.postToFacebook = json.optBoolean("postToFacebook");
			user.postToTwitter = json.optBoolean("postToTwitter");
			user.canPingMe = json.optBoolean("canPingMe");
			// Both last checkins are optional and are parsed recursively, which can nest further
			// users through a checkin's lastComment.
			user.lastCheckin = checkin_manual(json.optJSONObject("lastCheckin"));
			user.lastDvrCheckin = checkin_dvr(json.optJSONObject("lastDvrCheckin"));
			user.social_network_facebook = null;
			user.social_network_twitter = null;
			JSONArray social_networks = json.optJSONArray("socialNetworkAccounts");
			if(social_networks!=null) {
				for(int i=0;i<social_networks.length();i++) {
					JSONObject json_social = social_networks.getJSONObject(i);
					SocialNetwork social_network = social_network(json_social);
					if(social_network!=null) {
						// The type is matched ignoring case, and a later account of the same type
						// overwrites an earlier one. A missing type gives empty text, which falls
						// through to the log branch.
						if(social_network.type.equalsIgnoreCase("facebook")) {
							user.social_network_facebook = social_network;
						} else
						if(social_network.type.equalsIgnoreCase("twitter")) {
							user.social_network_twitter = social_network;
						} else {
							// Unknown types are only logged, as the entry's compact JSON, and are
							// otherwise dropped.
							Log.e("Unknown Social Network",json_social.toString(0));
						}
					}
				}
			}
		}
		return user;
	}
}
