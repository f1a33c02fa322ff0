package com.melsaro.sitescope.ems.core.service;

import com.melsaro.sitescope.ems.core.monitors.EmsMonitorContextRepository;
import com.melsaro.sitescope.ems.core.tools.network.tcpservice.TcpServiceController;

/**
 * This class gives access to base services like the TCP service
 * controller and the monitor context repository.
 */
public class EmsContainer
{
	private TcpServiceController tcpCtrl;

	private EmsMonitorContextRepository contextRepository = EmsMonitorContextRepository.getInstance();

	/**
	 * Runs once, inside getInstance's lock, so the TCP service controller is initialized only by
	 * the first caller.
	 */
	private EmsContainer()
	{
		tcpCtrl = TcpServiceController.getInstance();
		tcpCtrl.init();
	}

	private static EmsContainer _instance = null;
	private static Object lock = new Object();

	/**
	 * Every access takes the lock, so concurrent first calls still create exactly one container.
	 */
	public static EmsContainer getInstance()
	{
		synchronized ( lock )
		{
			if ( _instance == null )
			{
				_instance = new EmsContainer();
			}
		}
		return _instance;
	}

	/**
	 * Returns the singleton instance of the TCP service controller.
	 * 
	 * @return The TCP service controller.
	 */
	public TcpServiceController getTcpServiceController()
	{
		return tcpCtrl;
	}

	public EmsMonitorContextRepository getContextRepository()
	{
		return contextRepository;	
	}
}
