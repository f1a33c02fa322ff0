package com.melsaro.infra.config.mtime;

import java.rmi.RemoteException;

/**
 * The time service: the common clock all servers of the installation go by.
 */
public interface MTime {

    /** Current GMT time, in seconds since the epoch. */
    double getGMTTime() throws RemoteException;
}
