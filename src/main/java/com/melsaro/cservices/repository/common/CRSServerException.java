/*
 * Extends the bundle-based message of CRSException with a nested cause message, the local host
 * name, an optional server URL and optional server-side stack text. Constructors that take a
 * Throwable copy its message into causeMsg immediately. getMessage then builds the text in layers,
 * and both printStackTrace variants append the server stack after the local trace.
 */
package com.melsaro.cservices.repository.common;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The class of all exceptions originated on Common Repository WebService 
 */
public class CRSServerException extends CRSException
{
	private String causeMsg;
	private String serverURL;
	private final static String INTERNAL_ERROR = "";
	private String serverStack = null;
	/**
	 * Resolved once when the class loads and shared by all instances. It holds the name of the
	 * host running this code, or an empty string if that name can't be resolved.
	 */
	private static String serverName = getServerName();
	
	/**
	 * default constructor
	 *
	 */
	public CRSServerException() {
	}
	public CRSServerException(Throwable t) {
		this(INTERNAL_ERROR, t);
	}
	
	public CRSServerException(String errorID) {
		super(errorID);
	}

	public CRSServerException(String errorID, String[] msgArgs) {
		super(errorID, msgArgs);
	}

	public CRSServerException(String errorID, String msgArg) {
		super(errorID);
		String[] msgArgs = new String[1];
		msgArgs[0] = msgArg;
		super.setMsgArgs(msgArgs);
	}

	public CRSServerException(String errorID, Throwable cause) {
		super(errorID, cause);
		// Dereferences cause, so a null cause throws NullPointerException here.
		causeMsg = cause.getMessage();
	}

	public CRSServerException(String errorID, String[] msgArgs, Throwable cause) {
		super(errorID, msgArgs, cause);
		causeMsg = cause.getMessage();
	}

	public CRSServerException(String errorID, String msgArg, Throwable cause) {
		super(errorID, cause);
		String[] msgArgs = new String[1];
		msgArgs[0] = msgArg;
		super.setMsgArgs(msgArgs);
		causeMsg = cause.getMessage();
	}

	public CRSServerException(String errorID, String[] msgArgs, String causeMsg) {
		super(errorID, msgArgs);
		this.causeMsg = causeMsg;
	}

	/**
	 * Sets the nested exception message 
	 */
	public void setCauseMsg(String CauseMsg) {
		this.causeMsg = CauseMsg;
	}

	/**
	 * Gets the nested exception message 
	 */
	public String getCauseMsg() {
		return causeMsg;
	}
	
	/**
	 * Returns the actual message attached to this exception
	 * + the information about the server 
	 */
	public String getMessage() {
		// Order matters: the nested message is appended first, and the server prefix is added only
		// when serverURL is set. For example, with causeMsg "timeout" and a URL, the result is the
		// server line, then the bundle message, then the nested line.
		String formattedMessage = super.getMessage();
		if (this.causeMsg != null) {
			formattedMessage = formattedMessage + "\nnested exception is: \n\t" + causeMsg;
		}
		
		if (this.serverURL == null) {
			return formattedMessage;
		}
		formattedMessage = "Server error: server name " + serverName + ", server URL " + serverURL + ".\n" + formattedMessage;
		return formattedMessage;
	}
	
	public void setServerStack(String serverStack) {
		this.serverStack = serverStack;
	}
	
	public void printStackTrace(PrintStream s)
    {
    	super.printStackTrace(s);
		// Server stack text is printed only when setServerStack was called with a non-null value.
		if (serverStack != null) {
			s.println("\nServer error:\n\t" + serverStack);
		}
    }

	public void printStackTrace(PrintWriter s)
    {
		super.printStackTrace(s);
		if (serverStack != null) {
			s.println("\nServer error:\n\t" + serverStack);
		}
    }

	private static String getServerName() {
		String hostName = "";

		try {
			InetAddress addr = InetAddress.getLocalHost();
			hostName = addr.getHostName();
		} catch (UnknownHostException e) {
			// do nothing
		}
		
		return hostName;
	}
	
	public String getServerURL() {
    	return serverURL;
    }
    
	public void setServerURL(String serverURL) {
    	this.serverURL = serverURL;
    }
}
