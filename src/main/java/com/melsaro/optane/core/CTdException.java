package com.melsaro.optane.core;

import com.melsaro.optane.core.exception.CTdExceptions;
import com.melsaro.optane.core.exception.ITdException;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.rmi.RemoteException;

/**
 * Implementation of the base exception of the TestDirector API.<br>
 * This is a subclass of RemoteException.
 */
public class CTdException extends RemoteException implements ITdException {

	public static final int DEFAULT_ERROR_CODE = 1;
	/**
	 * Stays DEFAULT_ERROR_CODE (1) unless a constructor taking a code sets it. getErrorCode is
	 * final, so subclasses cannot change how it is read.
	 */
	private int m_code = CTdException.DEFAULT_ERROR_CODE;

	/**
	 * Kept apart from the superclass message so getMessage can return it unchanged.
	 * RemoteException's own getMessage appends the nested exception's message.
	 */
	private String m_detailMessage = null;

	/**
	 * Transient, so a stack trace set on one side is not carried when the exception is serialized
	 * across RMI.
	 */
	private transient String remoteStackTrace = null;

	/**
	 * The cause walk in printStackTrace follows this field, not the superclass cause.
	 */
	private Throwable m_cause = null;

	/**
	 * Default Constructor
	 */
	public CTdException() {
		super();
		m_detailMessage = null;
	}

	/**
	 * Constructor
	 * 
	 * @param message
	 *            The exception's message.
	 */
	public CTdException(String message) {
		super(message);
		m_detailMessage = message;
	}

	/**
	 * Constructor
	 * 
	 * @param message
	 *            The exception's message.
	 * @param cause
	 *            The exception's cause.
	 */
	public CTdException(String message, Throwable cause) {
		super(message, cause);
		m_detailMessage = message;
		m_cause = cause;
	}
	
	public CTdException(Throwable cause) {
		// Passes a null message to the superclass. getMessage then returns an empty string.
		super(null, cause);
		m_detailMessage = null;
		m_cause = cause;
	}

	/**
	 * Constructor
	 * 
	 * @param message
	 *            The exception's message.
	 * @param code
	 *            The exception's error code.
	 */
	public CTdException(String message, int code) {
		super(message);
		m_detailMessage = message;
		m_code = code;
	}

	/**
	 * Constructor
	 * 
	 * @param message
	 *            The exception's message.
	 * @param cause
	 *            The exception's cause.
	 * @param code
	 *            The exception's error code.
	 */
	public CTdException(String message, Throwable cause, int code) {
		super(message, cause);
		m_detailMessage = message;
		m_code = code;
		m_cause = cause;
	}

	/**
	 * Returns the detail message string
	 * 
	 * @return String the detailed message.
	 */
	public String getMessage() {
		// Never returns null: a missing message becomes an empty string.
		return (m_detailMessage == null ? "" : m_detailMessage);
	}
	
	public Throwable getCause() {
		return m_cause;
	}

	/**
	 * Set remote stack trace string
	 * 
	 * @param s
	 *            stack trace.
	 */
	public void setStackTrace(String s) {
		// Overloads, not overrides, Throwable.setStackTrace. The text is printed verbatim when
		// this exception is the lowest cause.
		remoteStackTrace = s;
	}

	/**
	 * Print the stack trace of this exception <br>
	 * If the cause of this exception is also a CTdException, then it's stack
	 * trace will be printed instead <br>
	 * If a remote stack trace string exists, then this string will be printed
	 * out.
	 */
	public void printStackTrace() {
		printStackTrace(System.err);
	}

	/**
	 * Print the stack trace of this exception <br>
	 * If the cause of this exception is also a CTdException, then it's stack
	 * trace will be printed instead <br>
	 * If a remote stack trace string exists, then this string will be printed
	 * out.
	 * @param s Print stream.
	 */
	public void printStackTrace(PrintStream s) {
		// The lowest level in the Exceptions hierarchy.
		Throwable lowestCause = this;

		// Walk all down the Exceptions causes.
		while ((lowestCause instanceof CTdException)
				&& (((CTdException) lowestCause).m_cause != null)) {
			// Stops at the first link that is not a CTdException or has no cause. That link
			// decides what is printed.
			lowestCause = ((CTdException) lowestCause).m_cause;
		}

		// Synchronize the output. Use the print stream/writer as lock object
		// in order to be thread safe with other print calls .
		synchronized (s) {
			// If stack trace string exists then print it.
			if ((lowestCause instanceof CTdException)
					&& (((CTdException) lowestCause).remoteStackTrace != null)) 
				s.print(((CTdException) lowestCause).remoteStackTrace);

			// Stack trace doesn't exists. Print "normal" stack trace.
			else if (lowestCause instanceof CTdException)
				super.printStackTrace(s);
			else
				lowestCause.printStackTrace(s);
		}
	}

	/**
	 * Print the stack trace of this exception <br>
	 * If the cause of this exception is also a CTdException, then it's stack
	 * trace will be printed instead <br>
	 * If a remote stack trace string exists, then this string will be printed
	 * out.
	 * @param s print writer.
	 */
	public void printStackTrace(PrintWriter s) {
		// The lowest level in the Exceptions hierarchy.
		Throwable lowestCause = this;

		// Walk all down the Exceptions causes.
		while ((lowestCause instanceof CTdException)
				&& (((CTdException) lowestCause).m_cause != null)) {
			lowestCause = ((CTdException) lowestCause).m_cause;
		}

		// Synchronize the output. Use the print stream/writer as lock object
		// in order to be thread safe with other print calls .
		synchronized (s) {
			// If stack trace string exists then print it.
			if ((lowestCause instanceof CTdException)
					&& (((CTdException) lowestCause).remoteStackTrace != null)) {
				s.print(((CTdException) lowestCause).remoteStackTrace);
			} 
			// Stack trace doesn't exists. Print "normal" stack trace.
			else if (lowestCause instanceof CTdException) {
				// Called on this object, so this exception's own trace is printed.
				super.printStackTrace(s);
			} else {
				lowestCause.printStackTrace(s);
			}
		}
	}


	public String toString() {
		
		// Output format is <class name><nested message>.
		return "<" + getClass().getName() + ">" + "<" + CTdExceptions.getNestedMessage( this ) + ">";

	}
	
	public final int getErrorCode() { 
		return m_code; 
	}
}
