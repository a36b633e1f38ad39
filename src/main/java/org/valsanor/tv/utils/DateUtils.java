/*
 * Formats a timestamp in seconds as a relative phrase such as "5 minutes ago" or "3 days from
 * now". A second form prefixes that phrase for a check-in, or replaces it once the show can no
 * longer be tuned into.
 */
package org.valsanor.tv.utils;

import java.util.Calendar;

import org.valsanor.lib.beans.ShowListing;

public final class DateUtils
{
	public static String getActivityTimeString(final long time)
	{
		String output = "";
		
		final long now = Calendar.getInstance().getTimeInMillis() / 1000;
		// A positive difference means the time is in the past; a negative one means it is in the
		// future and gets "from now".
		final long diff = now - time;
		// whole minutes (integer division)
		final double diff_minutes = diff / 60;
		
		if(Math.abs(diff_minutes) <= 60)
		{
			output = Long.toString(Math.abs((long) diff_minutes)) + " minutes "+
					 ((diff_minutes >= 0) ? "ago" : "from now");
		}
		else
		{
			// Example: a time 7200 seconds in the past gives 120 minutes, which exceeds 60, so it
			// becomes 2.0 hours and reads "2 hours ago".
			final double diff_hours = diff_minutes / 60.0;
			
			// Up to 24 hours is shown in hours, and longer in days.
			if(Math.abs(diff_hours) <= 24)
			{
				output = Long.toString(Math.abs((long) diff_hours)) + " hours "+
						 ((diff_hours >= 0) ? "ago" : "from now");
			}
			else
			{
				final double diff_days = diff_hours / 24.0;
				output = Long.toString(Math.abs((long) diff_days)) + " days "+
						 ((diff_days >= 0) ? "ago" : "from now");
			}
		}
		
		return output;
	}
	
	public static String getActivityTimeString(final long time, final ShowListing listing)
	{
		String output = "";
		
		// Once the listing's expiry has passed, the check-in time is dropped in favour of a fixed
		// label.
		if(TuneInUtils.canTuneIntoShow(listing) == false)
			output = "Show Ended";
		else
			output = "Checked in " + getActivityTimeString(time);
		
		return output;
	}
}
