package com.melsaro.topaz.tmc.bizprocess.customers.beans;

import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;

import javax.ejb.EJBObject;

/**
 * The remote interface for the business logic of Customers TBP.
 */
public interface CustomersRemote extends CustomersTBP, EJBObject
{

} // End of the CustomersRemote interface
