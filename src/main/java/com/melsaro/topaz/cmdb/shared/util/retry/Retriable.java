/*
 * Describes a serializable action to retry: the action itself, which exceptions count as expected,
 * a description and a logger.
 */
package com.melsaro.topaz.cmdb.shared.util.retry;

import com.melsaro.infra.utils.logger.Log;

import java.io.Serializable;

public interface Retriable extends Serializable {
	void performAction() throws Throwable;

	Class[] getListOfExceptions();

	boolean isExpectedException(Throwable e);

	String getActionDescription();

	Log getLogger();
}
