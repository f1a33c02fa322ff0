/*
 * Manages the rule repositories of each customer, one manager per version string, kept in a static
 * map that is filled on first request. Each customer's rules and global parameters are converted
 * from the stored "rulemap" XML into two separate RuleCustomer objects. The first, in
 * _customersManagement, serves lookups. The second, in _customersManagementForUI, takes edits and
 * is the one saveRepository writes back. Customer 0 is the factory: it has no edit copy and is the
 * fallback for rule lookups, rule lists and global parameters. _DBaccessMap records every
 * attempted load, so a customer is read from storage at most once unless replaced explicitly.
 * Adding, cloning and deleting rules also updates and saves the tooltip repository of the same
 * version.
 */
package com.melsaro.topaz.bac.repositories.backend.impl.rule;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.impl.RepositoryPersistencyMgr;
import com.melsaro.topaz.bac.repositories.backend.impl.tooltip.TooltipCustomer;
import com.melsaro.topaz.bac.repositories.backend.impl.tooltip.TooltipRepositoryMgr;
import com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryCustomer;
import com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryMgr;
import com.melsaro.topaz.bac.repositories.shared.entities.rule.Parameter;
import com.melsaro.topaz.bac.repositories.shared.entities.rule.RuleInfo;
import com.melsaro.topaz.bac.repositories.shared.entities.tooltip.TooltipSentence;

import java.io.FileReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public class RuleRepositoryMgr extends RepositoryMgr {
    private static Log _cat = LogFactory.getEasyLog(RuleRepositoryMgr.ruleRepositoryMgrClass == null ? (RuleRepositoryMgr.ruleRepositoryMgrClass = classForName("com.melsaro.topaz.bac.repositories.backend.impl.rule.RuleRepositoryMgr")) : RuleRepositoryMgr.ruleRepositoryMgrClass);

    /**
     * Cached factory (customer 0) read copy, filled lazily by getFactory and cleared by
     * resetFactory.
     */
    private RuleCustomer _factoryCustomer;

    /**
     * Maps a version string to its manager; created on first getInstance call and never cleared
     * here.
     */
    private static HashMap _instances = null;

    public static RuleRepositoryMgr getInstance() {
        // Every caller of the no-argument form shares the single manager stored under this fixed
        // version key.
        return getInstance("6.0.0.0");
    }

    public static RuleRepositoryMgr getInstance(String version) {
        if (_instances == null) {
            // Both locks are taken on the class object, resolved once through classForName and
            // cached in ruleRepositoryMgrClass; the null check is repeated inside the lock so two
            // racing threads create only one map.
            synchronized (ruleRepositoryMgrClass == null ? (ruleRepositoryMgrClass = classForName("com.melsaro.topaz.bac.repositories.backend.impl.rule.RuleRepositoryMgr")) : ruleRepositoryMgrClass) {
                if (_instances == null) {
                    _instances = new HashMap();
                }
            }
        }
        RuleRepositoryMgr instance = (RuleRepositoryMgr) _instances.get(version);
        if (instance == null) {
            synchronized (ruleRepositoryMgrClass == null ? (ruleRepositoryMgrClass = classForName("com.melsaro.topaz.bac.repositories.backend.impl.rule.RuleRepositoryMgr")) : ruleRepositoryMgrClass) {
                instance = (RuleRepositoryMgr) _instances.get(version);
                if (instance == null) {
                    // The instance is registered before its factory is loaded. getFactory then
                    // runs while the class lock is still held, so the factory repository is read
                    // as soon as a version is first requested.
                    instance = new RuleRepositoryMgr(version);
                    _instances.put(version, instance);
                    instance.getFactory();
                }
            }
        }

        return instance;
    }

    /**
     * Constructor
     */
    private RuleRepositoryMgr(String version) {
        super(version);
        // Reassigns the shared static logger to the same class each time an instance is built.
        _cat = LogFactory.getEasyLog((ruleRepositoryMgrClass == null ? (ruleRepositoryMgrClass = classForName("com.melsaro.topaz.bac.repositories.backend.impl.rule.RuleRepositoryMgr")) : ruleRepositoryMgrClass));
        // The convertor does all XML to RuleCustomer conversion in both directions for the load
        // and save methods below.
        _convertor = new RuleRepositoryconvertor();
    }

    /**
     * Get actual Component, if doesn't exists - reload the information (by calling RepositoryPersistencyMgr).
     *
     * @param cust id of customer this reference to his specific information
     * @param componentId - component identifier
     *
     * @return the desired object, null on error or if component does not exists.
     */
    public Object getExactComponent(Integer cust, Object componentId) {
        // Loads from storage only when the read copy is absent and no earlier load was recorded.
        // If storage had nothing for the factory, for example, the second call finds the recorded
        // attempt and returns null without reading again.
        Object customerManagement = _customersManagement.get(cust);
        if ((customerManagement == null) && (_DBaccessMap.get(cust) == null)) {
            loadRepository(cust);
            customerManagement = _customersManagement.get(cust);
        }
        if (customerManagement != null) {
            return ((RuleCustomer) customerManagement).getElement(componentId);
        }
        return null;
    }

    public Object getExactComponentForUI(Integer cust, Object componentId) {
        // Customer 0 never gets an edit copy, so for the factory this triggers one load and
        // afterwards always returns null.
        Object customerManagement = _customersManagementForUI.get(cust);
        if ((customerManagement == null) && (_DBaccessMap.get(cust) == null)) {
            loadRepository(cust);
            customerManagement = _customersManagementForUI.get(cust);
        }
        if (customerManagement != null) {
            return ((RuleCustomer) customerManagement).getElement(componentId);
        }
        return null;
    }

    /**
     * get the current Component
     *
     * @param customerId id of customer this reference to his specific information
     * @param componentId id of component
     *
     * @return the specific component for this customer
     */
    public Object getActualComponent(Integer customerId, Object componentId) {
        // Falls back to the factory's read copy, so a customer sees its own rule with a given id
        // when present and the factory rule otherwise.
        Object rule = getExactComponent(customerId, componentId);
        if (rule == null) {
            rule = getExactComponent(new Integer(0), componentId);
        }

        return rule;
    }

    /**
     * get the current Component
     *
     * @param customerId id of customer this reference to his specific information
     * @param componentId id of component
     *
     * @return the specific component for this customer
     */
    public Object getActualComponentForUI(Integer customerId, Object componentId) {
        // The fallback reads the factory's read copy, because the factory has no edit copy.
        Object rule = getExactComponentForUI(customerId, componentId);
        if (rule == null) {
            rule = getExactComponent(new Integer(0), componentId);
        }

        return rule;
    }

    /**
     * Save repository to the persistency mgr layer
     *
     * @param customerId the Customer Id
     */
    public void saveRepository(int customerId) {
        //get customer
        RuleCustomer customerRepository = (RuleCustomer) _customersManagementForUI.get(new Integer(customerId));
        // Covers the factory too, since loadRepository never stores an edit copy for customer 0.
        if (customerRepository == null) {

            _cat.info("there is no custom repositoy for customer: " + customerId);
            return;
        }
        // Only the edit copy is serialized; the read copy of the same customer is left as it was.
        String XML = _convertor.convertCustomerToXML(customerRepository);

        RepositoryPersistencyMgr.getInstance(version).saveRepository(customerId, "rulemap", XML);

    }

    /**
     * Load repository to the repository manager
     *
     * @param customerId
     *            the customer id
     */
    public void loadRepository(int customerId) {
        Integer custId = new Integer(customerId);

        String repositoryXML = RepositoryPersistencyMgr.getInstance(version).getRepository(customerId, "rulemap");
        // The attempt is recorded before conversion, so a missing or unparsable repository is not
        // read again by getCustomer or the getExactComponent methods.
        _DBaccessMap.put(custId, Boolean.TRUE);
        RuleCustomer customer = (RuleCustomer) _convertor.convertXMLtoCustomer(repositoryXML);
        // Converting the same XML twice gives two independent objects, so edits made through the
        // UI copy do not reach the read copy.
        RuleCustomer customerForUI = (RuleCustomer) _convertor.convertXMLtoCustomer(repositoryXML);

        if (customer != null) {
            _cat.debug("repository succesfuly loaded " + customerId);
            _customersManagement.put(custId, customer);
            // put the custom customer for UI porposes
            if (customerId != 0) {
                _customersManagementForUI.put(custId, customerForUI);
            }
        } else {
            // A missing non-factory repository is created empty and saved at once; a stored one
            // that does not parse is not overwritten. A missing factory only logs, which leaves
            // the customer null.
            if (customerId != 0) {
                _cat.warn("there is no custom repository for customer " + customerId + " creating new one");
                customer = new RuleCustomer(customerId);
                customerForUI = new RuleCustomer(customerId);
                _customersManagement.put(custId, customer);
                _customersManagementForUI.put(custId, customerForUI);
                if (repositoryXML == null || repositoryXML.length() == 0) {
                    this.saveRepository(customerId);
                }
            } else {
                _cat.error("Couldn't load factory repository");
            }
        }
        // The ids come from the argument, overriding any id the XML carried, and are set for both
        // objects whichever branch created them.
        if (customer != null) {
            customer.setId(customerId);
        }
        if (customerForUI != null) {
            customerForUI.setId(customerId);
        }

    }

    /**
     * The customer's own value wins; a null result, whether the key or the customer is missing,
     * falls back to the factory's value for the same key.
     */
    public String getGlobalParameter(int customerId, String paramKey) {
        Integer custId = new Integer(customerId);
        RuleCustomer customer = (RuleCustomer) getCustomer(custId);
        String sGlobalValue = null;

        if (customer != null) {
            sGlobalValue = customer.getGlobal(paramKey);
        }

        if (sGlobalValue == null) {
            sGlobalValue = getFactory().getGlobal(paramKey);
        }

        return sGlobalValue;
    }

    /**
     * A null id yields null and id 0 yields the factory read copy, since the factory has no edit
     * copy.
     */
    public RepositoryCustomer getCustomerForUI(Integer id) {
        if (id == null)
            return null;

        if (id.intValue() == 0)
            return this.getCustomer(id);

        RepositoryCustomer customerManagement = (RepositoryCustomer) _customersManagementForUI.get(id);
        if (customerManagement == null) {
            // Called only for its side effect: if no load was recorded yet, loadRepository fills
            // the edit map as well.
            this.getCustomer(id);
            customerManagement = (RepositoryCustomer) _customersManagementForUI.get(id);
            if (customerManagement == null)
                _cat.error("could not load the custom custmer for UI porposes");
        }
        return customerManagement;

    }

    /**
     * Lazy loader shared by most lookups here; it returns null when the recorded load produced
     * nothing.
     */
    public RepositoryCustomer getCustomer(Integer id) {
        RepositoryCustomer customerManagement = (RepositoryCustomer) _customersManagement.get(id);
        if ((customerManagement == null) && (_DBaccessMap.get(id) == null)) {
            loadRepository(id);
            customerManagement = (RepositoryCustomer) _customersManagement.get(id);
        }
        return customerManagement;
    }

    /**
     * Entity ids arrive as strings and are parsed to Integer keys. Each source rule is cloned from
     * the source's edit copy, given the lowest free id in the target and added with a tooltip. The
     * rule repository itself is not saved here; only the tooltip repository is saved, once per
     * rule.
     */
    public synchronized boolean clone(Object[] entityIds, Integer srcCustIds, Integer targetCustId) {
        RuleCustomer customer = (RuleCustomer) getCustomerForUI(srcCustIds);
        RuleCustomer targetCustomer = (RuleCustomer) getCustomerForUI(targetCustId);

        // clone the rules and it's tooltips
        RuleInfo dim;
        RuleInfo clone;
        Integer newId;

        for (int i = 0; i < entityIds.length; i++) {
            dim = (RuleInfo) customer.getElement(new Integer((String) entityIds[i]));
            clone = (RuleInfo) dim.clone();
            // findNewId returns the lowest id from MINIMUM_ID up that the target does not use.
            // With MINIMUM_ID and MINIMUM_ID+1 taken, the clone gets MINIMUM_ID+2.
            newId = targetCustomer.findNewId();
            clone.setId(newId);
            targetCustomer.addRule(clone);
            this.addTooltipForUI(clone, targetCustId);
        }

        return true;
    }

    public synchronized boolean delete(Object[] entityIds, String customerId) {
        // An empty array returns true before any customer is loaded.
        if (entityIds.length == 0) {
            _cat.info("there is no objects to delete");
            return true;
        }

        RuleCustomer customer = (RuleCustomer) getCustomerForUI(new Integer(customerId));

        for (int i = 0; i < entityIds.length; i++) {
            // The tooltips must go first: deleteTooltips reads the rule from this customer to get
            // its id, and that lookup would find nothing once the rule is removed.
            deleteTooltips(new Integer((String) entityIds[i]), customerId);
            customer.deleteElement(new Integer((String) entityIds[i]));
        }

        return true;
    }

    /**
     * Copies factory rules into the customer's edit copy with their ids kept. The customer version
     * then shadows the factory rule in getActualComponent, getRulesInfo and
     * getActualElementsForUI. No tooltips are created here, and ids missing from the factory are
     * logged and skipped.
     */
    public synchronized boolean override(Object[] entityIds, String customerIds) {
        if (entityIds.length == 0) {
            _cat.info("there is no objects to override");
            return true;
        }

        RuleCustomer customer = getFactory();
        RuleCustomer targetCustomer = (RuleCustomer) getCustomerForUI(new Integer(customerIds));
        RuleInfo rule;
        RuleInfo clone;
        for (int i = 0; i < entityIds.length; i++) {
            rule = (RuleInfo) customer.getElement(new Integer((String) entityIds[i]));
            if (rule != null) {
                clone = (RuleInfo) rule.clone();
                // addRule keeps the clone's existing id, so an edited copy already stored under
                // that id is replaced.
                targetCustomer.addRule(clone);
            } else {
                _cat.warn("rule with id " + entityIds[i] + " cannot be found in the factory");
            }
        }

        return true;
    }

    public synchronized void addTooltipForUI(RuleInfo rule, Integer customerId) {

        // create new tooltip
        if (rule == null) {
            _cat.warn("rule is null, can't create tooltip");
        }
        // The tooltip carries the rule's description and fixed label and value widths.
        TooltipSentence tooltip = new TooltipSentence();
        tooltip.setDescription(rule.getDescription(null));
        tooltip.setMaxLabelWidth("130");
        tooltip.setMaxValueWidth("170");
        // The tooltip id is the rule id as a string, which deleteTooltips later matches.
        tooltip.setId(rule.getId().toString());

        // get the tooltip repository
        TooltipRepositoryMgr tooltipMgr = TooltipRepositoryMgr.getInstance(this.version);

        // get the tooltip customer repository
        TooltipCustomer tooltipCustomer = (TooltipCustomer) tooltipMgr.getCustomerForUI(customerId);
        tooltipCustomer.addTooltipSentence(tooltip);
        // The tooltip repository is saved on every call, so each added rule causes one tooltip
        // write.
        tooltipMgr.saveRepository(customerId.intValue());

    }

    /**
     * Removes every tooltip of the rule from the customer's tooltip edit copy and saves the
     * tooltip repository.
     */
    private synchronized void deleteTooltips(Integer ruleId, String customerId) {
        if (ruleId == null) {
            _cat.warn("ruleId is null, can't create tooltip");
        }

        RuleCustomer customer = (RuleCustomer) getCustomerForUI(new Integer(customerId));
        RuleInfo rule = (RuleInfo) customer.getElement(ruleId);

        Vector vFoundIds = new Vector();
        String sRuleId = rule.getId().toString();

        TooltipRepositoryMgr tooltipMgr = TooltipRepositoryMgr.getInstance(version);
        TooltipCustomer tooltipCustomer = (TooltipCustomer) tooltipMgr.getCustomerForUI(new Integer(customerId));

        // get tooltips where id == ruleId || id startsWith(ruleId + ".")
        Iterator tooltioIdsIter = tooltipCustomer.getAllTooltipIds().iterator();
        String sCurrentTooltipId = null;

        while (tooltioIdsIter.hasNext()) {
            sCurrentTooltipId = (String) tooltioIdsIter.next();
            // The "." suffix keeps prefixes apart: for rule 12 this matches "12" and "12.3" but
            // not "123".
            if (sCurrentTooltipId.equals(sRuleId) || sCurrentTooltipId.startsWith(sRuleId + ".")) {
                vFoundIds.addElement(sCurrentTooltipId);
            }
        }

        // Copied into an Object array typed as String[] because the tooltip manager's delete takes
        // an Object array of ids.
        Object[] tooltipIdsForDelete = new String[vFoundIds.size()];
        for (int i = 0; i < tooltipIdsForDelete.length; i++) {
            tooltipIdsForDelete[i] = (String) vFoundIds.elementAt(i);
        }

        tooltipMgr.delete(tooltipIdsForDelete, customerId);
        tooltipMgr.saveRepository(new Integer(customerId).intValue());
    }

    /**
     * save repository file
     *
     * @param reader a Reader object to the file
     *
     * @param id the id of the customer to save the repository to
     * @return true, if the repository was succesfully saved, false otherwise
     */
    public boolean saveRepository(FileReader reader, java.lang.Integer id) {

        // Parses the uploaded file. The result replaces the read copy, is written back as
        // re-serialized XML and, for non-factory customers, also replaces the edit copy. True is
        // returned once parsing succeeds, even if the customer then fails to serialize and nothing
        // is stored.
        RuleCustomer cust = (RuleCustomer) _convertor.convertXMLtoCustomer(reader);
        if (cust != null) {
            _customersManagement.put(id, cust);
            String custXML = _convertor.convertCustomerToXML(cust);
            if (custXML != null) {
                RepositoryPersistencyMgr.getInstance(version).saveRepository(id, "rulemap", custXML);
                // the UI copy is replaced too, so a later save does not write its stale contents back
                if (id.intValue() != 0) {
                    RuleCustomer custForUI = (RuleCustomer) _convertor.convertXMLtoCustomer(custXML);
                    custForUI.setId(id.intValue());
                    _customersManagementForUI.put(id, custForUI);
                }
            } else {
                _cat.error("could not convert the customer to xml");
            }
            return true;
        } else {
            _cat.warn("there is no custom repository for customer " + cust);
            return false;
        }

    }

    /**
     * Return all rules' info
     *
     * @return all rules' info
     */
    public Collection getRulesInfo(Integer custId) {
        // Uses the read copies of both customer and factory. A customer rule replaces the factory
        // rule with the same id, and its other rules are added. Factory {1, 2} with customer {2',
        // 5} gives {1, 2', 5}.
        RuleCustomer cust = (RuleCustomer) getCustomer(custId);
        RuleCustomer factoryCust = getFactory();
        Collection set = factoryCust.getAllElements();
        Collection userDef = cust.getAllElements();

        if (userDef != null && userDef.size() > 0) {
            for (Iterator i = userDef.iterator(); i.hasNext();) {
                RuleInfo rule = (RuleInfo) i.next();

                // remove the rule froem the factory rules if there is a customized rule
                RuleInfo ruleToRemove = null;
                // The loop stops at the first id match, so at most one factory rule is removed per
                // customer rule.
                for (Iterator innerIter = set.iterator(); innerIter.hasNext() && ruleToRemove == null;) {
                    RuleInfo factoryRule = (RuleInfo) innerIter.next();
                    if (factoryRule.getId().equals(rule.getId())) {
                        ruleToRemove = factoryRule;
                    }
                }
                if (ruleToRemove != null) {
                    set.remove(ruleToRemove);
                }
                set.add(rule);
            }
        }

        return set;
    }

    /**
     * Return all global parameters info
     *
     * @return all global parameters info
     */
    public Collection getGlobalParameters(Integer custId) {

        // Returns null when the customer cannot be loaded; otherwise factory globals are overlaid
        // by the customer's.
        Collection ret = null;
        RuleCustomer cust = (RuleCustomer) getCustomer(custId);
        RuleCustomer factoryCust = getFactory();

        if (cust != null) {
            HashMap globals = factoryCust.getAllGlobal();
            globals.putAll(cust.getAllGlobal());
            if (globals != null) {
                Iterator iter = globals.keySet().iterator();
                ret = new Vector(globals.size());
                while (iter.hasNext()) {
                    String key = iter.next().toString();
                    Parameter param = new Parameter();
                    param.setName(key);
                    Object val = globals.get(key);
                    if (val != null) {
                        param.setDefaultValue(val.toString());
                        // Types are chosen by key name, ignoring case: HistorySize and LateArrival
                        // become Integer, CalculateTrend and saveLastSample become Boolean, and
                        // any other key is String. Keys with null values are left out.
                        if (key.equalsIgnoreCase("HistorySize") || (key.equalsIgnoreCase("LateArrival"))) {
                            param.setType("Integer");
                        } else if (key.equalsIgnoreCase("CalculateTrend") || (key.equalsIgnoreCase("saveLastSample")) ) {
                            param.setType("Boolean");
                        } else {
                            param.setType("String");
                        }
                        ret.add(param);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Return all rules' info
     *
     * @return all rules' info
     */
    public Collection getRulesInfoLite(Integer custId) {
        // Returns the same full merged collection as getRulesInfo.
        return getRulesInfo(custId);
    }

    /**
     * Reads the factory only and ignores any customer values.
     */
    public String getGlobalParameter(String sKey) {
        return getFactory().getGlobal(sKey);
    }

    /**
     * Get the Display Name of a Rule
     *
     * @param ruleId the rule id
     *
     * @return the display name of the rule, empty if the rule is not found
     */
    public String getRuleDisplayName(Integer custId, Integer ruleId) {
        // Looks up the customer's read copy with the factory as fallback, and returns an empty
        // string when neither has the id.
        RuleInfo rule = (RuleInfo) getActualComponent(custId, ruleId);
        if (rule == null) {
            return "";
        }
        return rule.getDisplayName();
    }

    /**
     * Get the Display Name of a Rule
     *
     * @param ruleId the rule id
     *
     * @return the display name of the rule according to the given Locale, empty if the rule is not found
     */
    public String getRuleDisplayName(Integer custId, Integer ruleId, Locale locale) {
        RuleInfo rule = (RuleInfo) getActualComponent(custId, ruleId);
        if (rule == null) {
            return "";
        }
        return rule.getDisplayName(locale);
    }

    /**
     * Get the Display Name of a Rule
     *
     * @param ruleId the rule id
     *
     * @return the display name of the rule, null if ruleId is null
     */
    public String getRuleDisplayName(Integer custId, String ruleId) {
        if (ruleId == null) {
            return null;
        }
        // The string is parsed with the Integer constructor, so a non-numeric id throws
        // NumberFormatException.
        return getRuleDisplayName(custId, new Integer(ruleId));
    }

    /**
     * Get the Display Name of a Rule
     *
     * @param ruleId the rule id
     *
     * @return the display name of the rule according to the given Locale, null if ruleId is null
     */
    public String getRuleDisplayName(Integer custId, String ruleId, Locale locale) {
        if (ruleId == null) {
            return null;
        }
        return getRuleDisplayName(custId, new Integer(ruleId), locale);
    }

    /**
     * Factory rules go in first, and customer entries then overwrite equal keys. Factory {1:A,
     * 2:B} with customer {2:B'} gives {1:A, 2:B'}. For id 0 the customer is the factory read copy
     * itself, so the result is just the factory.
     */
    public HashMap getActualElementsForUI(Integer custId) {
        HashMap all = new HashMap();
        HashMap factoryItems = getFactory().getHashMapAllElements();
        if (factoryItems != null && factoryItems.size() > 0) {
            all.putAll(factoryItems);
        }

        RuleCustomer customer = (RuleCustomer) getCustomerForUI(custId);
        if (customer != null) {
            HashMap customerItems = customer.getHashMapAllElements();
            if (customerItems != null && customerItems.size() > 0) {
                all.putAll(customerItems);
            }
        }

        return all;
    }

    /**
     * Same merge as getActualElementsForUI, applied to global parameters.
     */
    public HashMap getActualGlobalsForUI(Integer custId) {
        HashMap all = new HashMap();
        HashMap factoryItems = getFactory().getAllGlobal();
        if (factoryItems != null && factoryItems.size() > 0) {
            all.putAll(factoryItems);
        }

        RuleCustomer customer = (RuleCustomer) getCustomerForUI(custId);
        if (customer != null) {
            HashMap customerItems = customer.getAllGlobal();
            if (customerItems != null && customerItems.size() > 0) {
                all.putAll(customerItems);
            }
        }

        return all;
    }

    public RuleCustomer getFactory() {
        // A failed factory load leaves the cache null. getCustomer then finds the recorded attempt
        // and does not read storage again, so later calls keep returning null.
        if (_factoryCustomer == null) {
            _factoryCustomer = (RuleCustomer) getCustomer(new Integer(0));
            if (_factoryCustomer == null) {
                _cat.error("could not load factory");
            }
        }
        return _factoryCustomer;
    }

    /**
     * Needed after the factory's read copy is replaced, as saveRepository with a FileReader does
     * for id 0; otherwise getFactory keeps returning the old object.
     */
    protected void resetFactory() {
        _factoryCustomer = null;
    }

    static private Class ruleRepositoryMgrClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the call can sit in
     * static initializers and lock expressions without a try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
