/*
 * TACException that also keeps the username of the login attempt it reports.
 */
package com.melsaro.topaz.admincenter.exceptions;

public class TACLoginException extends TACException {
	
	String username = null;
	
	public TACLoginException(String mess, String username,Throwable t) {
		super(mess,t);
		this.username = username;
	}

	public TACLoginException(String mess, String username) {
		super(mess);
		this.username = username;
	}

	/**
	 * Joins the username, the message and getCause(); a null username or cause prints as "null".
	 */
	@Override
	public String toString() {
		return "User: " + username + " was trying to log into the system.\n" + this.getMessage() + "\n" + this.getCause();
	}

}
