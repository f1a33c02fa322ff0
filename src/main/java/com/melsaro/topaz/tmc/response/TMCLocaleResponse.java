package com.melsaro.topaz.tmc.response;

import java.util.Locale;

/**
 * Returns a Locale
 */
public class TMCLocaleResponse extends TMCTypedResponse {
    /**
     * Construct a failure response
     * @param failureID The specific failureID
     * @param failureDescription The description of the failure
     */
    public TMCLocaleResponse(long failureID, String failureDescription) {
        super(failureID, failureDescription);
    }

    /**
     * Failure response whose id comes from TMCErrCodes.getErrCodeForException(t).
     */
    public TMCLocaleResponse(Throwable t, String failureDescription) {
        super(t, failureDescription);
    }

    /**
     * Creates a success response
     * @param value The value
     */
    public TMCLocaleResponse(Locale value) {
        super(TMCResponse.SUCCESS);
        setRetVal(value);
    }

    /**
     * Sets the return value.
     * @param value the return value
     */
    public void setRetVal(Locale value) {
        _retval = value;
    }

    /**
     * Gets the return value.
     * @return the return value
     */
    public Locale getLocale() {
        return ((Locale) getObject());
    }
}
