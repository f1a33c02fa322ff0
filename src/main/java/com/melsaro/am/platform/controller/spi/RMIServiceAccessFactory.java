/*
 * Builds remote service access by looking up a service's JNDI name in a naming context for the
 * target server and handing the stub to a subclass. Subclasses supply both the JNDI name and the
 * wrapping ServiceAccess.
 */
package com.melsaro.am.platform.controller.spi;

import com.melsaro.am.platform.controller.Server;
import com.melsaro.am.platform.controller.Service;
import com.melsaro.am.platform.controller.ServiceAccess;
import com.melsaro.am.platform.controller.ServiceNotAvailableException;
import com.melsaro.topaz.util.BizProcessUtilsCommon;

import java.rmi.server.RemoteObject;

import javax.naming.InitialContext;

public abstract class RMIServiceAccessFactory implements ServiceAccessFactory {

	public ServiceAccess createRemoteAccess(Service serviceType, Server server) throws ServiceNotAvailableException {
		
		String jndiName = getJNDIName(serviceType);

		try {

			InitialContext ctx = BizProcessUtilsCommon.getInitialContext(server.getName());
			
			// Any failure here, including a lookup miss or a bound object that is not a
			// RemoteObject, is rethrown as ServiceNotAvailableException naming the binding,
			// service and server.
			RemoteObject remoteServiceStub = (RemoteObject)ctx.lookup(jndiName);
			
			return createRemoteAccess(remoteServiceStub, serviceType, server);

		} catch (Exception e) {
			throw new ServiceNotAvailableException(
				new StringBuffer()
					.append("Cannot obtain remote binding '")
					.append(jndiName)
					.append(" for service ")
					.append(serviceType)
					.append(" from server '")
					.append(server)
					.append("'")
					.toString(),
				e
			);
		}

	}

	protected abstract String getJNDIName(Service serviceType);
	
	protected abstract ServiceAccess createRemoteAccess(
		RemoteObject remoteObject, 
		Service serviceType, 
		Server server
	);
	
}
