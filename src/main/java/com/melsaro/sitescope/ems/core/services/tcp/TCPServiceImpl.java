/*
 * Starts and stops a TCP server on demand by delegating to a state object, StoppedServiceState or
 * StartedServiceState, held in the state field. The synchronized start() and stop() call into the
 * current state, which swaps the field itself. Starting from stopped builds a new TCPServer, which
 * binds the port, and runs its blocking accept loop on the runtime thread pool. Stopping from
 * started stops that server. A second start throws ServiceException, and stopping while stopped
 * throws IllegalStateException.
 */
package com.melsaro.sitescope.ems.core.services.tcp;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.sitescope.ems.framework.RuntimeServices;

import java.io.IOException;

/**
 * Represents a TCP service that can be started and stopped on demand.
 *
 */
public class TCPServiceImpl implements TCPService
{
	private TCPServer server = null;
	private TcpServiceState state = null;
	private TCPServerConnectionHandlerFactory connectionFactory;
	private Log logger;
	private int port;

	protected TCPServiceImpl(Log logger, int port, TCPServerConnectionHandlerFactory connectionFactory)
	{
		if (logger.isDebugEnabled())
			logger.debug("Creating new TCP service on port: " + port);

		this.logger = logger;
		this.connectionFactory = connectionFactory;
		this.port = port;

		state = new StoppedServiceState();
	}

	public synchronized void start() throws ServiceException
	{
		state.start();
	}


	public synchronized void stop()
	{
		state.stop();
	}

	public boolean isStarted()
	{
		return this.state.isStarted();
	}

	private interface TcpServiceState extends TCPService {}

	private class StoppedServiceState implements TcpServiceState
	{
		public void start() throws ServiceException
		{
			try
			{
				server = new TCPServer(logger, port, connectionFactory);
			}
			catch (IOException e)
			{
				logger.error("Failed to create server on port: " + port, e);
				throw new ServiceException("Failed to create server on port: " + port);
			}

			try
			{
				RuntimeServices.getInstance().getThreadPool().execute(new Runnable()
				{
					public void run()
					{
						server.start();
					}
				});
			}
			catch (InterruptedException e)
			{
				logger.error("Failed to create thread", e);
				throw new ServiceException();
			}

			// Reached only if binding and dispatch both succeeded; otherwise the state stays
			// stopped.
			state = new StartedServiceState();
		}

		public void stop()
		{
			throw new IllegalStateException("Service already stopped");
		}

		public boolean isStarted()
		{
			return false;
		}

	}

	private class StartedServiceState implements TcpServiceState
	{

		public void start() throws ServiceException
		{
			throw new ServiceException("Service already started");
		}

		public void stop()
		{
			// Closes the listener, which ends the accept loop on its pool thread.
			server.stop();
	        state = new StoppedServiceState();
		}

		public boolean isStarted()
		{
			return true;
		}

	}
}
