/*
 * Holds one user event: comment fields, an action image, message and timestamp, listing fields,
 * the user, and the event type kept as text. ResponseParser.broadcast_user_events returns lists of
 * these; EventTypeEnum names kinds such as checkin and earnedAward.
 */
package org.valsanor.lib.beans;

public final class BroadcastUserEvent {

    public static enum EventTypeEnum {
          checkin
        , comment
        , dvrCheckin
        , dvrComment
        , earnedAward
        , earnedCredit
        , friendship
        , signup
    }
    
    public Long comment_id;
    public String comment_text;
    public String comment_date_time_str;
    public Long comment_date_time;
    public BeanImage action_img;
    public String action_message;
    public String action_timestamp_str;
    public String listing_programid;
    public Long listing_id;
    public String subject;
    public String listing_title;
    public boolean listing_isdvr;
    public Long listing_date_time;
    public UserProfile user;
    public String event_type;
}
