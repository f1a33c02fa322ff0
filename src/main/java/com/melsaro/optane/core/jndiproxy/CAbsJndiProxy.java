package com.melsaro.optane.core.jndiproxy;

import com.melsaro.optane.core.CTdException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 *	Abstract class to represent common functionality for all
 *  JNDI proxies, i.e. classes that hold Jndi stub objects.
 *  To concrete classes that extend CAbsJndiProxy it is enough to
 *  set the appropriate JNDI name and then inherit the utility
 *  functions from this class to call various methods that may
 *  throw exceptions. This class takes care of the exceptions.
 */
public abstract class CAbsJndiProxy
{
	String m_bindingName;
	Object m_remoteObj;
	
	protected CAbsJndiProxy(String bindingName)
	{
		m_bindingName = bindingName;
	}
	
	/**
	 * Returns the corresponding remote object
	 * @return		Corresponding remote object
	 */
	protected synchronized Object getRemoteObject() throws CTdException
	{
		// The stub is looked up once and cached. It is looked up again only after the retry path
		// below sets m_remoteObj back to null. The method is synchronized so concurrent callers
		// share a single lookup.
		if (m_remoteObj == null)
		{
			try
			{
				InitialContext ctx = new InitialContext();
				Object obj = ctx.lookup(m_bindingName);
				m_remoteObj = obj;
			}
			catch (NamingException e)
			{
				throw new CTdException(e);
			}
		}
		
		
		return m_remoteObj;
	}

	
	/**
	 * Returns the value of method on the corresponding remote object.
	 * The method itself is invoked through reflection.
	 * @param methodName		Name of the method to invoke.
	 * @return					Returns the result that the called
	 * 							method has returned. 
	 */
	protected String callRemoteMethod(String methodName)
		throws CTdException
	{
		
		// Null type and argument arrays select the no-argument method. If the remote method
		// returns something other than a String, this cast throws ClassCastException, not
		// CTdException.
		return (String)this.callRemoteMethod(methodName, (Class[])null,
			(Object[])null);
	}	
	
	/**
	 * These are cached on first use without locking. Two threads racing here both load the same
	 * Class object.
	 */
	static Class stringClass;
	static Class objectClass;

	protected String callRemoteMethod(String methodName, String strParam)
	throws CTdException
	{
		return (String)this.callRemoteMethod(methodName, 
			new Class[]{stringClass == null ? 
				(stringClass = CAbsJndiProxy.loadClass("java.lang.String")) 
					: stringClass}, 
			new Object[]{strParam});
	}

	
	protected String callRemoteMethod(String methodName, String strParam, Object progressInterface)
	throws CTdException
	{
		return (String)this.callRemoteMethod(methodName, 
			new Class[]{stringClass == null ? 
				(stringClass = CAbsJndiProxy.loadClass("java.lang.String")) 
					: stringClass, objectClass == null ?
							(objectClass = CAbsJndiProxy.loadClass("java.lang.Object"))
							: objectClass}, 
			new Object[]{strParam, progressInterface});
	}
	

	protected Object callRemoteMethod(String methodName, Class[] argTypes,
		Object[] args) throws CTdException
	{
		return callRemoteMethod(methodName, argTypes, args, true);
	}

	protected Object callRemoteMethod(String methodName, Class[] argTypes,
			Object[] args, boolean retry) throws CTdException
	{
		Object remote = getRemoteObject();
		Object result = null;
		
		try
		{
			// The method is resolved on the runtime class of the stub, so argTypes must match its
			// declared parameter types exactly.
			Method m = remote.getClass().getMethod(methodName,
				argTypes);
			result = m.invoke(m_remoteObj, args);
		}
		catch (InvocationTargetException e)
		{
			Throwable targetException = e.getCause();
			
			if (targetException != null)
			{
				try
				{
					// The cause is copied by a serialization round trip, and the copy replaces the
					// cause only if it is a CTdException. If the round trip fails, for example
					// because the cause is not serializable, the original cause is kept.
					ByteArrayOutputStream baos =
						new ByteArrayOutputStream();
					ObjectOutputStream oos =
						new ObjectOutputStream(baos);
					oos.writeObject(targetException);
					oos.close();
					ByteArrayInputStream bais =
						new ByteArrayInputStream(baos.toByteArray());
					ObjectInputStream ois =
						new ObjectInputStream(bais);
					Object obj = ois.readObject();
					ois.close();
			
					if (obj instanceof CTdException)
					{
						targetException = (CTdException)obj;
					}						
				}
				catch (Exception ee)
				{
					// Ignore, a non-trapped method
				}
			}
			
			// A stale stub is dropped and the call is repeated once with a fresh JNDI lookup.
			// Passing false stops a second CInvalidProxyException from retrying again.
			if (retry && targetException != null &&
				targetException instanceof CInvalidProxyException)
			{
				m_remoteObj = null;
				return this.callRemoteMethod(methodName, argTypes, args, false);
			}

			CTdException exceptionToThrow = null;
			if (targetException instanceof CTdException)
			{
				exceptionToThrow = (CTdException)targetException;
			}
			else
			{
				// Causes that are not CTdException are wrapped together with the
				// InvocationTargetException.
				exceptionToThrow = new CTdException(e);
			}
	
			throw exceptionToThrow;
		}
		catch (Exception e)
		{
			throw new CTdException(e);
		}
		
		return result;
	}
	
	
	/**
	 * A missing class is raised as an Error rather than a checked exception.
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
