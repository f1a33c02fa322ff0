/*
 * Base for tasks that work on the global subsystem: it passes the config and the queue found under
 * "Response Managment Task" to AbstractRequestExecuteTask. It then builds one CmdbCustomerData
 * from the global subsystem manager and the lock that a subclass supplies. Every customer ID maps
 * to that same data, so all requests share one manager and one lock.
 */
package com.melsaro.topaz.cmdb.server.base.itc.task.global;

import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbReadWriteLock;
import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractRequestExecuteTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.base.itc.task.customer.CmdbCustomerData;
import com.melsaro.topaz.cmdb.server.base.itc.task.customer.CmdbCustomerDataFactory;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.CommonManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.GlobalSubsystemManager;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

abstract class AbstractGlobalTask extends AbstractRequestExecuteTask
{
	private GlobalEnvironment 		_globalEnvironment;
	private GlobalSubsystemManager	_globalSubsystemManager;
    private CmdbCustomerData _customerData;

	
	protected AbstractGlobalTask(TaskConfig cfg, GlobalEnvironment globalEnvironment, GlobalSubsystemManager globalSubsystemManager,CmdbReadWriteLock readWriteLock)
	{
		// The queue lookup runs before any field is set, because the super call must come first.
		super(cfg, globalEnvironment.globalQueueLookup("Response Managment Task"));
		setGlobalSubsystemManager(globalSubsystemManager);
		setGlobalEnvironment(globalEnvironment);
        // Must follow setGlobalSubsystemManager: getCommonManager reads that field, and a null
        // manager would make the factory throw.
        setCustomerData(CmdbCustomerDataFactory.create(getCommonManager(), readWriteLock));
	}


    /**
     * The customerID argument is not used; every caller gets the single shared instance.
     */
    protected CmdbCustomerData getCustomerData(CmdbCustomerID customerID)
    {
        return _customerData;
    }


    protected GlobalEnvironment 	getGlobalEnvironment() 
	{
		return _globalEnvironment;
	}
	
	private void 	setGlobalEnvironment(GlobalEnvironment environment) 
	{
		_globalEnvironment = environment;
	}
	
	
	public String toString() 
	{
		// Prefixes the parent's description, e.g. "Global X" when the parent returns "X".
		return new StringBuffer().append("Global ").append(super.toString()).toString();
	}
    

    /**
     * Returns the global manager typed as a CommonManager, which is what the customer data wraps.
     */
    protected CommonManager getCommonManager()
    {
        return _globalSubsystemManager;
    }

    private void setGlobalSubsystemManager(GlobalSubsystemManager globalSubsystemManager)
    {
        if(globalSubsystemManager == null)
            throw new IllegalArgumentException("global subsytem manager is null!!!");
		_globalSubsystemManager = globalSubsystemManager;
	}


	private void setCustomerData(CmdbCustomerData customerData)
	{
		_customerData = customerData;
	}

}
