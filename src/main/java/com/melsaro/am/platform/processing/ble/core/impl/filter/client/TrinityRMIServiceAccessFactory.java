/*
 * Supplies Trinity-specific overrides to the RMI access-factory base class: the access interface
 * type, an in-process local access, the JNDI name for the remote interface, and a wrapper around a
 * found remote stub. Every override first sets the thread's log context to Trinity, so log output
 * produced during the access lookup is tagged with it.
 */
package com.melsaro.am.platform.processing.ble.core.impl.filter.client;

import com.melsaro.am.platform.controller.Server;
import com.melsaro.am.platform.controller.Service;
import com.melsaro.am.platform.controller.ServiceAccess;
import com.melsaro.am.platform.controller.ServiceNotAvailableException;
import com.melsaro.am.platform.controller.spi.RMIServiceAccessFactory;
import com.melsaro.am.platform.processing.ble.core.impl.filter.TrinityRemoteReadingInterface;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.log.LogContextType;

import java.rmi.server.RemoteObject;

public class TrinityRMIServiceAccessFactory extends RMIServiceAccessFactory {
	public Class getAccessClass(Service service) {
		BLELogFactory.setThreadLogContext(LogContextType.TRINITY);
		// Loaded by name on first use and cached in the static field below.
		return trinityServiceAccessClass == null ? (trinityServiceAccessClass = loadClass("com.melsaro.am.platform.processing.ble.core.impl.filter.client.TrinityServiceAccess")) : trinityServiceAccessClass;
	}

	public ServiceAccess createLocalAccess(Service service)
			throws ServiceNotAvailableException {
		BLELogFactory.setThreadLogContext(LogContextType.TRINITY);
		return new TrinityLocalServiceAccess(service, Server.getLocal());
	}

	protected String getJNDIName(Service service) {
		BLELogFactory.setThreadLogContext(LogContextType.TRINITY);
		// The same for every service, so all Trinity services resolve this one name.
		return "TrinityRemoteReadingIface";
	}

	protected ServiceAccess createRemoteAccess(RemoteObject remoteStub,
			Service service, Server server) {
		BLELogFactory.setThreadLogContext(LogContextType.TRINITY);
		// The cast throws ClassCastException if the object bound under the JNDI name does not
		// implement TrinityRemoteReadingInterface.
		return new TrinityRMIServiceAccess((TrinityRemoteReadingInterface) remoteStub, server);
	}

	static java.lang.Class trinityServiceAccessClass;

	/**
	 * A missing class surfaces as NoClassDefFoundError from getAccessClass.
	 */
	static java.lang.Class loadClass(String className) {
		try {
			return java.lang.Class.forName(className);
		} catch (java.lang.ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}

}
