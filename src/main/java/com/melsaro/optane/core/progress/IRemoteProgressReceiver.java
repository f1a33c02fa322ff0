/*
 * RMI form of the progress callback, where each call may fail with RemoteException.
 */
package com.melsaro.optane.core.progress;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IRemoteProgressReceiver extends Remote
{
    public void addProgressMessage(String message) throws RemoteException;
}
