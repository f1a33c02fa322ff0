package com.melsaro.topaz.tmc.datastore.sql;

/**
 * Exception to indicate an illegal operation
 */

public
class IllegalOperatorException extends RuntimeException
{

	/**
	 * Unchecked, so callers are not forced to declare or catch it.
	 */
	public IllegalOperatorException( )
	{
		super( );
	}

	public IllegalOperatorException( String msg )
	{
		super( msg );
	}

}
