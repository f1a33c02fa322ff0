package com.melsaro.sitescope.ems.core.probe.util.net.tcpserver;

/**
 *
 * This is the interface to the class that establishes
 * the server socket and provides as is state for accepting
 * connections.
 *
 */

public interface Service {

	/**
	 * Sets the port upon which the service will be run.
	 */
	public void setServicePort(short port);

	/**
	 * The acceptor has to be set before acceptConnections, because the accept loop calls it for
	 * each socket.
	 */
	public void setAcceptor(AbstractAcceptor acceptorFact);

	/**
	 * Causes the service to go into the executing state.  It
	 * should not return until terminate() is called.
	 */
	public void acceptConnections();

	/**
	 * Causes the service to stop accepting new
	 * incoming connections.  It may not actually
	 * deregister the server socket to allow for
	 * unimpeded completion (as opposed to task
	 * life-cycles)
	 */
	public void terminate();
}
