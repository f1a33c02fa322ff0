/*
 * Contract for producing an authenticator object, returned untyped as Object.
 */
package com.melsaro.optane.core.extauthenticator;

import java.rmi.RemoteException;

public interface IExternalAuthenticatorFactory
{

	Object getObject()
	throws RemoteException;
}
