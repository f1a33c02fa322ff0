package com.melsaro.topaz.tmc.response;

import java.io.Serializable;
import java.util.List;

/**
 * This class is used to return a typed document to a client. This class
 * encapsulates a List.
 * @see TMCResponseFailure
 */
public class TMCListResponse extends TMCTypedResponse implements Serializable {

    /**
     * Construct a response with the given status
     * @param status 0 or 1
     */
    public TMCListResponse(int status) {
        super(status);
    }

    /**
     * Construct a failure response
     * @param failureID The specific failureID
     * @param failureDescription The description of the failure
     */
    public TMCListResponse(long failureID, String failureDescription) {
        super(failureID, failureDescription);
    }

    /**
     * Failure response whose id comes from TMCErrCodes.getErrCodeForException(t).
     */
    public TMCListResponse(Throwable t, String failureDescription) {
        super(t, failureDescription);
    }

    /**
     * Creates a success response
     * @param listReturned The List we return
     */
    public TMCListResponse(List listReturned) {
        super(TMCResponse.SUCCESS);
        setRetVal(listReturned);
    }

    /**
     * Sets the return value
     * @param list the return value
     */
    public void setRetVal(List list) {
        // raise an exception if this is not a Serializable implementation
        if (list instanceof Serializable) {
            _retval = list;
        } else {
            throw new IllegalArgumentException(
                  "The input List implementation does not implements Serializable. TMCResponse must implement Serializable.");
        }
    }

    /** Gets the List object
     * @return The List object
     */
    public List getList() {
        return (List) getObject();
    }

    public String toSuccessString() {
        // Throws NullPointerException if the list is null, which can happen after construction
        // through the int status constructor.
        return "List: " + getList().toString();
    }
}
