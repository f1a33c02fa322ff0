/*
 * Abstract session-bean base that implements TopazBizProcess. remove() acts only when
 * BizProcessUtils.useEJB() is true and this object is itself an EJBObject; in that case it
 * forwards to EJBObject.remove. Any failure there is logged at error level with the concrete class
 * name and is not passed on. The container callbacks ejbActivate, ejbPassivate and ejbRemove are
 * empty. setSessionContext stores the context in _sessionContext for subclasses.
 */
package com.melsaro.topaz.tmc.bizprocess;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.EJBObject;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public abstract class TopazBizProcessDecorator implements TopazBizProcess, SessionBean
{
	public TopazBizProcessDecorator()
	{
	}

	/**
	 * Null until the container calls setSessionContext.
	 */
	protected SessionContext _sessionContext;

	public void remove()
	throws RemoteException
	{
		if(BizProcessUtils.useEJB())
		{
			try
			{
				if(this instanceof EJBObject)
					((EJBObject) this).remove();
			}
			catch(Throwable t)
			{
				org.apache.log4j.Category cat = com.melsaro.topaz.util.Log4jCategoryFactory.getInstance(com.melsaro.topaz.tmc.bizprocess.TopazBizProcessDecorator.topazBizProcessDecoratorClass == null ? (com.melsaro.topaz.tmc.bizprocess.TopazBizProcessDecorator.topazBizProcessDecoratorClass = com.melsaro.topaz.tmc.bizprocess.TopazBizProcessDecorator.loadClass("com.melsaro.topaz.tmc.bizprocess.TopazBizProcessDecorator")) : com.melsaro.topaz.tmc.bizprocess.TopazBizProcessDecorator.topazBizProcessDecoratorClass);
				cat.error((new StringBuffer()).append("Failed to remove the EJBObject:").append(getClass().getName()).toString(), t);
			}
		}
	}

	public void ejbActivate()
	throws EJBException, RemoteException
	{
	}

	public void ejbPassivate()
	throws EJBException, RemoteException
	{
	}

	public void ejbRemove()
	throws EJBException, RemoteException
	{
	}

	public void setSessionContext(SessionContext ctx)
	throws EJBException, RemoteException
	{
		_sessionContext = ctx;
	}

	static Class topazBizProcessDecoratorClass;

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
			// Converted to an unchecked Error so the lazy class lookup in remove's catch block
			// needs no try of its own.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
