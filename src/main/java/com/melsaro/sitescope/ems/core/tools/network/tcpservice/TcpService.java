/*
 * Runs a TCP service on one port. An AcceptorThread accepts connections, and for each one
 * handleConnection creates a new instance of the configured handler class and hands it, with the
 * HandlerHelper and the connection's input stream, to a thread pool. Calls must go init, then
 * start; stop ends accepting and closes streams still being handled, and recycle clears the
 * configuration so init can run again. Acceptor failures come back through
 * handleAcceptorThreadError, which replaces the acceptor a limited number of times before passing
 * the error to TcpServiceController.
 */
package com.melsaro.sitescope.ems.core.tools.network.tcpservice;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.tools.tcp.datahandler.Handler;
import com.melsaro.sitescope.ems.core.tools.tcp.datahandler.HandlerContext;
import com.melsaro.sitescope.ems.core.tools.tcp.datahandler.HandlerHelper;
import com.melsaro.sitescope.ems.core.probe.util.threads.ThreadPool;
import com.melsaro.sitescope.ems.core.probe.util.threads.ThreadPoolRunnable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

// one service per port
public class TcpService {

	private ThreadPool tp;
	private int port;
	private Class handlerClass;
	private AcceptorThread acceptorThread;
	private HandlerHelper handlerHelper;
	private int acceptorThreadRestartCounter = 0;

    private static Log s_Logger = LogFactory.getEasyLog(TcpService.class);

    /**
     * Input streams of connections still being handled; the acceptor thread adds to it and pool
     * threads remove from it, so stop can close whatever is still open.
     */
    private Vector streams;
	/**
	 * With a limit of 2, handleAcceptorThreadError builds up to two replacement acceptors, each
	 * with its own socket reopens, before the controller is told; recycle resets the count.
	 */
	private static int ACCEPTOR_THREAD_RESTART_LIMIT = 2;

	public TcpService() {
		tp = new ThreadPool("TPSImpl");
		tp.start();	
		streams = new Vector();
	}

	public synchronized void init(ServiceContext serviceContext) throws TcpServiceException {

	    s_Logger.info("trying to init the service for port: " + serviceContext.getPort() + " handler class name : " + serviceContext.getHandlerClassName());
		port = serviceContext.getPort();
		handlerHelper = serviceContext.getHandlerHelper();
		try {
		    s_Logger.info("trying to create the handler class");
			handlerClass = Class.forName(serviceContext.getHandlerClassName());
		} catch (ClassNotFoundException e) {
		    s_Logger.fatal("fail to create the handler class name " + serviceContext.getHandlerClassName(), e);
			throw new TcpServiceException("couldn't find the handler class: " + serviceContext.getHandlerClassName(), e);
		}

		// test if constractor exists
		try {
		    s_Logger.info("try to get the default constractor for the handler");
			Class[] args = {};
			// Checks up front for a public no-argument constructor, which handleConnection needs
			// for newInstance on every connection.
			handlerClass.getConstructor(args);
		} catch (SecurityException e) {
		    String message = "couldn't access empty constractor for the handler class: " + serviceContext.getHandlerClassName();
		    s_Logger.fatal(message, e);
			throw new TcpServiceException(message ,e );
		} catch (NoSuchMethodException e) {
		    String message = "couldn't find empty constractor for the handler class: " + serviceContext.getHandlerClassName();
		    s_Logger.fatal(message, e);
			throw new TcpServiceException(message, e);
		}
		// everything is ok lets try to init the acceptor
		s_Logger.info("create the acceptor thread");
		acceptorThread = new AcceptorThread(this);
		try {
		    s_Logger.info("try to init the acceptor thread");
			acceptorThread.init();
		} catch (AcceptorThreadInitException e) {
		    String message = "couldn't start the acceptor thread, verify that the port is not occupied " + Integer.toString(port);
		    s_Logger.fatal(message, e);
			throw new TcpServiceException(message, e);
		}
	}
	
    public synchronized void start() {
    	s_Logger.info("starting the tcp service for port " + this.port);
		// recycle sets port to -1, and handlerClass is null before init or after recycle; either
		// case means init has not run since.
		if(port == -1 || handlerClass == null) {
			String message = "you must call init before start";
			s_Logger.fatal(message);
			throw new IllegalStateException(message);
		}
		acceptorThread.start();
    }

    public synchronized void stop() {
    	s_Logger.info("stopping the service");
    	if(acceptorThread != null) {
    		acceptorThread.destroy();
    	}
    	// Closing each tracked stream ends the input the handlers are reading; close errors are
    	// ignored.
    	Enumeration en = streams.elements();
    	while(en.hasMoreElements()) {
    		InputStream in = (InputStream)en.nextElement();
    		try {
				in.close();
			} catch (IOException e) {
			}
    	}
    	streams.clear();
    }
    
    public synchronized void recycle() {
    	s_Logger.info("recycling");
    	acceptorThreadRestartCounter = 0;
    	acceptorThread = null;
    	handlerClass = null;
    	port = -1;
    	handlerHelper = null;
    }

    class ConnectionHandlerHelper implements ThreadPoolRunnable {

    	Handler handler = null;
    	ThreadPool tp = null;
    	HandlerContext context;
    	
    	public ConnectionHandlerHelper(Handler handler_, HandlerContext context_, ThreadPool tp_) {
			context = context_;	
			handler = handler_;
			tp = tp_;
		}

        public Object[] getInitData()
        {
            return new Object[0];
        }
    	
		/**
		 * Any Throwable from the handler is logged and swallowed, so the stream is still closed
		 * and removed from streams afterwards.
		 */
		public void runIt(Object[] _objects) {
			try {
			    s_Logger.debug("Handling connection");
				handler.handleConection(context);
			} catch (Throwable t) {
			    s_Logger.error("Exception: " + t,t);
			} 

			try {
				context.getInputStream().close();
			} catch (IOException e) {
				s_Logger.info("Exception: " + e);
			} catch (NullPointerException e) {
				s_Logger.error("Exception: " + e,e);
			}
			streams.remove(context.getInputStream());
		}
    	
    }

	synchronized void handleAcceptorThreadError(Throwable t) {
		s_Logger.info("handling acceptor thread error ", t);
		// acceptorThreadRestartCounter counts replacements made by restartAcceptor; once it
		// reaches 2, the controller gets the error instead.
		if(acceptorThreadRestartCounter >=  ACCEPTOR_THREAD_RESTART_LIMIT) {
			s_Logger.fatal("the controller should handle the situation, I cant");
			TcpServiceController.getInstance().handleTcpServiceError(this, t);
		} else {
		    s_Logger.info("we can still try to restart the acceptor");
			restartAcceptor();	
		}
	}

	// this method is called only in a case of an Error in AcceptorThread
	private void restartAcceptor() {
		s_Logger.info("restarting the acceptor for the " + acceptorThreadRestartCounter + " time");
		acceptorThreadRestartCounter++;
		// When reached from the old acceptor's restart path, its socket is already null, so
		// destroy does nothing there.
		if(acceptorThread != null) {
			s_Logger.info("trying to destroy the acceptor");
			acceptorThread.destroy();
		}
		s_Logger.info("creating new acceptor");
		acceptorThread = new AcceptorThread(this);
		try {
		    s_Logger.info("trying to init the acceptor");
			acceptorThread.init();
		} catch (AcceptorThreadInitException e) {
			s_Logger.fatal("fail to init the acceptor, the controller should handle this error" , e);
			// The new acceptor is not started when its socket cannot open; the controller decides
			// what follows.
			TcpServiceController.getInstance().handleTcpServiceError(this, e);
			s_Logger.error(e, e);
			return;
		}
		s_Logger.info("starting the new acceptor");
		acceptorThread.start();
	}

	void handleConnection(InputStream in) {
	    s_Logger.info("handling connection");
		Handler handler = null;
		try {
		    s_Logger.info("try to create handler " + handlerClass.getName());
			// A fresh handler is built for every connection.
			handler = (Handler) handlerClass.newInstance();
		} catch (InstantiationException e) {
		    s_Logger.fatal("couldn't instantiat handler class: " + handlerClass.getName() , e);
			return;
		} catch (IllegalAccessException e) {
		    s_Logger.fatal("couldn't access empty constractor in handler class named: " + handlerClass.getName() , e);
			return;
		}
		HandlerContext handlerContext = new HandlerContext(handlerHelper, in);
		s_Logger.info("now we can actually handle the connection");
		// The stream is recorded before the pool gets the work, so stop can close it and runIt can
		// remove it.
		streams.add(in);
		tp.runIt(new ConnectionHandlerHelper(handler, handlerContext, tp));
	}
	
	int getPort() {
		return port;
	}
	
	
	/**
	 * An inner class, so each instance is created through a TcpService instance, as AcceptorThread
	 * does with tcpService.new.
	 */
	class AcceptorThreadInitException extends Exception {
		public AcceptorThreadInitException() {
		}
		
		public AcceptorThreadInitException(String message) {
			super(message);
		}
		
		public AcceptorThreadInitException(String message, Throwable src) {
			super(message, src);
		}
		
		public AcceptorThreadInitException(Throwable src) {
			super(src);
		}
		
	}
}
