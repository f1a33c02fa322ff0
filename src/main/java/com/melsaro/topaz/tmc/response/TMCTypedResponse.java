package com.melsaro.topaz.tmc.response;

import com.melsaro.topaz.util.EnhString;

/**
 * This class is an abstraction which combines an Object and a FailureInfo
 * to simulate an optional return type. Subsequent TmcResponse objects
 * which need to return a primitive numeric, a String, or some other Object
 * will derive from this.
 */
public abstract class TMCTypedResponse extends TMCResponse {
    /**
     * Constructor which takes a flag which is equivalent to the status used in
     * the class TMCResponse.
     *
     * @param status The status of this application, 0 or 1
     */
    public TMCTypedResponse(int status) {
        super(status);
    }

    /**
     * Construct a failure TMCResponse.
     * @param failureID The specific failureID
     * @param failureDescription The description of the failure
     */
    public TMCTypedResponse(long failureID, String failureDescription) {
        super(FAILURE);
        FailureInfo failure = new FailureInfo(failureID, failureDescription);
        _retval = failure;
    }

    /**
     * Construct a failure TMCTypedResponse from a Throwable.  This is a code bucket
     * for an anticipated failure condition and will map the error to the proper
     * TMC failure id.
     * @param t A Throwable instance of arbitrary type
     * @param failureDescription The description of the failure
     */
    public TMCTypedResponse(Throwable t, String failureDescription) {
        super(FAILURE);
        // When the message is null the full stack trace is used instead, so the description is
        // never left without detail.
        String message = t.getMessage();
        // Print the stack trace of the exception if getMessage returns
        // null.
        FailureInfo failure = new FailureInfo(TMCErrCodes.getErrCodeForException(t),
            failureDescription + " The thrown message is: (" + t.getClass().getName() +
            ") " + (message == null ? EnhString.getStackTrace(t) : message));
        _retval = failure;
    }

    /**
     * Access the Object with slightly more error detection. This method is
     * package private since we don't need it for normal clients.
     * @return the object returned by this TMC call
     */
    Object getObject() {
        // Blocks callers from casting a FailureInfo as if it were a success value.
        if (isSuccess()) {
            return _retval;
        }
        else {
            throw new IllegalStateException(
                "Tried to get a success return value from a Failure response");
        }
    }

    /**
     * Access the FailureInfo instance
     * @return the information about the failure
     */
    public FailureInfo getFailure() {
        if (isFailure()) {
            // _retval holds a FailureInfo only if a failure constructor was used; the int status
            // constructor with FAILURE leaves it null.
            return (FailureInfo) _retval;
        }
        else {
            throw new IllegalStateException(
                "getFailure() cannot be called on a Response object which is not a failure");
        }
    }

    /**
     * Gets the failure ID from the Failure instance passed in.
     *
     * @return the failure id
     */
    public long getFailureID() {
        if (isFailure()) {
            return ((FailureInfo) _retval).getID();
        }
        else {
            throw new IllegalStateException(
                "getFailureID() cannot be called on a Response object which is not a failure");
        }
    }

    /**
     * Gets the failure description from the Failure instance passed in
     *
     * @return the failure description
     */
    public String getDescription() {
        if (isFailure()) {
            return ((FailureInfo) _retval).getDescription();
        }
        else {
            throw new IllegalStateException(
                "getDescription() cannot be called on a Response object which is not a failure");
        }
    }

    /**
     * Returns a neutral string representation of the response
     * @return the return value string
     */
    public String toString() {
        // A response whose status is neither 0 nor 1 is reported through toErrString().
        return isSuccess() ? toSuccessString() : toErrString();
    }

    /*
     * Can be overridden by derived classes.
     */
    String toErrString() {
        // Throws NullPointerException when _retval is null, as in a response built with only a
        // status.
        return "Error (" + _retval.toString() + ")";
    }

    /*
     * Can be overridden by derived classes.
     */
    String toSuccessString() {
        // Throws NullPointerException when the success value is null.
        return _retval.toString();
    }
}
