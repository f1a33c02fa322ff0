/*
 * Runs a TCP listener bound to the local host address and hands each accepted socket to a fresh
 * handler on the runtime thread pool. The constructor binds the socket, and start() then blocks in
 * an accept loop until stop() is called, so callers such as TCPServiceImpl run it on a pool
 * thread. Each connection runs inside a ConnectionHandlerThread, which sits in
 * busyHandlerThreadSet while its handler works. That set lets stop() close the listener, interrupt
 * the busy handlers and close their sockets.
 */
package com.melsaro.sitescope.ems.core.services.tcp;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.sitescope.ems.framework.RuntimeServices;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/** 
 * This class represent a simple TCP server based on an accept loop.
 * The server, upon receiving a 'connect' request, delegates the handling 
 * of the connection to the pluggable ConnectionHandler.
 * The handler factory supplies a new connection handler for every connection.
 * Connections are handled on the runtime thread pool.
 * 
 */

public class TCPServer
{

	private ServerSocket ss;
	private TCPServerConnectionHandlerFactory connectionFactory;
	private boolean end;
	private Log logger;
	
	private Set<ConnectionHandlerThread> busyHandlerThreadSet;

	TCPServer(Log logger, int port, TCPServerConnectionHandlerFactory handler) throws IOException
	{
		this.end = false;
		this.logger = logger;


		ss = new ServerSocket();
		// getLocalHost() resolves the machine's host name, so the port is bound on that address
		// rather than on every interface.
		InetSocketAddress isa = new InetSocketAddress(InetAddress.getLocalHost(), port);
		ss.bind(isa);
		this.connectionFactory = handler;

		// Synchronized because pool threads add and remove entries while stop() copies the set.
		busyHandlerThreadSet = Collections.synchronizedSet(new HashSet<ConnectionHandlerThread>());
		if (this.logger.isDebugEnabled())
			this.logger.debug("TCP server initialized on port " + port);

	}

	/**
	 * Accepts clients until the server is stopped, handing each connection to a handler.
	 */
	public void start()
	{
		Socket sock = null;
		if (this.logger.isDebugEnabled())
			this.logger.debug("Starting TCP server on port " + ss.getLocalPort());

		while(!end)
		{
			try
			{
				sock =  ss.accept(); 
				handleConnection(sock);
			}
			catch (IOException e)
			{
				// Closing the listener in stop() makes accept() throw, and the end flag tells that
				// expected exit apart from a real accept failure.
				if (!end)
				{
					logger.error(e);
				}
				else
				{
					if (this.logger.isDebugEnabled())
						this.logger.debug("Server shutting down");
				}
			} 
		}
	}

	private void close()
	{
		try
		{
			ss.close();
		}
		catch (IOException e)
		{
			this.logger.error("Failed to shutdown server socket", e);
		}
	}

	public void stop()
	{
		// The flag is set before closing, so the exception this causes in the accept loop is
		// treated as shutdown.
		end = true;
		close();

		// interrupt all handlers
		Iterator<ConnectionHandlerThread> activeHandlersThreadItr;
		synchronized (this.busyHandlerThreadSet)
		{
			// Copying under the set's own lock gives a snapshot, so handlers removing themselves
			// cannot disturb the iteration below.
			activeHandlersThreadItr = new HashSet<ConnectionHandlerThread>(this.busyHandlerThreadSet).iterator();
		}
		while (activeHandlersThreadItr.hasNext())
		{
			ConnectionHandlerThread handlerThread = activeHandlersThreadItr.next();
			handlerThread.handler.interrupt();
			if (!handlerThread.socket.isClosed())
			{
				try 
				{
					// Closing the client socket also unblocks a handler that is blocked on socket
					// I/O.
					handlerThread.socket.close();
				} 
				catch (IOException e) 
				{
					this.logger.error("Failed to close client socket.", e);
				}
			}
		}
	}

	private void handleConnection(Socket socket) 
	{
		TCPServerConnectionHandler handler = connectionFactory.createHandler();
		try 
		{
			if (this.logger.isDebugEnabled())
				this.logger.debug("Going to handle connection : " + socket.getRemoteSocketAddress().toString());

			RuntimeServices.getInstance().getThreadPool().execute(new ConnectionHandlerThread(handler, socket));
		}
		catch(Throwable e)
		{
			this.logger.error(e);
		}
	}

	public boolean isStarted()
	{
		return !end;
	}
	
	private class ConnectionHandlerThread extends Thread
	{
		Socket socket;
		TCPServerConnectionHandler handler;

		public ConnectionHandlerThread(TCPServerConnectionHandler handler, Socket socket)
		{
			super(handler.getClass().getName());
			this.handler = handler;
			this.socket = socket;
		}

		public void run()
		{
			try
			{
				busyHandlerThreadSet.add(this);
				this.handler.handleConnection(this.socket);
			}
			catch (IOException e) 
			{
				logger.error(e);
			}
			finally
			{
				if (!this.socket.isClosed())
				{
					try 
					{
						this.socket.close();
					} 
					catch (IOException e) 
					{
						logger.error("Failed to close client socket.", e);
					}
				}
				busyHandlerThreadSet.remove(this);
			}
		}
	}
}
