/*
 * Lazily creates one shared factory under the class lock. Each getObject call returns a new
 * CExternalAuthenticator, typed only as Object.
 */
package com.melsaro.optane.core.extauthenticator;

import java.rmi.RemoteException;

public class CExternalAuthenticatorFactory
  implements
    IExternalAuthenticatorFactory
{
	private static CExternalAuthenticatorFactory m_factory = null;

	private CExternalAuthenticatorFactory()
	{      
	}

	public static synchronized IExternalAuthenticatorFactory getInstance()
	{
		if (m_factory == null) {
			m_factory = new CExternalAuthenticatorFactory();
		}
		
		return m_factory;
	}

	public Object getObject()
	throws RemoteException
	{
		return new com.melsaro.optane.core.extauthenticator.CExternalAuthenticator();
	}
}
