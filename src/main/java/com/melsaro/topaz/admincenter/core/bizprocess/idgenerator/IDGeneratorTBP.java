/*
 * Declares the ID generator's three business operations, each keyed by a context and id and each
 * able to throw RemoteException for remote use.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.idgenerator;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;

import java.rmi.RemoteException;

/**
 * This interface specifies the business method for id generator.
 */
public interface IDGeneratorTBP extends TopazBizProcess {

    long getNext(String context, String id) throws RemoteException;

    long getRange(String context, String id, int length) throws RemoteException;

    void setCacheSize(String context, String id, int cache) throws RemoteException;
}
