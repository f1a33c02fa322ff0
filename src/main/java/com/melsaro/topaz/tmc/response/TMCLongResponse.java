package com.melsaro.topaz.tmc.response;

/**
 * This class is used to return a Long to a client.
 * @see TMCResponseFailure
 */
public class TMCLongResponse extends TMCTypedResponse {
    /**
     * Construct a failure response
     * @param failureID The specific failureID
     * @param failureDescription The description of the failure
     */
    public TMCLongResponse(long failureID, String failureDescription) {
        super(failureID, failureDescription);
    }

    /**
     * Failure response whose id comes from TMCErrCodes.getErrCodeForException(t).
     */
    public TMCLongResponse(Throwable t, String failureDescription) {
        super(t, failureDescription);
    }

    /**
     * Creates a success response
     * @param value The Long value
     */
    public TMCLongResponse(Long value) {
        super(TMCResponse.SUCCESS);
        setRetVal(value);
    }

    /**
     * Creates a success response
     * @param value The long value
     */
    public TMCLongResponse(long value) {
        super(TMCResponse.SUCCESS);
        setRetVal(value);
    }

    /**
     * Sets the return value as a Long.
     * @param value the return value as a Long
     */
    public void setRetVal(Long value) {
        _retval = value;
    }

    /**
     * Sets the return value as a long.
     * @param value the return value as a long
     */
    public void setRetVal(long value) {
        _retval = new Long(value);
    }

    /**
     * Gets the return value as a Long.
     * @return the return value as a Long
     */
    public Long getLong() {
        return (Long) getObject();
    }

    /**
     * Gets the return value as a long
     * @return the return value as a long
     */
    public long longValue() {
        // Unboxing fails with NullPointerException when the stored Long is null.
        return ((Long) getObject()).longValue();
    }

}
