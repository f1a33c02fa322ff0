/*
 * Checks SimpleQueue when the chunk limit is lowered while a reader waits in pop: the reader takes
 * what fits and the rest stays queued.
 */
package com.melsaro.sitescope.ems.core.probe.util.containers.objqueue;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SimpleQueueTest {

	@Test
	public void elementPushedWhilePoppedChunkIsFullStaysInQueue() throws Exception {
		final SimpleQueue queue = new SimpleQueue();
		queue.setMaxChunkSize(2);
		final List<Object> chunk = new ArrayList<Object>();
		Thread reader = new Thread() {
			public void run() {
				try {
					queue.pop(chunk, 10000);
				} catch (InterruptedException ignored) {
				}
			}
		};
		reader.start();
		// Waiting for TIMED_WAITING ensures the reader is blocked inside pop before anything is
		// pushed.
		while (reader.getState() != Thread.State.TIMED_WAITING) {
			Thread.sleep(1);
		}

		queue.pushBack("a");
		queue.setMaxChunkSize(1);
		queue.pushBack("b");
		reader.join(10000);

		// Once the limit drops to 1, "a" fills the chunk, so "b" remains and size is 1.
		assertEquals(Arrays.asList("a"), chunk);
		assertEquals(1, queue.size());
	}
}
