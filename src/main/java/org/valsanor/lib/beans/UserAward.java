package org.valsanor.lib.beans;

/**
 * @description      {@link UserAward} is an extension of {@link CheckinAward}
 * 					 and represents an award that a User has earned.
 */
public final class UserAward extends CheckinAward {
	/** Criteria met by the user, indicating this award was given */
	public String criteria;
	/** Boolean value whether or not this award has been earned by the User */
	public Boolean is_earned;
}
