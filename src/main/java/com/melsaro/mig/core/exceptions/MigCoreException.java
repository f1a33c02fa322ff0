package com.melsaro.mig.core.exceptions;

import java.io.PrintWriter;

/**
*  This is the base class for all Exceptions thrown by this module.  Developers can catch
*  subclasses of this exception and handle it accordingly.
*      
**/
public class MigCoreException extends Exception
{
	/**
	 * The cause is kept here rather than in Exception's own cause, so getCause() stays null and
	 * only the PrintWriter overload below prints it.
	 */
	private Throwable _cause = null;
	/**
	* The constructor which takes in the Exception message.
	* @param msg the exception message.
	*/        
	public MigCoreException(String msg) 
	{
		super(msg);
	}
	
	/**
	* The constructor which takes in the exception message and a Throwable object.
	* @param msg the exception message
	* @param t the Throwable object.
	*/
	public MigCoreException(String msg, Throwable t) 
	{
		super(msg);
		_cause = t;
	}
	
	/**
	* The constructor which takes in a Throwable object.
	* @param t the Throwable object.
	*/
	public MigCoreException(Throwable t) 
	{
		// super() leaves the message null, so only the cause is recorded.
		super();
		_cause = t;
	}
   
   	/**
   	 * The cause is appended only here; printStackTrace() and the PrintStream overload print this
   	 * exception alone.
   	 */
   	public void printStackTrace(PrintWriter s) 
   	{
	    super.printStackTrace(s);	// print super's stack trace
	    if (_cause != null) {
	    	s.println("Original cause is:");
	    	_cause.printStackTrace(s);
	    }
    }
}
