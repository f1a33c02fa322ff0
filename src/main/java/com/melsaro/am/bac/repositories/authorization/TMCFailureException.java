/*
 * Checked exception the deployment-configuration adapter throws when a remote response reports
 * failure, with the key or list name and the response description in its message.
 */
package com.melsaro.am.bac.repositories.authorization;

public class TMCFailureException extends Exception {

    public TMCFailureException() {
        super();
    }

    public TMCFailureException(String message) {
        super(message);
    }

    public TMCFailureException(Throwable cause) {
        super(cause);
    }

    public TMCFailureException(String message, Throwable cause) {
        super(message, cause);
    }



}
