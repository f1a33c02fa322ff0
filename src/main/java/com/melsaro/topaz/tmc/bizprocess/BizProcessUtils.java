/*
 * Static helpers that release a TopazBizProcess by calling its remove() and log a RemoteException
 * instead of throwing it. Both overloads skip a null process. The two-argument form logs through
 * the given log4j Category when one is supplied, and otherwise falls back to the class's own
 * static log.
 */
package com.melsaro.topaz.tmc.bizprocess;

import com.melsaro.topaz.util.BizProcessUtilsCommon;

import java.rmi.RemoteException;

public class BizProcessUtils extends BizProcessUtilsCommon
{
	private BizProcessUtils()
	{
	}

	/**
	 * The Class handle is looked up by name through loadClass on first use and kept in
	 * bizProcessUtilsClass, so the ternary reuses it afterwards.
	 */
	private static com.melsaro.infra.utils.logger.Log _log = com.melsaro.infra.utils.logger.LogFactory.getEasyLog(com.melsaro.topaz.tmc.bizprocess.BizProcessUtils.bizProcessUtilsClass == null ? (com.melsaro.topaz.tmc.bizprocess.BizProcessUtils.bizProcessUtilsClass = com.melsaro.topaz.tmc.bizprocess.BizProcessUtils.loadClass("com.melsaro.topaz.tmc.bizprocess.BizProcessUtils")) : com.melsaro.topaz.tmc.bizprocess.BizProcessUtils.bizProcessUtilsClass);

	static Class bizProcessUtilsClass;

	public static void removeEJBObject(TopazBizProcess tbp, org.apache.log4j.Category cat)
	{
		try
		{
			if (null != tbp)
				tbp.remove();
		}
		catch (RemoteException e)
		{
			if (cat != null)
				cat.warn("Failed to remove an EJBObject", e);
			else
			if (tbp != null)
				_log.warn("failed to remove EJB object", e);
		}
	}

	public static void removeEJBObject(TopazBizProcess tbp)
	{
		try
		{
			if (null != tbp)
				tbp.remove();
		}
		catch (RemoteException e)
		{
			_log.warn("failed to remove EJB object", e);
		}
	}
	
	/**
	 * Static method to load class. 
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			// Rethrowing as an Error keeps loadClass free of checked exceptions, so it can be
			// called from static field initializers.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
