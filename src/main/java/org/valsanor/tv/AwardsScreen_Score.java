/*
 * Score tab. It reuses the shared award screen with a Score header and returns no listener for its
 * own tab button.
 */
package org.valsanor.tv;

import android.view.View.OnClickListener;

public final class AwardsScreen_Score extends AwardsScreen_Core {

	@Override
	protected OnClickListener onclick_score() {
		return null;
	}

	@Override
	protected String header_title() {
		return "Score";
	}
}
