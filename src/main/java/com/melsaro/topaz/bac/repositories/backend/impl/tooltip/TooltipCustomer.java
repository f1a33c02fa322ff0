package com.melsaro.topaz.bac.repositories.backend.impl.tooltip;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryCustomer;
import com.melsaro.topaz.bac.repositories.shared.entities.tooltip.TooltipSentence;
import com.melsaro.topaz.bac.repositories.shared.utils.ObjectUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Holds one customer's tooltip sentences keyed by sentence id, plus the attribute map of the
 * global tooltip tag. Neither map is synchronized; only findNewCloneId takes the instance lock.
 */
public class TooltipCustomer implements RepositoryCustomer {
    static Class tooltipCustomerClass;

    /**
     * The class literal is loaded by name once and cached in the static field, so the logger is
     * bound to this class.
     */
    private static Log _cat=LogFactory.getEasyLog(tooltipCustomerClass==null?(tooltipCustomerClass=loadClass("com.melsaro.topaz.bac.repositories.backend.impl.tooltip.TooltipCustomer")):tooltipCustomerClass);

    private HashMap _tooltips;
    private HashMap _global;
    private int _id;

    /**
     * returns the element based on its ID.
     * @param elementId the ID of the element to return
     * @return the element based on its ID, null is such element do not exists
     */
    public Object getElement(Object elementId) {
        return _tooltips.get(elementId);
    }

    /**
     * return a value for a certin parameter on global tooltip tag
     */
    public String getGlobal(Object key) {
        return (String) _global.get(key);
    }

    /**
     * returns all the tooltips as a collection
     * @return all the tooltips as a collection
     */
    public Collection getAllElements() {
        return _tooltips.values();
    }

    public HashMap getAllGlobal() {
        // Callers get a copy of the global map, so changes to the result do not reach this
        // customer.
        return ObjectUtils.clone(_global);
    }

    /**
     * Without an id the customer id stays 0, which the XML reader treats as the customer whose
     * globals also go to the repository manager.
     */
    public TooltipCustomer() {
        _tooltips = new HashMap();
        _global = new HashMap();
    }

    /**
     * CTOR that gets a customer id
     * @param id the id of the customer for this tooltips repository
     */
    public TooltipCustomer(int id) {
        _id = id;
        _tooltips = new HashMap();
        _global = new HashMap();
    }

    public void setGlobal(HashMap glob) {
        // The given map is stored as is, not copied, so later changes by the caller show through
        // here.
        _global = glob;
    }

    public void addTooltipSentence(TooltipSentence tts) {
        String ttsId = tts.getId();

        // A sentence with a null id is dropped without notice; a repeated id replaces the earlier
        // sentence.
        if (ttsId != null) {
            _tooltips.put(tts.getId(), tts);
        }
    }

    /**
     * generate a new clone id for the specified Tooltip.
     * e.g. if the source Tooltip Id is "com.example.tooltip" and there are already clones sources for this
     * Tooltip the ID's are:
     * "com.example.tooltip.1"
     * "com.example.tooltip.2"
     * then the new ID will be: "com.example.tooltip.3"
     * NOTE: this method is synchronized and thread safe, but should be used with care,
     *  as the ID is given only for the first one that will ask for it.
     * @param sourceTooltipId the tooltip id of the source tooltip which should be cloned
     * @return the new clone id for the specified Tooltip
     */
    protected synchronized String findNewCloneId(String sourceTooltipId) {
        String newID=null;
        String sTempID=null;
        int iTempId=1;
        // The ids are copied into a snapshot set, but the id found is not reserved, so two calls
        // before a save can return the same id.
        Set idsSet=getAllTooltipIds();

        while(newID==null) {
            // Suffixes start at 1 and the first free one is taken, so gaps are reused: with ids
            // "a.1" and "a.3" present, "a.2" is returned.
            sTempID=new StringBuffer().append(sourceTooltipId).append(".").append(iTempId).toString();
            iTempId++;
            if (!(idsSet.contains(sTempID))) {
                newID=sTempID;
            }
        }

        return newID;
    }

    /**
     * deletes the element from the customer.
     * @param elementId the ID of the element to delete
     */
    public void deleteElement(Object elementId) {
        _tooltips.remove(elementId);
    }

    /**
     * insert a new element or replace an old element (usually by unique id) in the Customer
     * @param element the element (a tooltip sentence) to add to the customer
     * @return true if the element was added, false if it is not a tooltip sentence
     */
    public boolean saveElement(Object element) {
        boolean rtn=false;
        if (element instanceof TooltipSentence) {
            addTooltipSentence((TooltipSentence)element);
            rtn=true;
        } else {
            // A null element reaches this branch and throws NullPointerException on getClass.
            _cat.warn("trying to insert object of class: "+element.getClass().getName());
        }

        return rtn;
    }

    /**
     * return all elemnts Ids of the repository.
     * for tooltips the IDs represent the tooltip Ids.
     */
    public Collection getAllElementIds() {
        // A copy, so removing ids from the result does not remove tooltips.
        return ObjectUtils.clone(_tooltips.keySet());
    }

    /**
     * return the tooltips ids as a set of strings
     */
    public Set getAllTooltipIds() {
        Set set=new HashSet();
        set.addAll(_tooltips.keySet());
        return set;
    }

    public String toString() {
        Iterator valueIter;
        StringBuffer sb = new StringBuffer();

        // Gives an XML-like dump for logs; attribute values are not escaped, so the output need
        // not be well-formed XML.
        sb.append("<").append("TooltipSentences").append(">\n");
        sb.append("  <").append("global").append(" ");
        Iterator iter = _global.keySet().iterator();

        while (iter.hasNext()) {
            String key = (String) iter.next();
            sb.append(key).append("=\"").append(_global.get(key)).append("\" ");
        }

        sb.append("/>\n");
        valueIter = _tooltips.values().iterator();

        while (valueIter.hasNext()) {
            sb.append(valueIter.next().toString());
        }

        sb.append("</").append("TooltipSentences").append(">\n");

        return sb.toString();
    }

    public void setId(int id) {
        _id = id;
    }

    public int getId() {
        return _id;
    }

    static Class loadClass(String className) {
        try {
            Class classObject = Class.forName(className);
            return classObject;
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
