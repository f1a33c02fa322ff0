package com.melsaro.topaz.cmdb.shared.util.retry.impl;

import com.melsaro.topaz.cmdb.shared.util.retry.Retriable;
import com.melsaro.topaz.cmdb.shared.util.retry.RetriableExecutor;
import com.melsaro.topaz.cmdb.shared.util.retry.exception.RetryFailException;
import com.melsaro.topaz.cmdb.shared.util.retry.exception.RetryFailUnexpectedCheckedException;

/**
 * Does retries execution logic.<BR>
 * Retriable to Executor relationship is one to many.
 *
 */
abstract class AbstractRetriableExecutor implements RetriableExecutor {

    /**
     * Set only through the validating setter, so it is never negative. Zero means the action runs
     * once with no retries.
     */
    private int _retriesNum;
    /**
     * Given in milliseconds and passed straight to Thread.sleep, so it must be zero or more.
     */
    private long _intervalBetweenRetries;

    /**
     * Constructor.
     *
     * @param retriesNum
     * @param intervalBetweenRetriesMillSec
     */
    AbstractRetriableExecutor(int retriesNum, long intervalBetweenRetriesMillSec) {
        setRetriesNum(retriesNum);
        setIntervalBetweenRetries(intervalBetweenRetriesMillSec);
    }

    /**
     * executes retriable action:<BR>
     * <i> Note that actual execution is performed by
     * inherited implementation of {@link #doExecute(Retriable)} according to specific execution logic.
     *
     * @param retriable
     */
    public void execute(Retriable retriable) throws RetryFailException, RetryFailUnexpectedCheckedException {

        // Validation runs before any action, so a null retriable or an empty exception list fails
        // fast with IllegalArgumentException.
        validate(retriable);
        doExecute(retriable);

    }    // end of execute method

    protected abstract void doExecute(Retriable retriable) throws RetryFailException, RetryFailUnexpectedCheckedException;

    /**
     * @return the _retriesNum
     */
    public int getRetriesNum() {
        return _retriesNum;
    }

    /**
     * @param retriesNum the _retriesNum to set
     */
    private void setRetriesNum(int retriesNum) {
        // A negative value is rejected here because the retry loop counts down from this number.
        if (retriesNum < 0) {
            throw new IllegalArgumentException("retries number is less than zero !!!");
        }
        _retriesNum = retriesNum;
    }

    /**
     * @return the _intervalBetweenRetries
     */
    public long getIntervalBetweenRetries() {
        return _intervalBetweenRetries;
    }

    /**
     * @param intervalBetweenRetries the _intervalBetweenRetries to set
     */
    private void setIntervalBetweenRetries(long intervalBetweenRetries) {

        // Thread.sleep throws IllegalArgumentException on a negative value, so that value is
        // rejected here at construction.
        if (intervalBetweenRetries < 0) {
            throw new IllegalArgumentException("interval between retries (msec) is less than zero !!!");
        }

        _intervalBetweenRetries = intervalBetweenRetries;
    }

    /**
     * Does validation of retriable, executed by RetriableExecutor :<BR>
     * <UL>
     * <LI>throws an {@link IllegalArgumentException} in case retriable is null</LI>
     * <LI>throws an {@link IllegalArgumentException} in case retriable has no exceptions to catch</LI>
     * </UL>
     *
     * @param retriable
     */
    protected void validate(Retriable retriable) {
        if (retriable == null) {
            throw new IllegalArgumentException("retriable is null !!!");
        }
        // An empty list would turn every failure into an unexpected one and make retrying
        // pointless, so it is rejected.
        if (retriable.getListOfExceptions() == null || retriable.getListOfExceptions().length == 0) {
            throw new IllegalArgumentException("there are no exceptions to catch for retry in retriable !!!");
        }
    }

    /**
     * Waits for {@link #getIntervalBetweenRetries()} before performing next
     * retry iteration.
     */
    protected void waitForNextRetry() {

        try {
            // An interrupt ends the wait early and the next attempt starts at once. The interrupt
            // flag stays cleared because the exception is swallowed.
            Thread.sleep(getIntervalBetweenRetries());
        } catch (InterruptedException e) {
            // does nothing:
            // retry thread was interrupted
        }
    }    // end of waitForNextRetry method


    /**
     * These are looked up by name the first time they are used and then cached. The unsynchronized
     * check can repeat the lookup, but every lookup yields the same class.
     */
    private static Class errorClass;
    private static Class runtimeExceptionClass;

    /**
     * Throws unexpected exception:<BR>
     * @param exception
     * @throws RetryFailUnexpectedCheckedException
     */
    protected void rethrowUnexpectedException(Throwable exception) throws RetryFailUnexpectedCheckedException {

        // error is thrown immediately
        if ((errorClass == null ? (errorClass = classForName("java.lang.Error")) : errorClass).isInstance(exception))
            throw (Error)exception;

        // runtime is thrown immediately
        if ((runtimeExceptionClass == null ? (runtimeExceptionClass = classForName("java.lang.RuntimeException"))
                                           : runtimeExceptionClass).isInstance(exception))
            throw (RuntimeException)exception;

        // unknown problem - finishing retry with exception
        throw new RetryFailUnexpectedCheckedException("fail during retries due to unknown error, details: ", exception);

    }    // end of rethrowUnexpectedException method

    /**
     * Turns the checked ClassNotFoundException into an Error so callers need not declare it. This
     * only happens for names that cannot be resolved.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
