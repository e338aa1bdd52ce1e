package com.lanmelix.core.io.fuj;

import org.json.JSONException;

/**
 * Fuj exception carrying a detail message and an optional cause.
 */
public class FujpException extends JSONException {
	/**
	 * Fixed so that serialized instances stay readable after the class changes. Keep it unless the
	 * serialized form changes.
	 */
	private static final long serialVersionUID = 8872944667561856751L;

	/**
	 * Initializes the object with a detail message.
	 * @param message the detail messsage
	 */
	public FujpException(String message) {
		super(message);
	}
	
	/**
	 * Initializes the object with a detail message and the cause
	 * @param message the detail message
	 * @param cause the cause
	 */
	public FujpException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
