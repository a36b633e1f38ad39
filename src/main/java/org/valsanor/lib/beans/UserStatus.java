package org.valsanor.lib.beans;

/**
 * @description      {@link UserStatus} represents a tuner's status (tuned_in, not_tuned_in, other_user).
 */
public final class UserStatus {
	/**
	 * status_type holds one of these names as text.
	 */
	public enum StatusTypeEnum {
		not_tuned_in, other_user, tuned_in;
	}
	/** The {@link UserProfile} that this status is for */
	public UserProfile profile;
	/** String, value of {@link StatusTypeEnum} */
	public String status_type;
	/**
	 * profile stays reassignable, unlike in ShowStatus.
	 */
	public UserStatus(final UserProfile profile) {
		this.profile = profile;
	}
}
