package com.melsaro.topaz.tmc.response;

/**
 * This class is used to return an Integer to a client.
 * @see TMCResponseFailure
 */
public class TMCIntegerResponse extends TMCTypedResponse {
    /**
     * Construct a failure response
     * @param failureID The specific failureID
     * @param failureDescription The description of the failure
     */
    public TMCIntegerResponse(long failureID, String failureDescription) {
        super(failureID, failureDescription);
    }

    /**
     * Construct a failure TMCResponse from a Throwable.  This is a code bucket
     * for an anticipated failure condition and will map the error to the proper
     * TMC failure id.
     * @param t A Throwable instance of arbitrary type
     * @param failureDescription The description of the failure
     */
    public TMCIntegerResponse(Throwable t, String failureDescription) {
        super(t, failureDescription);
    }

    /**
     * Creates a success response
     * @param value The Integer value
     */
    public TMCIntegerResponse(Integer value) {
        super(TMCResponse.SUCCESS);
        // Assigns the field directly, so a null Integer is accepted.
        _retval = value;
    }

    /**
     * Creates a success response
     * @param value The int value
     */
    public TMCIntegerResponse(int value) {
        super(TMCResponse.SUCCESS);
        _retval = new Integer(value);
    }

    /**
     * Sets the return value as a Integer.
     * @param value the return value as a Integer
     */
    public void setRetVal(Integer value) {
        _retval = value;
    }

    /**
     * Sets the return value as a int.
     * @param value the return value as a int
     */
    public void setRetVal(int value) {
        _retval = new Integer(value);
    }

    /**
     * Gets the return value as a Integer.
     * @return the return value as a Integer
     */
    public Integer getInteger() {
        return (Integer) getObject();
    }

    /**
     * Gets the return value as a int
     * @return the return value as a int
     */
    public int intValue() {
        // Unboxing fails with NullPointerException when the stored Integer is null.
        return ((Integer) getObject()).intValue();
    }
}
