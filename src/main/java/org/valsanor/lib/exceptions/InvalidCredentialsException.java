/*
 * Runtime exception for a failed JSON response: its message is the response's error message, and
 * the response stays available to callers in the public field.
 */
package org.valsanor.lib.exceptions;

import org.json.JSONException;
import org.valsanor.lib.beans.JsonResponse;

public final class InvalidCredentialsException extends RuntimeException {
	public JsonResponse response;

	public InvalidCredentialsException( JsonResponse _response) throws JSONException {
		super(_response.error_message());
		response = _response;
	}
}
