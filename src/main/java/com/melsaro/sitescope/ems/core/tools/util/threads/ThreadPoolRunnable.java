/*
 * Declares a task that supplies initial data and handles message arrays.
 */
package com.melsaro.sitescope.ems.core.tools.util.threads;

public interface ThreadPoolRunnable {
	public void runIt(Object[] message);
	public Object[] getInitData();
}
