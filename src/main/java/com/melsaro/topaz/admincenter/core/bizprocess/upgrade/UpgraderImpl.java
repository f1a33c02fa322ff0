/*
 * Serves the upgrade business process: it finds upgraders through UpgradersPool, wraps each one in
 * an UpgraderProxy before returning it, and answers per-upgrader queries and actions by looking a
 * key up in UpgradersMap. The listing methods configure a factory with versions, the isAW flag
 * and, for user listings, customer and user, then collect its upgraders while skipping null
 * entries. Lookup failures are logged and turned into a null result. Keyed methods return false or
 * an empty string, or do nothing, when the key is unknown. Customer-level upgrades delegate to
 * CustomerVersionUpgrade, and upgradeTopazVersion writes system keys through TMCUtil.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.upgrade;

import com.melsaro.topaz.admincenter.core.bizprocess.tacupgrade.CustomerVersionUpgrade;
import com.melsaro.topaz.admincenter.core.bizprocess.upgrade.helpers.UpgraderProxy;
import com.melsaro.topaz.admincenter.core.bizprocess.upgrade.helpers.UpgradersMap;
import com.melsaro.topaz.admincenter.core.bizprocess.upgrade.helpers.UpgradersPool;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradeFailureException;
import com.melsaro.topaz.util.upgrade.Upgrader;
import com.melsaro.topaz.util.upgrade.UpgradersFactory;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Category;

public class UpgraderImpl extends TopazStatelessBizProcessDecorator implements UpgraderTBP 
{
    
	/**
	 * Logger for this class; the Class is resolved through loadClass on first use and cached in
	 * upgraderImplClass.
	 */
	protected transient Category _category = 
        Log4jCategoryFactory.getInstance((upgraderImplClass == null) ? 
            upgraderImplClass = loadClass("com.melsaro.topaz.admincenter.core.bizprocess.upgrade.UpgraderImpl") : upgraderImplClass);

    static Class upgraderImplClass;
        
	/**
     * @see com.melsaro.topaz.admincenter.core.bizprocess.upgrade.UpgraderTBP#getUpgraders
     */    
	public ArrayList getUpgraders (Object name, TopazVersion fromVersion, 
							  	   TopazVersion toVersion, int custId, 
                                   int userId, boolean isAW) throws RemoteException
    {

        UpgradersPool pool = UpgradersPool.getInstance();
        try { 
        	UpgradersFactory factory = pool.getUpgraderFactory (name);
            // A null factory for this name ends the call with null, not an empty list;
            // getAllUserUpgraders skips such names.
            if (null == factory)
            {
            	_category.warn ("null factory for " + name);
                return null;
            }     		
            factory.setIsActiveWatch (isAW);
            
            factory.setTopazVersion (fromVersion, toVersion);
            factory.setCustomerId (custId);
            factory.setUserId (userId);
            
            ArrayList upgraders = factory.getUpgraders ();
            if (null == upgraders)
            {
            	_category.warn ("Factory " + factory + " returned null for upgraders of " + name);
                return null;
            }
            _category.debug ("got a list with size " + upgraders.size() + " for name " + name);
            _category.debug ( "details: " + custId + "," + userId + "," + fromVersion + ", " + toVersion);
            // Each non-null Upgrader is wrapped in an UpgraderProxy, so the caller gets proxies
            // rather than the upgraders; for example, a list of [u1, null, u2] gives two proxies.
            ArrayList toReturn = new ArrayList (upgraders.size());
            for (Iterator iter = upgraders.iterator(); iter.hasNext();)
            {
            	Upgrader u = (Upgrader) iter.next ();
                if (null == u)
                {
	                _category.warn ("an upgrader found to be null");
                    continue;
                }
            	UpgraderProxy proxy = new UpgraderProxy (u);
                toReturn.add (proxy);
            }
            return toReturn;
        } catch (IllegalAccessException e) {
        	_category.warn ("Could not retrieve upgrders for " + name, e);
        } catch (InstantiationException e) {
        	_category.warn ("Could not retrieve upgrders for " + name, e);
        }
        return null;
    }

    /**
     * @see com.melsaro.topaz.admincenter.core.bizprocess.upgrade.UpgraderTBP#getAutoUpgraders
     */
    public ArrayList getAutoUpgraders (TopazVersion from, TopazVersion to, boolean isAW) throws RemoteException
    {
    	// from and to are dereferenced here for logging, so a null version throws
    	// NullPointerException before any factory is touched.
    	_category.info ("start getting auto upgrades. fromVersion=" + from.toString() + ". toVersion=" + to.toString() + ". isAW=" + isAW);
        UpgradersPool pool = UpgradersPool.getInstance();
        try 
        { 
        	// Unlike getUpgraders, this takes every auto-upgrade factory from the pool and sets
        	// only the isAW flag and the versions, not customer or user.
        	ArrayList upgradersFac = pool.getAutoUpgraders ();
            Iterator iter = upgradersFac.iterator();
            ArrayList toReturn = new ArrayList (upgradersFac.size());
            while (iter.hasNext())
            {
            	UpgradersFactory fac = (UpgradersFactory) iter.next();
                _category.debug ("Initializing auto upgrade factory: " + fac.toString());          
                fac.setIsActiveWatch (isAW);
            	fac.setTopazVersion (from, to);
                _category.debug ("Asking for upgraders from factory " + fac);
            	ArrayList upgr = fac.getUpgraders ();
                // A factory returning null is skipped so the others still run; the result merges
                // proxies from all factories in iteration order.
                if (null == upgr)
                {
                	_category.warn ("Factory " + fac + " returned null for upgraders!");
                    continue;
                }
                _category.debug ("Factory " + fac + " returned " + upgr.size() +
                				 " auto upgraders");
                for (Iterator facIter = upgr.iterator(); facIter.hasNext();)
                {
                	Upgrader u = (Upgrader) facIter.next();
                    if (null == u)
                    {
                    	_category.warn ("The following Upgrader Factory returned a nullable Upgrader: " + 
                        				fac.toString());
                        continue;
                    }
                	_category.debug ("Found auto upgrader titled \"" + u.getTitle() + 
                    				 "\"" + " for factory " + fac);
					UpgraderProxy proxy = new UpgraderProxy (u);
                	toReturn.add (proxy);
                }
            }
            return toReturn;
        } catch (ClassNotFoundException e) {
        	_category.warn ("Could not retrieve auto upgrders", e);
        } catch (IllegalAccessException e) {
        	_category.warn ("Could not retrieve auto upgrders", e);
        } catch (InstantiationException e) {
        	_category.warn ("Could not retrieve auto upgrders", e);
        }
        return null;
    }
    
    /**
     * @see com.melsaro.topaz.admincenter.core.bizprocess.upgrade.UpgraderTBP#isUpdateRequired
     *
     */
    public boolean isUpdateRequired (Object upgraderKey) throws RemoteException
    {
    	// Each keyed method looks the upgrader up in UpgradersMap on every call; an unknown key
    	// gives false here rather than an error.
    	Upgrader up = UpgradersMap.getInstance().getUpgrader(upgraderKey);
        if (null == up)
        {
        	return false;
        }
        return up.isUpdateRequired();
    }

    /**
     * @see com.melsaro.topaz.admincenter.core.bizprocess.upgrade.UpgraderTBP#performUpgrade
     *
     */
    public void performUpgrade (Object upgraderKey) throws UpgradeFailureException, RemoteException
    {
        Upgrader up = UpgradersMap.getInstance().getUpgrader(upgraderKey);
        // An unknown key makes the upgrade a silent no-op: nothing is run, logged or thrown.
        if (null == up)
        {
        	
            return; 
			
        }
        up.performUpgrade();
    }
    
    /**
     * @see com.melsaro.topaz.admincenter.core.bizprocess.upgrade.UpgraderTBP#getUpgradeReport
     */
    public String getUpgradeReport (Object upgraderKey) throws RemoteException
    {
    	Upgrader up = UpgradersMap.getInstance().getUpgrader(upgraderKey);
        // Unknown keys give an empty string, as they also do in getDescription, getTitle and
        // getPackageTitle.
        if (null == up)
        {
        	return "";
        }
        return up.getUpgradeReport();
    }
    
    /**
     * @see com.melsaro.topaz.admincenter.core.bizprocess.upgrade.UpgraderTBP#getDescription
     */
    public String getDescription (Object upgraderKey) throws RemoteException
    {    
    	Upgrader up = UpgradersMap.getInstance().getUpgrader(upgraderKey);
        if (null == up)
        {
        	return "";
        }
        return up.getDescription();
    }
    
   /**
    * @see com.melsaro.topaz.admincenter.core.bizprocess.upgrade.UpgraderTBP#getTitle
    */
    public String getTitle (Object upgraderKey) throws RemoteException
    {
    	Upgrader up = UpgradersMap.getInstance().getUpgrader(upgraderKey);
        if (null == up)
        {
        	return "";
        }
        return up.getTitle();
    }

   /**
    * @see com.melsaro.topaz.admincenter.core.bizprocess.upgrade.UpgraderTBP#getAllUserUpgraders
    * 
    * assumes the key is the name of the group, for example per customer... 
    */
    public ArrayList getAllUserUpgraders (TopazVersion current, TopazVersion newVersion, 
								  		  int custId, int userId, boolean aw) 
        		throws RemoteException
    {
		// Returns a list of lists, with one inner proxy list for each group name for which
		// getUpgraders produced a result.
		ArrayList toReturn = new ArrayList ();
        UpgradersPool pool = UpgradersPool.getInstance();
        ArrayList name = new ArrayList ();
        try
        {
        	name = pool.getGroupList ();
        }
        catch (IOException e)
        {
        	// A failure to read the group list returns null, not an empty list, and the
        	// IOException itself is not passed to the log.
        	_category.warn ("failed to get group list");
            return null;
        }
        
        if (null == name)
        {
        	return null;
        }
        
        for (Iterator iter = name.iterator(); iter.hasNext();)
        {
        	// Each group name is used as the factory name, so groups with no factory or a failed
        	// lookup are dropped; for example, groups [a, b] where b has no factory give [[proxies
        	// of a]].
        	ArrayList temp = getUpgraders (iter.next(), current, newVersion, custId, userId, aw);
            if (null == temp )
            {
            	continue;
            }
            toReturn.add (temp);
        }
        
        return toReturn;
	}
    
	public boolean isManadatory (Object upgraderKey) throws RemoteException
    {
    	Upgrader up = UpgradersMap.getInstance().getUpgrader (upgraderKey);
        // Unknown keys count as not mandatory.
        if (null == up)
        {
        	return false;
        }
        return up.isManadatory();
    }
    
	public String getPackageTitle (Object upgraderKey) throws RemoteException
    {
    	Upgrader up = UpgradersMap.getInstance().getUpgrader (upgraderKey);
        if (null == up)
        {
            return "";
        }
        return up.getPackageTitle();
    }

    public void upgradeCustomerVersion (int customerId, TopazVersion version) throws RemoteException, UpgradeFailureException
    {
        // A fresh CustomerVersionUpgrade is built on each call; the upgrade runs, and its report
        // is logged at info, only when isUpdateRequired returns true.
        CustomerVersionUpgrade upgrader = new CustomerVersionUpgrade (customerId, version);
        if (upgrader.isUpdateRequired())
        {
            upgrader.performUpgrade();
            _category.info (upgrader.getUpgradeReport());
        }
    }
    
    public boolean isCustomerUpgraded (int customerId, TopazVersion version) throws RemoteException
    {
        CustomerVersionUpgrade upgrader = new CustomerVersionUpgrade (customerId, version);
        // A customer counts as upgraded when the same check that upgradeCustomerVersion uses
        // reports that no update is required.
        return !upgrader.isUpdateRequired();
    }
    
    public void upgradeTopazVersion (TopazVersion newVersion) throws RemoteException, TMCException
    {
        // Both the "version" and "upgrade version" system keys get the same string form of
        // newVersion; if the second call throws, the first key is already written.
        TMCUtil.setSystemKey ("version", newVersion.toString());
        TMCUtil.setSystemKey ("upgrade version", newVersion.toString());
    }

    /** Loads a class by name, reporting a missing class as an error. */
    static Class loadClass(String className) {
        // Works like UpgraderFactory.loadClass: a missing class surfaces as NoClassDefFoundError,
        // so the logger field initializer can call it without handling a checked exception.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
