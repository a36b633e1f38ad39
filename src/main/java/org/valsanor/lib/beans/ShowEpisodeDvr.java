package org.valsanor.lib.beans;

/**
 * @description     {@link ShowEpisodeDvr} represents a Television Episode that can be recorded by the DVR.
 */

public final class ShowEpisodeDvr {
	/** id of the show */
	public long id;
	/** URL of the show */
	public String weburl;
	/** Title of the show */
	public String title;
}
