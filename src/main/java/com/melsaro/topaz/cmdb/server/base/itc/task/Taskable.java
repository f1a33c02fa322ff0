package com.melsaro.topaz.cmdb.server.base.itc.task;

/**
 * <code>
 * Interface exposed by tasks
 * </code>
 *
 */
public interface Taskable
{
	/**
	 * get the name of the task
	 *
	 * @return      the name of the task
	 */
	public String getName();

	/**
	 * called when the task starts up, after its threads are created, can be used to initialize data
	 */
	public void init();

	/**
	 * This is the task execution, this is the method that is called when a new message reach to the task queue.
	 *
	 * @param message - the message that sent to the task queue, the task will handle the message according to
	 *                        its type
	 */
	public void execute(Object message);

	/**
	 * called when the task shuts down, before its threads are stopped, can be used to clear data
	 */
	public void shutdown();

}
