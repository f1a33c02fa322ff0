/*
 * Hands out one TrinityRemoteContext per TrinityContextID, building it once from a service access
 * obtained through the locator and reusing it afterwards. Construction registers a
 * TrinityRMIServiceAccessFactory for the dashboard service with the factory registry. getContext
 * needs such a factory to be in place and reports its absence as a TrinityException.
 */
package com.melsaro.am.platform.processing.ble.core.impl.filter.client;

import com.melsaro.am.platform.controller.LocatorJMXFacade;
import com.melsaro.am.platform.controller.Service;
import com.melsaro.am.platform.controller.ServiceConfigurationException;
import com.melsaro.am.platform.controller.ServiceDescriptor;
import com.melsaro.am.platform.controller.spi.FactoryRegistryJMXFacade;
import com.melsaro.am.platform.controller.spi.ServiceAccessFactory;
import com.melsaro.am.platform.processing.ble.TrinityContextFactory;
import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.am.platform.processing.ble.TrinityException;
import com.melsaro.am.platform.processing.ble.TrinityRemoteContext;
import com.melsaro.am.platform.processing.ble.TrinityServiceType;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.log.LogContextType;
import com.melsaro.infra.utils.logger.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TrinityContextFactoryImpl implements TrinityContextFactory, Serializable {
	private static final Log _log = BLELogFactory
			.getLog(TrinityContextFactoryImpl.class);
	/**
	 * Keyed by TrinityContextID, so lookups rely on its equals and hashCode. This class adds
	 * entries but never removes them.
	 */
	private Map _contextsCache;

	public TrinityContextFactoryImpl() {
		_contextsCache = new HashMap();
		ServiceAccessFactory factory = new TrinityRMIServiceAccessFactory();
		Service service = Service.getService(TrinityServiceType.DASHBOARD
				.toString());

		FactoryRegistryJMXFacade.getFacade().registerAccessFactory(service,
				factory);
	}

	public TrinityRemoteContext getContext(TrinityContextID contextID)
			throws TrinityException {
		// Tags the calling thread's log output with the Trinity context before any lookup.
		BLELogFactory.setThreadLogContext(LogContextType.TRINITY);
		Service service = Service
				.getService(contextID.getServiceType().toString());
		ServiceDescriptor desc = ServiceDescriptor.getDescriptor(service,
				contextID.getCustomerID());
		TrinityRemoteContext trc;
		// The lock covers both the lookup and the creation, so two threads asking for the same ID
		// share one context. It also serializes first-time creation across different IDs.
		synchronized (_contextsCache) {
			trc = (TrinityRemoteContext) _contextsCache.get(contextID);
			if (trc == null)
				try {
					// The cast assumes the locator returns a TrinityServiceAccess; any other
					// ServiceAccess type throws ClassCastException.
					TrinityServiceAccess access = (TrinityServiceAccess) LocatorJMXFacade
							.getFacade().getServiceAccess(desc);
					trc = new TrinityRemoteContextImpl(access, contextID);
					_contextsCache.put(contextID, trc);
				} catch (ServiceConfigurationException e) {
					// Nothing is cached on this path, so a later call for the same ID retries the
					// lookup.
					throw new TrinityException(
							"The Trinity ServiceAccess factory is not initialized yet");
				}
		}
		return trc;
	}

}
