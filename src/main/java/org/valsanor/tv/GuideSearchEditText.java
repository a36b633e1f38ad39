/*
 * Lets a screen receive the whole new text as a String on every edit, through a TextWatcher that
 * forwards onTextChanged and ignores the other two callbacks.
 */
package org.valsanor.tv;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The guide's search box. It tells its OnTextChanged listener each new text.
 */
public final class GuideSearchEditText extends EditText {
	public interface OnTextChanged {
		void onTextChanged(String value);
	}

	public GuideSearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each call adds another watcher rather than replacing one, so after two calls both listeners
	 * are told. Typing c after ab reports abc.
	 */
	public void setOnTextChanged(final OnTextChanged listener) {
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				listener.onTextChanged(s.toString());
			}
			public void afterTextChanged(Editable s) {}
		});
	}
}
