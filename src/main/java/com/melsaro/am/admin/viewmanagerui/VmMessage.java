package com.melsaro.am.admin.viewmanagerui;

import java.io.Serializable;

/**
 * A message the view manager shows the user once, after an operation: either a notice or an
 * error (WebSessionState tells the two apart through isError).
 */
public class VmMessage implements Serializable {

    private final String message;
    /**
     * True for an error, false for a notice; it cannot change once built.
     */
    private final boolean error;

    public VmMessage(String message, boolean error) {
        this.message = message;
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public boolean isError() {
        return error;
    }
}
