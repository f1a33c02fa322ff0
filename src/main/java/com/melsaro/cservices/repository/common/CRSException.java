package com.melsaro.cservices.repository.common;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The basic class of all exceptions thrown by Common Repository Web Service API layer
 * classes 
 */
public class CRSException extends Exception 
{
	/**
	 * Loaded lazily on the first getMessage call and then shared by every exception for the life
	 * of the class.
	 */
	private static ResourceBundle rscBundle = null;
	private String errorID;
	private String msgArgs[];

	/**
	 * default constructor
	 *
	 */
	public CRSException() {
	}
	
	public CRSException(String errorID) { 
		this.errorID = errorID;
	}
	
	public CRSException(String errorID, String[] msgArgs) {
		this.errorID = errorID;
		this.msgArgs = msgArgs;
	}
	
	public CRSException(String errorID, Throwable t) {
		super(t);
		this.errorID = errorID;
	}

	public CRSException(String errorID, String[] msgArgs, Throwable t) {
		super(t);
		this.errorID = errorID;
		this.msgArgs = msgArgs;
	}
	
	/**
	 * Returns the actual message attached to this exception 
	 */
	public String getMessage() {
		// The message is built on each call, so changing the error ID or arguments later changes
		// what is reported.
		return formatMessage(this.errorID, this.msgArgs);
	}
	
	
	/**
	 * Sets the ID of the exception
	 * @param errorID the value of the error ID
	 */
	public void setErrorID(String errorID) {
		this.errorID = errorID;
	}
	
	/**
	 * Returns the ID of the exception
	 */
	public String getErrorID() {
		return errorID;
	}

	/**
	 * Sets the arguments to be filled into the exception's message
	 * @param msgArgs the arguments of the error message
	 */
	public void setMsgArgs(String[] msgArgs) {
		this.msgArgs = msgArgs;
	}
	
	/**
	 * Gets the arguments to be filled into the exception's message
	 */
	public String[] getMsgArgs() {
		return msgArgs;
	}


	/**
	 * Returns the formatted message of the given error_id
	 * @param errorID the id of the error
	 * @param msgArgs array of arguments for filling in the error message
	 * @return message in the formatted form
	 */
	private String formatMessage(String errorID, Object[] msgArgs) {
		// The bundle is cached with the default locale at first use; a later locale change does
		// not reload it.
		if (rscBundle == null) {
			rscBundle = ResourceBundle.getBundle("crs_msgs", Locale.getDefault());			
		}
	    // Throws MissingResourceException when the ID is not a key in crs_msgs, and fails on a
	    // null ID.
	    String baseStr = rscBundle.getString(errorID);
	    MessageFormat msg = new MessageFormat(baseStr);
	    // A null argument array leaves placeholders such as {0} unfilled in the output.
	    return msg.format(msgArgs);
	}
}
