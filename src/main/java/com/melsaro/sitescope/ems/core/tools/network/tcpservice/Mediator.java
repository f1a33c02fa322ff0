/*
 * Gives callers a boolean interface to the TcpServiceController singleton: startUp and terminate
 * forward to startService and stopService, log any TcpServiceException and return false for it,
 * and return true otherwise.
 */
package com.melsaro.sitescope.ems.core.tools.network.tcpservice;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.tools.tcp.datahandler.EventPublisher;

public class Mediator {

    private static Log s_Logger = LogFactory.getEasyLog(Mediator.class);
	
	public boolean startUp(int port, String handlerClassName, EventPublisher eventPublisher) {
		try {
			TcpServiceController.getInstance().startService(port, handlerClassName, eventPublisher);
			return true;
		} catch (TcpServiceException e) {
			s_Logger.error(e, e);
			return false;
		}
	}
	
	public boolean terminate(int port, String eventPublisherName) {
		try {
			TcpServiceController.getInstance().stopService(port, eventPublisherName);
			return true;
		} catch (TcpServiceException e) {
			s_Logger.error(e, e);
			return false;
		}
	}
}
