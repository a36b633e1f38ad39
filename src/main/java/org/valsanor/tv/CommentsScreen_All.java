/*
 * All-comments tab of the shared comments screen. It fetches global comments with a limit argument
 * of 25 and supplies HTML text for the case of no results. It returns false from enable_comments
 * and returns no listener for its own tab button.
 */
package org.valsanor.tv;

import android.view.View.OnClickListener;

import java.util.ArrayList;

import org.valsanor.lib.android_connector.CommentConnector;
import org.valsanor.lib.beans.ShowComment;

public final class CommentsScreen_All extends CommentsScreen_Core {

	@Override
	protected String header_title() {
		return "All Comments";
	}

	@Override
	protected ArrayList<ShowComment> data_fetch() throws Exception {
		
		// The 25 is passed straight to comments_global as the count to request.
		return new CommentConnector(activity).comments_global(25);
	}

	@Override
	protected String data_empty_text() {
		return "No comments available a this time.<br>Check back again later!";
	}
	
	@Override
	protected boolean enable_comments() {
		return false;
	}

	@Override
	protected OnClickListener onclick_all() {
		return null;
	}
}
