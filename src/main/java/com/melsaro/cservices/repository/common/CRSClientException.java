/*
 * Carries an error ID that keys a message in the crs_msgs resource bundle, with optional message
 * arguments and an optional cause; all message formatting is inherited from CRSException.
 */
package com.melsaro.cservices.repository.common;

/**
 * The class of all exception originated on Common Repository API side 
 */
public class CRSClientException extends CRSException
{
	public CRSClientException(String errorID) {
		super(errorID);
	}

	public CRSClientException(String errorID, String[] msgArgs) {
		super(errorID, msgArgs);
	}
	
	/**
	 * Wraps the single argument in a one-element array so it fills placeholder {0}, because the
	 * base class accepts message arguments only as an array.
	 */
	public CRSClientException(String errorID, String msgArg) {
		super(errorID);
		String[] msgArgs = new String[1];
		msgArgs[0] = msgArg;
		super.setMsgArgs(msgArgs);
	}
	
	public CRSClientException(String errorID, Throwable cause) {
		super(errorID, cause);
	}

	public CRSClientException(String errorID, String[] msgArgs,	Throwable cause) {
		super(errorID, msgArgs, cause);
	}

	public CRSClientException(String errorID, String msgArg, Throwable cause) {
		super(errorID, cause);
		String[] msgArgs = new String[1];
		msgArgs[0] = msgArg;
		super.setMsgArgs(msgArgs);
	}
	
}
