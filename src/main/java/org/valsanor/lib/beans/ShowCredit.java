package org.valsanor.lib.beans;

/**
 * @description      {@link ShowCredit} represents a checkin credit.
 */

public final class ShowCredit {
	/** Role of the user for this credit */
	public String role;
	/** Name of the show that generated the credit */
	public String showName;
	/** User that was given the credit */
	public UserProfile user;
	/** Image associated to the user or show */
	public BeanImage image;
	/** Image of dimension 56x56 associated to the user or show */
	public BeanImage image_56;
	/** Image of dimension 90x90 associated to the user or show */
	public BeanImage image_90;
	/** Image of dimension 130x130 associated to the user or show */
	public BeanImage image_130;
}
