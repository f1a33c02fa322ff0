/*
 * Holds dimensions keyed by integer ID together with a map of global parameters, and serves them
 * through the RepositoryCustomer methods. saveElement accepts only DimensionClass objects and
 * hands them to addDimension. When a dimension has no ID, addDimension assigns the lowest free one
 * from RepositoriesConstants.MINIMUM_ID upward. toString renders the contents as XML-like text.
 */
package com.melsaro.topaz.bac.repositories.backend.impl.dimension;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryCustomer;
import com.melsaro.topaz.bac.repositories.shared.entities.dimension.DimensionClass;
import com.melsaro.topaz.bac.repositories.shared.utils.ObjectUtils;
import com.melsaro.topaz.bac.repositories.shared.utils.RepositoriesConstants;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class DimensionCustomer implements RepositoryCustomer {
    private static Log _cat =
        LogFactory.getEasyLog(com.melsaro.topaz.bac.repositories.backend.impl.dimension.DimensionCustomer.class);
    /**
     * Maps each Integer ID to its DimensionClass.
     */
    private HashMap _dimensionsMap = new HashMap();
    int _id;
    private HashMap _globalParams = new HashMap();

    public DimensionCustomer() {
    }

    public DimensionCustomer(int id) {
        _id = id;
    }


    public Object getElement(Object key) {
        return _dimensionsMap.get(key);
    }


    /**
     * Stores the given map itself; toString expects its keys and values to be Strings.
     */
    public void setGlobal(HashMap global) {
        _globalParams = global;
    }


    public String getGlobal(Object key) {
        return null;
    }

    public HashMap getAllGlobal() {
        return ObjectUtils.clone(_globalParams);
    }

    /**
     * Returns the HashMap values view, which reflects later changes to the map.
     */
    public Collection getAllElements() {
        return _dimensionsMap.values();
    }

    public HashMap getHashMapAllElements() {
        return ObjectUtils.clone(_dimensionsMap);
    }

    /**
     * For id 5 and globals {a=x}, the first lines read <Dimensions id="5"> and <global a="x" />,
     * followed by one line per dimension and the closing tag.
     */
    public String toString() {
        StringBuffer sb =
            new StringBuffer("<Dimensions id=\"" + _id + "\">\n");
        sb.append("  <").append("global").append(" ");
        for (Iterator iter = _globalParams.keySet().iterator();
             iter.hasNext(); ) {
            String key = (String)iter.next();
            String val = (String)_globalParams.get(key);
            sb.append(key).append("=\"").append(val).append("\" ");
        }
        sb.append("/>\n");
        for (Iterator iter = _dimensionsMap.values().iterator();
             iter.hasNext(); ) {
            DimensionClass dim = (DimensionClass)iter.next();
            sb.append(dim.toString()).append("\n");
        }
        sb.append("</Dimensions>\n");
        return sb.toString();
    }

    /**
     * A dimension whose ID is already present replaces the entry stored under it.
     */
    public synchronized void addDimension(DimensionClass dim) {
        Integer dimId = dim.getId();
        if (dimId == null) {
            dimId = findNewId();
            dim.setId(dimId);
        }
        _dimensionsMap.put(dimId, dim);
    }

    /**
     * Objects of any other type are logged as a warning and rejected with false.
     */
    public boolean saveElement(Object element) {
        if (element instanceof DimensionClass) {
            addDimension((DimensionClass)element);
            return true;
        } else {
            _cat.warn("trying to insert object of class: " +
                      element.getClass().getName());
            return false;
        }
    }

    public Collection getAllElementIds() {
        return ObjectUtils.clone(_dimensionsMap.keySet());
    }

    public void deleteElement(Object key) {
        _dimensionsMap.remove(key);
    }

    public Set getDimensionIds() {
        return (Set)ObjectUtils.clone(_dimensionsMap.keySet());
    }

    /**
     * Scans upward from MINIMUM_ID and returns the first value not in use; with MINIMUM_ID as M
     * and stored IDs {M, M+1, M+3}, it returns M+2. addDimension calls it under the same lock.
     */
    protected synchronized Integer findNewId() {

        Integer newID = null;
        Integer iIntegerTempID = null;
        int iTempId = RepositoriesConstants.MINIMUM_ID;
        Set idsSet = getDimensionIds();
        while (newID == null) {
            iIntegerTempID = new Integer(iTempId++);
            if (!idsSet.contains(iIntegerTempID)) {
                newID = iIntegerTempID;
            }
        }
        return newID;
    }

    public void setId(int id) {
        _id = id;
    }

    public int getId() {
        return _id;
    }
}
