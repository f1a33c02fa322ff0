package com.melsaro.topaz.tmc.response;

/**
 * This class represents a failure from a TMC command.
 */
public class TMCResponseFailure extends TMCResponse {
    /**
     * Create from components
     *
     * @param failureID the failure code
     * @param failureDescription the failure description
     */
    public TMCResponseFailure(long failureID, String failureDescription) {
        // Create the failure code
        super(FAILURE);
        // Failure responses keep their FailureInfo in _retval, and the getters below cast it back.
        FailureInfo failure = new FailureInfo(failureID, failureDescription);
        init(failure);
    }

    /**
     * Create from components
     *
     * @param failure the failure code and description
     */
    public TMCResponseFailure(FailureInfo failure) {
        super(FAILURE);
        init(failure);
    }

    /**
     * Construct a failure TMCResponseFailure from a Throwable. This is a code
     * bucket for an anticipated failure condition and will map the error to
     * the proper TMC failure id.
     * @param t A Throwable instance of arbitrary type
     * @param failureDescription The description of the failure
     */
    public TMCResponseFailure(Throwable t, String failureDescription) {
        super(FAILURE);
        // getMessage() may be null, in which case the text ends with "null". t must not be null.
        FailureInfo failure = new FailureInfo(TMCErrCodes.getErrCodeForException(t),
              failureDescription + " The thrown message is: " + t.getMessage());
        init(failure);
    }

    /**
     * Performs the common initialization
     */
    private void init(FailureInfo failure) {
        // Store away the failure
        _retval = failure;
    }

    /**
     * Access the FailureInfo instance
     * @return the information about the failure
     */
    public FailureInfo getFailure() {
        return (FailureInfo) _retval;
    }

    /**
     * Gets the failure ID from the Failure instance passed in.
     *
     * @return the failure id
     */
    public long getID() {
        // Cast is safe only because every constructor stores a FailureInfo in _retval.
        return ((FailureInfo) _retval).getID();
    }

    /**
     * Gets the failure description from the Failure instance passed in
     *
     * @return the failure description
     */
    public String getDescription() {
        return ((FailureInfo) _retval).getDescription();
    }

    /**
     * Returns a neutral string representation of the response
     * @return the return value string
     */
    public String toString() {
      return "Error (" + _retval.toString() + ")";
    }
}
