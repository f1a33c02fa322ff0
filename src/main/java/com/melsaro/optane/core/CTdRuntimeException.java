package com.melsaro.optane.core;

import com.melsaro.optane.core.exception.ITdException;

/**
 * Implementation of the base exception of the TestDirector API.<br>
 * This is a subclass of RuntimeException.
 */
public class CTdRuntimeException extends RuntimeException implements ITdException{
	
	/**
     * Constructs a new CTdRuntimeException with null as its error detail message.
	 * 
     */
	//******************************************************************
	public CTdRuntimeException() {
		// The message stays null here. getMessage is not overridden to return an empty string.
		super();
	}
    
	/**
     * Constructs a new CTdRuntimeException with the specified detail message.
	 * 
     * @param message the detail message. The detail message is saved for 
	 * later retrieval by the {@link Throwable#getMessage()} method. 
     */
	//******************************************************************
	public CTdRuntimeException(String message) {
		// Unchecked counterpart of CTdException. It carries no error code, cause or remote stack
		// trace.
		super(message);
	}
}
