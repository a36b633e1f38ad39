package org.valsanor.lib.beans;

/**
 * @description      {@link ShowChannel} represents an TV Channel.
 */

public final class ShowChannel {
	/** Call sign used by the channel */
	public String call_sign;
	/** Channel number */
	public Integer channel_number;
	/** Logo image for channel */
	public BeanImage logo;
}
