/*
 * Builds an EntitiesTBP either as a remote EJB or as a local plain object, depending on
 * BizProcessUtils.useEJB(). create() gets a log4j Category keyed by the EntitiesTBP class, then
 * passes the implementation class name and JNDI name to getObject(). In EJB mode, getObject()
 * looks up the home and calls its create(). Otherwise it instantiates the class by reflection.
 * Every caught failure is logged with its cause and rethrown unchanged.
 */
package com.melsaro.topaz.tmc.bizprocess.entities;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.tmc.bizprocess.entities.beans.EntitiesHome;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Category;

public class EntitiesFactory implements TopazBizProcessFactory
{

	private static final String CLASS_NAME = "com.melsaro.topaz.tmc.bizprocess.entities.EntitiesImpl";
	private static final String JNDI_NAME = "com.melsaro.topaz.tmc.bizprocess.Entities";
	/**
	 * Cached EntitiesTBP Class used as the logging key; it is loaded on the first create() and
	 * reused after that.
	 */
	static Class entitiesTBPClass;

	public static EntitiesTBP create() throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		// Loads the class only while the cache is null. A missing class surfaces as
		// NoClassDefFoundError from loadClass, not as a checked exception.
		Category category = Log4jCategoryFactory.getInstance(entitiesTBPClass == null ? (entitiesTBPClass = loadClass("com.melsaro.topaz.tmc.bizprocess.entities.EntitiesTBP")) : entitiesTBPClass);
		return (EntitiesTBP) getObject(CLASS_NAME, JNDI_NAME, category);
	}

	public static Object getObject(String className, String jndiName, Category category) throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		Object o;
		// In EJB mode className is ignored; in local mode jndiName is ignored.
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
			// Unlike the context step, a NamingException from lookup propagates unlogged. The
			// bound object must be an EntitiesHome, or the cast throws ClassCastException.
			EntitiesHome objHome = (EntitiesHome) ctx.lookup(jndiName);
			try
			{
				// EntitiesRemote extends EntitiesTBP, so the cast in create() succeeds on this
				// result.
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
				// Requires an accessible no-argument constructor. Any unchecked exception that the
				// constructor throws passes through without being logged.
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
	 * Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError with the same
	 * message, so create() can call this inside a conditional expression.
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
