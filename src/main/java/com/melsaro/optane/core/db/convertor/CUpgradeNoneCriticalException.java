/*
 * Upgrade exception whose only constructor always attaches code 9001 to the given message.
 */
package com.melsaro.optane.core.db.convertor;

public class CUpgradeNoneCriticalException extends CUpgradeException
{
    /**
     * Constructor
     * @param message java.lang.String
     */
    public CUpgradeNoneCriticalException(String message){super(message, 9001);}
}
