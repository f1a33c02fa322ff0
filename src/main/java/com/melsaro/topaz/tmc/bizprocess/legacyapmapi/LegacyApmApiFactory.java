package com.melsaro.topaz.tmc.bizprocess.legacyapmapi;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.tmc.bizprocess.legacyapmapi.beans.LegacyApmApiHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Class LegacyApmApiFactory is responsible for creating the desired Task Based
 * Process object - either an EJB access class, or a pure Java access class.
 * 
 */
public class LegacyApmApiFactory implements TopazBizProcessFactory
{
	/**
	 * Name of the pure Java class that implements the task based process interface.
	 */
	private static final String CLASS_NAME = "com.melsaro.topaz.tmc.bizprocess.legacyapmapi.LegacyApmApiImpl";

	/**
	 * JNDI name used for creating the bracket EJB home.
	 */
	private static final String JNDI_NAME = "com.melsaro.topaz.tmc.bizprocess.LegacyApmApi";

	/**
	 * Method create creates either an EJB access class or a pure java access
	 * class.
	 * 
	 * @return an interface to a new instance of a Topaz Task Based Process
	 */
	public static LegacyApmApiTBP create() throws NamingException, CreateException, RemoteException, ClassNotFoundException,
			IllegalAccessException, InstantiationException
	{
		// The cast holds because both the EJB home's create() and LegacyApmApiImpl are expected to
		// yield a LegacyApmApiTBP.
		return (LegacyApmApiTBP) getObject(CLASS_NAME, JNDI_NAME);
	}

	/**
	 * Method getObject is an internal method. It creates either an EJB access
	 * class, or a pure Java access class.
	 * 
	 * @param className
	 *            name of the pure Java access class
	 * @param jndi
	 *            bindings name of the EJB object bracket
	 * @return a new instance of either an EJB access or a pure Java access class.
	 */
	public static Object getObject(String className, String jndi) throws NamingException, CreateException, RemoteException, ClassNotFoundException,
			IllegalAccessException, InstantiationException
	{
		// Stays null only if neither branch assigns it, which cannot happen without an exception
		// being thrown first.
		Object retVal = null;

		// check whether or not EJB container is used
		if (BizProcessUtils.useEJB())
		{
			// create an EJB version of TBP

			// create a naming context, in order to get the bracket EJB home
			Context context = null;
			// This catch only rethrows; the caller receives the NamingException unchanged.
			try
			{
				context = BizProcessUtils.getInitialContext();
			}
			catch (NamingException e)
			{
				throw e;
			}

			// get a pointer to home interface
			Object objRef = context.lookup(jndi);
			// The raw cast is used with no PortableRemoteObject.narrow, so a lookup that returns a
			// different type fails here with ClassCastException.
			LegacyApmApiHome objHome = (LegacyApmApiHome) objRef;

			// Creation failures propagate to the caller unchanged.
			try
			{
				retVal = objHome.create();
			}
			catch (CreateException e)
			{
				throw e;
			}
			catch (RemoteException e)
			{
				throw e;
			}
		}
		else
		{
			// create a pure Java version of TBP

			try
			{
				// Without a container the class is loaded by name and built with its public
				// no-argument constructor; if that constructor is missing, InstantiationException
				// or IllegalAccessException is thrown.
				Class clazz = Class.forName(className);
				retVal = clazz.newInstance();
			} catch (ClassNotFoundException e)
			{
				throw e;
			} catch (IllegalAccessException e)
			{
				throw e;
			} catch (InstantiationException e)
			{
				throw e;
			}
		}

		// Either an EJB remote stub or a local implementation instance, depending on
		// BizProcessUtils.useEJB().
		return retVal;
	}
}
