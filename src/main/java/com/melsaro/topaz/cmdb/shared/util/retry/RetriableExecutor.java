package com.melsaro.topaz.cmdb.shared.util.retry;

import com.melsaro.topaz.cmdb.shared.util.retry.exception.RetryFailException;
import com.melsaro.topaz.cmdb.shared.util.retry.exception.RetryFailUnexpectedCheckedException;

import java.io.Serializable;

/**
 * Extends Serializable, so any state an implementation holds must be serializable as well.
 */
public interface RetriableExecutor extends Serializable {
	/**
	 * Executes and handles retries
	 *
	 * @param retriable instance - this implements Serializable
	 * @throws RetryFailException - thrown when retry count has passed and still an exception is thrown
	 * @throws RetryFailUnexpectedCheckedException - unexpected checked exception was thrown from main operation
	 */
	public void execute(Retriable retriable) throws RetryFailException, RetryFailUnexpectedCheckedException;
}
