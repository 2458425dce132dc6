/*
 * Checked exception that carries the failure message of a request.
 */
package com.welberel.mole.exception;

public class RequestException extends Exception {
	private static final long serialVersionUID = 1L;

	public RequestException(int code, String message) {
		super(message);
	}
}
