package com.melsaro.topaz.tmc.datastore.sql;

/**
 * Thrown when a query parameter has not been bound to a value.
 */
public class UnBoundParamException extends Exception
{
    /**
     * Checked exception, so callers must handle or declare it.
     */
    public UnBoundParamException()
    {
    }
    public UnBoundParamException(String msg)
    {
        super(msg);
    }
}
