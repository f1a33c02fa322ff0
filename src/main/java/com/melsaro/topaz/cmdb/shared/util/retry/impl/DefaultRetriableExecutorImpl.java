package com.melsaro.topaz.cmdb.shared.util.retry.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.shared.util.retry.Retriable;
import com.melsaro.topaz.cmdb.shared.util.retry.exception.RetryFailException;
import com.melsaro.topaz.cmdb.shared.util.retry.exception.RetryFailUnexpectedCheckedException;

/**
 * Does retries execution logic for retriables.<BR>
 *
 * May be instantiated by static {@link RetriableExecutorFactory} only.<BR>
 *
 */
class DefaultRetriableExecutorImpl extends AbstractRetriableExecutor {

    /**
     * Should be instantiated by RetriableExecutorFactory:<BR>
     * <i>has package level access</i>
     */
    public DefaultRetriableExecutorImpl(int retriesNum, long intervalBetweenRetriesMillSec) {
        super(retriesNum, intervalBetweenRetriesMillSec);
    }

    /**
     * Does execute the given retriable:<BR>
     * <OL><B>A)</B>
     * <LI> for the first time execute the action as is,</LI>
     * </OL><B>B)</B><OL>
     * <LI> to the expected exception reaction of catch with logging,</LI>
     * <LI> to the UNexpected exception reaction of immediate throw !!!</LI>
     * <LI> to the retry exceeding exception reaction of {@link RetryFailException} throw !!!</LI>
     * </OL>
     *
     * @param retriable
     */
    protected void doExecute(Retriable retriable) throws RetryFailException, RetryFailUnexpectedCheckedException {

        // The loop gets up to retriesNum + 1 attempts in all: the first try plus retriesNum
        // retries. For example, 3 gives 4 attempts.
        int retriesLeft = getRetriesNum();
        do {

            try {
                retriable.performAction();
                return;
            }
            // = error / runtime / unexpected exception is thrown immediately
            catch (Throwable exception) {
                // non-expected happen during the action:
                // problem is thrown
                if (!retriable.isExpectedException(exception)) {
                    // Errors and RuntimeExceptions are rethrown as they are. Any other checked
                    // exception is wrapped in RetryFailUnexpectedCheckedException. In every case
                    // this call throws, so the code after it only sees expected exceptions.
                    rethrowUnexpectedException(exception);
                }

                // expected happen during the action:
                // it is logged as error BUT not thrown immediately

                // error is logged as second-to last action
                // (right before waiting for next retry / exit from the method)
                errorLog(retriesLeft, " failed to perform [" + retriable.getActionDescription() + "]. " + "Wait for " +
                                      getIntervalBetweenRetries() + " msec till next try.", retriable.getLogger());

                // before next retry:
                if (retriesLeft > 0) {
                    // waiting for the retry
                    waitForNextRetry();
                    // in favor of pre-decrement
                    if (--retriesLeft < 0)
                        break;
                    else
                        continue;
                }
                // after last retry is passed without success:
                else {
                    // finish with exception
                    throw new RetryFailException("failed to execute after " + getRetriesNum() + " retries, details:",
                                                 exception);
                }
            }
        } while (true);
    }    // end of doExecute method


    /**
     * A null logger turns logging off. The first attempt logs the plain message, and later
     * attempts add a prefix with the retry number. For example, retriesNum 3 and retriesLeft 1
     * logs "retry number 2".
     */
    private void errorLog(int retriesLeft, String logMEssage, Log logger) {

        if (logger == null) {
            return;
        }

        if (retriesLeft == getRetriesNum()) {
            logger.error(logMEssage);
        } else {
            logger.error("retry number " + (getRetriesNum() - retriesLeft) + " : " + logMEssage);
        }

    }
}
