package com.melsaro.topaz.mbeans;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;

import org.apache.openejb.assembler.classic.OpenEjbConfiguration;
import org.apache.openejb.assembler.classic.ResourceInfo;
import org.apache.openejb.assembler.classic.event.ContainerSystemPostCreate;
import org.apache.openejb.loader.SystemInstance;
import org.apache.openejb.observer.Observes;
import org.apache.openejb.spi.ContainerSystem;
import org.jnp.interfaces.NamingContext;

/**
 * The bus's names, where the application server served them: each JMS connection factory and topic that is a
 * resource of the EJB container (META-INF/resources.xml declares them) is bound under its id (and aliases) in
 * the container's context, which the program's initial context and new InitialContext() answer, and in the
 * server's naming (jnp, started by ServicesDeployer), where the CMDB looks. The container calls it once it
 * has made its resources (META-INF/org.apache.openejb.extension names it).
 */
public class BusNames
{
	private static final Log _log = LogFactory.getEasyLog(BusNames.class);

	public void bind(@Observes ContainerSystemPostCreate event)
	{
		// the container has put its context factory among the system properties; jboss-common's PropertyMap,
		// the system properties once the service controller runs, answers a naming key only once it is set
		String factory = (String) System.getProperties().get(Context.INITIAL_CONTEXT_FACTORY);
		if(factory != null)
			System.setProperty(Context.INITIAL_CONTEXT_FACTORY, factory);
		try
		{
			Context container = SystemInstance.get().getComponent(ContainerSystem.class).getJNDIContext();
			Context server = null;
			// The server's naming gets names only when a jnp server runs in this JVM; otherwise
			// only the container's context does.
			if(NamingContext.localServer != null)
			{
				Hashtable env = new Hashtable();
				// The factory is named here, so this context reaches jnp and not the container
				// factory held in the system properties.
				env.put(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
				server = new InitialContext(env);
			}
			for(ResourceInfo info : SystemInstance.get().getComponent(OpenEjbConfiguration.class).facilities.resources)
			{
				// A failed lookup or bind ends the whole loop in the catch below; names already
				// bound stay bound.
				Object resource = container.lookup("openejb/Resource/" + info.id);
				// Other resources, such as data sources, are skipped.
				if(!(resource instanceof ConnectionFactory) && !(resource instanceof Destination))
					continue;
				// a resource of an application's resources.xml has the application's id before its own
				Set names = new LinkedHashSet();
				// With originAppName "shop", the alias "shop/topic/Orders" is bound as
				// "topic/Orders". The set drops an alias equal to the id and keeps aliases ahead
				// of the id.
				String application = info.originAppName + "/";
				for(String name : info.aliases)
					names.add(name.startsWith(application) ? name.substring(application.length()) : name);
				names.add(info.id.startsWith(application) ? info.id.substring(application.length()) : info.id);
				for(Iterator i = names.iterator(); i.hasNext(); )
				{
					String name = (String) i.next();
					// Rebind replaces any earlier binding, so a second call rebinds without error.
					container.rebind("openejb/local/" + name, resource);
					if(server != null)
						rebind(server, server.getNameParser("").parse(name), resource);
					_log.info("bound " + name);
				}
			}
		}
		catch(Exception e)
		{
			// The failure is only logged; the container's start goes on.
			_log.error("could not bind the bus's names: " + e, e);
		}
	}

	/** Binds the name in the server's naming, making the contexts before it (topic/...) as needed. */
	private static void rebind(Context context, Name name, Object value) throws NamingException
	{
		// Creates prefixes 1 to size-1: "topic/a/b" makes "topic", then "topic/a", then binds the
		// full name. Any naming error other than an existing name propagates.
		for(int i = 1; i < name.size(); i++)
		{
			try
			{
				context.createSubcontext(name.getPrefix(i));
			}
			catch(NameAlreadyBoundException e)
			{
				// made by an earlier name
			}
		}
		context.rebind(name, value);
	}
}
