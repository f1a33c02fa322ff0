package com.melsaro.topaz.tmc.bizprocess.aims.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * The home interface for the business logic of the AIMs TBP.
 */
public interface AIMsHome extends TopazBizProcessHome
{
    /**
     * The return type must stay AIMsRemote, because AIMsFactory casts the result to AIMsTBP.
     */
    AIMsRemote create() throws RemoteException, CreateException;

} // End of the AIMsHome interface
