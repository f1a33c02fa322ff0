/*
 * Collects new property values for an insert and builds the matching parameterised insert query.
 * putNewPropertyValue accepts only names the subclass's isKnownProperty allows. toParamInsertQuery
 * adds one bound parameter per stored property, in the table's key order, and valuesForBind
 * returns the values in the same traversal order. The table must therefore not change between
 * building the query and binding it.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.helpers;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.EntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.SaveEntityPattern;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;

import java.util.Enumeration;
import java.util.Hashtable;

abstract public class SaveEntityPatternHelper implements SaveEntityPattern {
    abstract public Object clone();

    abstract protected Hashtable getProp2ColsMap();

    abstract protected Table getEntityTable();

    public SaveEntityPatternHelper() {
    }

    /**
     * Shallow clone: keys and value objects are shared with the source.
     */
    protected SaveEntityPatternHelper(SaveEntityPatternHelper o) {
        newPropValues = (Hashtable) o.newPropValues.clone();
    }


    /**
     * Compares only the sets of property names; the values are ignored.
     */
    public boolean equals(Object o) {
        boolean rc = false;
        if (null != o) {
            SaveEntityPatternHelper other = (SaveEntityPatternHelper) o;
            rc = newPropValues.keySet().equals(other.newPropValues.keySet());
        }

        return rc;
    }


    /**
     * On a match, this pattern's table is replaced by a copy of the other's, so the same insert
     * shape can be reused with the other pattern's values. On a mismatch, or for null, it is left
     * unchanged.
     */
    public boolean equalsWithValueCopy(EntityPattern o) {
        boolean rc = false;
        if (null != o) {
            rc = equals(o);
        }
        SaveEntityPatternHelper seph = (SaveEntityPatternHelper) o;
        newPropValues = rc ? (Hashtable) seph.newPropValues.clone() : newPropValues;
        return rc;
    }


    /**
     * Synchronized on this pattern. A property with no column mapping throws NullPointerException.
     * With no stored properties, the query gets only the table.
     */
    synchronized public InsertQuery toParamInsertQuery() {
        InsertQuery insert = (InsertQuery)
                DatabaseQueryFactory.create(3);
        Enumeration newProps = newPropValues.keys();
        newPropValues.elements();
        Hashtable p2c = getProp2ColsMap();
        while (newProps.hasMoreElements()) {
            Field f = (Field) p2c.get(newProps.nextElement());
            insert.addFieldValue(f, new BoundParameter(f.getName()));
        }
        insert.setTable(getEntityTable());
        return insert;
    }

    public Enumeration valuesForBind() {
        return newPropValues.elements();
    }

    /**
     * The key is stored as given, without upper-casing. A null value throws NullPointerException,
     * because Hashtable rejects null values.
     */
    public boolean putNewPropertyValue(Object prop, Object propValue) {
        if (isKnownProperty(prop)) {
            newPropValues.put(prop, propValue);
            return true;
        } else {
            return false;
        }
    }

    public void clear() {
        newPropValues.clear();
    }

    public boolean hasNewValue(Object prop) {
        return (null != prop ? newPropValues.containsKey(prop) : false);
    }

    /**
     * Returns an enumeration of the values.
     */
    public Enumeration values() {
        return newPropValues.elements();
    }

    public Enumeration properties() {
        return newPropValues.keys();
    }

    public Object propertyValue(Object prop) {
        return (null != prop ? newPropValues.get(prop) : null);
    }

    private Hashtable newPropValues = new Hashtable();

}
