/*
 * A TACApiException subtype that always carries an explicit error code, since both constructors
 * require one.
 */
package com.melsaro.topaz.admincenter.common;

public class UsageException extends TACApiException {

    public UsageException(String message, Throwable cause, String errorCode)
    {
        super(message, cause, errorCode);
    }

    public UsageException(String message, String errorCode)
    {
        super(message, errorCode);
    }
}
