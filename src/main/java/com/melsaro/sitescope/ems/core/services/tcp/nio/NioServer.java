package com.melsaro.sitescope.ems.core.services.tcp.nio;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.sitescope.ems.core.services.tcp.ServiceException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;

/**
 * This class implements a TCP service running on a single thread.
 * Clients can connect into this server and talk to it. 
 * 
 */


class NioServer {
	private ConnectionFactory factory; 
	private volatile boolean end = false;
	ServerSocketChannel ssc;
	private Selector selector;
	private Log logger;
		
	/*
	 * Default constructor
	 */
	NioServer () {
	}
		

	/**
	 * Initializes the service with the specified parameters.
	 * 
	 * @param chf a connection acceptor responsible for creating 
	 * connection handlers upon new connections.
	 * @param port the port for the service to listen on.
	 * @param logger a log used for loging, must not be null.
	 */
	void init(ConnectionFactory chf, int port, Log logger) throws BindException {
		this.logger = logger;
		if (logger == null) {
			// The logger field is set before this check, so a failed call still leaves it null.
			throw new IllegalArgumentException("Can't start with null logger");
		}
		this.factory = chf;
		logger.debug("Trying to initialize the server on port " + port);
		
		try {
			logger.debug("Create the selector and bind it to port: "+ " " + port);
			selector = Selector.open();
			ssc = ServerSocketChannel.open();
			// Reuse is set before bind so a restart can rebind the port while old connections
			// linger in TIME_WAIT.
			ssc.socket().setReuseAddress(true);
			ssc.socket().bind(new InetSocketAddress (port));
			// Must be non-blocking before register, or register throws
			// IllegalBlockingModeException.
			ssc.configureBlocking(false);
			ssc.register(selector, SelectionKey.OP_ACCEPT);
		} catch (IOException e) {
			throw new BindException("Failed to bind the server socket", e);
		}
	}

	/**
	 * This is blocking method. The caller will be stuck until 
	 * the service stops.
	 */
	void start() throws ServiceException {
		logger.debug("Start listening, looping while not end");
		// The flag is volatile and stop wakes the selector, so the loop sees it on the next pass.
		while (! this.end) {
			// ask the selector to select the connections that can be handled.
			int count = -1;
			try {
				// Blocks until a key is ready or the selector is woken; worker threads wake it
				// after changing interest ops.
				count = selector.select();
				if (logger.isDebugEnabled()) {
					logger.debug ("Selected " + count + " key(s)");
				}
			}
			catch (IOException e) {
				// if the exception was thrown then the select method is not blocking.
				// this means that an unrecoverable error occured.
				logger.error("Failed to select ", e);
				// Close before leaving, so the selector and server socket are released.
				close();
				throw new ServiceException ("Failed to select");
			}
			
			if (count > 0) {
				// handle the selected keys
				try {
					handleNetworkEvents(selector.selectedKeys());
				} catch (ServiceException se) {
					close();
					throw se;
				}
			} 
			
			// wait a little bit before the loop is resumed.
			try {
				// A short pause each pass; an interrupt is only logged and the loop goes on.
				Thread.sleep(1);				
			} catch (InterruptedException e ) {
				logger.error ("Server wait interrupted");
			}
		}
		// Runs only after stop set the flag and the loop saw it.
		close();		
	}

	/*
	 * Closes the service and frees all the resources. 
	 */
	private void close() {
		// wake up the selecting thread
		this.selector.wakeup();
		// close the registred key's channels.
		Iterator iter = this.selector.keys().iterator();
		// Client channels are closed before the server socket, so no connection outlives the
		// service.
		while(iter.hasNext()) {
			SelectionKey sk = (SelectionKey) iter.next();
			try {
				if(sk.channel() != null && sk.channel().isOpen()){
					sk.channel().close();
					sk.cancel();
				}
			} catch(IOException e) {
				logger.error("Failed to close channel.");
			}	
		}
		
		// close the main socket.
		try {
			ssc.close();
			// Closing the channel closes its socket too; the second close has no further effect.
			ssc.socket().close();
			
			//release the selector resources. 
			this.selector.selectNow();
			this.selector.close();

			if (ssc.isOpen()) {
				logger.error("Failed to close the server socket. This may cause the port not to be released.");
			}
		} catch (IOException e) {
			logger.error("Failed to close the server socket. This may cause the port not to be released.", e);
		} finally {
			// stop the connection factory before returning
			factory.stop();
		}
		
	}

	/**
	 * Any ServiceException from a handler stops the processing of remaining keys and ends start.
	 */
	private void handleNetworkEvents(Set<SelectionKey> keys) throws ServiceException  {
		logger.debug("Handle network events");
		Iterator<SelectionKey> iter = keys.iterator();
		while(iter.hasNext()) {
			SelectionKey key = iter.next();
			// Selected keys must be removed by hand, or they are handled again on the next select.
			iter.remove();
			
			if(key.isAcceptable()) {
				ServerSocketChannel ss = (ServerSocketChannel)key.channel();
				SocketChannel newsc = null;
				try{
					newsc = ss.accept();
					// accept may return null when no connection is pending, which would throw
					// here.
					logger.debug("Accept new connection from " + newsc.socket().getInetAddress());
					factory.handleConnection(newsc, selector);
				} catch (IOException e) {
					logger.error("Failed to accept the connection", e);
				} catch (ServiceException se) {
					throw se;
				}
			} 
			
			else if (key.isReadable()) {
				logger.debug ("Going to read from the key");
				try {
					// Readable keys come only from factories whose channels stay registered with
					// this selector.
					if(factory.policy() != null){
						factory.policy().handleConnection(key);
					}
				} catch (ServiceException h) {
					throw h;
				} 
			}
		}
		
		
	}


	/**
	 * Stops the service.
	 */
	synchronized void stop() {
		logger.debug("Stopping the server");
		end = true;
		if (selector != null) {
			selector.wakeup();
		}
	}
	

}
