/*
 * Drives ObjectPool.get against a factory whose Create sleeps for a set delay. A 2000 ms create
 * against a wait argument of 200 must throw WaitTimeoutException, and an instant create against
 * 2000 must return the factory's string. Each pool is killed in finally, so it is shut down even
 * when an assertion fails.
 */
package com.melsaro.infra.config.legacy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The pool gives up on a factory that does not create an object within the wait timeout.
 */
public class ObjectPoolTimeoutTest {

    /**
     * Create blocks the caller for delay milliseconds and then returns "created"; Verify accepts
     * any non-null object and Destroy does nothing.
     */
    private static class SlowFactory implements PooledObjectFactory {
        private final long delay;

        SlowFactory(long delay) {
            this.delay = delay;
        }

        public Object Create() throws Exception {
            Thread.sleep(delay);
            return "created";
        }

        public boolean Verify(Object obj) {
            return obj != null;
        }

        public void Destroy(Object obj) {
        }
    }

    @Test
    public void getFailsWhenCreateTakesLongerThanTheWaitTimeout() throws Exception {
        // Apart from the factory delay, only the sixth argument differs between the two tests.
        ObjectPool pool = new ObjectPool(new SlowFactory(2000), 0, 1, 60000, 60000, 200, 60000);
        try {
            pool.get();
            fail("expected WaitTimeoutException");
        } catch (ObjectPool.WaitTimeoutException expected) {
        } finally {
            pool.killPool();
        }
    }

    @Test
    public void getReturnsTheCreatedObjectWithinTheWaitTimeout() throws Exception {
        ObjectPool pool = new ObjectPool(new SlowFactory(0), 0, 1, 60000, 60000, 2000, 60000);
        try {
            assertEquals("created", pool.get());
        } finally {
            pool.killPool();
        }
    }
}
