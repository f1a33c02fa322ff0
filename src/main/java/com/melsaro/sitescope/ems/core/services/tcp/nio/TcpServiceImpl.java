package com.melsaro.sitescope.ems.core.services.tcp.nio;

import EDU.oswego.cs.dl.util.concurrent.Latch;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.sitescope.ems.core.services.tcp.ServiceException;
import com.melsaro.sitescope.ems.core.util.ErrorHandler;
import com.melsaro.sitescope.ems.framework.RuntimeServices;

/**
 * This class implements a TCP service running on a single thread.
 * Clients can connect into this server and talk to it. 
 * 
 */


public final class  TcpServiceImpl implements TcpService{
	protected Log logger;

	private final ServiceState started = new StartedServiceState();
	private final ServiceState stopped = new StoppedServiceState();
	/**
	 * Each call locks the state object current at entry, so calls that switch state can run under
	 * different locks.
	 */
	private ServiceState currentState = stopped; 
	private NioServer server = new NioServer();

	private TcpServiceConfiguration tsc;

	private ErrorHandler errHandler ;
		
	/*
	 * Default constructor
	 */
	private TcpServiceImpl (Log logger) {
		this.logger = logger; 
	}
		
	/**
	 * Initializes the service with the specified configuration.
	 * 
	 * @param configuration the connection factory and logger used
	 * by the service.
	 */
	private final void init(TcpServiceConfiguration configuration) {
		tsc = configuration;
	}

	/**
	 * Starts the server on the specified port in a pooled thread.
	 * @throws ServiceException 
	 * @throws BindException 
	 */
	public void start(int port) throws BindException, ServiceException {
		// Delegates to the current state; starting twice throws instead of binding again.
		synchronized(currentState) {
			currentState.start(tsc, port);
		}
	}

	/**
	 * Stops the service.
	 */
	public void stop() {
		synchronized(currentState) {
			currentState.stop();
		}
		
	}
	
	private void setState (ServiceState newState) {
		currentState = newState;
	}
	

	private interface ServiceState {
		void start (TcpServiceConfiguration configuration, int port) throws BindException, ServiceException;
		void stop();
	}
	
	private class StartedServiceState implements ServiceState {
		public void stop() {
			server.stop();
			setState(stopped);
		}
		public void start(TcpServiceConfiguration tsc, int port) throws ServiceException {
			throw new ServiceException ("can't start a started service");
		}
	}
	
	private class StoppedServiceState implements ServiceState {
		public void stop() {
			logger.debug("Can't stop a stopped service");
		}
		
		public void start(final TcpServiceConfiguration cfg, final int port) throws BindException, ServiceException {
			// The server thread waits on this so the started state is set before any failure
			// resets it to stopped.
			final Latch	l = new Latch(); 
			// Binds on the caller's thread, so a BindException reaches the caller before any
			// thread starts.
			server.init(cfg.getFactory(), port,cfg.getLogger());
				try {
					RuntimeServices.getInstance().getThreadPool().execute(new Thread ("NioServerThread"){
					@Override public void run() {
						try {
							server.start();
						} catch (ServiceException e) {
							// wait until the starting thread has set the started state
							try {
								// Waits up to 20000 ms; after that the error is handled anyway.
								l.attempt(20000);
							} catch (InterruptedException e1) {
								logger.debug("failed to acquire lock", e1);
							}
							finally {
								// The errHandler field is never assigned in the shown code.
								server.stop();
								setState(stopped);
								if (errHandler != null) {
									errHandler.handleError(e);
								} else {
									logger.error("failed to start server", e);
								}
							}
						}
					}});
				} catch (InterruptedException e) {
					logger.error ("failed to create thread", e);
					throw new ServiceException();
				}
			
			setState (started);
			// Released only after the started state is set, matching the wait in the server
			// thread.
			l.release();
		}	
	}

	
	/**
	 * Create a channel based service. 
	 * 
	 * @param logger
	 * @param handlerFactory
	 * @param isMultiThreaded - indicate whether or not the handling should be threaded. 
	 * @return a new Tcp service.
	 */
	public static TcpService getChannelService (Log logger, ChannelHandlerFactory handlerFactory, boolean isMultiThreaded) {
		ConnectionFactory factory = new SingleThreadFactory(logger, handlerFactory, isMultiThreaded);
		return createService(new TcpServiceConfiguration(factory, logger));
	}	
	
	
	/**
	 * Returns a TcpService that uses streams for handling the connections.
	 * Streams are supported by the java.net.Socket. This method should 
	 * be used when this functionallities are important and when building 
	 * a service that handles large numbers of clients is not.
	 * 
	 * @param logger a log used for loging.
	 * @param handlerFactory a factory creating new classes for handling new TCP connections.
	 * @return a new Tcp service.
	 */
	public static TcpService getStreamService (Log logger, StreamHandlerFactory handlerFactory) {
		// Stream services read with a blocking socket on a pool thread per connection.
		ConnectionFactory factory = new ThreadedFactory(handlerFactory, logger);		
		return createService(new TcpServiceConfiguration(factory, logger));
	}
			
	
	private static TcpService createService (TcpServiceConfiguration configuration) {
		TcpServiceImpl service = new TcpServiceImpl(configuration.getLogger());
		service.init(configuration);
		return service; 
	}
}
