/*
 * A process-wide map from monitor ID to EmsMonitorContext. It is created lazily under a static
 * lock, and its instance methods are synchronized.
 */
package com.melsaro.sitescope.ems.core.monitors;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.HashMap;

public class EmsMonitorContextRepository {

	private HashMap monitors;
	private static EmsMonitorContextRepository _instance;
	private static final Object lock = new Object();
	
	private EmsMonitorContextRepository() {
		monitors = new HashMap();
		_instance = null;
	}
	
	/**
	 * The null check runs inside the lock, so concurrent first calls build only one repository.
	 */
	public static EmsMonitorContextRepository getInstance() {
		synchronized (lock) {
			if (_instance == null) 
				_instance = new EmsMonitorContextRepository();
		}
		
		return _instance;
	}
	
	/**
	 * The map itself is not synchronized; the methods that touch it synchronize on this instance,
	 * so concurrent puts and gets are serialized.
	 */
	public synchronized void putMonitorContext(EmsMonitorContext context) {
		// Keyed by the context's own ID, so a second put with the same ID replaces the earlier
		// context.
		monitors.put(context.getMonitorID(), context);
		s_Logger.debug("monitor context: " + context.getMonitorID() + " stored");
	}
	
	public synchronized EmsMonitorContext getEmsMonitorContext(String monitorID) {
		s_Logger.debug("monitor context: " + monitorID + " removed");
		// Removes the entry as it returns it, so a second call with the same ID returns null
		// unless the context has been stored again.
		return (EmsMonitorContext)monitors.remove(monitorID);
	}

	public synchronized boolean isContextExist(String monitorID) {
		// don't remove from container
		boolean retVal = monitors.containsKey(monitorID);
		String status = retVal?" exist":" not exist";
		s_Logger.debug("monitor context: " + monitorID + status);
		
		return retVal;
	}


    private static Log s_Logger = LogFactory.getEasyLog(EmsMonitorContextRepository.class);


}
