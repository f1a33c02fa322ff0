package com.melsaro.topaz.tmc.response;

import java.util.TimeZone;

/**
 * TMCTimeZoneResponse is an extension of the TMCTypedResponse to return a
 * java.util.TimeZone object.
 *
 */
public class TMCTimeZoneResponse extends TMCTypedResponse {
    /**
     * Construct a failure response
     * @param failureID The specific failureID
     * @param failureDescription The description of the failure
     */
    public TMCTimeZoneResponse(long failureID, String failureDescription) {
        super(failureID, failureDescription);
    }

    /**
     * Failure response whose id comes from TMCErrCodes.getErrCodeForException(t).
     */
    public TMCTimeZoneResponse(Throwable t, String failureDescription) {
        super(t, failureDescription);
    }

    /**
     * Creates a success response
     * @param value The value
     */
    public TMCTimeZoneResponse(TimeZone value) {
        super(TMCResponse.SUCCESS);
        setRetVal(value);
    }

    /**
     * Sets the return value.
     * @param value the return value
     */
    public void setRetVal(TimeZone value) {
        _retval = value;
    }

    /**
     * Gets the return value.
     * @return the return value
     */
    public TimeZone getTimeZone() {
        Object val = getObject();
        // Null-safe, so a success response holding null returns null.
        return val == null ? null : (TimeZone) val;
    }
}
