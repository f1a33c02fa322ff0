package com.melsaro.topaz.bac.repositories.backend.impl.rule;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryCustomer;
import com.melsaro.topaz.bac.repositories.shared.entities.rule.RuleInfo;
import com.melsaro.topaz.bac.repositories.shared.utils.ObjectUtils;
import com.melsaro.topaz.bac.repositories.shared.utils.RepositoriesConstants;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Holds one customer's rules keyed by Integer id, plus a map of global parameters whose keys and
 * values are read back as Strings.
 */
public class RuleCustomer implements RepositoryCustomer {

    /**
     * The class object is looked up by name once and cached in ruleCustomerClass, so later reads
     * reuse it.
     */
    private static Log _cat = LogFactory.getEasyLog(RuleCustomer.ruleCustomerClass == null ? (RuleCustomer.ruleCustomerClass = classForName("com.melsaro.topaz.bac.repositories.backend.impl.rule.RuleCustomer")) : RuleCustomer.ruleCustomerClass);

    private HashMap _globalParams;

    private HashMap _rules;

    private int _id;

    public RuleCustomer() {
        _globalParams = new HashMap();
        _rules = new HashMap();
    }

    public RuleCustomer(int id) {
        _id = id;
        _globalParams = new HashMap();
        _rules = new HashMap();
    }

    /**
     * A null map is logged and ignored, so the previous globals stay in place. A non-null map is
     * stored as given, not copied.
     */
    public void setGlobal(HashMap glob) {
        if (glob == null) {
            _cat.error("null global params");
            return;
        }
        _globalParams = glob;
    }

    /**
     * Checks for the id before addRule, because addRule assigns one to a rule that has none. A
     * tooltip is created only for a rule that arrived without an id.
     */
    public void addRuleForUI(RuleInfo rule) {
        Integer ruleId = rule.getId();
        addRule(rule);
        if (ruleId == null) {
            RuleRepositoryMgr.getInstance().addTooltipForUI(rule, new Integer(this.getId()));
        }
    }

    /**
     * A rule that already has an id replaces any rule stored under that id. A rule with no id gets
     * the first free id from 2000 upward, and that id is written back into the rule.
     */
    public synchronized Integer addRule(RuleInfo rule) {

        Integer ruleId = rule.getId();
        if (ruleId == null) {
            ruleId = findNewId();
            rule.setId(ruleId);
        }
        _rules.put(ruleId, rule);
        return ruleId;
    }

    /**
     * Save the given element
     * @param element
     * @return true if the element is a rule and was added, false otherwise
     */
    public boolean saveElement(Object element) {
        boolean success = false;

        if (element instanceof RuleInfo) {
            addRule((RuleInfo) element);
            success = true;
        } else{
            // A null element is not an instance of RuleInfo, so it reaches this line and throws a
            // NullPointerException.
            _cat.warn("trying to insert object of class: " + element.getClass().getName());
        }
        return success;

    }

    /**
     * return the of ids of the elements in this customer managment, null there are no elements
     *
     * @return the Collection of ids of the elements in the customer managment
     */
    public Collection getAllElementIds() {
        return ObjectUtils.clone(_rules.keySet());
    }

    public Set getRulesIds() {
        return (Set) ObjectUtils.clone(_rules.keySet());
    }

    /**
     * Scans upward from 2000 and returns the first id not in use. For ids {2000, 2001, 2003} it
     * returns 2002. Ids below 2000 are never generated. Synchronization is on this customer only.
     */
    protected synchronized Integer findNewId() {
        Integer newID = null;
        Integer iIntegerTempID = null;
        int iTempId = RepositoriesConstants.MINIMUM_ID;

        // Works on a cloned key set, so the map is not iterated while it may be changing.
        Set idsSet = getRulesIds();

        while (newID == null) {
            iIntegerTempID = new Integer(iTempId);

            iTempId++;

            if (idsSet.contains(iIntegerTempID) == false)
                newID = iIntegerTempID;
        }
        return newID;
    }

    public void setId(int id) {
        _id = id;
    }

    public int getId() {
        return _id;
    }

    /**
     * Output is XML-like text. Every global key and value must be a String, or the casts throw.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("<rulemap id=\"" + _id + "\">\n");
        sb.append("  <").append("global").append(" ");
        for (Iterator iter = _globalParams.keySet().iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            String val = (String) _globalParams.get(key);
            sb.append(key).append("=\"").append(val).append("\" ");
        }
        sb.append("/>\n");
        for (Iterator iter = _rules.values().iterator(); iter.hasNext();) {
            RuleInfo r = (RuleInfo) iter.next();
            sb.append(r.toString());
        }
        sb.append("</rulemap>\n");
        return sb.toString();
    }

    /**
     * return the element for the given id, null if not exist
     *
     * @param key - an id of an element
     *
     * @return the element for the given id, null if not exist
     */
    public Object getElement(Object key) {
        return _rules.get(key);
    }

    /**
     * return the value of the given global parameter key, null if not exist
     *
     * @param key
     *
     * @return the value of the given global parameter key, null if not exist
     */
    public String getGlobal(Object key) {
        return (String) _globalParams.get(key);
    }

    /**
     * return all global parameters
     *
     * @return all global parameters
     */
    public HashMap getAllGlobal() {
        return ObjectUtils.clone(_globalParams);
    }

    /**
     * return the Collection of elements in this customer managment, null there are no elements
     *
     * @return the Collection of elements in this customer managment, null there are no elements
     */
    public Collection getAllElements() {
        return ObjectUtils.clone(_rules.values());
    }

    /**
     * return the HashMap of elements in this customer managment, null there are no elements
     *
     * @return the HashMap of elements in this customer managment, null there are no elements
     */
    public HashMap getHashMapAllElements() {
        return ObjectUtils.clone(_rules);
    }

    /**
     * delete the element with the given id
     *
     * @param key
     */
    public void deleteElement(Object key) {

        _rules.remove(key);

    }

    /**
     * Filled in lazily by the _cat initializer above.
     */
    static private Class ruleCustomerClass;
    /**
     * Turns the checked ClassNotFoundException into an Error, so it can be thrown from a static
     * initializer.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }

}
