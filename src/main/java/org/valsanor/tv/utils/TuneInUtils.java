/*
 * Decides whether a show can still be tuned into, and which of a user's last check-ins counts as
 * what they are watching. Times are compared in seconds since the epoch. getTunedInShowTitle reads
 * the title from whichever check-in getTunedInMode picks, and returns an empty string when none
 * qualifies.
 */
package org.valsanor.tv.utils;

import android.text.TextUtils;

import java.util.Calendar;

import org.valsanor.lib.beans.BroadcastUserEvent;
import org.valsanor.lib.beans.ShowListing;
import org.valsanor.lib.beans.UserProfile;

public final class TuneInUtils
{
	public enum Mode
	{
		lastCheckinComment,
		lastCheckinManual,
		lastDvrCheckin
	}
	
	public static boolean canTuneIntoShow(final Long date_time)
	{
		boolean output = false;
		
		if(date_time == null)
			output = false;
		else
		{
			// The current time is reduced to seconds to match the stored timestamp; a show is
			// joinable only while now is strictly before it, and a null timestamp is never
			// joinable.
			final long now = Calendar.getInstance().getTimeInMillis() / 1000;
			output = now < date_time;
		}
		
		return output;
	}
	
	public static boolean canTuneIntoShow(final ShowListing listing)
	{
		return canTuneIntoShow(listing.expiration_timestamp);
	}
	
	public static Mode getBroadcastTunedInMode(final BroadcastUserEvent event)
	{
		Mode output = null;
		
		// Event types are matched without regard to case; any type other than the DVR ones or a
		// plain check-in is treated as a comment check-in.
		if(event.event_type.equalsIgnoreCase("dvrCheckin") || event.event_type.equalsIgnoreCase("dvrComment"))
		{
			output = Mode.lastDvrCheckin;
		}
		else if(event.event_type.equalsIgnoreCase("checkin"))
		{
			output = Mode.lastCheckinManual;
		}
		else
		{
			output = Mode.lastCheckinComment;
		}
		
		return output;
	}
	
	public static Mode getTunedInMode(final UserProfile profile)
	{
		Mode output = null;
		
		// A regular check-in counts as a comment when its comment has a title, or else as manual
		// when its listing has a title; otherwise the mode stays null.
		if(profile.lastCheckin != null)
		{
			if(profile.lastCheckin.lastComment != null && TextUtils.isEmpty(profile.lastCheckin.lastComment.comment_title) == false)
				output = Mode.lastCheckinComment;
			else if(profile.lastCheckin.listing != null && TextUtils.isEmpty(profile.lastCheckin.listing.title) == false)
				output = Mode.lastCheckinManual;
		}
		if(profile.lastDvrCheckin != null && profile.lastCheckin == null)
		{
			output = Mode.lastDvrCheckin;
		}
		else if(profile.lastDvrCheckin != null && profile.lastCheckin != null)
		{
			// A DVR check-in wins only when it is strictly newer. For example, timestamps 500
			// against 400 pick the DVR one, while equal stamps keep the regular result, even if
			// that result is null.
			if(profile.lastDvrCheckin.timestamp > profile.lastCheckin.timestamp)
			{
				output = Mode.lastDvrCheckin;
			}
		}
		
		return output;
	}
	
	public static String getTunedInShowTitle(final UserProfile profile)
	{
		final Mode mode = TuneInUtils.getTunedInMode(profile);
		// Each branch reads from the check-in the mode was chosen from, and a null mode yields an
		// empty title.
		return ((mode == Mode.lastCheckinComment) ? profile.lastCheckin.lastComment.comment_title : 
			   ((mode == Mode.lastCheckinManual) ? profile.lastCheckin.listing.title : 
			   ((mode == Mode.lastDvrCheckin) ? profile.lastDvrCheckin.episode.title : "")));
	}
}
