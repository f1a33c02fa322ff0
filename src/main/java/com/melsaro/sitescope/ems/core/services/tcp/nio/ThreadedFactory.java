package com.melsaro.sitescope.ems.core.services.tcp.nio;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.sitescope.ems.core.services.tcp.ServiceException;
import com.melsaro.sitescope.ems.framework.RuntimeServices;

import java.io.IOException;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Connection creation policy equivalent to regular socket servers.
 * This policy switches the channel to blocking mode and hands it over
 * to some StreamHandler for handling.
 * 
 */

public class ThreadedFactory implements ConnectionFactory {
	private StreamHandlerFactory factory;
	private Collection handlers;
	private Log logger;
	// this value indicates whether this the factory has stopped
	private volatile boolean stopped = false;
	
	/**
	 * Constructs the object with the specified logger and factory for StreamHandler 
	 * creation.
	 * 
	 * @param factory a factory creating objects of StreamHandlers.
	 * @param logger a log used for logging.
	 */
	public ThreadedFactory (StreamHandlerFactory factory, Log logger) {
		this.logger = logger;
		this.factory = factory;
		handlers = new Vector();
	}

	/**
	 * Handle a new connection.
	 */
	public void handleConnection (final SocketChannel sc, Selector selector) throws ServiceException {
		final StreamHandler handler = factory.createHandler();
		try {
			// changing the channel to be blocking in 
			// order to enable working with streams.
			sc.configureBlocking(true);
			RuntimeServices.getInstance().getThreadPool().execute (new Runnable () {
				public void run () {
					// check if the factory is not stoppped.
					// if not adding the handler to the handler list.
					if (addHandler(handler)){
						// after the handler is added it's handleConnection is called.
						handler.handleConnection(sc);
						// after handleConnection returns the handler is removed from the handler
						// list.
						removeHandler(handler);
					}
				}
			}); 
			
		} catch (IOException e) {
			logger.error ("failed to change blocking mode on the socket", e);
		} catch (InterruptedException e) {
			throw new ServiceException ("failed to create thread", e);			
		}
		
	}
	
	// adds a handler to the handlers list.
	// returns true if the factory is not stopped.
	// returns false if the factory is stopped.
	private synchronized boolean addHandler (StreamHandler handler) {
		if (! stopped) {
			// Added and checked under the same lock as stop, so a handler is either stopped or
			// never started.
			handlers.add(handler);
			return true;
		}
		return false;
	}
	
	// removes a handler from the handlers' list.
	private synchronized void removeHandler (StreamHandler handler) {
		handlers.remove(handler);
	}
	
	/**
	 * Stops the handlers of the factory.
	 */
	public synchronized void stop () {
		logger.debug("stop the handlers");
		Iterator iter = handlers.iterator();
		while (iter.hasNext()) {
			StreamHandler handler = (StreamHandler) iter.next();
			handler.stop();
			// Each handler is removed as it is stopped; removeHandler later finds nothing and
			// returns quietly.
			iter.remove();
		}

	}

	public HandlerPolicy policy() {
		// Null tells the server there is no read policy, since these channels are not selected for
		// reads.
		return null;
	}
}
