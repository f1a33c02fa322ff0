package com.melsaro.topaz.site.ReportBuildingBlock;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The pool of the multi data report's building blocks.
 */
public class ThreadsPoolTest {

    /** A task that fails on its pool thread frees that thread's slot, so the pool takes the next task. */
    @Test
    public void failedTaskFreesItsSlot() throws Exception {
        // With one slot, the next task can be taken only after the failed task's slot is freed.
        ThreadsPool pool = new ThreadsPool(1);
        final CountDownLatch failed = new CountDownLatch(1);
        assertTrue(pool.activateThread(new Runnable() {
            public void run() {
                failed.countDown();
                throw new IllegalStateException("data view failed");
            }
        }));
        // The latch counts down before the throw, so this wait only shows the task began; the slot
        // may still be busy.
        failed.await(5, TimeUnit.SECONDS);

        final CountDownLatch ran = new CountDownLatch(1);
        Runnable next = new Runnable() {
            public void run() {
                ran.countDown();
            }
        };
        boolean taken = false;
        // Retries up to 50 times, 100 ms apart, about five seconds, until the freed slot takes the
        // task.
        for (int i = 0; i < 50 && !taken; i++) {
            taken = pool.activateThread(next);
            if (!taken) {
                Thread.sleep(100);
            }
        }
        assertTrue(taken);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
