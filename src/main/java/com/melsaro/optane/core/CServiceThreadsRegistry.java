/*
 * Keeps one process-wide set of threads marked as service threads, created on the first
 * getInstance call; every access to the set goes through synchronized methods of that single
 * instance.
 */
package com.melsaro.optane.core;

import java.util.HashSet;

public final class CServiceThreadsRegistry  {

	private static CServiceThreadsRegistry m_serviceThreadsRegistry = null;
	private HashSet m_hsServiceThreads = null;

	private CServiceThreadsRegistry() {
		m_hsServiceThreads = new HashSet();
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized CServiceThreadsRegistry getInstance() {
		if (m_serviceThreadsRegistry==null) {
			m_serviceThreadsRegistry = new CServiceThreadsRegistry();
		}

		return m_serviceThreadsRegistry;
	}

	public synchronized void addServiceThread(Thread thread) {
		// Thread does not override equals, so membership is by identity; a thread stays referenced
		// here until it is removed.
		m_hsServiceThreads.add(thread);
	}

	public synchronized boolean isServiceThread(Thread thread) {
		return m_hsServiceThreads.contains(thread);
	}

	public synchronized boolean removeServiceThread(Thread thread) {
		return m_hsServiceThreads.remove(thread);
	}
}
