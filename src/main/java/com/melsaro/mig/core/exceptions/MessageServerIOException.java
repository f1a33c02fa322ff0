package com.melsaro.mig.core.exceptions;

/**
*  Represents an IO error on the MessageServer, such as trying to access a non-existent
*  file or access a file that's locked.  Developers can catch this exception and handle
*  it accordingly.
*      
**/
public class  MessageServerIOException extends MessageServerException 
{
	/**
	* The constructor which takes in the MessageServerException message.
	* @param msg the exception message.
	*/
	public MessageServerIOException( String msg)
	{
		// Passes only the message to MessageServerException; no cause is attached.
		super( msg);
	}
	
	/**
	* The constructor which takes in the MessageServerException message and the throwable object.
	* @param msg the exception message.
	* @param t the throwable object.
	*/
	public MessageServerIOException( String msg, Throwable t)
	{
		// Both the message and the cause go to the superclass unchanged.
		super( msg, t);
	}
	
	/**
	* The constructor which takes in a throwable object.
	* @param t the throwable object.
	*/
	public MessageServerIOException( Throwable t)
	{
		// No message is given here; only the cause is passed up.
		super( t);
	}
}
