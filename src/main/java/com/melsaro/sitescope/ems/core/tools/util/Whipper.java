/*
 * Registers and unregisters Whipperble callbacks, which SimpleWhipper invokes on a timer.
 */
package com.melsaro.sitescope.ems.core.tools.util;

public interface Whipper {

	public void schedule(Whipperble w);
	public void unSchedule(Whipperble w);
	
}
