/*
 * Exposes the legacy abstract timed-out runnable under this package, adding no members of its own.
 */
package com.melsaro.util.threads;

public abstract class AbstractTimedoutRunnable extends com.melsaro.infra.config.legacy.utils.AbstractTimedoutRunnable {

}
