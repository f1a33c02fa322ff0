/*
 * Serves Trinity reads inside the same JVM by calling the TrinityRemoteReadingInterfaceImpl
 * singleton directly, without RMI. Both methods fetch the singleton on each call and treat a null
 * instance as the service being unavailable on this server. They also translate the
 * implementation's exceptions into the platform's location and runtime exceptions. The local
 * Server is kept only to name it in those messages.
 */
package com.melsaro.am.platform.processing.ble.core.impl.filter.client;

import com.melsaro.am.platform.controller.Server;
import com.melsaro.am.platform.controller.Service;
import com.melsaro.am.platform.controller.ServiceNotAvailableException;
import com.melsaro.am.platform.controller.spi.ServiceLocationMismatchException;
import com.melsaro.am.platform.processing.ble.EntityNotFoundException;
import com.melsaro.am.platform.processing.ble.FilterInvocationException;
import com.melsaro.am.platform.processing.ble.FilterResultsSet;
import com.melsaro.am.platform.processing.ble.NoActiveModelException;
import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.am.platform.processing.ble.core.impl.filter.TrinityRemoteReadingInterface;
import com.melsaro.am.platform.processing.ble.core.impl.filter.TrinityRemoteReadingInterfaceImpl;
import com.melsaro.am.platform.processing.ble.filtering.ResultIdentifier;
import com.melsaro.am.platform.processing.ble.filtering.ResultsFilter;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

public class TrinityLocalServiceAccess implements TrinityServiceAccess {
	private Server _local;

	public TrinityLocalServiceAccess(Service service, Server local) {
		_local = local;
	}

	public FilterResultsSet applyFilter(TrinityContextID contextID, List nodes,
			ResultIdentifier identifier, ResultsFilter filter) throws
			ServiceNotAvailableException, FilterInvocationException {
		try {
			// Fetched per call rather than cached, so an instance that appears after this object
			// was built is still found.
			TrinityRemoteReadingInterface trri = TrinityRemoteReadingInterfaceImpl
					.getInstance();
			if (trri == null)
				throw new ServiceNotAvailableException(
						"Trinity is not available locally on " + _local);
			return trri.applyFilter(contextID, nodes, identifier, filter);
		} catch (NoActiveModelException e) {
			// No active model for the customer on this server is reported as a location mismatch
			// naming the customer, the service type and this server.
			throw new ServiceLocationMismatchException(
					"Customer " + contextID.getCustomerID() +
							" has no BLE service " + contextID.getServiceType()
							+ " on " + _local, e);
		} catch (RemoteException e) {
			// An in-process call has no transport, so a RemoteException is not expected here. It
			// is rethrown unchecked with the method name in the message.
			throw new RuntimeException(
					"Unexpected RemoteException occured while calling 'applyFilter' locally.", e);
		}
	}

	public Map getRawLastSample(TrinityContextID contextID,
			CmdbObjectID entityID, CmdbObjectID dimensionID)
			throws ServiceNotAvailableException, EntityNotFoundException {
		try {
			TrinityRemoteReadingInterface trri = TrinityRemoteReadingInterfaceImpl
					.getInstance();
			if (trri == null)
				throw new ServiceNotAvailableException(
						"Trinity is not available locally on " + _local);
			// EntityNotFoundException from the implementation passes through unchanged because
			// this method declares it.
			return trri.getRawLastSample(contextID, entityID, dimensionID);
		} catch (NoActiveModelException e) {
			throw new ServiceLocationMismatchException(
					"Customer " + contextID.getCustomerID() +
							" has no BLE service " + contextID.getServiceType()
							+ " on " + _local, e);
		} catch (RemoteException e) {
			throw new RuntimeException(
					"Unexpected RemoteException occured while calling 'getRawLastSample' locally.", e);
		}
	}
}
