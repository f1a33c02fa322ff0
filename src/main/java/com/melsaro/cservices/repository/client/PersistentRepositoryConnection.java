package com.melsaro.cservices.repository.client;

import com.melsaro.cservices.repository.common.CRSClientException;
import com.melsaro.cservices.repository.common.CRSException;
import com.melsaro.cservices.repository.common.CRSServerException;

import java.net.MalformedURLException;
import java.rmi.RemoteException;

/**
 * Keeps the server session alive by pinging every five minutes from a background thread started on
 * connect.
 */
public class PersistentRepositoryConnection extends RepositoryConnection implements Runnable {

	/**
	 * Not volatile; disconnect also calls notify, so the thread wakes up and rechecks the flag.
	 */
	boolean pingingThreadActive = true;

	public PersistentRepositoryConnection (String serverURL) throws RemoteException, MalformedURLException, CRSClientException {

		super(serverURL);
	}


	public void connect(String repositoryName, String username, String password) throws RemoteException, CRSClientException, CRSServerException {

		// A new pinging thread is started on every connect, and the flag is set back to true
		// before it starts.
		super.connect(repositoryName, username, password);
		pingingThreadActive = true;
		(new Thread(this)).start();
	}


	public void disconnect() throws RemoteException, CRSClientException, CRSServerException {

		pingingThreadActive = false;

		synchronized(this) {
			notify(); // wake the pinging thread so it can exit
		}

		super.disconnect();
	}

	public void run() {

		while(pingingThreadActive) {


			try	{
				synchronized(this) {
					// Waiting on this monitor lets disconnect cut the wait short through notify.
					wait(5 * 60 * 1000); // 5 minutes
				}

				wsClient.ping(connectionString);

			} catch(InterruptedException e) {

				// Ends the loop on interrupt instead of re-asserting the interrupt flag.
				pingingThreadActive = false;

			} catch(CRSException e) {
				// ignored, the next ping is tried later
			} catch (RemoteException e) {
				// ignored, the next ping is tried later
			}

		}
	}


}
