package com.melsaro.topaz.tmc.bizprocess.customers.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * The home interface for the business logic of the Customers TBP.
 */
public interface CustomersHome extends TopazBizProcessHome
{
    /**
     * The return type must stay CustomersRemote, because CustomersFactory casts the result of this
     * call to CustomersTBP.
     */
    CustomersRemote create() throws RemoteException, CreateException;

} // End of the CustomersHome interface
