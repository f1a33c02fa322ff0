package com.melsaro.security.authorization.api;

import javax.security.auth.Subject;

/**
 * UnknownSubjectException is thrown by {@link AuthorizationManagement} when
 * subject is not defined in the application context at all.
 */
public class UnknownSubjectException extends RuntimeException {
	Subject subject = null;
	/**
	 * @return Returns the subject.
	 */
	public Subject getSubject() {
		return subject;
	}
	
	/**
	 * Unchecked, unlike the other authorization exceptions, so callers are not forced to catch it.
	 */
	public UnknownSubjectException(String message, Subject subject) {
		super(message);
		this.subject = subject;
	}

}
