package com.melsaro.infra.config.legacy.utils;

/**
 * A Runnable whose outcome (success, exception or timeout) is collected by another thread calling
 * waitForThread, which blocks on this object's monitor until run() reports back.
 */
public abstract class AbstractTimedoutRunnable implements TimedoutRunnable {
    private boolean _finished = false;
    private Exception _thrownException;
    protected boolean _operationTimedout = false;

    /**
     * This method must not be overriden. Use runTimedout instead.
     */
    public final void run() {
        try {
            runTimedout();
        } catch (Exception t) {

            // An exception from runTimedout is stored and rethrown to the waiter; the early return
            // keeps threadFinished from also marking success.
            setRunnalbeError(t);
            return;

        }
        threadFinished();
    }

    /**
     * The work to be done by the thread. Subclasses implement this method
     * instead of <code>run</code>; it may throw an exception.
     */

    public  abstract void runTimedout()
            throws Exception ;

    public synchronized TimedoutRunnable.Status waitForThread()
            throws Exception {
        // Long.MAX_VALUE makes this wait effectively unbounded.
        return waitForThread(java.lang.Long.MAX_VALUE);
    }

    /**
     * Waits for timeout milliseconds.
     *
     * @param timeout the number of milliseconds to wait.  This is not
     * precise, as the Thread.wait() method only guarantees that the thread
     * will not continue earlier, not that it will not stay suspended for
     * longer.
     *
     * @return TimedoutRunnable.TIMEDOUT if the thread was interrupted by
     * being waited too long, TimedoutRunnable.SUCCESS if run() completed
     * without throwing an exception.
     *
     * @throws Exception if run() throws an error.
     */
    public synchronized TimedoutRunnable.Status waitForThread(long timeout)
            throws Exception {
        // Skips the wait when run() already ended, so a late call does not block for the full
        // timeout.
        if (!(_finished || _thrownException != null)) {
            long startime, endtime;
            startime = System.currentTimeMillis();
            try {
                // An interrupt or spurious wakeup ends the wait early; the elapsed-time check
                // below then decides whether this counts as a timeout.
                wait(timeout);
            } catch (InterruptedException e) {
            }
            endtime = System.currentTimeMillis();
            // TIMEDOUT needs both no result and the full timeout elapsed. An early wakeup without
            // a result falls through to the IllegalStateException.
            if (!(_finished || _thrownException != null)
                    && (endtime - startime >= timeout)) {
                operationTimedout();
                return TimedoutRunnable.TIMEDOUT;
            }
        }
        if (null != _thrownException) {
            throw _thrownException;
        } else if (_finished) {
            return TimedoutRunnable.SUCCESS;
        }
        throw new java.lang.IllegalStateException("AbstractTimedoutRunnable is in " +
                "an unknown state. " + this.toString());
    }

    /**
     * Sets _finished to true.
     */
    public synchronized void threadFinished() {
        _finished = true;
        notifyAll();
    }

    public synchronized void setRunnalbeError(java.lang.Exception e) {
        // An error always overrides success, so waitForThread rethrows it rather than returning
        // SUCCESS.
        _finished = false;
        _thrownException = e;
        notifyAll();
    }

    /**
     * Only sets a flag; the running thread is not stopped, so subclasses must check
     * _operationTimedout themselves.
     */
    public void operationTimedout() {
        _operationTimedout = true;
    }

    public String toString() {
        String rsult = "State is: finished = " + (_finished ? "true" : "false");

        if (_thrownException == null) {
            rsult += " No errors thrown during thread's run.";
        } else {
            rsult += " Thrown error is: " + _thrownException.getMessage();
        }

        return rsult;
    }

}
