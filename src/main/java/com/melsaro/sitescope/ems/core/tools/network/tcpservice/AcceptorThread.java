/*
 * Accepts TCP connections on the TcpService's port in its own thread and passes each connection's
 * input stream to TcpService.handleConnection. init must open the server socket before start, or
 * run throws. When accept fails, the thread closes the socket and reopens it through init up to a
 * limit, then reports to TcpService.handleAcceptorThreadError. destroy turns that retrying off and
 * closes the socket, so the loop ends.
 */
package com.melsaro.sitescope.ems.core.tools.network.tcpservice;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

class AcceptorThread extends Thread {
	
	private TcpService tcpService;
	private ServerSocket listeningSocket;
	/**
	 * Counts init calls, the first open included; with a limit of 5, the first open plus four
	 * reopens are allowed.
	 */
	private int restartCounter;
	
	/**
	 * Cleared by destroy, so the accept failure caused by closing the socket does not lead to a
	 * reopen.
	 */
	private boolean shouldRestart;
	private static int RESTART_COUNTER_LIMIT = 5;

	private static Log s_Logger = LogFactory.getEasyLog(AcceptorThread.class);
	
	public AcceptorThread(TcpService tcpService) {
		this.tcpService = tcpService;
		listeningSocket = null;
		restartCounter = 0;
		shouldRestart = true;
	}

	public void destroy() {
	    s_Logger.info("destroying the thread");
		if(listeningSocket != null) {
		    shouldRestart = false;
			try {
			    s_Logger.info("interrupt the server socket");
				this.interrupt();
				// Closing the socket makes a blocked accept throw, which sends run into restart
				// and then out of the loop, because the socket field is null.
				if(!listeningSocket.isClosed()) {
					listeningSocket.close();
				}
			} catch (IOException e) {
				s_Logger.error(e, e);
			}
			listeningSocket = null;
		}
	}
	

	public void run() {
		s_Logger.info("I am starting");
		Socket s;
		long connectionCounter = 0;

		if(listeningSocket == null) {
		    s_Logger.fatal("ilegal state the acceptor had never been initialized");
			throw new IllegalStateException("you must call init before start");
		}

		// The loop ends once restart or destroy has set the socket to null, or once the socket is
		// closed.
		while(listeningSocket != null && !listeningSocket.isClosed()) {
		    s_Logger.info("looping while we have an open socket");
			try {
				s = listeningSocket.accept();
				connectionCounter++;

                s_Logger.info("accepted connection from " + s.getInetAddress().getHostName() + " its the " + connectionCounter + "connection on port " + tcpService.getPort());
				try {
				    s_Logger.info("trying to let tcp service to handle the connection");
					tcpService.handleConnection(s.getInputStream());
				} catch (IOException e) {
		            s_Logger.fatal("fail to get the input stream from the socket due to exception ", e);
					// Only the socket whose stream could not be obtained is closed; the loop goes
					// on accepting.
					s.close();
					s_Logger.error(e, e);
				}
			} catch (IOException e) {
		        s_Logger.info("fail to accept client connection due to an IO exception.", e);
				//lets try to restart
				restart();
			}			
		}
	}
	
	public void init() throws TcpService.AcceptorThreadInitException {
	    s_Logger.info("init the acceptor thread for the " + restartCounter + " time");
	    restartCounter++;
		try {
		    s_Logger.info("trying to open server socket on port "+tcpService.getPort());
			listeningSocket = new ServerSocket(tcpService.getPort());
		} catch (IOException e) {
			String message = "fail to init the acceptor thread for port " + 
			tcpService.getPort() +
			"due to an IOException"; 
			s_Logger.fatal(e);
			throw tcpService.new AcceptorThreadInitException(message + e); // the inner exception class needs its enclosing TcpService instance
		}
	}

	private void restart() {
		// if we are not working anymore we can't restart
		if(shouldRestart == false) {
			return;
		}
		// close the previous socket if it was opened
		if(listeningSocket != null) {
			try {
			    s_Logger.info("trying to close the server socket");
				listeningSocket.close();
			} catch (IOException e1) {
				// no big deal
			}
			listeningSocket = null;
		}

		// try to reopen the socket
		try {
			// After a successful init the socket is open again and the loop in run keeps
			// accepting; otherwise the socket stays null and the loop ends after the error is
			// reported.
			if( restartCounter < RESTART_COUNTER_LIMIT ) {
			    s_Logger.info("we can still init lets try");
				init();     // we know that socket is already closed
			} else {
		        s_Logger.info("we are not going to restart again because the restart counter had reached the limit");
				tcpService.handleAcceptorThreadError(tcpService.new AcceptorThreadInitException("the restart counter had reached the limit"));
			}
		} catch (TcpService.AcceptorThreadInitException e) {
		    s_Logger.fatal("fail to init the acceptor thread see exception" , e);
			tcpService.handleAcceptorThreadError(e);
		}
		
	}

}
