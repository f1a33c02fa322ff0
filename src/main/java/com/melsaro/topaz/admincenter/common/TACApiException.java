/*
 * Exception used by the API classes. It carries a string error code alongside the message and an
 * optional cause.
 */
package com.melsaro.topaz.admincenter.common;

import com.melsaro.topaz.admincenter.exceptions.TACException;

public class TACApiException extends TACException {

    private String errorCode;
    public static final String DEFAULT_ERROR_CODE = "DEFAULT_ERROR_CODE";
    public static final String TMS_HOST_ASSIGNMENT_ERROR = "TMS_HOST_ASSIGNMENT_ERROR";

    public TACApiException(String message, Throwable cause, String errorCode)
    {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public TACApiException(String message, Throwable cause)
    {
        // Constructors without an errorCode argument use DEFAULT_ERROR_CODE, and constructors
        // without a cause pass null.
        this(message, cause, "DEFAULT_ERROR_CODE");
    }

    public TACApiException(String message)
    {
        this(message, null, "DEFAULT_ERROR_CODE");
    }
    
    public TACApiException(String message, String errorCode)
    {
        this(message, null, errorCode);
    }

    public String getErrorCode()
    {
        return errorCode;
    }
}
