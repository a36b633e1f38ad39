/*
 * Mutable holder grouping check-in text, score, awards and credits for
 * ResponseParser.checkin_info.
 */
package org.valsanor.lib.beans;

import java.util.ArrayList;

public final class CheckinInfo {
    public String checkinText;
    public CheckinScore score;
    public ArrayList<CheckinAward> awards;
    public ArrayList<CheckinCredits> credits;
}
