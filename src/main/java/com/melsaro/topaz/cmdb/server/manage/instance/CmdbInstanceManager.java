/*
 * Registry of CmdbInstance objects keyed by customer ID, sharing one TasksManager among all
 * instances it creates. Create and remove are synchronized and copy-on-write: they clone the
 * HashMap, change the clone and swap the field, so unsynchronized readers such as getInstance and
 * getLoadedCustomerIDs iterate a map that writers never modify in place. createAndAddInstance does
 * not start the instance, while removeInstance shuts it down.
 */
package com.melsaro.topaz.cmdb.server.manage.instance;

import com.melsaro.topaz.cmdb.server.base.itc.mgr.TasksManager;
import com.melsaro.topaz.cmdb.server.manage.CustomerConfig;
import com.melsaro.topaz.cmdb.shared.base.Lifecycle;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerIDs;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.impl.CmdbCustomerIDsFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CmdbInstanceManager implements Lifecycle {
	
	/**
	 * Replaced wholesale on every add or remove, never changed in place; it has to stay a HashMap
	 * because the clone helper casts to it.
	 */
	private Map _instances; 
	private TasksManager _tasksManager;
	
	public CmdbInstanceManager(TasksManager tasksManager) {
		setInstances(new HashMap());
		setTasksManager(tasksManager);
	}
	
	/**
	 * Returns null for an unknown customer ID; hasInstance relies on that.
	 */
	public CmdbInstance getInstance(CmdbCustomerID customerID) {
		try{
			return (CmdbInstance) getInstances().get(customerID);
		}catch (Throwable t) {
			throw new IllegalArgumentException(new StringBuffer().append("Asking for an instance [customerID=").
					append(customerID).append("] that doesn't exist").toString());
		}
		
		
		
	}
	
	/**
	 * Synchronized so the duplicate check and the insert cannot interleave with another create or
	 * a remove. The new instance is not started, so getLoadedCustomerIDs leaves it out until its
	 * startUp finishes.
	 */
	public synchronized CmdbInstance createAndAddInstance(CmdbCustomerID customerID, CustomerConfig customerConfig) {
		if (customerID == null)throw new IllegalArgumentException(new StringBuffer().append("customer id [ ").
				append(customerID).append(" ] is null !!!").toString()); 
		if (hasInstance(customerID)) throw new IllegalArgumentException(new StringBuffer().append("instance of customer id [ ").
				append(customerID).append(" ] already exist !!!").toString());
		
		CmdbInstance newInstance = CmdbInstanceFactory.generateInstance(customerID, getTasksManager(), customerConfig);
		addInstance(newInstance);
		return newInstance;
	}
	
	
	
	public int getInstanceNumber() {
		return getInstances().size();
	}
	
	public boolean hasInstance(CmdbCustomerID customerID) {
		if (getInstance(customerID) != null) return true;
		return false;
	}
	
	/**
	 * Only started-up instances are listed; one created but not yet started, or one already
	 * shutting down, is left out.
	 */
	public CmdbCustomerIDs getLoadedCustomerIDs() {
		CmdbCustomerIDs cmdbCustomerIDs = CmdbCustomerIDsFactory.createCustomerIDs();
		// Iterates the map instance current when this call starts. The map is replaced rather than
		// modified on add and on remove.
		Map instances = getInstances();
		Iterator custIdsItr = instances.keySet().iterator();
		
		while (custIdsItr.hasNext()) {
			CmdbCustomerID customerID = (CmdbCustomerID)custIdsItr.next();
			if (((CmdbInstance) instances.get(customerID)).isInstanceStartedUp()) {
				cmdbCustomerIDs.addCustomerID(customerID);
			}
		}		
		return cmdbCustomerIDs;
	}
	
	/**
	 * Removal sits in finally, so the entry disappears even when shutdown throws, and that
	 * exception then reaches the caller. An empty map or unknown ID falls through to the
	 * IllegalArgumentException.
	 */
	public synchronized void removeInstance(CmdbCustomerID customerID) {
		if (hasInstances()) {
			CmdbInstance removedInstance = (CmdbInstance)getInstances().get(customerID);
			if (removedInstance != null) {
				try{
					removedInstance.shutdown();
				}finally {
					// Like addInstance, this swaps in a copy instead of deleting from the live map.
					Map clone = getShalowCloneOfInstances();
					clone.remove(customerID);
					setInstances(clone);
				}
				return;
			}
		}
		
		throw new IllegalArgumentException(new StringBuffer().append("Attempt to remove CMDB instance [customerID=").
				append(customerID).append("] ").
				append("that doesn't exist in instances table").toString());
	}
	
	public void startUp() {
		
		
	}
	
	public void shutdown() {
		
		
	}
	
	
	
	/**
	 * Called only from createAndAddInstance, which already holds the same lock.
	 */
	private synchronized void addInstance(CmdbInstance newInstance) { 
		Map clone = getShalowCloneOfInstances();
		clone.put(newInstance.getID(), newInstance);
		setInstances(clone);
		
		storeInstance(newInstance);
	}
	
	/**
	 * Shallow: the copy shares the CmdbInstance objects, and only the key-to-instance table is
	 * new.
	 */
	private Map getShalowCloneOfInstances() {
		return (Map)((HashMap)getInstances()).clone();
	}
	
	private void storeInstance(CmdbInstance newInstance) {
		
	}
	
	
	
	
	private boolean hasInstances() {
		return (getInstances() != null && !getInstances().isEmpty());
	}
	
	private Map getInstances() {
		return _instances;
	}
	
	private void setInstances(Map instances) {
		this._instances = instances;
	}
	
	private Iterator getInstancesIterator() {
		if (hasInstances()) return getInstances().values().iterator();
		return Collections.EMPTY_LIST.iterator();
	}
	
	private TasksManager getTasksManager() {
		return _tasksManager;
	}
	
	private void setTasksManager(TasksManager tasksManager) {
		this._tasksManager = tasksManager;
	}

}
