package com.melsaro.infra.config.metadata;

import com.melsaro.infra.config.metadata.core.MDException;
import com.melsaro.infra.config.metadata.tree.MDNodeList;

import java.rmi.RemoteException;

/**
 * The metadata service.
 */
public interface MetaData {

    /**
     * The declared RemoteException lets this interface double as the remote interface,
     * MetaDataRemote.
     */
    MDResponse proceedRequest(MDRequest request) throws MDException, RemoteException;

    /** The forest of the request's answer. */
    MDNodeList getMetaData(MDRequest request) throws MDException, RemoteException;
}
