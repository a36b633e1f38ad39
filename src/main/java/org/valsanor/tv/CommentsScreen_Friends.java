/*
 * Friends comment tab. It fetches friends' comments through CommentConnector with the argument 25
 * and never allows adding a comment. It passes null as its own tab's handler, so the Friends
 * button gets no listener from the base screen.
 */
package org.valsanor.tv;

import android.view.View;

import java.util.ArrayList;

import org.valsanor.lib.android_connector.CommentConnector;
import org.valsanor.lib.beans.ShowComment;

public final class CommentsScreen_Friends extends CommentsScreen_Core {
	@Override protected String header_title() { return "Friends' Comments"; }
	@Override protected String data_empty_text() { return "Your friends haven't made any comments recently.<br> Tap the All tab to see what other people are saying!"; }
	@Override
	protected ArrayList<ShowComment> data_fetch() throws Exception {
		return new CommentConnector(this.activity).comments_friend(25);
	}
	@Override protected boolean enable_comments() { return false; }
	@Override protected View.OnClickListener onclick_friends() { return null; }
}
