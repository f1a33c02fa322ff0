/*
 * Checked exception with an optional message and no added state.
 */
package com.melsaro.topaz.admincenter.exceptions;

public class OperatorUserException extends Exception {
    public OperatorUserException() {
    }
    public OperatorUserException(String msg) {
        super(msg);
    }
}
