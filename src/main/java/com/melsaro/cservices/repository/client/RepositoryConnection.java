/*
 * Opens a session with the repository service through a CRSClient built from the endpoint given to
 * the constructor, and hands out Folder and FileSet handles bound to that client and the session's
 * connection string. Call connect before asking for handles, because each handle copies the
 * connection string and the lowercased username at the moment it is created; handles made earlier
 * keep null. Subclasses can replace the client by overriding createClient.
 */
package com.melsaro.cservices.repository.client;

import com.melsaro.cservices.repository.common.CRSClientException;
import com.melsaro.cservices.repository.common.CRSServerException;

import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.Collection;

public class RepositoryConnection {

	protected CRSClient wsClient = null;
	protected String connectionString = null;

	private String username = null;
	private String password = null;

	public RepositoryConnection(String wsEndPoint) throws RemoteException, MalformedURLException, CRSClientException {

		createClient(wsEndPoint);
	}


	public Collection getRepositoriesList() throws RemoteException, CRSServerException {

		return wsClient.getRepositoriesList();
	}



	public void connect(String repositoryName, String username, String password)
		throws RemoteException, CRSClientException, CRSServerException {

		// This is assigned before the username and password, so if connectRepository throws, none
		// of this object's fields change.
		connectionString = wsClient.connectRepository(repositoryName, username, password);

		// Stored in lower case and passed to every folder and fileset handle made afterwards.
		this.username = username.toLowerCase();
		this.password = password;

		// Each successful connect sets the client timeout to 0, replacing any value set earlier
		// through setTimeout.
		setTimeout(0);

	}


	public void disconnect() throws RemoteException, CRSClientException, CRSServerException {

		wsClient.disconnectRepository(connectionString);
	}


	public Folder getRootFolder() {

		return new RootFolder(wsClient, connectionString, username);
	}


	public Folder getFolder(int id) {

		// Built directly, so even the root's id yields a plain Folder here, unlike getRootFolder.
		return new Folder(wsClient, connectionString, username, id);
	}


	public FileSet getFileSet(int id) {

		return new FileSet(wsClient, connectionString, username, id);
	}


	public void setTimeout(int timeout) {

        wsClient.setTimeout(timeout);
    }


	public void addNotificationJMSProvider(String jndiURLQueue,
											String initialContextClassName,
											String connectionFactoryLookupName)
		throws RemoteException, CRSClientException, CRSServerException {

		wsClient.addNotificationJMSProvider(connectionString, jndiURLQueue, initialContextClassName,
											connectionFactoryLookupName);
	}


	public void removeNotificationJMSProvider(String jndiURLQueue,
											String initialContextClassName,
											String connectionFactoryLookupName)
		throws RemoteException, CRSClientException, CRSServerException {

		wsClient.removeNotificationJMSProvider(connectionString, jndiURLQueue, initialContextClassName,
											connectionFactoryLookupName);
	}


	String getConnectionString() {
		return connectionString;
	}


	CRSClient getClient() {
		return wsClient;
	}


	String getUsername() {

		return username;
	}


	protected void createClient(String wsEndPoint)
			throws RemoteException, MalformedURLException, CRSClientException {

		// Called from the constructor, so an override runs before any subclass field initializers.
		wsClient = new CRSClientImpl(wsEndPoint);
	}

}
