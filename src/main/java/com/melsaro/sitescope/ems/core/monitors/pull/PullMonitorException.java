/*
 * Exception raised by pull monitors: constructors without an error code use DEF_CODE, which is
 * -1000, and the others hand the given code, message and cause to EMSException as they are.
 */
package com.melsaro.sitescope.ems.core.monitors.pull;

import com.melsaro.sitescope.ems.core.exception.EMSException;

public class PullMonitorException extends EMSException {
	public static final int DEF_CODE = -1000;

	public PullMonitorException(String msg) {
	    super(DEF_CODE, msg);
	}
	public PullMonitorException(String msg, Throwable e) {
	    super(DEF_CODE, msg, e);
	}
	public PullMonitorException(Exception e) {
	    super(DEF_CODE, e);
	}
	public PullMonitorException(int errorCode, String msg) {
	    super(errorCode, msg);
	}
	public PullMonitorException(int errorCode, String msg, Throwable e) {
	    super(errorCode, msg, e);
	}
	public PullMonitorException(int errorCode, Exception e) {
	    super(errorCode, e);
	}
}
