package org.valsanor.lib.beans;

/**
 * @description      {@link ShowStatus} represents a tuner's status (not_tuned_in, tuned_in)
 */

public final class ShowStatus {
	/**
	 * Names stored as text in status_type.
	 */
	public enum StatusTypeEnum {
		not_tuned_in, tuned_in
	}
	/** The {@link UserProfile} that this status is for */
	public final UserProfile profile;
	/** String representation of {@link StatusTypeEnum} */
	public String status_type; //StatusTypeEnum
	/**
	 * profile is final and fixed here.
	 */
	public ShowStatus(final UserProfile profile) {
		this.profile = profile;
	}
}
