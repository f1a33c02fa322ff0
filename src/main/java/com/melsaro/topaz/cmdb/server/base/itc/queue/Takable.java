package com.melsaro.topaz.cmdb.server.base.itc.queue;

/**
 * Consumer side of a queue.
 */
public interface Takable {

	/**
	 * blocking de-queue
	 * 
	 * @return the next object in queue
	 * @throws InterruptedException if interrupted while waiting
	 */
	public Object take() throws InterruptedException;

}
