/*
 * Connects the engine to a remote reading interface: the interface is created up front, bound to
 * the engine on start and unbound on shutdown, and context registration and statistics calls are
 * forwarded to it. setEngine must be called before start or shutdown, since both use the engine.
 */
package com.melsaro.am.platform.processing.ble.core.impl.filter;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.Engine;
import com.melsaro.am.platform.processing.ble.core.RemoteClientAdapter;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;

import java.rmi.RemoteException;

public class RemoteClientAdapterImpl implements RemoteClientAdapter
{
	protected static Log _log = BLELogFactory.getLog(RemoteClientAdapterImpl.class);

	private Engine _engine;

	private TrinityRemoteReadingInterfaceImpl _readingInterface;

	public RemoteClientAdapterImpl()
	{
		try
		{
			// If creating the interface throws RemoteException, the error is logged with a
			// repository message and construction still completes with no interface assigned.
			_readingInterface = new TrinityRemoteReadingInterfaceImpl();
		}
		catch (RemoteException e)
		{
			_log.error(MessageRepository.getMessage("120928"), e);
		}
	}


	//====================================================
	public void setEngine(Engine engine)
	{
		_engine = engine;
	}

	//====================================================
	public void start()
	{
		// The same interface instance created in the constructor is bound on each start.
		_engine.bindRemoteClient(_readingInterface);
	}

	//====================================================
	public void shutdown()
	{
		_engine.unbindRemoteClient();
	}


	//=========================================================
	public void registerContext(BLECustomerContext context)
	{
		// Registration goes straight to the reading interface and does not touch the engine, so it
		// does not depend on start having been called.
		_readingInterface.registerContext(context);
	}

	//=========================================================
	public void unregisterContext(BLECustomerContext context)
	{
		_readingInterface.unregisterContext(context);
	}

	//=========================================================
	public Statistics collectStatistics()
   	{
   		// Statistics collection, stopping and resetting all belong to the reading interface; the
   		// adapter keeps no counters of its own.
   		return _readingInterface.collectStatistics();
   	}

	//=========================================================
	public void stopCollecting()
   	{
   		_readingInterface.stopCollecting();
   	}

	//=========================================================
	public void resetStatistics()
   	{
		_readingInterface.resetStatistics();
   	}

}
