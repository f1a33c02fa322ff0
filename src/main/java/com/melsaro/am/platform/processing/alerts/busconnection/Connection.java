/*
 * Wraps one JMS topic connection to the alert bus, with the factory looked up by the JNDI name
 * BUS_JNDI_NAME and the client ID supplied by a subclass. init must succeed before createSession,
 * since the connection field stays null until then. init, uninit and createSession lock on the
 * instance, and errors the provider reports later are only logged through onException.
 */
package com.melsaro.am.platform.processing.alerts.busconnection;

import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.util.BizProcessUtilsCommon;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.naming.InitialContext;

public abstract class Connection implements ExceptionListener
{
	protected final static Log LOG = LogFactory.getEasyLog(Connection.class);
	public final static String BUS_JNDI_NAME = "ALERT_ENGINE_CONNECTION_FACTORY";
	private TopicConnection connection = null;
	private String clientId;
	/**
	 * Set only after the connection has started, so repeated init calls return without opening a
	 * second connection; uninit clears it so init can build a fresh one.
	 */
	private boolean initialized;
	
	protected Connection(String clientId)
	{
		this.clientId = clientId;
		initialized=false;
	}
	
	public synchronized void init() throws AlertEngineException
	{
		if(!initialized)
		{
			try
			{
				InitialContext jndiContext = BizProcessUtilsCommon.getInitialContext();
				TopicConnectionFactory factory = (TopicConnectionFactory)jndiContext.lookup(BUS_JNDI_NAME);
				connection = factory.createTopicConnection();
				// JMS requires the client ID to be set before any other use of a new connection,
				// so this comes before the listener and start calls.
				connection.setClientID(clientId);
				connection.setExceptionListener(this);
				connection.start();
				initialized = true;
			}
			catch(Exception e)
			{
				throw new AlertEngineException(new StringBuffer().append( "Failed to initialized connection. Reason: ").append(e.getMessage()).toString(), e);
			}
		}
	}
	
	public synchronized void uninit() throws AlertEngineException
	{
		try
		{
			connection.close();
			initialized = false;
		}
		catch(Exception e)
		{
			throw new AlertEngineException(new StringBuffer().append( "Failed to uninitialized connection. Reason: ").append(e.getMessage()).toString(), e);
		}
	}
	
	public synchronized TopicSession createSession( )throws JMSException
	{
		return connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
	}
	
	public void onException(JMSException e)
	{
		LOG.error(MessageRepository.getMessage("120624"), e);
	}
}
