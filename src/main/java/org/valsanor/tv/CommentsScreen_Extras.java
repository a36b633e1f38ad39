/*
 * Carries no data between comment tabs: parse reads nothing, and create returns a bare explicit
 * intent for the given screen class.
 */
package org.valsanor.tv;

import android.content.Context;
import android.content.Intent;

public final class CommentsScreen_Extras implements CoreScreen_Extras {
	@Override public void parse(Intent intent) {}

	@Override
	public Intent create(Context context, Class<?> cls) {
		return new Intent(context, cls);
	}
}
