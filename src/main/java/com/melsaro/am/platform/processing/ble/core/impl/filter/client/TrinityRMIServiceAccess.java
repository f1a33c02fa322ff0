/*
 * Adapts a remote TrinityRemoteReadingInterface proxy to TrinityServiceAccess by forwarding each
 * call to the proxy and translating its failures. NoActiveModelException becomes
 * ServiceLocationMismatchException and RemoteException becomes ServerCommunicationException, both
 * naming the target server. FilterInvocationException and EntityNotFoundException pass through
 * unchanged.
 */
package com.melsaro.am.platform.processing.ble.core.impl.filter.client;

import com.melsaro.am.platform.controller.Server;
import com.melsaro.am.platform.controller.ServiceNotAvailableException;
import com.melsaro.am.platform.controller.spi.ServerCommunicationException;
import com.melsaro.am.platform.controller.spi.ServiceLocationMismatchException;
import com.melsaro.am.platform.processing.ble.EntityNotFoundException;
import com.melsaro.am.platform.processing.ble.FilterInvocationException;
import com.melsaro.am.platform.processing.ble.FilterResultsSet;
import com.melsaro.am.platform.processing.ble.NoActiveModelException;
import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.am.platform.processing.ble.core.impl.filter.TrinityRemoteReadingInterface;
import com.melsaro.am.platform.processing.ble.filtering.ResultIdentifier;
import com.melsaro.am.platform.processing.ble.filtering.ResultsFilter;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

public class TrinityRMIServiceAccess implements TrinityServiceAccess {
	/**
	 * Supplied by TrinityRMIServiceAccessFactory.createRemoteAccess; every call goes through it
	 * across the network.
	 */
	private TrinityRemoteReadingInterface _stub;
	/**
	 * Used only in error messages.
	 */
	private Server _server;

	public TrinityRMIServiceAccess(TrinityRemoteReadingInterface stub, Server server) {
		_stub = stub;
		_server = server;
	}

	public FilterResultsSet applyFilter(TrinityContextID contextID, List nodes,
			ResultIdentifier identifier, ResultsFilter filter) throws
			ServiceNotAvailableException, FilterInvocationException {
		try {
			return _stub.applyFilter(contextID, nodes, identifier, filter);
		} catch (NoActiveModelException e) {
			// Uses the same translation as the local access, so callers handle a missing model the
			// same way whether the service is in-process or remote.
			throw new ServiceLocationMismatchException(
					"Customer " + contextID.getCustomerID() +
							" has no BLE service " + contextID.getServiceType()
							+ " on " + _server, e);
		} catch (RemoteException e) {
			// Any transport or marshalling failure from the proxy lands here, including
			// MarshalException and UnmarshalException.
			throw new ServerCommunicationException(
					"Failed to communicate with the server " + _server, e);
		}
	}

	public Map getRawLastSample(TrinityContextID contextID,
			CmdbObjectID entityID, CmdbObjectID dimensionID)
			throws ServiceNotAvailableException, EntityNotFoundException {
		try {
			return _stub.getRawLastSample(contextID, entityID, dimensionID);
		} catch (NoActiveModelException e) {
			throw new ServiceLocationMismatchException(
					"Customer " + contextID.getCustomerID() +
							" has no BLE service " + contextID.getServiceType()
							+ " on " + _server, e);
		} catch (RemoteException e) {
			throw new ServerCommunicationException(
					"Failed to communicate with the server " + _server, e);
		}
	}
}
