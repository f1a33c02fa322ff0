/*
 * Stores and serves per-customer XML definitions for the context menu, dimension, entity, rule map
 * and tooltip repositories, reading and writing them through the TBP object from a TBPLoader and
 * passing a version string with every call. Customer 0 is the factory repository: when it has no
 * stored XML it is loaded from its file and written back, and the element-level and clean
 * operations refuse it. A successful save also writes a backup file and publishes a bus message
 * carrying the full XML. Element operations (clone, save, delete, override, lookup) go to a
 * RepositoryMgr chosen by type name and cached per instance. A separate map holds change listeners
 * per customer id, which publishNotificationToListeners calls.
 */
package com.melsaro.topaz.bac.repositories.backend.impl;

import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.topaz.bac.repositories.backend.impl.bus.publisher.RepositoriesPublisher;
import com.melsaro.topaz.bac.repositories.backend.impl.dimension.DimensionRepositoryConvertor;
import com.melsaro.topaz.bac.repositories.backend.impl.dimension.DimensionRepositoryMgr;
import com.melsaro.topaz.bac.repositories.backend.impl.entity.EntitiesRepositoriesConvertor;
import com.melsaro.topaz.bac.repositories.backend.impl.entity.EntitiesRepositoryMgr;
import com.melsaro.topaz.bac.repositories.backend.impl.menu.ContextMenuRepositoryConvertor;
import com.melsaro.topaz.bac.repositories.backend.impl.menu.ContextMenuRepositoryMgr;
import com.melsaro.topaz.bac.repositories.backend.impl.rule.RuleRepositoryMgr;
import com.melsaro.topaz.bac.repositories.backend.impl.rule.RuleRepositoryconvertor;
import com.melsaro.topaz.bac.repositories.backend.impl.tooltip.TooltipRepositoryConvertor;
import com.melsaro.topaz.bac.repositories.backend.impl.tooltip.TooltipRepositoryMgr;
import com.melsaro.topaz.bac.repositories.backend.interfaces.DataLoader;
import com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryConvertor;
import com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryCustomer;
import com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryMgr;
import com.melsaro.topaz.bac.repositories.backend.loaders.FileLoader;
import com.melsaro.topaz.bac.repositories.backend.loaders.TBPLoader;
import com.melsaro.topaz.bac.repositories.backend.upgrade.UpgradeCustomerCreator;
import com.melsaro.topaz.bac.repositories.backend.upgrade.UpgradeDataCell;
import com.melsaro.topaz.bac.repositories.shared.exceptions.RepositoryException;
import com.melsaro.topaz.bac.repositories.shared.exceptions.RepositoryFileNotFoundException;
import com.melsaro.topaz.bac.repositories.shared.exceptions.RepositoryNotFoundException;
import com.melsaro.topaz.bac.repositories.shared.utils.RepositoriesConstants;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The constructor is private, so instances exist only through getInstance, which keeps exactly one
 * manager per version string in _instances.
 */
public class RepositoryPersistencyMgr {

    /**
     * Always a TBPLoader, set in the constructor; every read, write and clear of stored XML goes
     * through loader.getTBP().
     */
    private DataLoader loader = null;
    /**
     * Cache of RepositoryMgr keyed by the exact repositoryType string the caller passed, while
     * getRepositoryMgr matches type names ignoring case, so "toolTips" and "TOOLTIPS" are cached
     * under two keys.
     */
    private HashMap _repositories;
    /**
     * Passed to every TBP call and to every per-type manager and UpgradeCustomerCreator lookup
     * made by this instance.
     */
    private String version;

    /**
     * Static logger used by the instance methods and by the static file helpers.
     */
    private static Log _cat = LogFactory.getEasyLog(loadClass("com.melsaro.topaz.bac.repositories.backend.impl.RepositoryPersistencyMgr"));

	/**
	 * Map from version string to manager, created on the first getInstance call.
	 */
	private static HashMap _instances = null;
	
	/**
	 * Integer customer id to ArrayList of IRepositoryChangeListener; no lock is taken by register,
	 * unregister or publish.
	 */
	private HashMap mapListeners ;   
	
	/**
	 * Keys of the PropertyBag built by publishChangeNotification, plus the name given to the
	 * published sample_t.
	 */
	public static final String SI_REPOSITORY_KEY = "RepositoryType";
	public static final String SI_CUSTOMER_ID_KEY = "CustomerID";
	public static final String SI_REPOSITORY_CHANGE = "RepositoryChangeNotification";
	public static final String SI_CHANGE_INFO_KEY = "ChangeInfo";
	
	
	
    //
    // Singleton -- Instance Managers:
    //

    public static RepositoryPersistencyMgr getInstance() {
        // Uses a fixed version string, so every caller of the no-argument form shares one manager.
        return getInstance("6.0.0.0");
    }

    public static RepositoryPersistencyMgr getInstance(String version)
	{
		// Tested once without the lock and again inside it, so two threads arriving together
		// cannot each create a map; the lock object is the Class cached in
		// repositoryPersistencyMgrClass, loaded on first use.
		if (_instances == null)
		{
			synchronized(repositoryPersistencyMgrClass == null ? (repositoryPersistencyMgrClass = loadClass("com.melsaro.topaz.bac.repositories.backend.impl.RepositoryPersistencyMgr")) : repositoryPersistencyMgrClass)
			{
				if (_instances == null)
					_instances = new HashMap();
			}
		}
		// Lookup outside the lock; on a miss it is repeated under the lock. Example: two threads
		// first calling getInstance("X") both see null here, the first to lock creates and stores
		// the manager, the second finds it at the inner lookup and returns the same object.
		RepositoryPersistencyMgr instance = (RepositoryPersistencyMgr)_instances.get(version);
		if (instance == null)
		{
			synchronized(repositoryPersistencyMgrClass == null ? (repositoryPersistencyMgrClass = loadClass("com.melsaro.topaz.bac.repositories.backend.impl.RepositoryPersistencyMgr")) : repositoryPersistencyMgrClass)
			{
				instance = (RepositoryPersistencyMgr)_instances.get(version);
				if (instance == null)
				{
					instance = new RepositoryPersistencyMgr(version);
					_instances.put(version, instance);
				}
			}

		}

		return instance;
	}//end getInstance()

    private RepositoryPersistencyMgr(String version)
	{
        this.loader = new TBPLoader();
        this._repositories = new HashMap();
        this.mapListeners = new HashMap();
        this.version = version;
	}//end RepositoryPersistencyMgr()

    ///////////////////////////////////////////////////////
    //      API
    ///////////////////////////////////////////////////////

    /** get the user defined repository XML for a certain feature(repository)
     * if the factory repository (customer id 0) does not exist in the DB, the method will load it from file,
     * save it in the DB as customer id 0 and then return
     * @param customerId the customer identification to get the repository for
     * @param repositoryType get repository for this feature
     * @return the XML of user defined
     */
    public String getRepository(int customerId, String repositoryType) {
        String reposityContext = null;

        // load the XML definition in the DB for a cstomer
        try {
            // A RemoteException leaves the result null after logging, so customer 0 then falls
            // back to the file and any other customer gets null.
            reposityContext = loader.getTBP().getRepositoryXML(customerId, repositoryType, version);
        } catch (RemoteException re) {
            _cat.error("RemoteException", re);
        }

        /* if the factory customer (id 0) does not have a repository defined on the database then
         * 1. load from XML file
         * 2. save it in the database for customer id 0
         * 3. return
         */
        if (customerId == 0 && (reposityContext == null || reposityContext.length() == 0)) {
            // Only the factory customer falls back to the file; other customers with no stored XML
            // get null or empty back. Locking on this serialises file reload and write-back among
            // threads sharing this version's instance.
            synchronized(this) {
                reposityContext = FileLoader.loadRepositoryFile(repositoryType);
                try {
                    // A failed write-back is only logged; the XML read from the file is still
                    // returned.
                    loader.getTBP().setRepositoryXML(0, repositoryType, reposityContext, version);
                } catch (RemoteException e) {
                    _cat.error("could not save the factory repository");
                }
            }
        } //end if

        return reposityContext;
    }//end getRepository()


    /**
     * Skips toolTips and contextMenu (any case), null or empty XML and customer 0, returning the
     * input. Otherwise it parses the XML with the type's convertor, marks every element id of that
     * customer as upgraded, and returns the XML produced by UpgradeCustomerCreator for that one
     * customer.
     */
    private String checkForUpdateFromDefault(String reposityContext, int customerId, String repositoryType)
	{
        if (repositoryType.equalsIgnoreCase("toolTips") || repositoryType.equalsIgnoreCase("contextMenu") || reposityContext == null || reposityContext.length() == 0 || customerId==0)
		{
            _cat.info("no need to check marge for tooltips and menu to customer id " + customerId);
            return reposityContext;
        }

        // getConvertorByRepositoryName returns null for type names it does not recognise.
        RepositoryConvertor convertor = getConvertorByRepositoryName(repositoryType);

        //convert the customer xml to RepoCustomer
        RepositoryCustomer customer = (RepositoryCustomer)convertor.convertXMLtoCustomer(reposityContext);

        //check which elements were updated
        Collection ids = customer.getAllElementIds();

        // A customer holding no elements gets its XML back unchanged.
        if (ids.size() > 0)
		{
            UpgradeDataCell cell = new UpgradeDataCell();
            cell.setRepositoryCustomer(customer);

            // Ids are stored by their toString form, so ids with equal string forms collapse into
            // one entry.
            HashSet elementIds = new HashSet();
            Iterator iter = ids.iterator();
            while (iter.hasNext())
                elementIds.add(iter.next().toString());

            cell.setUpgradedElements(elementIds);

            HashSet customerIds = new HashSet();
            // A single-element set, which restricts the upgrade to this customer.
            customerIds.add(new Integer(customerId));

            //update
            reposityContext = UpgradeCustomerCreator.getInstance(version).upgradeAndSaveRepByType(repositoryType, cell, customerIds);
        }

        return reposityContext;
    }//end checkForUpdateFromDefault()


    /** save the user defined repositoryt XML for a specific customer.
	 * the repository and XML save and replace old XML(if any existed)
     * @param customerId the customer ID to save the XML to
     * @param repositoryType the name of the repository
     * @param XML  the entire XML to save. The method will remove any existed XML of this repository and over write it
     */
    public void saveRepository(int customerId, String repositoryType, String XML) {
        // Null or empty XML is dropped silently: nothing is stored, no backup is written and no
        // message is published.
        if (XML == null || XML.length() == 0)
            return;

        try {
            if (_cat.isDebugEnabled())
                _cat.debug("saving repository " + repositoryType + " with XML:\n" + XML);
            loader.getTBP().setRepositoryXML(customerId, repositoryType, XML, version);
        } catch (RemoteException re) {
            _cat.error("cought a RemoteException. could not save the user Repository definition", re);
            return;
        }

        // Runs only when the DB save succeeded. The backup file is then written and the change
        // notification is published.
        try {
            if (_cat.isDebugEnabled())
                _cat.debug("saving repository to backup file: " + repositoryType);
            // IOExceptions while writing are logged inside saveBackupRepositoryFile rather than
            // thrown, so publishing still runs after a failed backup.
            saveBackupRepositoryFile(customerId, repositoryType, XML);

            // Only the bus message is sent here; listeners held in mapListeners are not called by
            // this method.
            publishChangeNotification(customerId, repositoryType, XML);

        } catch (Exception re) {
            _cat.error("cought an Exception. could not save the user Repository definition to file", re);
        }
    }

    /**
     * Same as cleanRepository, so it clears the stored XML and, for customer 0, only logs an
     * error.
     */
    public void refreshCustomer(int customerId, String repositoryType) {
        cleanRepository(customerId, repositoryType);
   }

    public static void saveBackupRepositoryFile(int customerId, String repositoryName, String XML)
	{
		// The backup path is <repositories path>/<type>/<customerId>.def.db.xml; for example
		// customer 7 and type "entities" write 7.def.db.xml under the entities directory.
		String fileName = "def.db.xml";

		File backupConfigFile = null;
		FileWriter fileWriter = null;

		String dirPath = RepositoriesConstants._repositoriesPath+File.separator+repositoryName;
		File dirFile = new File(dirPath);
		// A missing directory only gives a warning; the write is still attempted and its failure
		// is logged as an IOException.
		if (!dirFile.exists()) {
			_cat.warn("directory :" + dirPath + " was not found");
		}

		// An empty repository name writes no file.
		if (!repositoryName.equals("")) {
			//writes the backup file <customerId>.def.db.xml under the repository directory
			backupConfigFile = new File(dirPath + File.separator + customerId + "." + fileName);

			try {
				// FileWriter truncates any existing backup and uses the platform default charset.
				fileWriter = new FileWriter(backupConfigFile);
				fileWriter.write(XML);

				fileWriter.flush();
				fileWriter.close();
				} catch (IOException e) {
					_cat.warn("caught IOException during file writing.", e);
				}//end try-catch

		}//end if

	}//end saveBackupRepositoryFile()


	/**
	 * Clears the stored XML of every customer for the type except the factory customer 0 and null
	 * ids; each list element is cast to Integer.
	 */
	public void cleanAllCustomizeRepositories(String repositoryType) {
        ArrayList customerIds = null;
        try {
            customerIds = loader.getTBP().getAllCustomersForRepositoryType(repositoryType, version);
        } catch (RemoteException re) {
            _cat.error("could not retrive the customers ids", re);
            return;
        }

        // No customers, or a null list from the store, means nothing to clear.
        if (customerIds == null || customerIds.size() == 0)
            return;

        Iterator iter = customerIds.iterator();
        while (iter.hasNext()) {
            Integer id = (Integer)iter.next();
            if (id != null && id.intValue() != 0)
                cleanRepository(id.intValue(), repositoryType); }
    }//end clean All Customize Repositories


    public void cleanRepository(int customerId, String repositoryType) {
        // The factory repository cannot be cleared here; cleanDefaultRepository is the method that
        // clears customer 0.
        if (customerId == 0) {
            _cat.error("could not replay to request of deleting the factory repository");
            return;
        }

        try {
            loader.getTBP().clearRepositoryXML(customerId, repositoryType, version);
        } catch (RemoteException re) {
            _cat.error("could not clean repository " + repositoryType + " for customer " + customerId, re);
            return;
        }
        _cat.info("clean repository " + repositoryType + " for customer " + customerId);
    }//end clean specific repository for a certain customer


    /**
     * Delegates to the type's manager; an unrecognised type returns false without logging.
     */
    public boolean clone(Object[] entityIds, String repositoryType, Integer srcCustId, Integer targetCustomerId) {
        RepositoryMgr mgr = getRepositoryMgr(repositoryType);
        if (mgr != null)
            return mgr.clone(entityIds, srcCustId, targetCustomerId);
        else
            return false;
    }//end clone()


    public boolean saveElement(Object elemntToSave, String repositoryType, Integer customerId)
	{
        // customerId is unboxed here, so it must not be null; customer 0 is refused.
        if (customerId.intValue() == 0) {
            _cat.warn("you are not allow to save elemet on the factory customer");
            return false;
        }

        RepositoryMgr mgr = getRepositoryMgr(repositoryType);
        if (mgr != null) {
            RepositoryCustomer customer = mgr.getCustomer(customerId);
            if (customer != null) {
                // Returns true once the customer's saveElement has been called, without any result
                // from it.
                customer.saveElement(elemntToSave);
                return true;
            }
            else {
                String msg = "could not found customer with id: " + customerId.intValue();
                _cat.warn(msg);
                return false;
            }
        } else {
            String msg = "could not found repository manager from type: " + repositoryType;
            _cat.warn(msg);
            return false;
        }

    }//end saveElement()


    /**
     * Takes the customer id as a String, unlike clone and saveElement, and passes it unchanged to
     * the manager.
     */
    public boolean delete(Object[] entityIds, String repositoryType, String customerId) {
        RepositoryMgr mgr = getRepositoryMgr(repositoryType);
        if (mgr != null)
            return mgr.delete(entityIds, customerId);
        else
            return false;
    }//end delete()


    public boolean override(Object[] entityIds, String repositoryType, String customerId)
	{
        RepositoryMgr mgr = getRepositoryMgr(repositoryType);
        if (mgr != null)
            return mgr.override(entityIds, customerId);
        else
            return false;
    }//end override()


    /**
     * Resolves managers lazily and caches them by the caller's string. An unrecognised type
     * returns null and is not cached, so each later call repeats the name checks.
     */
    public RepositoryMgr getRepositoryMgr(String repositoryType) {
        RepositoryMgr mgr = (RepositoryMgr)_repositories.get(repositoryType);

        if (mgr == null) {
            if (repositoryType.equalsIgnoreCase("contextMenu"))
                mgr = ContextMenuRepositoryMgr.getInstance(version);
            else if (repositoryType.equalsIgnoreCase("dimensions"))
                mgr = DimensionRepositoryMgr.getInstance(version);
            else if (repositoryType.equalsIgnoreCase("entities"))
                mgr = EntitiesRepositoryMgr.getInstance(version);
            else if (repositoryType.equalsIgnoreCase("rulemap"))
                mgr = RuleRepositoryMgr.getInstance(version);
            else if (repositoryType.equalsIgnoreCase("toolTips"))
                mgr = TooltipRepositoryMgr.getInstance(version);

            if (mgr != null)
                _repositories.put(repositoryType, mgr);
        }

        return mgr;
    }//end getRepositoryMgr()


    /**
     * Builds a new convertor on every call; an unknown name logs a warning and returns null.
     */
    public static RepositoryConvertor getConvertorByRepositoryName(String repositoryName) {
        if (repositoryName.equalsIgnoreCase("contextMenu"))
            return new ContextMenuRepositoryConvertor();

        else if (repositoryName.equalsIgnoreCase("dimensions"))
            return new DimensionRepositoryConvertor();

        else if (repositoryName.equalsIgnoreCase("entities"))
            return new EntitiesRepositoriesConvertor();

        else if (repositoryName.equalsIgnoreCase("toolTips"))
            return new TooltipRepositoryConvertor();

        else if (repositoryName.equalsIgnoreCase("rulemap"))
            return new RuleRepositoryconvertor();

        else {
            String msg = "could not recognize repository type: " + repositoryName;
            _cat.warn(msg);
            return null;
        }

    }//end getConvertorByRepositoryName()


    /**
     * Renames def.xml to def.xml.orig in the repository directory, throwing
     * RepositoryNotFoundException when the directory is missing and
     * RepositoryFileNotFoundException when def.xml is missing.
     */
    public static void invalidateRepositoryFile(String repositoryName) throws RepositoryException {
        String fileName = "def.xml";

        File configFile = null;
        String dirPath = RepositoriesConstants._repositoriesPath+File.separator+repositoryName;

        if (_cat.isDebugEnabled())
            _cat.debug("deleting in path:" + dirPath + File.separator + fileName);


        File dirFile = new File(dirPath);
        // The directory test runs before the empty-name test; an empty name makes dirPath the
        // repositories root followed by a separator.
        if (!dirFile.exists()) {
            RepositoryNotFoundException ex = new RepositoryNotFoundException("directory :" + repositoryName + " was not found. cannot rename the repository file", _cat);
            throw ex;
        }

        if (!repositoryName.equals("")) {
            //renames the def.xml file that was under the repository directory
            configFile = new File(dirPath + File.separator + fileName);

            if (!configFile.exists()) {
                RepositoryFileNotFoundException ex = new RepositoryFileNotFoundException(fileName + " under " + dirPath + " was not found. cannot rename it", _cat);
                throw ex;
            }

            File renamedFile = new File(dirPath + File.separator + fileName + ".orig");

            // Any earlier .orig file is deleted first so the new rename takes its place.
            if (renamedFile.exists())
                renamedFile.delete();

            _cat.debug("renaming to " + renamedFile.getAbsolutePath());

            configFile.renameTo(renamedFile);

        }//end if
    }//end invalidateRepositoryFile()


    /** upgrade repository for factory[id:0] form file
     *
     * @param repositoryType the repository to upgrade
     */
    public void upgradeFromFile(String repositoryType) {

        // Reads the factory file for the type, saves it as customer 0 through the type's manager,
        // and renames the file once the save reports success.
        _cat.info("====== upgrading repository " + repositoryType + " from file ======");

        FileReader stream = null;
        //get the repository file
        try {
            // A RepositoryException leaves stream null, and then nothing is saved or renamed.
            stream = FileLoader.getFactoryRepositoryFile(repositoryType);
        } catch (RepositoryException re) {
            if (_cat.isInfoEnabled())
				_cat.debug("file for repository " + repositoryType + " was not found. Could be from lack of file or that repository is already in the DB");
        }

        //upgrade for 0
        if (stream != null) {
            RepositoryMgr mgr = getRepositoryMgr(repositoryType);
            boolean saved;
            try {
                saved = mgr.saveRepository(stream, new Integer(0));
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {
                    _cat.error("could not close file of repository " + repositoryType, e);
                }
            }

            //if succeeded to upgrade from file invalidate (rename) the file
            if (saved) {
                // A rename failure is logged and the saved data is kept.
                try {
                    invalidateRepositoryFile(repositoryType);
                } catch (RepositoryException re) {
                    _cat.error("could not delete the repository file. this will cause reload of the factory repository from the file in the next time you'll restart BAC.");
                }
            }

        }//end if


    }//end upgradeFromFile()


	/**
	 * Returns null for a null or unrecognised type; otherwise the manager's getActualComponent
	 * result for that customer and element.
	 */
	public Object getElement(String repositoryType, Integer customerId, Object elementId)
	{
		if (repositoryType != null)
		{
			RepositoryMgr mgr = this.getRepositoryMgr(repositoryType);
			if (mgr != null)
				return mgr.getActualComponent(customerId, elementId);
			else
				return null;
		}
		else
			return null;
	}//end getElement()
	
	
	/**
	 * Same rules as getElement, but for a set of ids through getActualComponents.
	 */
	public Map getElements(String repositoryType, Integer customerId, Set elementIds)
	{
		if (repositoryType != null)
		{
			RepositoryMgr mgr = this.getRepositoryMgr(repositoryType);
			if (mgr != null)
				return mgr.getActualComponents(customerId, elementIds);
			else
				return null;
		}
		else
			return null;
	}//end getElements()
	

	
	/**
	 * Wraps customer id, repository name and the whole XML in Variants under the SI_ keys, names
	 * the sample_t SI_REPOSITORY_CHANGE and publishes it through the RepositoriesPublisher
	 * singleton.
	 */
	public void publishChangeNotification(int customerId,String repositoryName, String sChangeXML)
	{
		RepositoriesPublisher rp = RepositoriesPublisher.getInstance();
			
		// Create the message 
		PropertyBag pb = new PropertyBag();
			
		Variant vCustID = new Variant();
		vCustID.set_as_int(customerId);

		Variant vRepositoryType = new Variant();
		vRepositoryType.set_as_string(repositoryName);

		Variant vChangeInfo = new Variant();
		vChangeInfo.set_as_string(sChangeXML);
					
		pb.set(SI_CUSTOMER_ID_KEY, vCustID);
		pb.set(SI_REPOSITORY_KEY, vRepositoryType);
		pb.set(SI_CHANGE_INFO_KEY, vChangeInfo);
			
		sample_t msg = new sample_t(SI_REPOSITORY_CHANGE, pb);
			
		// Publish the message 
		rp.publish(msg);
	}	
	
	/**
	 * Works through the type's RepositoryMgr instead of the TBP store and, unlike cleanRepository,
	 * does not refuse customer 0; a null manager or id only logs a warning.
	 */
	public void cleanRepositoryByCustId(Integer nCustId,String sRepositoryType)
	{
		RepositoryMgr mgr = getRepositoryMgr(sRepositoryType);
		if (mgr != null && nCustId != null)
		{
			mgr.cleanRepositoryByCustId(nCustId);
		}
		else
		{
			_cat.warn("problem attempting to clean repository cache.  Either manager or customer is null");
		}
	}

    /**
     * Clears customer 0's stored XML, so the next getRepository(0, type) reloads the factory file
     * and writes it back.
     */
    public void cleanDefaultRepository(String repositoryType) {
        try {
            loader.getTBP().clearRepositoryXML(0, repositoryType, version);
        } catch (RemoteException re) {
            _cat.error("could not clean repository " + repositoryType + " for default customer [0]", re);
            return;
        }
        if (_cat.isInfoEnabled())
            _cat.info("clean repository " + repositoryType + " for default customer [0]");
    }//end clean repository for the default customer

	
	/**
	 * Filled on the first getInstance call and used there as the lock object.
	 */
	static Class repositoryPersistencyMgrClass;
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError; it also runs when the static logger
	 * field is initialised.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}//end loadClass()

	
	
	/**
	 * A null listener or customer id returns false. Duplicates are not checked, so a listener
	 * registered twice is called twice per publish.
	 */
	public boolean registerChangeListener(IRepositoryChangeListener listener,
			Integer nCustID) 
	{
		boolean	bRetVal = false;
		if(listener == null)
		{
			_cat.info("Request to register a 'null' listener.  Quitting resitration process.");
			return bRetVal;
		}//end if
	
		if (nCustID == null)
		{
		 	_cat.info("got NULL customer ID to register as listener.  Quitting resitration process.");
		    return bRetVal;
		}//end if
		
		// The list is put back into the map on every call, which is what stores a newly created
		// list.
		ArrayList arrListenersOfCustomer = (ArrayList) mapListeners.get(nCustID);
		if(arrListenersOfCustomer == null)
		{
			arrListenersOfCustomer = new ArrayList();
			if(_cat.isDebugEnabled())
				_cat.debug("successfully added listener to customer with ID [" + nCustID + "]");
		}//end if
		
		bRetVal = arrListenersOfCustomer.add(listener);
		if(bRetVal == false)
		{
			_cat.info("Request to register is failed.  Quitting resitration process.");
		}
		
		mapListeners.put(nCustID, arrListenersOfCustomer);
		
		return bRetVal;
	}//end registerChangeListener()


	/**
	 * Removes the first entry equal to the listener and returns true only then; an emptied list
	 * stays in the map.
	 */
	public boolean unregisterChangeListener(IRepositoryChangeListener listener, 
			Integer aCustID) 
	{
		boolean bRetVal = false;
		
		ArrayList arrListeners = (ArrayList)mapListeners.get(aCustID);
		
		if(arrListeners != null)
		{
			if(arrListeners.size() > 0)
			{
				bRetVal = arrListeners.remove(listener);
				if(bRetVal)
				{
					_cat.info("managed to remove the requested listener of customer id [" + aCustID + "]") ;
				}
				else
				{
					if(_cat.isInfoEnabled())
						_cat.info("couldn't remove the requested listener of customer id [" + aCustID + "]") ;
				}//end if-else
			}
			else
			{
				if(_cat.isDebugEnabled())
					_cat.debug("no listeners to the customer with ID [" + aCustID + "]");
			}
		}
		else
		{
			if(_cat.isDebugEnabled())
				_cat.debug("no listeners to the customer with ID [" + aCustID + "]");
		}//end if-else
		
		return bRetVal;
	}//end unregisterChangeListener()


	/**
	 * Calls the listeners registered under an equal customer id, in registration order on the
	 * caller's thread; an exception from one listener stops the loop and reaches the caller.
	 */
	public void publishNotificationToListeners(Integer aCustID, String aRepositoryType) 
	{
		if(_cat.isDebugEnabled())
			_cat.debug("taking array of listeners of customer with ID [" + aCustID + "]." +
												  "  repository type is [" + aRepositoryType + "]") ;
		
		ArrayList arrListeners = (ArrayList) mapListeners.get(aCustID);
		
		if(arrListeners != null)
		{
			if(arrListeners.size() > 0)
			{
				if(_cat.isDebugEnabled())
					_cat.debug("there are [" + arrListeners.size() + "] listeners to customers with ID [" + aCustID + "]");
					
				// The size is read on every pass, so a listener added to this customer's list
				// during the loop is also called.
				for(int i = 0; i < arrListeners.size(); i++)
				{
					IRepositoryChangeListener listener = (IRepositoryChangeListener) arrListeners.get(i);
					if(_cat.isDebugEnabled())
						_cat.debug("invoking onChange to listener of customer with ID [" + aCustID + "].  repository type is [" + aRepositoryType + "]") ;
					listener.onChange(aRepositoryType);
				}//end for
			}
			else
			{
				if(_cat.isDebugEnabled())
					_cat.debug("no listeners to the customer with ID [" + aCustID + "]");
			}
		}
		else
		{
			if(_cat.isDebugEnabled())
				_cat.debug("no listeners to the customer with ID [" + aCustID + "]");
		}//end if-else
	}//end publishNotificationToListeners()
	
}//end class RepositoryPersistencyMgr
