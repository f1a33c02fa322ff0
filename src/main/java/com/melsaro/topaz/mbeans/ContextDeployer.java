/*
 * Deploys web contexts into an embedded Catalina service, found over JMX, when the MBean starts.
 * start reads "&"-separated context entries from TopazConfiguration or from built-in defaults,
 * resolves each base name to a directory, and hands the physical and virtual paths to deploy,
 * which invokes the service's deploy operation.
 */
package com.melsaro.topaz.mbeans;

import com.melsaro.topaz.util.TopazConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.ReflectionException;

public class ContextDeployer implements ContextDeployerMBean
{
	/**
	 * Each entry is a base name, a physical path and a virtual path joined by delim.
	 */
	private static String[] defaults = { "TOPAZ_HOME&/Site&/topaz" };
	/**
	 * Must equal the length of defaults, since start reads defaults[idx] for each idx below this
	 * count.
	 */
	private static int numberOfDefaults = 1;

	private static String PREFIX = "file:///";

	private static String delim = "&";
	public static String CATALINA_HOME = "CATALINA_HOME";
	public static String TOPAZ_HOME = "TOPAZ_HOME";

	public void destroy()
	{
	}

	public void init() throws Exception
	{
	}
	
	public void stop()
	{
	}
	public void start() throws Exception
	{
	    int numberOfContext = Integer.parseInt(TopazConfiguration.getInstance().get("context.number", Integer.toString(numberOfDefaults)));
	    String[] contextArr = new String[numberOfContext];
	    int idx = 0;
	    // Only these slots have fallbacks; later context.N slots may stay null.
	    for(idx=0; idx<numberOfDefaults; idx++)
	    {
	      contextArr[idx] = TopazConfiguration.getInstance().get("context." + idx, defaults[idx]);
	    }
	    for(; idx<contextArr.length; idx++)
	    {
	      contextArr[idx] = TopazConfiguration.getInstance().get("context." + idx);
	    }

		ArrayList servers = null;
		MBeanServer server = null;
		ObjectName catalinaService = null;
		try
		{
			// Uses the first MBean server registered in this JVM.
			servers = MBeanServerFactory.findMBeanServer(null);
			if(servers == null)
				throw new Exception("couldn't find server");
			server = (MBeanServer) servers.get(0);
			catalinaService = new ObjectName(":service=EmbeddedCatalinaSX");
		}
		catch(Exception e)
		{
			System.err.println("couldn't find catalina service, make sure that catalina is up and running." +
				" Try to restart JBOSS.");
			throw new Exception("failed to register catalina context");
		}
		String catalinaBase = server.getAttribute(catalinaService, "CatalinaBase").toString();

		TopazConfiguration.getInstance();
                String topazBase = TopazConfiguration.getTopazHome();
                // The canonical form gives an absolute base before the physical path is appended.
                topazBase = new File(topazBase).getCanonicalPath();

		for(int i=0; i<contextArr.length; i++)
		{
			String base = null;
			// A null entry ends the loop, so entries after a gap in the context.N numbering are
			// ignored.
			if(contextArr[i] == null)
				break;
		    StringTokenizer token = new StringTokenizer(contextArr[i], delim);
			// three tokens: base name, physical path and virtual path
			if(token.countTokens() == 3)
			{
				base = token.nextToken();
				if(base.compareTo(TOPAZ_HOME) == 0)
					base = topazBase;
				else if(base.compareTo(CATALINA_HOME) == 0)
					base = catalinaBase;
				else
					base = null;
			}
			// Other token counts are skipped. Example: "TOPAZ_HOME&/Site&/topaz" with topazBase
			// /opt/topaz deploys /opt/topaz/Site at /topaz.
			if(token.countTokens() == 2)
			{
				String physicalPath = token.nextToken();
				String virtualPath = token.nextToken();
				if(base != null)
					physicalPath = base + physicalPath;
				deploy(catalinaService, server, physicalPath, virtualPath);
			}
		}
	}
	
	/**
	 * Passes the virtual path and PREFIX plus the physical path as two String arguments; failures
	 * are only printed, so start goes on to the next entry.
	 */
	public void deploy(ObjectName name, MBeanServer srv, String physicalPath, String virtualPath)
	{
		try
		{
			String[] signature = { String.class.getName(),
			String.class.getName() };
			Object[] params = { virtualPath,
				PREFIX + physicalPath };
			srv.invoke(name, "deploy", params, signature);
		}
		catch(ReflectionException e)
		{
			System.err.println("failed to register catalina context: " + virtualPath + "\n" +
				"Please make sure that the physical path: " + physicalPath + "is correct\n" +
				"Try to deploy that context using JBOSS managment console");
		}
		catch(MBeanException e)
		{
			System.err.println("failed to register catalina context: " + virtualPath + "\n" +
				"Please make sure that the physical path: " + physicalPath + "is correct\n" +
				"Try to deploy that context using JBOSS managment console");
		}
		catch(InstanceNotFoundException e)
		{
			System.err.println("couldn't find catalina service, make sure that catalina is up and running.\n" +
				"If not restart JBOSS. If its up try to register the context using JBOSS mangement console");
		}
	}


	/**
	 * Wraps ClassNotFoundException in the unchecked NoClassDefFoundError.
	 */
	static Class classForName(String className)
	{
	    try
	    {
	        return Class.forName(className);
	    }
	    catch(ClassNotFoundException e)
	    {
	        throw new NoClassDefFoundError(e.getMessage());
	    }
	}
}
