/*
 * Counts the customers currently loaded on the server and carries that count back to the caller.
 * customerQueryExecute asks the CustomerQueryManager for the number and stores it in the response
 * under CUSTOMERS_NUMBER. updateQueryWithResponse then reads the same key into the field that
 * getCustomersNumber returns, so the getter gives -1 until a response has been applied.
 */
package com.melsaro.topaz.cmdb.shared.manage.customer.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.customer.CustomerQueryManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

public class CmdbCustomerQueryGetNumberOfLoadedCustomers extends AbstractCustomerQuery {
	
	// query result field name
	private static final String CUSTOMERS_NUMBER = "CUSTOMERS_NUMBER";
	
	// query result fields
	private int _customersNumber = -1;
	
	
	
	public CmdbCustomerQueryGetNumberOfLoadedCustomers() {
		
	}


	
	public String getOperationName() {
		return "Cmdb Customer query: get number of loaded customers";
	}


	
	public void customerQueryExecute(CustomerQueryManager cmdbCustomerManager, CmdbResponse response) throws CmdbException {
		int customerNum = cmdbCustomerManager.getNumberOfLoadedCustomers();

		response.addResult(CUSTOMERS_NUMBER, new Integer(customerNum));
	}


	
	public void updateQueryWithResponse(CmdbResponse response) {
		setCustomersNumber(((Integer) response.getResult(CUSTOMERS_NUMBER)).intValue());
	}



	// getters
	public int getCustomersNumber() {
		return _customersNumber;
	}
	
	
	
	// setters
	private void setCustomersNumber(int customersNumber) {
		_customersNumber = customersNumber;
	}
}
