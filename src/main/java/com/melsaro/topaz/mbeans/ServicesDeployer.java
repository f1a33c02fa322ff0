package com.melsaro.topaz.mbeans;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.lang.management.ManagementFactory;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.loading.MLet;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jboss.system.ServiceController;
import org.jboss.system.ServiceControllerMBean;
import org.jnp.interfaces.NamingContext;
import org.jnp.server.Main;
import org.jnp.server.NamingServer;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Deploys the JMX services of WEB-INF/jboss-service.xml with the web application: the application
 * server's ServiceController on the MBean server the services' callers use installs each mbean of
 * the descriptor, creates and starts them (in the order of their depends), and stops and removes
 * them when the application stops. A service that fails is logged and the others go on. Before them, as
 * in the server, its naming service (jnp) starts: on jboss.bind.address (127.0.0.1), port jnp.port (1099).
 */
public class ServicesDeployer implements ServletContextListener
{
	private static final String DESCRIPTOR = "/WEB-INF/jboss-service.xml";

	private static final Log _log = LogFactory.getEasyLog(ServicesDeployer.class);

	private MBeanServer server;
	private ObjectName loader;
	private ServiceController controller;
	private final List services = new ArrayList();
	private Main naming;

	public void contextInitialized(ServletContextEvent event)
	{
		try
		{
			// the server's names, also this JVM's local jnp context
			NamingServer names = new NamingServer();
			// Set before start so the in-JVM NamingContext and the network service share one
			// NamingServer. BusNames tests NamingContext.localServer to decide whether to bind
			// here.
			NamingContext.setLocal(names);
			String address = System.getProperty("jboss.bind.address", "127.0.0.1");
			naming = new Main();
			naming.setNamingInfo(() -> names);
			naming.setBindAddress(address);
			naming.setRmiBindAddress(address);
			naming.start();
		}
		catch(Exception e)
		{
			// Left null so contextDestroyed does not stop a service that never started. The
			// services below still deploy without naming.
			naming = null;
			_log.error("could not start the naming service: " + e, e);
		}
		try
		{
			// the JVM's own server, made on first use, is the first one that the services' callers find
			ManagementFactory.getPlatformMBeanServer();
			// getPlatformMBeanServer makes sure at least one server exists. findMBeanServer(null)
			// lists every server, and this takes the first.
			server = MBeanServerFactory.findMBeanServer(null).get(0);
			// the services' classes are the application's: the controller creates them through this loader
			loader = new ObjectName("jboss.system:service=ClassLoader");
			// An MLet with no URLs of its own loads from the application's class loader.
			server.registerMBean(new MLet(new URL[0], getClass().getClassLoader()), loader);
			controller = new ServiceController();
			server.registerMBean(controller, ServiceControllerMBean.OBJECT_NAME);
			// A missing descriptor gives a null stream, which parse rejects. The outer catch then
			// logs it, and nothing is installed.
			Element descriptor = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(event.getServletContext().getResourceAsStream(DESCRIPTOR)).getDocumentElement();
			// Matches mbean elements at any depth, in document order.
			NodeList mbeans = descriptor.getElementsByTagName("mbean");
			for(int i = 0; i < mbeans.getLength(); i++)
			{
				Element mbean = (Element) mbeans.item(i);
				try
				{
					// One element may install several names. The list keeps install order, which
					// shutdown reverses.
					services.addAll(controller.install(mbean, loader));
				}
				catch(Exception e)
				{
					_log.error("could not install " + mbean.getAttribute("name") + ": " + e, e);
				}
			}
			// the controller logs a service that fails to create or start and holds back those that depend on it
			for(int i = 0; i < services.size(); i++)
				controller.create((ObjectName) services.get(i));
			for(int i = 0; i < services.size(); i++)
				controller.start((ObjectName) services.get(i));
		}
		catch(Exception e)
		{
			_log.error("could not deploy the services of " + DESCRIPTOR + ": " + e, e);
		}
	}

	public void contextDestroyed(ServletContextEvent event)
	{
		// Reverse of install order, so a service is removed before the ones it was installed
		// after. With no controller the list is empty and this loop does nothing.
		for(int i = services.size() - 1; i >= 0; i--)
		{
			ObjectName name = (ObjectName) services.get(i);
			try
			{
				// A failure in stop, destroy or remove skips the rest of the steps for that
				// service only; the others still go.
				controller.stop(name);
				controller.destroy(name);
				controller.remove(name);
			}
			catch(Exception e)
			{
				_log.error("could not remove " + name + ": " + e, e);
			}
		}
		// Cleared so a second contextDestroyed removes nothing again.
		services.clear();
		try
		{
			if(controller != null)
				server.unregisterMBean(ServiceControllerMBean.OBJECT_NAME);
			if(loader != null)
				server.unregisterMBean(loader);
		}
		catch(Exception e)
		{
			_log.error("could not remove the service controller: " + e, e);
		}
		// Naming stops last, after every service that may still use it.
		if(naming != null)
			naming.stop();
	}
}
