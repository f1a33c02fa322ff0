package com.melsaro.topaz.tmc.response;

/**
 * This class is used to return a Float to a client.
 * @see TMCResponseFailure
 */
public class TMCFloatResponse extends TMCTypedResponse {
    /**
     * Construct a failure response
     * @param failureID The specific failureID
     * @param failureDescription The description of the failure
     */
    public TMCFloatResponse(long failureID, String failureDescription) {
        super(failureID, failureDescription);
    }

    /**
     * Failure response whose id comes from TMCErrCodes.getErrCodeForException(t).
     */
    public TMCFloatResponse(Throwable t, String failureDescription) {
        super(t, failureDescription);
    }

    /**
     * Creates a success response
     * @param value The float value
     */
    public TMCFloatResponse(Float value) {
        // SUCCESS status is set before the value so that getObject() returns it rather than
        // throwing.
        super(TMCResponse.SUCCESS);
        setRetVal(value);
    }

    /**
     * Creates a success response
     * @param value The float value
     */
    public TMCFloatResponse(float value) {
        super(TMCResponse.SUCCESS);
        setRetVal(value);
    }

    /**
     * Sets the return value as a Float.
     * @param value the return value as a Float
     */
    public void setRetVal(Float value) {
        _retval = value;
    }

    /**
     * Sets the return value as a float.
     * @param value the return value as a float
     */
    public void setRetVal(float value) {
        _retval = new Float(value);
    }

    /**
     * Gets the return value as a Float.
     * @return the return value as a Float
     */
    public Float getFloat() {
        // Throws IllegalStateException on a failure response, because getObject() checks the
        // status first.
        return (Float) getObject();
    }

    /**
     * Gets the return value as a float
     * @return the return value as a float
     */
    public float floatValue() {
        // Throws NullPointerException if a null Float was stored, and IllegalStateException on a
        // failure response.
        return ((Float) getObject()).floatValue();
    }

}
