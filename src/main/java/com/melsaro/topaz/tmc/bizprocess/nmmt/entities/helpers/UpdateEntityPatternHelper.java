/*
 * Collects new column values and, through the inherited lookup properties, conditions for a
 * parameterised update. toParamUpdateQuery adds the SET fields first and then the WHERE
 * conditions. valuesForBind yields the new values and then the lookup values, in that order, so
 * the bind order matches the parameter order. Both parts rely on the tables not changing between
 * building and binding.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.helpers;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.EntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.UpdateEntityPattern;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

abstract public class UpdateEntityPatternHelper extends ConditionalEntityPatternHelper implements UpdateEntityPattern {
    abstract public Object clone();

    abstract protected Hashtable getProp2ColsMap();

    abstract protected Table getEntityTable();

    abstract protected HashSet getKnownProperties();

    public UpdateEntityPatternHelper() {
    }

    protected UpdateEntityPatternHelper(UpdateEntityPatternHelper o) {
        super(o);
        newPropValues = (Hashtable) o.newPropValues.clone();
    }

    /**
     * Determines if another <code>UpdateEntityPatternHelper</code>
     * is equal to this instance.
     *
     * @param o The object with which to compare.
     *
     * @return Returns <code>true</code> if <code>o</code> is not
     * <code>null</code> and sets new values for the same properties
     * as this instance; <code>false</code> otherwise.
     */
    public boolean equals(Object o) {
        // The inherited lookup properties take no part in this comparison.
        boolean rc = false;
        if (null != o) {
            UpdateEntityPatternHelper other = (UpdateEntityPatternHelper) o;
            rc = newPropValues.keySet().equals(other.newPropValues.keySet());
        }
        return rc;
    }


    /**
     * Unlike equals, this compares the values as well as the names, and the inherited lookup
     * properties take no part. On a match, the table is replaced by a copy of the other's; null
     * leaves the table unchanged and returns false.
     */
    public boolean equalsWithValueCopy(EntityPattern o) {
        boolean rc = false;
        UpdateEntityPatternHelper ueph = (UpdateEntityPatternHelper) o;
        if (null != o) {
            rc = newPropValues.equals(ueph.newPropValues);
        }
        newPropValues = rc ? (Hashtable) ueph.newPropValues.clone() : newPropValues;
        return rc;
    }


    /**
     * Synchronized on this pattern. Unmapped properties throw NullPointerException, as in the
     * insert helper.
     */
    synchronized public UpdateQuery toParamUpdateQuery() {
        UpdateQuery update = (UpdateQuery)
                DatabaseQueryFactory.create(2);
        Enumeration newProps = newPropValues.keys();
        newPropValues.elements();
        Hashtable p2c = getProp2ColsMap();
        while (newProps.hasMoreElements()) {
            Field f = (Field) p2c.get(newProps.nextElement());
            update.addFieldValue(f, new BoundParameter(f.getName()));
        }
        update.setTable(getEntityTable());
        addConditions(update.where());
        return update;
    }

    /**
     * Switches from the new values to the lookup values as soon as the last new value is taken.
     * For example, new {A:1} with lookup {B:2} yields 1 and then 2. The lookup values can include
     * the nullValue sentinel.
     */
    public Enumeration valuesForBind() {
        return new Enumeration() {
            public boolean hasMoreElements() {
                return c.hasMoreElements();
            }

            public Object nextElement() {
                Object rc = c.nextElement();
                c = c.hasMoreElements() ? c : e2;
                return rc;
            }

            private Enumeration e1 = newPropValues.elements();
            private Enumeration e2 = lookupValues();
            private Enumeration c = e1;
        };
    }

    /**
     * Key stored as given, without upper-casing; a null value throws NullPointerException.
     */
    public boolean putNewPropertyValue(Object prop, Object propValue) {
        if (isKnownProperty(prop)) {
            newPropValues.put(prop, propValue);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hashtable never holds null values, so this is equivalent to checking whether the key is
     * present.
     */
    public boolean hasNewValue(Object prop) {
        return (null != prop ? newPropValues.get(prop) != null : false);
    }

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
