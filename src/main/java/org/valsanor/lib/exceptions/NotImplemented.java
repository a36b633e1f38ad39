/*
 * Runtime exception for features that do not exist yet, with either a fixed message or a prefixed
 * caller detail.
 */
package org.valsanor.lib.exceptions;

public final class NotImplemented extends RuntimeException {
	public NotImplemented() {
		super("Feature not implemented yet");
	}

	public NotImplemented( String _message ) {
		super("Not implemented yet: " + _message);
	}
}
