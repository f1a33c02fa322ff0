/*
 * Checked exception for failures while creating a profile; it logs its message, and any cause, to
 * the log category of its own class as soon as it is built. When a cause is given, getMessage
 * appends the cause's text, and the stack-trace methods print this exception's message and then
 * the cause's trace in place of its own.
 */
package com.melsaro.topaz.tmc.bizprocess.profiles.helpers;

import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.PrintStream;
import java.io.PrintWriter;

public class NewProfileCreationException extends Exception {

	/** The exception thrown as the cause for this exception. */
	private Throwable nestedException = null;

	/**
	 * Unlike the other constructors, this one logs nothing and leaves the message null.
	 */
	public NewProfileCreationException() {
	}

	public NewProfileCreationException(String msg) {
		super(msg);
		logError(msg);
	}

	public NewProfileCreationException(String msg, Throwable t) {
		super(msg);

		nestedException = t;
		logError(msg, t);
	}

	public String getMessage() {
		if (nestedException == null) {
			return super.getMessage();
		} else {
			return new StringBuffer().append(super.getMessage()).append("; nested exception is: \n\t").append(
					nestedException.toString()).toString();
		}
	}

	public void printStackTrace(PrintStream ps) {
		if (nestedException == null) {
			super.printStackTrace(ps);
		} else {
			// Locking the stream keeps the message line and the cause's trace together when other
			// threads print to the same stream.
			synchronized (ps) {
				ps.println(this);
				nestedException.printStackTrace(ps);
			}
		}
	}

	public void printStackTrace() {
		// Goes through the PrintStream overload, so the same nested-cause output is used on
		// standard error.
		printStackTrace(System.err);
	}

	public void printStackTrace(PrintWriter pw) {
		if (nestedException == null) {
			super.printStackTrace(pw);
		} else {
			synchronized (pw) {
				pw.println(this);
				nestedException.printStackTrace(pw);
			}
		}
	}

	/** Log the message and its cause */
	private static void logError(String msg, Throwable t) {
		// The Class for the log category is looked up on first use and kept in the static field,
		// so later calls skip the lookup.
		Log4jCategoryFactory.getInstance(
		  profileCreationExceptionClass ==
		    null ?
		    (profileCreationExceptionClass =
		     loadClass("com.melsaro.topaz.tmc.bizprocess.profiles.helpers.NewProfileCreationException")) :
		    profileCreationExceptionClass
		).error(msg, t);
	}

	/** Log the message */
	private static void logError(String msg) {
		Log4jCategoryFactory.getInstance(
		  profileCreationExceptionClass ==
		  		null ?
		  			(profileCreationExceptionClass =
		   				loadClass("com.melsaro.topaz.tmc.bizprocess.profiles.helpers.NewProfileCreationException")) :
		  				profileCreationExceptionClass
		).error(msg);
	}


	static Class profileCreationExceptionClass;
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class becomes an error rather than a checked exception, so the logging
			// methods need no throws clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
