package com.melsaro.infra.jndi;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * A collection of utility methods for obtaining JNDI contexts for JBoss.
 */
public class ContextUtils
{
	private static final String JBOSS_INITIAL_CONTEXT_FACTORY = "org.jnp.interfaces.NamingContextFactory";
	private static final String JBOSS_URL_PKG_PREFIXES = "org.jboss.naming";
	private static final String JBOSS_PROVIDER_URL_PREFIXES = "jnp://";
	private static final String JBOSS_DEFAULT_JNDI_PORT = "1099";
	private static final String JBOSS_JNDI_SERVER_NAME_SYSTEM_PROPERTY = "jboss.jndi.server.name";
	private static final String JBOSS_JNDI_SERVER_PORT_SYSTEM_PROPERTY = "jboss.jndi.server.port";

	/**
	 * Return the default initial context.
	 * 
	 * @return a JNDI <code>Context</code>
	 */
	public static Context getJNDIContext() throws NamingException
	{
		Context context = null;

		String serverName = null;
		String serverPort = null;

		try
		{
			// A property that is unset, or that a security manager forbids reading, is left null.
			serverName = System.getProperty(JBOSS_JNDI_SERVER_NAME_SYSTEM_PROPERTY);
			serverPort = System.getProperty(JBOSS_JNDI_SERVER_PORT_SYSTEM_PROPERTY);
		}
		catch (SecurityException se)
		{
			// do nothing
		}

		// With neither property set, the plain InitialContext is used, configured from
		// jndi.properties or the standard JNDI system properties.
		if ((serverName == null) && (serverPort == null))
		{
			context = new InitialContext();
		}
		else
			if (serverPort == null)
			{
				// Only the host is set, so the default port 1099 is used.
				context = getJbossJNDIContext(serverName);
			}
			else
				if (serverName == null)
				{
					// Only the port is set, so the host defaults to localhost.
					context = getJbossJNDIContext("localhost", serverPort);
				}
				else
				{
					context = getJbossJNDIContext(serverName, serverPort);
				}

		return context;
	}

	/**
	 * Return the JBoss initial context on the given host on the
	 * default JNDI port of 1099.
	 * 
	 * @param host  the host name of the machine on which this context
	 *              will reside
	 * @return      a JNDI Context
	 */
	public static Context getJbossJNDIContext(String host) throws NamingException
	{
		return getJbossJNDIContext(host, JBOSS_DEFAULT_JNDI_PORT);
	}

	/**
	 * Return the JBoss initial context on the given host and on the given port.
	 * 
	 * @param host  the host name of the machine on which this context
	 *              will reside
	 * @param port  the port number of the server on which this context
	 *              will reside
	 * @return      a JNDI Context
	 */
	public static Context getJbossJNDIContext(String host, String port)
		throws NamingException
	{
		Context context = null;

		Properties env = new Properties();

		env.put(Context.INITIAL_CONTEXT_FACTORY, JBOSS_INITIAL_CONTEXT_FACTORY);
		env.put(Context.PROVIDER_URL, JBOSS_PROVIDER_URL_PREFIXES + host + ":" + port);
		env.put(Context.URL_PKG_PREFIXES, JBOSS_URL_PKG_PREFIXES);

		context = new InitialContext(env);

		return context;
	}
}
