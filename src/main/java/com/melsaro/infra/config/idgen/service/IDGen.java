package com.melsaro.infra.config.idgen.service;

import com.melsaro.infra.config.idgen.IDGenException;

import java.rmi.RemoteException;

/**
 * The ID generation service as seen by remote clients (see IDGenFactory).
 */
public interface IDGen {

    /**
     * Reserves size consecutive IDs of the sequence namespace/key (created with initval when it
     * does not exist yet) and returns the first of them.
     */
    long range(String namespace, String key, int size, int initval) throws IDGenException, RemoteException;
}
