/*
 * Declares separate callbacks through which EMSException errors and warnings are reported.
 */
package com.melsaro.sitescope.ems.core.util;

import com.melsaro.sitescope.ems.core.exception.EMSException;

public interface ErrorHandler {
	public void handleError(EMSException exception);
	public void handleWarning(EMSException exception);
}
