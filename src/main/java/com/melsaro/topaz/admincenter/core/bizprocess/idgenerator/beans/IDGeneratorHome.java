/*
 * EJB home interface through which clients obtain a remote ID generator object by calling
 * create().
 */
package com.melsaro.topaz.admincenter.core.bizprocess.idgenerator.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface IDGeneratorHome extends TopazBizProcessHome {
    IDGeneratorRemote create() throws RemoteException, CreateException;
}
