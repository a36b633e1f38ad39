package org.valsanor.lib.beans;

import java.util.ArrayList;

/**
 * @description     {@link ShowEpisode} represents a Television Episode.
 */

public final class ShowEpisode {
	/** Id of the episode */
	public String episode_id;
	/** Title of the episode */
	public String episode_title;
	/** Description of the episode */
	public String episode_description;
	/** Episode number for this episode */
	public Integer episode_number;
	/** Season number for this episode */
	public Integer season_number;
	/** Id of the show, associated with this episode */
	public Long show_id;
	/** Show title, associated with this episode */
	public String show_title;
	/** Show premise, associated with this episode */
	public String show_premise;
	/** Show url */
	public String show_url;
	/** Show genre, associated with this episode */
	public String show_genre;
	/** List of actors for this episode */
	public ArrayList<String> actors;
}
