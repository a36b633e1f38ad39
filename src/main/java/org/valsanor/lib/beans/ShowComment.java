package org.valsanor.lib.beans;

import java.util.ArrayList;

/**
 * @description      {@link ShowComment} represents the contents 
 * 					 of a comment posted on a given listing.
 */

public final class ShowComment {
	/** Unique Id for the comment */
	public Integer id;
	/** Title of this comment */
	public String comment_title;
	/** User that created the comment */
	public UserProfile user;
	/** {@link ShowListing} that this comment was posted to (nullable) */
	public ShowListing listing;
	/** Text contents of the comment */
	public String comment_text;
	/** URL to this comment */
	public String url;
	/** Timestamp for the comment */
	public Long timestamp;
	/** Pretty String format of the Timestamp for the comment */
	public String timestamp_str;
	/** Number of Likes the comment has received */
	public Integer number_of_likes;
	/** List of sub-comments, replys to this comment */
	public ArrayList<ShowComment> sub_comments;
}
