package com.melsaro.topaz.cmdb.shared.manage.customer.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.customer.CustomerQueryManager;
import com.melsaro.topaz.cmdb.server.manage.environment.subsystem.CmdbSubsystemEnvironment;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

/**
 * There is a different between the subsystem defined by the customer environment and subsystem enabled 
 * for a running cmdb instance. This query return the subsystem that the customer is defined to run with.
 * The CmdbQueryManager is responsible for each query inheriting from CmdbCustomerQuery to be passed to the executeOperation().
 * After passing the CmdbCustomerQuery to the CmdbCustomerManager returned custom query results are saved within  
 * the CmdbResponse objhect which is taken by the CmdbQueryManager and use to set the _cmdbSubsystemEnvironment field.
 * This field can be accessed using the getSubsystemEnvironment() method
 */
public class CmdbCustomerQueryGetSubsystemEnvironment extends AbstractCustomerQuery {

	// query result field name
	private static final String SUBSYSTEM_ENVIRONMENT = "SUBSYSTEM_ENVIRONMENT";
	
	// query params
	private CmdbCustomerID _customerID = null;
	/**
	 * Neither parameter is checked for null here; a null customer ID or subsystem only shows up
	 * when the query runs.
	 */
	private CmdbConstants.Subsystem _subsystem = null;
	
	// query result fields
	private CmdbSubsystemEnvironment _cmdbSubsystemEnvironment = null;


	/**
	 * Constructor for the CmdbCustomerQueryGetSubsystemEnvironment class. Instances of this objects are 
	 * initialized with all necessary params to allow running query against a cmdb instance.
	 * @param customerID
	 * @param subsystem
	 */
	public CmdbCustomerQueryGetSubsystemEnvironment(CmdbCustomerID customerID, CmdbConstants.Subsystem subsystem) {
		setCustomerID(customerID);
		setSubsystem(subsystem);
	}

	
	
	public String getOperationName() {
		// The subsystem is part of the name so that logs tell apart queries for different
		// subsystems.
		return new StringBuffer().append("Cmdb Customer query: get subsystem environment [" ).append(getSubsystem()).append("]").toString();
	}

	
	public void customerQueryExecute(CustomerQueryManager cmdbCustomerManager, CmdbResponse response) throws CmdbException {
		// This is the subsystem environment the customer is defined with, not what is enabled in
		// the running instance. If getCmdbInstance returns null for an unknown customer, this line
		// throws before any result is added.
		CmdbSubsystemEnvironment cmdbSubsystemEnvironment = cmdbCustomerManager.getCmdbInstance(getCustomerID()).getSubsystemEnvironment(getSubsystem());
				
		// The environment object is stored as returned, so the client reads the same value the
		// instance reported.
		response.addResult(SUBSYSTEM_ENVIRONMENT, cmdbSubsystemEnvironment);
	}

	
	public void updateQueryWithResponse(CmdbResponse response) {
		// A missing result leaves the field null, and getSubsystemEnvironment then returns null
		// too.
		setSubsystemEnvironment((CmdbSubsystemEnvironment) response.getResult(SUBSYSTEM_ENVIRONMENT));
	}

	
	
	//  getters
	public CmdbSubsystemEnvironment getSubsystemEnvironment() {
		return _cmdbSubsystemEnvironment;
	}

	private CmdbCustomerID getCustomerID() {
		return _customerID;
	}
	
	private CmdbConstants.Subsystem getSubsystem() {
		return _subsystem;
	}
		

	
	// setters
	private void setSubsystemEnvironment(CmdbSubsystemEnvironment cmdbSubsystemEnvironment) {
		_cmdbSubsystemEnvironment = cmdbSubsystemEnvironment;
	}

	private void setCustomerID(CmdbCustomerID customerID) {
		_customerID = customerID;
	}
	
	private void setSubsystem(CmdbConstants.Subsystem subsystem) {
			_subsystem = subsystem;
	}
}
