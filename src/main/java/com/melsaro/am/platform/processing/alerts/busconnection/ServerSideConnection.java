/*
 * Provides the process-wide server-side bus connection, created lazily with the server client ID.
 * getInstance stores it in the volatile field only after init succeeds; if init throws, the error
 * is logged, null is returned and the next call tries again.
 */
package com.melsaro.am.platform.processing.alerts.busconnection;

import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.mig.runtime.MessageRepository;

public class ServerSideConnection extends Connection
{
	public static final String SERVER_PUBLISHER_CLIENT_ID = "ALERT_ENGINE_SERVER_PUBLISHER_CLIENT_ID";
	private static volatile ServerSideConnection instance = null;
	
	public static ServerSideConnection getInstance()
	{
		if(instance == null)
		{
			synchronized(ServerSideConnection.class)
			{
				if(instance == null)
				{
					ServerSideConnection connection = new ServerSideConnection();
					try
					{
						connection.init();
						instance = connection;
					}
					catch(AlertEngineException e)
					{
						LOG.error(MessageRepository.getMessage("120625"), e);
						instance = null;
					}
				}
			}
		}
		return instance;
	}

	private ServerSideConnection()
	{
		super(SERVER_PUBLISHER_CLIENT_ID);
	}
}
