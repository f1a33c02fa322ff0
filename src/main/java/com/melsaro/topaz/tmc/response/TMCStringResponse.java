package com.melsaro.topaz.tmc.response;

/**
 * This class is used to return a String to a client.
 *
 */
public class TMCStringResponse extends TMCTypedResponse {

    /**
     * Construct a response with the given status
     * @param status 0 or 1
     */
    public TMCStringResponse(int status) {
        super(status);
    }

    /**
     * Construct a failure response
     * @param failureID The specific failureID
     * @param failureDescription The description of the failure
     */
    public TMCStringResponse(long failureID, String failureDescription) {
        super(failureID, failureDescription);
    }

    public TMCStringResponse(Throwable t, String failureDescription) {
        super(t, failureDescription);
    }

    /**
     * Creates a success response
     * @param string The String we return
     */
    public TMCStringResponse(String string) {
        super(TMCResponse.SUCCESS);
        // Assigns the field directly; a null String is accepted and returned as null.
        _retval = string;
    }

    /**
     * Sets the return value
     * @param value the return value
     */
    public void setRetVal(String value) {
        _retval = value;
    }

    /**
     * Gets the String object
     * @return The value object
     */
    public String getString() {
        // Throws IllegalStateException on a failure response.
        return (String) getObject();
    }

}
