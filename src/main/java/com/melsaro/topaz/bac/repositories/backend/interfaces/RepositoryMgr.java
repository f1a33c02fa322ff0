package com.melsaro.topaz.bac.repositories.backend.interfaces;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.FileReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * repositories manager is reasonsible for connection bethwen the access to the db and the cache and memory
 * holds access to the db
 * if not connected to bac those methods should probably be overloaded to behave differently...
 *
 */

public abstract class RepositoryMgr
{
	/**
	 * Shared by all instances for debug and error logging in the cleaning path.
	 */
	private static Log _cat = LogFactory.getEasyLog(RepositoryMgr.class);

	protected HashMap _DBaccessMap = null; // access to reflection methods of loading data from DB, which once loaded are kept in the memory of this repository manager (this manager is singleton)
	protected HashMap _customersManagement = null; // here is kept the managerial level of data for customer, read: dimensions, context menus & rules. usage: BAC engine
	protected HashMap _customersManagementForUI = null; // here is kept the managerial level of data for customer, read: dimensions, context menus & rules. usage: BAC UI

    protected String version;

    protected RepositoryConvertor _convertor;

    protected RepositoryMgr(String version)
    {
        _DBaccessMap = new HashMap();
        _customersManagement = new HashMap();
	    _customersManagementForUI = new HashMap();
        this.version = version;
    }

    protected RepositoryMgr()
    {
        _DBaccessMap = new HashMap();
        _customersManagement = new HashMap();
	    _customersManagementForUI = new HashMap();
    }

    /**
     * Subclasses decide what "exact" and "actual" lookups mean; getActualComponents builds on
     * getActualComponent only.
     */
    public abstract Object getExactComponent(Integer customer, Object id);

    public abstract Object getActualComponent(Integer customer, Object id);

    public Map getActualComponents(Integer iCustomerId, Set ids)
    {
        // Returns a fresh map on every call and never null; an empty or null id set gives an empty
        // map.
        HashMap result;
        Iterator iter;
        Object key, value;

        result = new HashMap();
        if(ids == null)
            return result;
        for(iter = ids.iterator(); iter.hasNext(); )
        {
            key = iter.next();
            // Null ids are skipped rather than passed to getActualComponent, and ids with no
            // component are left out, so the result can hold fewer keys than ids.
            if(key == null)
                continue;
            value = getActualComponent(iCustomerId, key);
            if(value == null)
                continue;
            result.put(key, value);
        }

        return result;
    }


    public  abstract void saveRepository(int iCustomerId);

    public abstract void loadRepository(int iCustomerId);

    public abstract String getGlobalParameter(int iCustomerId, String sGlobalKey);

    public abstract RepositoryCustomer getCustomer(Integer customer);
	public abstract RepositoryCustomer getCustomerForUI(Integer customer);

    public abstract boolean clone(Object[] elements, Integer sourceCustomer, Integer targetCustomer);

    public abstract boolean delete(Object[] elements, String sRepositoryName);

    public abstract boolean override(Object[] elements, String sRepositoryName);

	public abstract boolean saveRepository(FileReader fileReader, Integer nCustomerId);

    /**
     * A null nCustId throws inside the try at intValue and is logged as a failure rather than
     * passed to the caller.
     */
    public void cleanRepositoryByCustId(Integer nCustId)
    {
        if(_cat.isDebugEnabled())
            _cat.debug("cleaning repository for customer [" + nCustId + "]");

        try
        {
            // Each of the three caches is keyed by the customer id as an Integer, so an Integer
            // key must be passed for the remove to match.
            if(_customersManagement.containsKey(nCustId))
                _customersManagement.remove(nCustId);

	        if(_customersManagementForUI.containsKey(nCustId))
                _customersManagementForUI.remove(nCustId);

            if(_DBaccessMap.containsKey(nCustId))
                _DBaccessMap.remove(nCustId);

            // Customer 0 is the factory (default) repository, so cleaning it also resets the
            // factory data held by the subclass.
            if(nCustId.intValue() == 0)
                resetFactory();
        }
        catch(Exception e)
        {
            _cat.error("Couldn't clean repository.  Customer ID [" + nCustId + "]");
        }
    }

    protected abstract void resetFactory();
}
