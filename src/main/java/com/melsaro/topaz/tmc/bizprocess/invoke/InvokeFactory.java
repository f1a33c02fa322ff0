/*
 * Returns an InvokeTBP, either from an InvokeHome found in JNDI or by reflectively instantiating
 * InvokeImpl, depending on BizProcessUtils.useEJB(). It takes no log Category, and every catch
 * block rethrows its exception untouched, so failures reach the caller unchanged and unlogged.
 */
package com.melsaro.topaz.tmc.bizprocess.invoke;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.tmc.bizprocess.invoke.beans.InvokeHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

public class InvokeFactory implements TopazBizProcessFactory
{

	private static final String CLASS_NAME = "com.melsaro.topaz.tmc.bizprocess.invoke.InvokeImpl";
	private static final String JNDI_NAME = "com.melsaro.topaz.tmc.bizprocess.Invoke";

	public static InvokeTBP create() throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		// The result must implement InvokeTBP, or this cast throws ClassCastException.
		return (InvokeTBP) getObject(CLASS_NAME, JNDI_NAME);
	}

	public static Object getObject(String className, String jndiName) throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		Object o;
		// Only one path runs: className is read only in local mode, and jndiName only in EJB mode.
		if (BizProcessUtils.useEJB())
		{
			Context ctx;
			try
			{
				ctx = BizProcessUtils.getInitialContext();
			}
			catch (NamingException e)
			{
				throw e;
			}
			// The bound object must be an InvokeHome, or the cast fails.
			InvokeHome objHome = (InvokeHome) ctx.lookup(jndiName);
			try
			{
				o = objHome.create();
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
			/*
				* If not using EJB - load the class and get an instance of the class.
				*/
			try
			{
				// Needs an accessible no-argument constructor on the named class.
				o = Class.forName(className).newInstance();
			}
			catch (ClassNotFoundException e)
			{
				throw e;
			}
			catch (IllegalAccessException e)
			{
				throw e;
			}
			catch (InstantiationException e)
			{
				throw e;
			}
		}
		return o;
	}
}
