package com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.manage.CustomerConfig;
import com.melsaro.topaz.cmdb.server.manage.customer.CustomerManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.query.impl.CmdbCustomerQueryIsCustomerLoaded;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.util.Stopper;

/**
 * Loads a customer with the given customer configuration. 
 * The customer id must be passed into this update.
 *
 */
public class CmdbCustomerUpdateLoadCustomer extends AbstractCustomerUpdateOperation {
	private static Log _infoLogger = CmdbLogFactory.getCMDBInfoLog();

	// update params
	CustomerConfig _customerConfig;

	public CmdbCustomerUpdateLoadCustomer(CmdbCustomerID customerID) {
		// With no config given, the customer loads with a default CustomerConfig.
		this(customerID, new CustomerConfig());
	}
	
	/**
	 * Constructor for the CmdbCustomerUpdateLoadCustomer class. Instances of this objects are 
	 * initialized with all necessary params to allow running update against a cmdb instance.
	 * @param customerID the customer ID for the load operation
	 * @param config the configuration the customer is loaded with
	 */
	public CmdbCustomerUpdateLoadCustomer(CmdbCustomerID customerID, CustomerConfig config) {
		super(customerID);
		setCustomerConfig(config);
	}

	
	
	public String getOperationName() {
		return new StringBuffer().append("Cmdb customer update: load customer with id [" ).append(getCustomerID()).append("]").toString();
	}


	
	/**
	 * Loading an already loaded customer is a no-op that only logs a warning, so the operation can
	 * be repeated without reloading.
	 */
	public void customerUpdateExecute(CustomerManager cmdbCustomerManager, CmdbResponse response) throws CmdbException {
		// check if customer is already loaded
		if(isCustomerLoaded(cmdbCustomerManager)) {
			_infoLogger.warn(new StringBuffer().append("trying to load customer id [ " ).append(getCustomerID()).append(" ] that is already loaded !!!").toString());
			return;
		}
		
		// log info message that we start loading a customer
		_infoLogger.info("");
		_infoLogger.info("**********************************************************");
		_infoLogger.info(new StringBuffer().append("load customer operation: starting to load customer ").append(getCustomerID()).append(" ").toString());
		_infoLogger.info("**********************************************************\n");

		// measure the amount of time to load a customer 
		Stopper stopper = new Stopper().start();
		
		/*
		 *						 loading the customer
		 */
		cmdbCustomerManager.loadCustomer(getCustomerID(), getCustomerConfig());
		
		// log info message that customer loaded successfully
		_infoLogger.info("******************************************************************************************");
		// Elapsed time is divided by 1000 and truncated, so a 2500 ms load is logged as 2 seconds.
		_infoLogger.info(new StringBuffer().append("load customer operation: customer ").append(getCustomerID()).append(" is started up successfully (start up time - ").append(stopper.elapsedTime()/1000L).append("[sec])").toString());
		_infoLogger.info("******************************************************************************************");
	}

	
	/**
	 * Executes a query in order to check if a customer is already loaded.
	 * @param cmdbCustomerManager
	 * @return true is the customer is loaded, false otherwise
	 */
	private boolean isCustomerLoaded(CustomerManager cmdbCustomerManager) {
		// Constructing the query throws IllegalArgumentException if the customer ID is null.
		CmdbCustomerQueryIsCustomerLoaded isCustomerLoaded = new CmdbCustomerQueryIsCustomerLoaded(getCustomerID()); 
		try {
			// Runs the query through the same customer manager, so the check sees the manager's
			// own loaded state.
			cmdbCustomerManager.executeOperation(isCustomerLoaded);
		} catch (CmdbResponseException e) {
			//customer not loded exception
			return false;
		}
		// Valid only after executeOperation returns normally; a CmdbResponseException before that
		// is treated as not loaded.
		return isCustomerLoaded.isCustomerLoaded();
	}

	
	// getters
	private CustomerConfig getCustomerConfig() {
		return _customerConfig;
	}
	
	
	
	//setters
	private void setCustomerConfig(CustomerConfig config)
	{
		_customerConfig = config;
	}

}
