package org.valsanor.lib.beans;

/**
 * @description      {@link ShowListing} represents an instance of a show that was
 * 					 broadcasted on a given {@link ShowChannel}.
 */

public final class ShowListing {
	/** Id of this listing */
	public Long id;
	/** Program title for this listing */
	public String title;
	/**
	 * Program premise; empty when the response has no premise.
	 */
	public String premise;
	/** Timestamp of when this listing aired */
	public Long timestamp;
	/** Timestamp of when this listing disappears */
	public Long expiration_timestamp;
	/** Image for this listing */
	public BeanImage image;
	/** {@link ShowEpisode} for this listing (nullable) */
	public ShowEpisode episode;
	/** {@link ShowChannel} for this listing */
	public ShowChannel channel;
	/**
	 * true only for listings built from a dvrProgram in show_comment; otherwise it stays false.
	 */
	public boolean isDvr = false;
}
