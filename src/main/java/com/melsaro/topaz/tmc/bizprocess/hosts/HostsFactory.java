/*
 * Produces a HostsTBP in one of two ways, chosen by BizProcessUtils.useEJB(): through a HostsHome
 * found in JNDI, or by reflectively instantiating the HostsImpl class. create() first obtains a
 * log4j Category for the HostsTBP class, then delegates to getObject() with the class and JNDI
 * names. Each failure caught along either path is logged with a message and cause, then rethrown
 * as the same exception.
 */
package com.melsaro.topaz.tmc.bizprocess.hosts;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.tmc.bizprocess.hosts.beans.HostsHome;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Category;

public class HostsFactory implements TopazBizProcessFactory
{
	private static final String CLASS_NAME = "com.melsaro.topaz.tmc.bizprocess.hosts.HostsImpl";
	private static final String JNDI_NAME = "com.melsaro.topaz.tmc.bizprocess.Hosts";
	/**
	 * Holds the HostsTBP Class after its first load, so later create() calls skip the name lookup.
	 */
	static Class hostsTBPClass;

	public static HostsTBP create() throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		// Fills the cache on first use. If HostsTBP cannot be found, loadClass throws
		// NoClassDefFoundError instead of a checked exception.
		Category category = Log4jCategoryFactory.getInstance(hostsTBPClass == null ? (hostsTBPClass = loadClass("com.melsaro.topaz.tmc.bizprocess.hosts.HostsTBP")) : hostsTBPClass);
		return (HostsTBP) getObject(CLASS_NAME, JNDI_NAME, category);
	}

	public static Object getObject(String className, String jndiName, Category category) throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		Object o;
		// Only one path runs: EJB mode never reads className, and local mode never reads jndiName.
		if (BizProcessUtils.useEJB())
		{
			Context ctx;
			try
			{
				ctx = BizProcessUtils.getInitialContext();
			}
			catch (NamingException e)
			{
				category.error("Failed locating the naming service (JNDI).", e);
				throw e;
			}
			// A NamingException thrown by lookup is not caught, so it reaches the caller without a
			// log entry. A non-HostsHome binding fails the cast with ClassCastException.
			HostsHome objHome = (HostsHome) ctx.lookup(jndiName);
			try
			{
				// HostsRemote extends HostsTBP, so create() can cast this object directly.
				o = objHome.create();
			}
			catch (CreateException e)
			{
				category.error("Can't create EJB object.", e);
				throw e;
			}
			catch (RemoteException e)
			{
				category.error("A Remote Method Invocation (RMI) error cought while trying to creating a TBP object.", e);
				throw e;
			}
		}
		else
		{
			/*
				* If not using EJB - load the class and get an instance of the class.
				*/
			try
			{
				// The class needs an accessible no-argument constructor. Runtime exceptions from
				// that constructor are not logged here.
				o = Class.forName(className).newInstance();
			}
			catch (ClassNotFoundException e)
			{
				category.error("Cann't locate the TBP's class.", e);
				throw e;
			}
			catch (IllegalAccessException e)
			{
				category.error("Illegal access error cought while trying to create a TBP instance (security error).", e);
				throw e;
			}
			catch (InstantiationException e)
			{
				category.error("Instantiation error cought while creating a TBP instance.", e);
				throw e;
			}
		}
		return o;
	}

	/**
	 * Converts ClassNotFoundException to NoClassDefFoundError, keeping the message, so the call
	 * fits inside an expression without a checked throws.
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
