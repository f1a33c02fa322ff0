package com.melsaro.topaz.cmdb.shared.manage.customer.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.customer.CustomerQueryManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

/**
 * Gets the cmdb customer manager and checks if a specific customer is loaded.
 * 
 * The CmdbQueryManager is responsible for each query inheriting from CmdbCustomerQuery to be passed to the executeOperation().
 * After this is done the returned custom query results are saved within  
 * the CmdbResponse object which is taken by the CmdbQueryManager and use to set all query resulting fields. 
 * These field then can be accessed using the isCustomerLoaded() method
 */
public class CmdbCustomerQueryIsCustomerLoaded extends AbstractCustomerQuery {

	// query result field name
	private static final String IS_CUSTOMER_LOADED_KEY = "IS_CUSTOMER_LOADED_KEY";

	// query result fields
	private boolean _isCustomerLoaded = false;
	
	// query params
	private CmdbCustomerID _customerID;


	
	/**
	 * Constructor for the CmdbCustomerQueryIsCustomerLoaded class. Instances of this objects are 
	 * initialized with all necessary params to allow running query against a cmdb instance.
	 * @param customerID the customer ID, for whom we need to know if it is loaded
	 */
	public CmdbCustomerQueryIsCustomerLoaded(CmdbCustomerID customerID) {
		// Rejects a null ID at construction, so the failure shows up where the query is built, not
		// when it runs on the server.
		setCustomerID(customerID);
	}


	
	public String getOperationName() {
		return "Cmdb Customer query: is customer loaded";
	}



	/**
	 * Performs the query to check a customer is loaded. uses the customerManager to execute the query
	 * and stores the result in the response object.
	 * @param cmdbCustomerManager - the cmdb customer manager
	 * @param response - this object holds the query result
	 */
	public void customerQueryExecute(CustomerQueryManager cmdbCustomerManager, CmdbResponse response) throws CmdbException {
		boolean isCustomerLoaded = cmdbCustomerManager.isCustomerLoaded(getCustomerID());
		// The result is stored boxed under IS_CUSTOMER_LOADED_KEY; updateQueryWithResponse unboxes
		// it with the same key.
		response.addResult(IS_CUSTOMER_LOADED_KEY, new Boolean(isCustomerLoaded));
	}

	
	
	public void updateQueryWithResponse(CmdbResponse response) {
		// If the response holds no result under this key, the unboxing throws a
		// NullPointerException instead of reporting false.
		setCustomerLoaded(((Boolean) response.getResult(IS_CUSTOMER_LOADED_KEY)).booleanValue());
	}

	
	
	//  getters
	private CmdbCustomerID getCustomerID() {
		return _customerID;
	}
	
	/**
	 * return the query result - true of the customer is currently loaded.
	 */
	public boolean isCustomerLoaded() {
		// Stays false until updateQueryWithResponse has copied the answer from the response.
		return _isCustomerLoaded;
	}
	
	
	
	// setters
	private void setCustomerID(CmdbCustomerID customerID) {
		if(customerID == null) {
			throw new IllegalArgumentException("customer id is null !!!");
		}
		_customerID = customerID;
	}
	
	private void setCustomerLoaded(boolean customerLoaded) {
		_isCustomerLoaded = customerLoaded;
	}
}
