package org.valsanor.lib.beans;

/**
 * @description      {@link UserProfile} represents a user's profile
 */

public final class UserProfile {
	/** Unique id for the user */
	public Integer id;
	/** E-mail for the user */
	public String email;
	/** Auth Token/ API Key */
	public String token;
	/** URL to an user profile image */
	public BeanImage image;
	/** Location of the user */
	public String location;
	/** Zip Code of the user */
	public Integer zipCode;
	/** Last Name of the user */
	public String name_last;
	/** First Name of the user */
	public String name_first;
	/** Phone number for the user */
	public String phone;
	/**Password for the user when sending sign up data */
	public String password;
	/** Boolean value of whether or not the user has active friend relationship */
	public Boolean myFriend;
	/** Boolean value of whether or not this user's checkins are posted to Facebook */
	public Boolean postToFacebook;
	/** Boolean value of whether or not this user's checkins are posted to Twitter */
	public Boolean postToTwitter;
	/** Boolean value of whether or not this user can be pinged/ get notifications */
	public Boolean canPingMe;
	/** The last manual {@link CheckinManual} made by this user */
	public CheckinManual lastCheckin;
	/** The last dvr {@link CheckinDvr} made by this user */
	public CheckinDvr lastDvrCheckin;
	/**
	 * Filled from socialNetworkAccounts entries whose type is facebook. Null when there is no such
	 * entry; the last matching entry wins.
	 */
	public SocialNetwork social_network_facebook;
	/**
	 * Filled from socialNetworkAccounts entries whose type is twitter. Null when there is no such
	 * entry; the last matching entry wins.
	 */
	public SocialNetwork social_network_twitter;
}
