package com.melsaro.topaz.cmdb.shared.util.retry.impl;

import com.melsaro.topaz.cmdb.shared.util.retry.Retriable;

/**
 * default implementation of {@link Retriable}:<BR>
 * actual implementation must provide:<BR>
 * {@link #getListOfExceptions} - list of expected exceptions<BR>
 * {@link #performAction}       - performed within {@link RetriableExecutor}
 *
 */
public abstract class AbstractRetriable implements Retriable {

    /**
     * Determines whether the given exception is eligible for retry
     *
     * @param exception
     * @return true if this exception is one of the expected exceptions for retry, otherwise false.
     */
    public boolean isExpectedException(Throwable exception) {

        // This method expects a non-null array. The executor validates that before any action
        // runs, and an empty array would make every exception unexpected.
        Class[] expectedException = getListOfExceptions();
        for (int i = 0; i < expectedException.length; i++) {
            Class aClass = expectedException[i];
            // isInstance also matches subclasses, so listing a supertype makes every subtype
            // retriable. A null exception never matches.
            if (aClass.isInstance(exception))
                return true;
        }
        // Anything not matched here is rethrown by the executor at once, with no retry.
        return false;
    }    // end of isExpectedException method

}
