package com.melsaro.topaz.cmdb.shared.util;

/***
 * Performance time measurements..................
 */
public class Stopper {

    private long _start = 0;

    /**
     * Default constructor and creation method.
     *
     */
    public Stopper() {
        _start = 0;
    }

    /**
     * Start the time clock.
     * @return self object
     */
    public Stopper start() {
        // Returns this, so a timer can be created and started in one expression: new
        // Stopper().start().
        _start = System.currentTimeMillis();
        return this;
    }

    /**
     * Get elapsed time since start() method.
     * @return an approximation (unit:ms).
     */
    public long elapsedTime() {
        // Wall-clock milliseconds, so a system clock change during the measurement shifts the
        // result. Calling this does not stop the clock.
        return System.currentTimeMillis() - _start;
    }

    /**
     * Stop the time clock.
     */
    public void stop() {
        _start = 0;
    }

}
