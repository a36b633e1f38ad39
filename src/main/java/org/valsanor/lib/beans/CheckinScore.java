/*
 * Mutable holder for a total score, titles and scored items.
 */
package org.valsanor.lib.beans;

import java.util.ArrayList;

public final class CheckinScore {
    public ArrayList<String> checkin_titles;
    public Integer score_total;
    public ArrayList<CheckinLineItem> checkin_list;
}
