package com.melsaro.topaz.bac.repositories.backend.impl.tooltip;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.impl.RepositoryPersistencyMgr;
import com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryCustomer;
import com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryMgr;
import com.melsaro.topaz.bac.repositories.shared.entities.tooltip.TooltipSentence;

import java.io.FileReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Title: TooltipRepositoryMgr
 * Description:<br>
 * 1. This class provide methods to create, modify, and delete all type of objects in tooltips repositories<br>
 * 1.1 Modify operations are preformed either on the _customersManagement (real repository object) or on _customersManagementForUI(UI represent of the real repository)<br>
 * 1.2 The modification operations can create the customer managmnet object if it's not in the repository object<br>
 * 2. loadRepository - this method load the xml of the repository from PersistencyMgr, then convert it to instance of CustomerManagement,<br>
 *    this method is called by getCustomerForUI if the customerID is not found in the repository<br>
 * 3. saveRepository(int custNumber) - save the UI repository to the DB<br>
 * 4. getCustomerforUI - return UI represenation of customer' repository<br>
 * 5. saveRepository(FileReader reader, Integer id) - Set the given file as the repository to the relevant customer<br>
 */
public class TooltipRepositoryMgr extends RepositoryMgr {

    /**
    * Link to a logger
    */
    private static Log _cat = LogFactory.getEasyLog(TooltipRepositoryMgr.class);

    /**
     * global location
     */
    private HashMap _global;

    /**
     * factory instance
     */
    private TooltipCustomer _factoryCustomer = null;

    //singleton

    /**
     * The object instance
     */
    private static HashMap _instances = null;

    /**
     * Get the one and only instance of the object
     * @return The object instance
     */
    public static TooltipRepositoryMgr getInstance() {
        return getInstance("6.0.0.0");
    }

    /**
     * Get the one and only instance of the object
     * @param version version
     * @return The object instance
     */
    public static TooltipRepositoryMgr getInstance(String version) {
        // The map is created once under the class lock; the second null check keeps two threads
        // that both saw null from each replacing it.
        if (_instances == null) {
            synchronized (TooltipRepositoryMgr.class) {
                if (_instances == null)
                    _instances = new HashMap();
            }
        }
        // This read runs outside the lock on a plain HashMap, so a writer inside the lock can be
        // mid-put while it runs.
        TooltipRepositoryMgr instance = (TooltipRepositoryMgr) _instances.get(version);

        if (instance == null) {
            synchronized (TooltipRepositoryMgr.class) {
                // Looked up again under the lock because another thread may have created this
                // version's instance since the first read.
                instance = (TooltipRepositoryMgr) _instances.get(version);

                if (instance == null) {
                    instance = new TooltipRepositoryMgr(version);
                    // The instance is published before getFactory runs, so if loading the factory
                    // re-enters getInstance for the same version it finds this instance instead of
                    // building a second one.
                    _instances.put(version, instance);
                    // Loads customer 0 eagerly, so a missing factory repository is logged when the
                    // instance is created rather than on first use.
                    instance.getFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Customer 0 holds the factory repository; every lookup that misses a customer's own entries
     * falls back to it. This returns null when it could not be loaded, and callers dereference it
     * without a check.
     */
    private TooltipCustomer getFactory() {
        if (_factoryCustomer == null) {
            // The result is cached only when non-null, so a failed load is tried again on the next
            // call unless the DB access mark for 0 stops getCustomer from reloading.
            _factoryCustomer = (TooltipCustomer) getCustomer(new Integer(0));
            if (_factoryCustomer == null) {
                _cat.error("could not load factory");
            }
        }
        return _factoryCustomer;
    }

    /**
     * Clearing the cache makes the next getFactory fetch customer 0 again through getCustomer.
     */
    protected void resetFactory() {
        _factoryCustomer = null;
    }

    /**
     * Hide the constructor
     */
    private TooltipRepositoryMgr(String version) {
        super(version);
        // Reassigns the shared static logger on each new instance, once per version.
        _cat = LogFactory.getEasyLog(TooltipRepositoryMgr.class);
        _global = new HashMap();
        _convertor = new TooltipRepositoryConvertor();
    }

    public Object getExactComponent(Integer customerId, Object componentId) {
        Object customerManagement = getCustomer(customerId);
        if (customerManagement != null)
            return ((TooltipCustomer) customerManagement).getElement(componentId);
        return null;
    }

    /**
     * The customer's own entry wins; only when it is absent is the factory (customer 0) entry
     * returned, and null when neither has it.
     */
    public Object getActualComponent(Integer customerId, Object componentId) {
        Object rule = getExactComponent(customerId, componentId);
        if (rule == null)
            rule = getExactComponent(new Integer(0), componentId);
        return rule;
    }

    public void saveRepository(int customerId) {
        // Saves the UI copy, not the live copy, so edits made through getCustomerForUI reach the
        // DB only through this call.
        TooltipCustomer customerRepository = (TooltipCustomer) _customersManagementForUI.get(new Integer(customerId));
        if (customerRepository == null) {
            _cat.info("there is no custome repositoy for customer: " + customerId);
            return;
        }
        String XML = _convertor.convertCustomerToXML(customerRepository);
        RepositoryPersistencyMgr.getInstance(version).saveRepository(customerId, "toolTips", XML);
    }

    public void loadRepository(int customerId) {
        Integer custId = new Integer(customerId);
        // get it from DB
        String repositoryXML = RepositoryPersistencyMgr.getInstance(version).getRepository(customerId, "toolTips");
        // Marked before conversion so that a missing or unreadable repository is not read from the
        // DB again by getCustomer.
        _DBaccessMap.put(custId, Boolean.TRUE);
        TooltipCustomer customer = (TooltipCustomer) _convertor.convertXMLtoCustomer(repositoryXML);
        // Converted a second time from the same XML so the UI copy is a separate object and its
        // edits leave the live copy untouched until saved and reloaded.
        TooltipCustomer customerForUI = (TooltipCustomer) _convertor.convertXMLtoCustomer(repositoryXML);

        if (customer != null) {
            _cat.debug("repository succesfuly loaded " + customerId);
            _customersManagement.put(custId, customer);
            // The factory gets no UI copy; getCustomerForUI returns the live factory object for id
            // 0 instead.
            if (customerId != 0) { //we don't want factory object in _customersManagementForUI - only in _customerManagement
                _customersManagementForUI.put(custId, customerForUI);
            }
        } else {
            //there is no custom repository for this customer
            if (customerId != 0) { //the customer is not the factory user
                _cat.warn("there is no custom repository for customer " + customerId + " creating new one");
                // A customer with no stored repository gets empty live and UI repositories, and
                // the empty one is written to the DB at once so the next load finds it; a stored
                // one that does not parse is not overwritten.
                customer = new TooltipCustomer(customerId);
                customerForUI = new TooltipCustomer(customerId);
                _customersManagement.put(custId, customer);
                _customersManagementForUI.put(custId, customerForUI);
                //update the DB with this new customer
                if (repositoryXML == null || repositoryXML.length() == 0) {
                    saveRepository(customerId);
                }
            } else { //factory
                _cat.error("Couldn't load factory repository");
            }

        }

        // Sets the id on both copies whatever the stored XML held, so both always match the
        // requested customer.
        if (customer != null) {
            customer.setId(customerId);
        }
        if (customerForUI != null) {
            customerForUI.setId(customerId);
        }
    }

    public String getGlobalParameter(int customerId, String paramKey) {
        Integer custId = new Integer(customerId);
        TooltipCustomer customer = (TooltipCustomer) getCustomer(custId);
        String sGlobalValue = null;
        if (customer != null) {
            sGlobalValue = customer.getGlobal(paramKey);
        }
        // A null from the customer, or no customer at all, falls back to the factory value;
        // getFactory returning null throws here.
        if (sGlobalValue == null) {
            sGlobalValue = getFactory().getGlobal(paramKey);
        }
        return sGlobalValue;
    }

    public RepositoryCustomer getCustomerForUI(Integer id) {
        if (id == null)
            return null;
        // Callers asking for id 0 get the live factory object, so edits to it take effect
        // immediately without a save.
        if (id.intValue() == 0) {
            // user asked for factory so we don't need to create a clone and we can work with the actual repository
            return getCustomer(id);
        } else {
            RepositoryCustomer customerManagement = (RepositoryCustomer) _customersManagementForUI.get(id);
            if (customerManagement == null) {
                //no clone for this customer was found so we need to load it first.
                //when the user request the customer we create new clone to it, and he will work on it.
                getCustomer(id); //create the clone
                customerManagement = (RepositoryCustomer) _customersManagementForUI.get(id); //get the clone
                if (customerManagement == null)
                    _cat.error("could not load the custom custmer for UI porposes");
            }
            return customerManagement;
        }
    }

    public RepositoryCustomer getCustomer(Integer id) {
        RepositoryCustomer customerManagement = (RepositoryCustomer) _customersManagement.get(id);
        // A customer the DB was already tried for is not read again even if it was not found, so
        // later calls return null without another DB hit.
        if ((customerManagement == null) && (_DBaccessMap.get(id) == null)) //we didnt' tried to retrive the customer from the DB yet
        { //load the repository to the customer management object
            loadRepository(id);
            customerManagement = (RepositoryCustomer) _customersManagement.get(id);
        }
        return customerManagement;
    }

    /****************************
     * Clone functions
     ***************************/

    /**
     * This function clone the given tooltipSentence from the sourceCust to the taregtCustomer
     * @param entityIds the ids of the tooltipSentence that needs to be cloned
     * @param srcCustId the customer id from which the cloning takes place.
     * @param targetCustId the customer id to which the clone will be created
     * @return true
     */
    public boolean clone(Object[] entityIds, Integer srcCustId, Integer targetCustId) {
        TooltipCustomer customer = (TooltipCustomer) getCustomerForUI(srcCustId);
        TooltipCustomer targetCustomer = (TooltipCustomer) getCustomerForUI(targetCustId);
        for (int i = 0; i < entityIds.length; i++) {
            // A source id missing from the source customer throws here on the clone call.
            TooltipSentence tooltip = (TooltipSentence) customer.getElement(entityIds[i]);
            TooltipSentence clone = (TooltipSentence) tooltip.clone();
            // The target chooses a fresh id derived from the source id, so cloning into the same
            // customer does not overwrite the original.
            String newId = targetCustomer.findNewCloneId((String)entityIds[i]);
            clone.setId(newId);
            targetCustomer.addTooltipSentence(clone);
        }

        return true;
    }

    /** ******************************
     *
     * UI operation functions
     */

    /**
     * This function delete objects of type entity.
     * @param entityIds array of entity ids
     * @param customerIds - customer id.
     * @return true
     */
    public boolean delete(Object[] entityIds, String customerIds) {
        if (entityIds.length == 0) {
            _cat.info("there is no objects to delete");
            return true;
        }
        // Customer ids arrive as strings; a non-numeric value throws NumberFormatException.
        TooltipCustomer customer = (TooltipCustomer) getCustomerForUI(new Integer(customerIds));
        for (int i = 0; i < entityIds.length; i++) {
            customer.deleteElement(entityIds[i]);
        }
        return true;
    }

    /**
     * This function add a the template entity with all it's data as customer entity.
     * @param entityIds array of entitiy ids
     * @param customerIds - customer id.
     * @return true
     */
    public boolean override(Object[] entityIds, String customerIds) {
        if (entityIds.length == 0) {
            _cat.info("there is no objects to delete");
            return true;
        }
        TooltipCustomer targetCustomer = (TooltipCustomer) getCustomerForUI(new Integer(customerIds));

        for (int i = 0; i < entityIds.length; i++) {
            TooltipSentence dim = (TooltipSentence) getFactory().getElement(entityIds[i]);
            if (dim != null) {
                TooltipSentence clone = (TooltipSentence) dim.clone();
                // The factory copy keeps its factory id, so adding it gives the customer its own
                // entry under that id, which getActualComponent then prefers over the factory.
                targetCustomer.addTooltipSentence(clone);
            } else {
                _cat.warn("entity with id " + entityIds[i] + " cannot be found in the factory");
            }
        }

        return true;
    }

    public boolean saveRepository(FileReader reader, Integer id) {
        TooltipCustomer cust = (TooltipCustomer) _convertor.convertXMLtoCustomer(reader);

        if (cust != null) {
            // Replaces the live copy; the UI copy is replaced by a separate copy of the same
            // contents once the XML is written.
            _customersManagement.put(id, cust);
            String custXML = _convertor.convertCustomerToXML(cust);
            if (custXML != null) {
                RepositoryPersistencyMgr.getInstance(version).saveRepository(id, "toolTips", custXML);
                if (id.intValue() != 0) {
                    _customersManagementForUI.put(id, _convertor.convertXMLtoCustomer(custXML));
                }
            } else {
                _cat.error("could not convert the customer to xml");
            }
            // Returns true even when the XML conversion failed and nothing was written to the DB.
            return true;
        } else {
            _cat.warn("there is no custom repository for customer " + id);
            return false;
        }

    }

    public Set getTooltipsIds(Integer custId) {
        TooltipCustomer cust = (TooltipCustomer) getCustomer(custId);
        // Whether addAll below changes the factory's own set depends on whether getAllTooltipIds
        // returns a copy; a customer that could not be loaded throws here.
        Set ids = getFactory().getAllTooltipIds();
        ids.addAll(cust.getAllTooltipIds());
        return ids;
    }

    public TooltipSentence getTooltipSentenceTemplate(Integer custId, String tooltipSentenceId) {
        return (TooltipSentence) getActualComponent(custId, tooltipSentenceId);
    }

    /**
     * The delimiter of dynamic data entities.
     * @return delimiter
     */
    public String getDynamicDataDelimiter() {
        return (String) _global.get("dynamicDataDelimiter");
    }

    /**
     * Delimiter of multi expression
     * @return start delimiter
     */
    public String getDynamicMultiDataDelimiterStr() {
        return (String) _global.get("dynamicMultiDataDelimiterStr");
    }
    /**
     * Delimiter of multi expression
     * @return end delimiter
     */
    public String getDynamicMultiDataDelimiterEnd() {
        return (String) _global.get("dynamicMultiDataDelimiterEnd");
    }
    /**
     * Delimiter of multi expression
     * @return start delimiter
     */
    public String getDynamicMultiMethodDelimStr() {
        return (String) _global.get("methodDelimStr");
    }
    /**
     * Delimiter of multi expression
     * @return end delimiter
     */
    public String getDynamicMultiMethodDelimEnd() {
        return (String) _global.get("methodDelimEnd");
    }

    /**
     * Setter for globals entities
     * @param map the globals to copy
     */
    public void setGlobal(Map map) {
        // The previous globals are discarded first, so keys absent from the new map do not
        // survive.
        _global.clear();
        Iterator iter = map.keySet().iterator();
        while(iter.hasNext()) {
            Object key = iter.next();
            _global.put(key, map.get(key));
        }
    }

    /**
     * Getter for globals entities for UI purposes
     * @param custId custId
     * @return a combined (factory + custom repository items if exists) globals repository.
     */
    public HashMap getActualGlobalsForUI(Integer custId) {
        HashMap all = new HashMap();

        HashMap factoryItems = getFactory().getAllGlobal();
        if (factoryItems != null && factoryItems.size() > 0){
            all.putAll(factoryItems);
        }

        TooltipCustomer customer = (TooltipCustomer) getCustomerForUI(custId);
        if (customer != null){
            HashMap customerItems = customer.getAllGlobal();
            if (customerItems != null  && customerItems.size() > 0){
                // Added after the factory items so a customer value replaces the factory value
                // under the same key, while factory-only keys remain.
                all.putAll(customerItems);
            }
        }
        return all;
    }

}
