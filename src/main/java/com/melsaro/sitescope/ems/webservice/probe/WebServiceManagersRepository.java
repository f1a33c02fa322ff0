package com.melsaro.sitescope.ems.webservice.probe;

import com.melsaro.sitescope.ems.core.event.AbstractSource;
import com.melsaro.sitescope.ems.core.monitors.EMSMonitorException;
import com.melsaro.sitescope.ems.core.probe.Probe;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

/**
 * This class is a singleton. It holds map of managers
 * each manager has 1 uniqueSystemId connected to it
 * and a probe.
 * the key is this map is the monitor id
 */

public class WebServiceManagersRepository implements Observer
{

	/**
	 * Lazily created. The double-checked lock runs on a volatile field.
	 */
	private static volatile WebServiceManagersRepository instance;

	/**
	 * Maps an Integer monitor id to a WebServiceManager. Several monitor ids may share one system
	 * id unless callers check isExistsSystemId first.
	 */
	private Hashtable managersMap; 

	/**
	 * function for enable ony one instance (singleton)
	 * of this class.
	 * @return WebServiceManagersRepository
	 */
	public static WebServiceManagersRepository getInstance()
	{
		if (instance == null)
		{
			synchronized(WebServiceManagersRepository.class)
			{
				if (instance == null)
				{
					instance = new WebServiceManagersRepository();
				}
			}
		}

		return instance;
	}
	
	/**
	 * check if this systemId is not in use
	 * by any of the existence managers.
	 * @param systemId
	 * @param updatedMonitorId
	 * @return true in case that this systemId is already in use.
	 */
	public synchronized boolean isExistsSystemId(String systemId, Integer updatedMonitorId){
		
		Iterator monitorsIdIt = managersMap.keySet().iterator();
		
		while (monitorsIdIt.hasNext()) {
			Integer monitorId = (Integer)monitorsIdIt.next();
			String monitorSystemId = ((WebServiceManager)managersMap.get(monitorId)).getSystemId();
			if (monitorSystemId.equals(systemId) && !monitorId.equals(updatedMonitorId)) {			
				
				return true;
			}
		}
		return false;
	}

	/**
	 *  if not exists WebServiceManager with the given monitor it
	 *  will create a new manager with the given systemId and put it
	 *  in Hashtable with the monitorId key.
	 *  in both cases it then updates the probe values
	 *  in the manager and starts the probe.
	 * 
	 *  
	 * 
	 * @param monitorId - the monitor id of this manager
	 * @param systemId - the unique system id for this manager
	 * @param probe - an initialized probe
	 * @param source - a source for the probe 
	 * @throws EMSMonitorException 
	 */
	public synchronized void createWebServiceManager(int monitorId,String systemId,Probe probe,AbstractSource source, String emsConfigFilePath) throws EMSMonitorException
	{
		// An existing manager keeps its entry. Its system id is replaced by updateVars, and its
		// probe is restarted.
		if(!managersMap.containsKey(new Integer(monitorId)))
		{
			WebServiceManager manager = new WebServiceManager(systemId);
			managersMap.put(new Integer(monitorId), manager);
		}
		getWebServiceManager(monitorId).updateVars(probe, source, systemId, emsConfigFilePath);
	}

	/**
	 * 
	 * @return map of the all the managers.
	 */
	public synchronized Hashtable getManagersMap(){
		// Returns the live table rather than a copy. UpdateAction walks it without this
		// repository's lock and relies only on Hashtable's own per-call locking.
		return managersMap;
	}
	
	/**
	 * @param monitorId is the monitor id that the manager is attached to.
	 * @return the WebServiceManager object for the monitor id.
	 */
	public synchronized WebServiceManager getWebServiceManager(int monitorId)
	{
		return (WebServiceManager)managersMap.get(new Integer(monitorId));
	}

	/**
	 * update all the managers in the Hashtable.
	 * in case that the manager.systemId is the same as the message systemId
	 * send to the manager the message.
	 */
	public void update(Observable observable, Object argument)
	{
		Thread newAction = new Thread(new UpdateAction(argument));
		newAction.start();
	}
	
	/**
	 * remove WebServiceManager from the managerMap.
	 * @param monitorId is the monitor id that the manager is attached to.
	 */
	public void removeWebServiceManager(int monitorId){
		if (managersMap.get(new Integer(monitorId)) != null) {
			managersMap.remove(new Integer(monitorId));
		}
	}

	/**
	 * consrtuctor.
	 */
	private WebServiceManagersRepository(){
		managersMap= new Hashtable();
	}
}
