/*
 * Holds one repository's entities in a map keyed by entity id, together with a map of global
 * parameters and a numeric id. Entities enter through saveElement or addEntity. addEntity fills in
 * a missing id from the repository manager before storing. They leave through the getAll* readers,
 * each of which returns the result of ObjectUtils.clone rather than the map itself. toString
 * renders the id, the globals and each entity's own text as an Entities block.
 */
package com.melsaro.topaz.bac.repositories.backend.impl.entity;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryCustomer;
import com.melsaro.topaz.bac.repositories.shared.entities.entity.EntityClass;
import com.melsaro.topaz.bac.repositories.shared.utils.ObjectUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class EntitiesCustomer implements RepositoryCustomer {
    /**
     * Keyed by entity id; putting an entity whose id is already present replaces the earlier one.
     */
    private HashMap _entitiesMap;
    private int _id;
    private HashMap _globalParams;

    private static Log _cat = LogFactory.getEasyLog(EntitiesCustomer.class);

    public Object getElement(Object key) {
        return _entitiesMap.get(key);
    }

    public String getGlobal(Object key) {
        return null;
    }

    /**
     * Synchronized so that two concurrent calls on one customer do not interleave between asking
     * for a new id and storing under it.
     */
    public synchronized void addEntity(EntityClass e) {
        String id = e.getId();
        // A null or empty id, such as one read from an XML element with no id attribute, is
        // replaced by an id the manager picks for this customer, and the entity is updated to
        // match.
        if (id == null || id.length() == 0) {
            id = EntitiesRepositoryMgr.getInstance().findNewId("", this);
            e.setId(id);
        }

        _entitiesMap.put(id, e);
    }

    /**
     * Anything other than an EntityClass is logged and rejected with false; a stored entity always
     * yields true.
     */
    public boolean saveElement(Object element) {
        if (element instanceof EntityClass){
            addEntity((EntityClass) element);
        } else {
            _cat.warn("trying to insert object of class: " + element.getClass().getName());
            return false;
        }
        return true;
    }

    public Collection getAllElementIds() {
        return ObjectUtils.clone(_entitiesMap.keySet());
    }

    /**
     * The no-argument form leaves the id at 0.
     */
    public EntitiesCustomer() {
        _entitiesMap = new HashMap();
        _globalParams = new HashMap();
    }

    public EntitiesCustomer(int id) {
        _id = id;
        _entitiesMap = new HashMap();
        _globalParams = new HashMap();
    }

    public HashMap getAllGlobal() {
        return ObjectUtils.clone(_globalParams);
    }

    public Collection getAllElements() {
        return ObjectUtils.clone(_entitiesMap.values());
    }

    public HashMap getHashMapAllElements() {
        return ObjectUtils.clone(_entitiesMap);
    }

    public void deleteElement(Object o) {
        _entitiesMap.remove(o);
    }

    public Set getAllIds() {
        return (Set)ObjectUtils.clone(_entitiesMap.keySet());
    }

    public String toString() {
        // Each global parameter is listed as key="value". Each entity line comes from that
        // EntityClass's own toString, in HashMap iteration order.
        StringBuffer sb = new StringBuffer("<"+"Entities id=\""+_id+"\">\n");
        
        //The global section.
        sb.append("  <" + "global" + " ");
        
        Iterator iter = _globalParams.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String)iter.next();
            String val = (String) _globalParams.get(key);
            sb.append(key+"=\""+val+"\" ");
        }
        
        sb.append("/>\n");

        Iterator iter1 = _entitiesMap.values().iterator();
        while (iter1.hasNext()) {
            EntityClass e = (EntityClass)iter1.next();
            sb.append(e.toString()+"\n");
        }
        
        sb.append("</Entities>\n");
        
        return sb.toString();
    }
    
    public void setId(int id) {
        _id = id;
    }

    public int getId() {
        return _id;
    }
}
