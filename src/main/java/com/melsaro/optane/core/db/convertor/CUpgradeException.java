package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.CTdException;

/**
 * Extends CTdException, so handlers for CTdException also catch upgrade failures.
 */
public class CUpgradeException extends CTdException
{
    /**
     * Constructor
     * @param message java.lang.String
     */
    public CUpgradeException(String message){super(message);}

    /**
     * Constructor
     * @param message java.lang.String
     * @param code int
     */
    public CUpgradeException(String message, int code){super(message, code);}
}
