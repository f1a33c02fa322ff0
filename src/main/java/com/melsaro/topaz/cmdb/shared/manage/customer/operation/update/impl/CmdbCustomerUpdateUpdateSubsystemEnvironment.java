package com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.customer.CustomerManager;
import com.melsaro.topaz.cmdb.server.manage.environment.subsystem.CmdbSubsystemEnvironment;
import com.melsaro.topaz.cmdb.server.manage.instance.CmdbInstance;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbCustomerNotExistException;

/**
 * Updates the subsystem environment of the specified customer.
 * This operation holds the new CmdbSubsystemEnvironment which is set on the 
 * server-side cmdb instance of the customer.
 */
public class CmdbCustomerUpdateUpdateSubsystemEnvironment extends AbstractCustomerUpdateOperation {

	/**
	 * The constructor does not check for null, and both getOperationName and customerUpdateExecute
	 * dereference this field.
	 */
	private CmdbSubsystemEnvironment _cmdbSubsystemEnvironment;
	
	/**
	 * Constructor for the CmdbCustomerUpdateUpdateSubsystemEnvironment class. Instances of this objects are 
	 * initialized with all necessary params to allow running update against a cmdb instance.
	 * @param customerID
	 * @param cmdbSubsystemEnvironment the new subsystem environment
	 */
	public CmdbCustomerUpdateUpdateSubsystemEnvironment(CmdbCustomerID customerID, CmdbSubsystemEnvironment cmdbSubsystemEnvironment) {
		super(customerID);
		setSubsystemEnvironment(cmdbSubsystemEnvironment);
	}


	
	public String getOperationName() {
		// A null environment throws a NullPointerException here, even when only the name is being
		// logged.
		return new StringBuffer().append("Cmdb customer update: Update subsystem environment [" ).append(getSubsystemEnvironment().getSubsystem())
									.append("] of customer with id [").append(getCustomerID()).append("]").toString();
	}

	
	
	/**
	 * Gets the cmdb instance for the specified customer and call the CmdbInstance.setSubsystemEnvironment(newSubsystemEnvironment)
	 * method to perform the update.
	 * This class gets the CmdbSubsystemEnvironment object with the new subsystem environment form the constructor.
	 */
	public void customerUpdateExecute(CustomerManager cmdbCustomerManager, CmdbResponse response) throws CmdbException {
		// get the cmdb instance of the specified customer
		CmdbInstance cmdbInstance = cmdbCustomerManager.getCmdbInstance(getCustomerID());
		// The check comes before the update, so nothing is changed for a customer that has no
		// instance.
		if(cmdbInstance == null) {
			throw new CmdbCustomerNotExistException(new StringBuffer().append( "Can't update subsystem environment for subsystem [" )
							.append(getSubsystemEnvironment().getSubsystem()).append("], because customer [").append(getCustomerID()).append("] doesn't exist !!!").toString());
		}

		// update the cmdb instance for the specified customer with the new subsystem enviroment
		cmdbInstance.setSubsystemEnvironment(getSubsystemEnvironment());
	}


	
	// getters
	private CmdbSubsystemEnvironment getSubsystemEnvironment() {
		return _cmdbSubsystemEnvironment;
	}
	
	
	
	// setters
	private void setSubsystemEnvironment(CmdbSubsystemEnvironment cmdbSubsystemEnvironment) {
		_cmdbSubsystemEnvironment = cmdbSubsystemEnvironment;
	}
}
