package com.melsaro.am.bac.repositories.frontend.ui.exception;

/**
 * Thrown by the repositories UI actions when a request can not be served (missing or wrong form);
 * BaseAction maps it to the "error" forward.
 */
public class RepositoriesUIException extends Exception {

    public RepositoriesUIException(String message) {
        // A message only; no cause is carried.
        super(message);
    }
}
