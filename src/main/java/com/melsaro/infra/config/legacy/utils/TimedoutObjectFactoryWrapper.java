package com.melsaro.infra.config.legacy.utils;

/**
 * Wraps a PooledObjectFactory so that Create gives up after a timeout: the creation runs on
 * its own thread, and when it does not finish in time Create throws TimeoutException (the
 * thread is left to finish, and the object it creates is then destroyed).
 */
public class TimedoutObjectFactoryWrapper implements PooledObjectFactory {

	/** Thrown when the wrapped factory did not create an object within the timeout. */
	public static class TimeoutException extends Exception {
		public TimeoutException(String message) {
			super(message);
		}
	}

	private final PooledObjectFactory _factory;
	private final long _timeout;

	/**
	 * The timeout is in milliseconds and applies to Create only. Verify and Destroy call the
	 * wrapped factory directly.
	 */
	public TimedoutObjectFactoryWrapper(PooledObjectFactory factory, long timeout) {
		_factory = factory;
		_timeout = timeout;
	}

	public Object Create() throws Exception {
		// Each Create runs on a new thread of its own.
		CreateRunnable creation = new CreateRunnable();
		Thread thread = new Thread(creation, "TimedoutObjectFactoryWrapper.Create");
		// The thread is a daemon so that a creation still hanging after its timeout does not keep
		// the JVM alive.
		thread.setDaemon(true);
		thread.start();
		// On a timeout the creation thread keeps running. The object it later creates is never
		// returned to any caller.
		if (creation.waitForThread(_timeout) == TimedoutRunnable.TIMEDOUT) {
			throw new TimeoutException("The factory did not create an object within " + _timeout + " ms");
		}
		return creation.getCreated();
	}

	public boolean Verify(Object obj) {
		return _factory.Verify(obj);
	}

	public void Destroy(Object obj) throws Exception {
		_factory.Destroy(obj);
	}

	private class CreateRunnable extends AbstractTimedoutRunnable {
		private Object _created;

		public void runTimedout() throws Exception {
			Object created = _factory.Create();
			// The lock pairs with the synchronized getCreated, so the waiting thread sees the
			// object written here.
			synchronized (this) {
				_created = created;
			}
			// An object that finishes after the wait has given up has no owner, so it is destroyed
			// here.
			if (_operationTimedout) {
				_factory.Destroy(created);
			}
		}

		synchronized Object getCreated() {
			return _created;
		}
	}
}
