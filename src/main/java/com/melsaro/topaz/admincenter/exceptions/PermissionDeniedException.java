/*
 * Checked exception with an optional message; it adds no fields or behavior.
 */
package com.melsaro.topaz.admincenter.exceptions;

public class PermissionDeniedException extends Exception {
    public PermissionDeniedException() {
    }
    public PermissionDeniedException(String msg) {
        super(msg);
    }
}
