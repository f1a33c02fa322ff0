package com.melsaro.topaz.cmdb.shared.base;

/**
 * Failure in the data model (objects, links and their caches).
 */
public class ModelException extends CmdbException
{
	/**
	 * A CmdbException, so catching CmdbException catches it; none of these constructors sets an
	 * error code.
	 */
	public ModelException()
	{
	}

	public ModelException(String message)
	{
		super(message);
	}

	public ModelException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public ModelException(Throwable cause)
	{
		super(cause);
	}
}
