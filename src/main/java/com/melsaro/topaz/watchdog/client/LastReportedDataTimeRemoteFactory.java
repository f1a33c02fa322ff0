/*
 * Tells the platform's RMI access factory how to reach the LRDT service: the JNDI name of the
 * remote object, the API class that access objects implement, and how to wrap a stub in a
 * LastReportedDataTimeClientImpl. Local access uses the same remote path against the local server.
 */
package com.melsaro.topaz.watchdog.client;

import com.melsaro.am.platform.controller.Server;
import com.melsaro.am.platform.controller.Service;
import com.melsaro.am.platform.controller.ServiceAccess;
import com.melsaro.am.platform.controller.ServiceNotAvailableException;
import com.melsaro.am.platform.controller.spi.RMIServiceAccessFactory;
import com.melsaro.topaz.watchdog.api.LastReportedDataTimeRemote;

import java.rmi.server.RemoteObject;

public class LastReportedDataTimeRemoteFactory extends RMIServiceAccessFactory
{
 
	protected String getJNDIName(Service serviceType) 
	{
		// The same name is returned for every service type.
		return "LRDTRemoteInterface";
	}

	public Class getAccessClass(
                             Service serviceType)
	{
		// Resolves the API class on the first call and reuses the cached static value after that.
		return lastReportedDataTimeApiClass == null ? (lastReportedDataTimeApiClass = classForName("com.melsaro.topaz.watchdog.api.LastReportedDataTimeApi")) : lastReportedDataTimeApiClass;
	}

	protected ServiceAccess createRemoteAccess(
                                            RemoteObject remoteStub,
                                            Service serviceType,
                                            Server server)
	{
		// The cast requires the stub bound under the JNDI name to implement
		// LastReportedDataTimeRemote, or it throws ClassCastException.
		return new LastReportedDataTimeClientImpl(( LastReportedDataTimeRemote)remoteStub, server);
	}

	public ServiceAccess createLocalAccess(Service serviceType) throws ServiceNotAvailableException
	{
		// Goes through the remote path with Server.getLocal() instead of using a separate
		// in-process implementation.
		return createRemoteAccess(serviceType, Server.getLocal());
	}

	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			// Turns the checked exception into an Error, so callers, including static field
			// initializers, need no try block.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class lastReportedDataTimeApiClass;
}
