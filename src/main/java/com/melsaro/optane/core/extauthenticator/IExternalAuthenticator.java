/*
 * Contract for checking a user's password and project access against a provider given by URL;
 * failures surface as RemoteException.
 */
package com.melsaro.optane.core.extauthenticator;

import java.rmi.RemoteException;

public interface IExternalAuthenticator {
	boolean authenticateUser(String providerURL, String userName, String decryptedPassword)
	throws RemoteException;

   boolean isUserAuthorizedInProject(String providerURL, String userName, String domainName, String projectName)
   throws RemoteException;
}
