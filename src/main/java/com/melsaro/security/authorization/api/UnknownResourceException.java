package com.melsaro.security.authorization.api;

import com.melsaro.security.authorization.AuthorizationException;

/**
 * UnknownResourceException is thrown by {@link AuthorizationControl} when
 * resource is not defined in the application context at all or not defined for
 * the provided subjects
 */
public class UnknownResourceException extends AuthorizationException {
	/**
	 * Only the message is kept; the unknown resource itself is not stored on this exception.
	 */
	public UnknownResourceException(String message) {
		super(message);
	}
}
