/*
 * Watching comment tab, which loads comments for whatever the user is tuned into and allows
 * commenting. The tune-in mode picks the source. No mode gives an empty list, and a DVR check-in
 * queries ShowDvrConnector with the DVR episode. Any other mode queries CommentConnector with the
 * last check-in's listing episode. The header shows the tuned-in title, or "Watching" when there
 * is none.
 */
package org.valsanor.tv;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import org.valsanor.lib.android_connector.CommentConnector;
import org.valsanor.lib.android_connector.PreferencesConnector;
import org.valsanor.lib.android_connector.ShowDvrConnector;
import org.valsanor.lib.beans.ShowComment;
import org.valsanor.lib.beans.ShowEpisode;
import org.valsanor.lib.beans.ShowEpisodeDvr;
import org.valsanor.tv.utils.TuneInUtils;

public final class CommentsScreen_Watching extends CommentsScreen_Core {
	@Override protected String data_empty_text() {
		// The message depends on how the user is tuned in
		TuneInUtils.Mode mode = TuneInUtils.getTunedInMode(PreferencesConnector.self);
		// Manual, comment and DVR tune-ins get the first-comment prompt. Every other mode,
		// including null, gets the not-tuned-in text.
		if (mode == TuneInUtils.Mode.lastDvrCheckin || mode == TuneInUtils.Mode.lastCheckinManual || mode == TuneInUtils.Mode.lastCheckinComment)
			return "Congratulations...you're the first to find this show!<br>Get the party started by banging out the first comment (hint: tap the comment button).";
		return "You are not tuned into a show.<br> Tap the All tab to see what other people are saying!";
	}
	@Override
	protected ArrayList<ShowComment> data_fetch() throws Exception {
		TuneInUtils.Mode mode = TuneInUtils.getTunedInMode(PreferencesConnector.self);
		ArrayList<ShowComment> comments = null;
		// No tune-in yields an empty, non-null list, so the base screen shows the empty message
		// rather than the connection-error toast.
		if (mode == null)
			comments = new ArrayList<ShowComment>();
		else if (mode != TuneInUtils.Mode.lastDvrCheckin) {
			ShowEpisode episode = PreferencesConnector.self.lastCheckin.listing.episode;
			comments = new CommentConnector(this.activity).comments_episode(episode, 25);
		}
		else {
			ShowEpisodeDvr episode = PreferencesConnector.self.lastDvrCheckin.episode;
			comments = new ShowDvrConnector(this.activity).comments_episode(episode, 25);
		}
		return comments;
	}
	@Override protected boolean enable_comments() { return true; }
	@Override
	protected String header_title() {
		String title = TuneInUtils.getTunedInShowTitle(PreferencesConnector.self);
		// Falls back to "Watching" when the title is null or empty.
		return (TextUtils.isEmpty(title) ? "Watching" : title);
	}
	@Override protected View.OnClickListener onclick_watching() { return null; }
}
