package com.melsaro.am.platform.controller.spi;

import com.melsaro.am.platform.controller.Server;
import com.melsaro.am.platform.controller.Service;
import com.melsaro.am.platform.controller.ServiceAccess;
import com.melsaro.am.platform.controller.ServiceNotAvailableException;

/**
 * Creates {@link ServiceAccess} instances for a {@link Service}, either for local in-vm or remote use.
 */
public interface ServiceAccessFactory {

	/**
	 * Return the {@link ServiceAccess} subtype implemented by this factory.
	 */
	public abstract Class getAccessClass(Service serviceType);

	/**
	 * Builds access to the service inside the current VM.
	 */
	public abstract ServiceAccess createLocalAccess(Service serviceType) throws ServiceNotAvailableException;

	/**
	 * Builds access to the service on the given server; throws when it cannot be reached.
	 */
	public abstract ServiceAccess createRemoteAccess(Service serviceType, Server server) throws ServiceNotAvailableException;

}
