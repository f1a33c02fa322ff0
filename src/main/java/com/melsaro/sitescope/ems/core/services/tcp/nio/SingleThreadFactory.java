package com.melsaro.sitescope.ems.core.services.tcp.nio;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.sitescope.ems.core.services.tcp.ServiceException;
import com.melsaro.sitescope.ems.framework.RuntimeServices;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

/**
 *  This should be the default connectin Factory.
 * 
 */

public class SingleThreadFactory implements ConnectionFactory{
	/**
	 * Creates one ChannelHandler per accepted connection.
	 */
	private ChannelHandlerFactory factory;
	private Log logger;
	private HandlerPolicy policy;

	/**
	 * Constructs the object with the specified parameter. 
	 * 
	 * @param logger the logger used for logging.
	 * @param handlerFactory the factory creating the connection handler.
	 * @param isMultiThreaded used to indicate whether or not a threaded 
	 * connection is used. 
	 */
	public SingleThreadFactory(Log logger, ChannelHandlerFactory handlerFactory, boolean isMultiThreaded) {
		this.logger = logger;
		factory = handlerFactory;
		if(isMultiThreaded){
			// The threaded policy reads on pool threads; the simple one reads on the selector
			// thread.
			this.policy = new ThreadedHandlerPolicy();
		} else {
			this.policy = new SimpleHandlerPolicy();
		}
	}
	
	/**
	 * Handle a new connection.
	 */
	public void handleConnection (SocketChannel sc, Selector selector) throws ServiceException {
		try {
			logger.debug("handle new connection");
			// Must be non-blocking before register, or register throws
			// IllegalBlockingModeException.
			sc.configureBlocking(false);	
			// register the handler as an attachement of the channel. 
			sc.register(selector, SelectionKey.OP_READ, factory.createHandler());
			} catch (ClosedChannelException e ) {
			// A failed registration is only logged, so the connection is dropped without error to
			// the server.
			logger.error ("The channel is closed", e);
		} catch (IOException e) {
			logger.error ("Failed to configure the blocking mode", e);
		}
	}	
	
	/**
	 * Does nothing in this implementation. 
	 */
	public void stop () {
	}

	public HandlerPolicy policy() {		
		return policy;
	}
	
	private class ThreadedHandlerPolicy implements HandlerPolicy {
		/**
		 * Read interest is removed before handing off so the selector does not dispatch the same
		 * key again while a read runs.
		 */
		public void handleConnection(final SelectionKey key) throws ServiceException {
		        final ChannelHandler handler = (ChannelHandler) key.attachment();
				try {
					// clear the read operation from the interesed ops
		        	key.interestOps (key.interestOps() & ~SelectionKey.OP_READ);
		        	
					RuntimeServices.getInstance().getThreadPool().execute(
		        			new Runnable() {public void run() {
		        				try {
									handler.read((SocketChannel)key.channel());
									// adding the read options 
									// if the channel is still open. 
									if (key.channel().isOpen()) {
										// Interest is restored only for open channels; the wakeup
										// after it lets a blocked select see the change.
										key.interestOps (SelectionKey.OP_READ);										
									}
								} catch (HandlerException t) {
									try {
										if (key.channel().isOpen()){
											key.channel().close();
										}
									} catch (IOException e) {}
									logger.error ("error occurred during read operation",t);
									// The key is cancelled after closing so the selector drops it
									// on the next select.
									key.cancel();
								}
								key.selector().wakeup();
		        		}});
		        } catch (InterruptedException e) {
		        	key.cancel();
					key.selector().wakeup();		
					// The pool rejected the task; the key is cancelled so the connection is
					// abandoned.
					logger.error ("Failed to create thread");
		        	throw new HandlerException(e);
		        }
	        }	
	}
	
	private class SimpleHandlerPolicy implements HandlerPolicy {
		public void handleConnection (SelectionKey key) throws ServiceException {
			ChannelHandler handler = (ChannelHandler) key.attachment();
			try {
				// The read runs on the selector thread, so a slow handler delays every other
				// connection.
				handler.read((SocketChannel) key.channel());
			} catch (HandlerException h){
				if (key.channel().isOpen()){
					try {
						key.channel().close();
					} catch (IOException e) {}
				}
				key.cancel();
				key.selector().wakeup();
			}
			// A handler that closed the channel itself without throwing still gets its key
			// cancelled here.
			if (! key.channel().isOpen()){
				key.cancel();
				key.selector().wakeup();
			}
			
		}
		
	}

	
}
