package com.melsaro.sitescope.ems.core.probe.util.threads;

/**
 * A task that can be run by a thread pool. 
 * Several kinds of tasks can be driven by the same runIt() method.<br>
 * <ul>
 * <li> runIt() should respect the thread's interruption flag; interruption requests are sent through Thread.interrupt().
 * <li> The method should be kept simple.
 * </ul>
 */
public interface ThreadPoolRunnable {
	
	/**
	 * Runs the task with the given parameters. The implementation must honour any request for being interrupted by
	 * respecting the interrupt flag of the thread.
	 */
	public void runIt(Object[] param);
	
	
	
	/**
	 * @return per-task initialisation data, useful when the implementing object is reused and runIt()
	 * serves more than one purpose.
	 */
	public Object[] getInitData();
}
