/*
 * Exposes the legacy timed-out runnable interface under this package, declaring no further
 * methods.
 */
package com.melsaro.util.threads;

public interface TimedoutRunnable extends com.melsaro.infra.config.legacy.utils.TimedoutRunnable{

}
