package com.melsaro.optane.core.db;

import com.melsaro.optane.core.CTdException;

//-----------------------------------------------------------------------------------------------

/**
 * An exception for specific database errors. An exception for errors that can occur in the DB
 * operation only.
 */
public class CTdDbException extends CTdException
{

	/**
	 * Creates a new instance of <code>CTdDbException</code> without detail message.
	 */
	public CTdDbException()
	{
	}


	/**
	 * Constructs an instance of <code>CTdDbException</code> with the specified detail message.
	 *
	 * @param s The detail message.
	 */
	public CTdDbException( String s )
	{
		super(s);
	}

        /**
         * Constructs an instance of <code>CTdDbException</code> with the specified detail message and cause.
         *
         * @param message The detail message.
         * @param cause The cause.
         */
        public CTdDbException(String message, Throwable cause) {
            // Keeps the original failure attached as the cause, together with a database-specific
            // message.
            super( message, cause );
        }

        /**
         * Constructs an instance of <code>CTdDbException</code> with the specified cause.
         *
         * @param cause The cause.
         */
        public CTdDbException(Throwable cause) {
            // The detail message is left to CTdException to derive from the cause.
            super(cause);
        }
        

        /**
         * Constructs a <code>CTdDbException</code> with a detail message and error type.
         * 
         * @param msg    the detail message.
         * @param type  the type of the exception
         */
        public CTdDbException(String msg, int type) {
                // The type value is passed to CTdException unchanged, and its meaning is defined
                // there.
                super(msg, type);
        }           
}
