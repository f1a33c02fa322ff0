package com.melsaro.topaz.cmdb.server.base.itc.task;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbReadWriteLock;
import com.melsaro.topaz.cmdb.server.base.itc.queue.BlockingQueue;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.base.itc.task.customer.CmdbCustomerData;
import com.melsaro.topaz.cmdb.server.base.itc.task.customer.CmdbCustomerDataFactory;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

import java.util.HashMap;
import java.util.Map;

/**
 * <code>
 * Super class for worker tasks
 * </code>
 *
 */
public abstract class AbstractWorkerTask extends AbstractRequestExecuteTask
{
	protected static Log _infoLogger = CmdbLogFactory.getCMDBInfoLog();

	//updates (add,remove) never change this map in place: they clone it,
	//change the clone and then replace the map with it,
	//so reads are done without synchronization.
	//the add and remove methods are synchronized, so only one update happens at a time
	private volatile Map _customerDataMap = new HashMap();

	private GlobalEnvironment _globalEnvironment;

	/**
	 * @param taskCfg                  - the configuration for the task (number of threads, priority, etc...)
	 * @param globalEnvironment        - the global environment that can be used for getting queues and other environment staff
	 */
	public AbstractWorkerTask(TaskConfig taskCfg, GlobalEnvironment globalEnvironment)
	{
		// The response queue is looked up by this fixed name; a null result makes
		// AbstractRequestExecuteTask reject it with IllegalArgumentException.
		super(taskCfg, globalEnvironment.globalQueueLookup("Response Managment Task"));

		setGlobalEnvironment(globalEnvironment);
	}

	/**
	 * @param globalEnvironment        - the global environment that can be used for getting queues and other environment staff
	 */
	public AbstractWorkerTask(GlobalEnvironment globalEnvironment)
	{
		this(new TaskConfig(globalEnvironment.getSettingsReader()), globalEnvironment);
	}

	/**
	 * This method will return the customerData or throw exception if it
	 * doesn't exist.
	 *
	 * @param customerID
	 * @return customerData
	 */
	protected CmdbCustomerData getCustomerData(CmdbCustomerID customerID)
	{
		// The lookup is unsynchronized on purpose: the map is never changed in place, only
		// replaced.
		CmdbCustomerData customerData = (CmdbCustomerData) getCustomerDataMap().get(customerID);

		if (customerData == null)
		{
			throw new IllegalArgumentException("customer id [ " + customerID + " ] doesn't exist in task " + getName());
		}

		return customerData;
	}

	/**
	 * Adds the data of a new customer to the task.
	 *
	 * @param customerID
	 * @param subsystemManager
	 */
	public synchronized void addCustomerData(CmdbCustomerID customerID, SubsystemManager subsystemManager)
	{
		if (customerID == null)
		{
			throw new IllegalArgumentException("customer id is null!!!");
		}

		// A duplicate customer is rejected rather than replacing its data and lock.
		if (getCustomerDataMap().containsKey(customerID))
		{
			throw new IllegalArgumentException("customer id [" + customerID + "] already exists !!!");
		}

		// Each customer gets a fresh lock from getLock(), so reads and writes of one customer
		// never block another customer.
		CmdbCustomerData customerData = CmdbCustomerDataFactory.create(subsystemManager, getLock());
		addCustomerDataToMap(customerID, customerData);
		_infoLogger.info("customer " + customerID + " was added to task : " + getName());
	}


	/**
	 * Removes the data of a customer from the task, a missing customer is only logged.
	 *
	 * @param customerID
	 */
	public synchronized void removeCustomerData(CmdbCustomerID customerID)
	{
		if (customerID == null)
		{
			throw new IllegalArgumentException("customer id is null!!!");
		}

		// A missing customer only logs a warning, so removing twice is harmless.
		if (getCustomerDataMap().containsKey(customerID))
		{
			removeCustomerDataFromMap(customerID);
			_infoLogger.info("customer " + customerID + " was removed from task : " + getName());
		}
		else
		{
			_infoLogger.warn("trying to remove data in task [ " + getName() + " ] for customer " + customerID + " that doesn't exist !!!");
		}
	}

	protected abstract CmdbReadWriteLock getLock();

	/** this method looks up the queue of the named task in the global environment
	 *
	 * @param taskName - the task name
	 * @return the queue of the task
	 */
	protected BlockingQueue queueLookup(String taskName)
	{
		return getGlobalEnvironment().globalQueueLookup(taskName);
	}

	/**
	 * The toString.
	 *
	 * @return the String
	 */
	public String toString()
	{
		return "Local " + super.toString();
	}

	/**
	 * @return Returns the globalEnvironment.
	 */
	protected GlobalEnvironment getGlobalEnvironment()
	{
		return _globalEnvironment;
	}

	/**
	 * @param environment The globalEnvironment to set.
	 */
	private void setGlobalEnvironment(GlobalEnvironment environment)
	{
		_globalEnvironment = environment;
	}

	private Map getCustomerDataMap()
	{
		return _customerDataMap;
	}

	private void addCustomerDataToMap(CmdbCustomerID customerID, CmdbCustomerData customerData)
	{
		// Changing a clone and then swapping it in keeps readers from ever seeing a half-updated
		// map. Each update copies the whole map, so it costs time in proportion to the number of
		// customers.
		Map customerDataClone = getCustomerDataMapClone();
		customerDataClone.put(customerID, customerData);
		setCustomerDataMap(customerDataClone);
	}

	private void removeCustomerDataFromMap(CmdbCustomerID customerID)
	{
		Map customerDataClone = getCustomerDataMapClone();
		customerDataClone.remove(customerID);
		setCustomerDataMap(customerDataClone);
	}

	/**
	 * @param customerData The customerDataMap to set.
	 */
	private void setCustomerDataMap(Map customerData)
	{
		// The field is volatile, so other threads see the new map once it is set.
		_customerDataMap = customerData;
	}

	private Map getCustomerDataMapClone()
	{
		// The cast assumes the map is always a HashMap, which holds because only clones of the
		// first HashMap are ever set.
		return (Map) ((HashMap) getCustomerDataMap()).clone();
	}
}
