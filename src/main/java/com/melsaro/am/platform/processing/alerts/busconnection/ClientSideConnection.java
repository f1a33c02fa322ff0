package com.melsaro.am.platform.processing.alerts.busconnection;

import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.mig.runtime.MessageRepository;

public class ClientSideConnection extends Connection
{
	public static final String CLIENT_PUBLISHER_CLIENT_ID = "ALERT_ENGINE_CLIENT_PUBLISHER_CLIENT_ID";
	private static volatile ClientSideConnection instance = null;
	
	/**
	 * Double-checked lazy creation; if init fails the instance stays unset and null is returned, so
	 * the next call retries from scratch.
	 */
	public static ClientSideConnection getInstance()
	{
		if(instance == null)
		{
			synchronized(ClientSideConnection.class)
			{
				if(instance == null)
				{
					ClientSideConnection created = new ClientSideConnection();
					try
					{
						created.init();
						instance = created;
					}
					catch(AlertEngineException e)
					{
						LOG.error(MessageRepository.getMessage("120623"), e);
						instance = null;
					}
				}
			}
		}
		return instance;
	}

	private ClientSideConnection()
	{
		// All client-side publishing shares this fixed JMS client id.
		super(CLIENT_PUBLISHER_CLIENT_ID);
	}
}
