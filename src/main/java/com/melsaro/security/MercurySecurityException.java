package com.melsaro.security;

import com.melsaro.util.exceptions.NestableException;

/**
 * This class represents a security framework (or one of it's usages) error. See
 * {@link Exception}, {@link NestableException} for inherited behaviour.
 */
public class MercurySecurityException extends NestableException
{
	/**
	 * Constructs a {@link NestableException} without any message or
	 * {@link Exception} to nest.
	 */
	public MercurySecurityException()
        {
		// No message and no cause are set here; both come back as whatever NestableException gives
		// for an empty construct.
		super();
	}

	/**
	 * Constructs a {@link NestableException} with an {@link Exception} to nest
	 * in it.
	 * 
	 * @param e
	 *            -
	 *            The {@link Exception} to nest in the current construct.
	 */

	public MercurySecurityException(Throwable e)
        {
		// The given Throwable becomes the nested cause, so callers can wrap library errors without
		// losing the original stack.
		super(e);
	}

	/**
	 * Constructs a {@link NestableException} with a message in it.
	 * 
	 * @param msg
	 *            -
	 *            The message to insert into the constructed
	 *            {@link NestableException}
	 */
	public MercurySecurityException(String msg)
        {
		// Use this form when there is no underlying Throwable to carry, only a description of the
		// failure.
		super(msg);
	}

	/**
	 * Constructs a {@link NestableException} with a message and
	 * {@link Exception} in it.
	 * 
	 * @param msg
	 *            -
	 *            The message to insert into the constructed
	 *            {@link NestableException}
	 * @param e
	 *            -
	 *            The {@link Exception} to nest inside the constructed
	 *            {@link NestableException}
	 */
	public MercurySecurityException(String msg, Throwable e)
        {
		// Keeps both the framework's own message and the underlying cause, which is the usual form
		// when translating a caught exception.
		super(msg, e);
	}
}
