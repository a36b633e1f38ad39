/*
 * Mutable guide row: schedule id and time, channel, program title and id.
 */
package org.valsanor.lib.beans;

@SuppressWarnings("javadoc")
public final class GuideEntry {
    public Long schedule_id;
    public Long schedule_date_time;
    public ShowChannel channel;
    public String program_title;
    public String program_id;
}
