package com.melsaro.topaz.cmdb.shared.util.retry.impl;

import com.melsaro.topaz.cmdb.shared.util.retry.RetriableExecutor;

/**
 * Factory for {@link RetriableExecutor} construction / retrieval.
 *
 */
public class RetriableExecutorFactory {

    /**
     * Creates default retriable executor implementation with given parameters
     *
     * @param retriesNum
     * @param intervalBetweenRetriesMillSec
     * @return created executor
     */
    public static RetriableExecutor create(int retriesNum, long intervalBetweenRetriesMillSec) {
        // Every call creates a new executor. Negative arguments throw IllegalArgumentException
        // from the constructor.
        return new DefaultRetriableExecutorImpl(retriesNum, intervalBetweenRetriesMillSec);
    }

}
