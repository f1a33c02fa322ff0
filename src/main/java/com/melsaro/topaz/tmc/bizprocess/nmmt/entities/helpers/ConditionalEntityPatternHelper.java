/*
 * Keeps a table of lookup properties, keyed by upper-cased name, each holding an operator code and
 * a value. It also turns that table into SQL conditions. addConditions adds one condition per
 * property, with a bound parameter named after the mapped column. lookupValues and lookupFields
 * walk the same table, so a caller can bind values in the order the conditions were added.
 * Subclasses supply the property-to-Field map and the set of known names. A missing value is
 * stored as the nullValue sentinel, because Hashtable rejects null.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.helpers;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.ConditionalEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.EntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.util.SetElementsEnumeration;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.Valuable;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

abstract public class ConditionalEntityPatternHelper implements ConditionalEntityPattern {
    abstract public Enumeration tables();

    abstract public Object clone();

    abstract protected Hashtable getProp2ColsMap();

    abstract protected HashSet getKnownProperties();

    /**
     * Hashtable.clone is shallow, so the copy shares the PropValuePair objects, and
     * equalsWithValueCopy on one pattern changes the values seen by the other.
     */
    protected ConditionalEntityPatternHelper(ConditionalEntityPatternHelper o) {
        lookupProps = (Hashtable) o.lookupProps.clone();
    }

    public ConditionalEntityPatternHelper() {
        lookupProps = new Hashtable();
    }

    /**
     * Any argument that is not a ConditionalEntityPatternHelper throws ClassCastException. Because
     * PropValuePair.equals compares only operator codes, patterns with the same names and
     * operators but different values count as equal.
     */
    public boolean equals(Object o) {
        if (null == o) return false;
        ConditionalEntityPatternHelper other = (ConditionalEntityPatternHelper) o;
        return lookupProps.equals(other.lookupProps);
    }

    /**
     * The name is upper-cased, so it must be a non-null String; a null value is stored as the
     * sentinel. The return value is the previous PropValuePair, not the previous plain value.
     */
    public Object putLookupProperty(Object propName, int opCode, Object propValue) throws IllegalArgumentException {
        return lookupProps.put(toPropertyName(propName), new PropValuePair(opCode, propValue));
    }

    public Enumeration lookupProperties() {
        return lookupProps.keys();
    }

    /**
     * Unlike putLookupProperty, the key is not upper-cased, so it must already be upper case to
     * match.
     */
    public boolean removeLookupProperty(Object prop) {
        return (null != prop ? (null != lookupProps.remove(prop)) : false);
    }

    /**
     * Yields the raw stored values, including the nullValue sentinel for properties given without
     * a value. The order follows the table, which is the order addConditions uses.
     */
    public Enumeration lookupValues() {
        return new Enumeration() {
            public boolean hasMoreElements() {
                return e.hasMoreElements();
            }

            public Object nextElement() {
                return ((PropValuePair) e.nextElement()).propValue;
            }

            Enumeration e = lookupProps.elements();
        };
    }

    /**
     * The key is used as given, without upper-casing. The sentinel is returned as null, so a
     * caller cannot tell a property without a value from an absent one.
     */
    public Object lookupValue(Object prop) {
        PropValuePair valuePair = null != prop ? (PropValuePair) lookupProps.get(prop) : null;
        return null != valuePair && !isNull(valuePair.propValue) ? valuePair.propValue : null;
    }

    public boolean hasLookupProps() {
        return !lookupProps.isEmpty();
    }

    public int lookupPropNumber() {
        return lookupProps.size();
    }

    /**
     * Indicates whether the <code>ConditionalEntityPattern</code> contains
     * any lookup properties.
     *
     * @return Returns <code>true</code>
     *         if this pattern contains lookup properties
     *         <br>Otherwise, returns <code>false</code>.
     */
    public boolean isEmpty() {
        return hasLookupProps();
    }

    /**
     * Specifies the set of properties that are known to this pattern.
     *
     * The <code>Enumeration</code> is invalidated if the object is
     * later modified.
     *
     * @return <code>Enumeration</code> of the names of all known properties of the pattern.
     *
     */
    public Enumeration knownProperties() {
        return new SetElementsEnumeration(getKnownProperties().iterator());
    }

    /**
     * Indicates if <code>propName</code> is a property that is
     * known to this pattern.
     * @param propName Name of property whose known status is queried.
     */
    public boolean isKnownProperty(Object propName) {
        return (null == propName ? false : getKnownProperties().contains(toPropertyName(propName)));
    }

    /**
     * Indicates whether the pattern restricts the values of
     * <code>propName</code>.
     * @param propName Name of property whose lookup status is queried.
     */
    public boolean isLookup(Object propName) {
        return (null == propName ? false : (null != lookupProps.get(toPropertyName(propName))));
    }

    public void clear() {
        lookupProps.clear();
    }

    /**
     * For a table {NAME -> (op, "x")}, adds the condition NAME-column op ?NAME-column-name. A
     * property with no entry in the map yields a null Field and throws NullPointerException. A
     * null clause adds nothing.
     */
    protected void addConditions(WhereClause where) {
        if (null != where) {
            Enumeration lp = new Enumeration() {
                public boolean hasMoreElements() {
                    return it.hasNext();
                }

                public Object nextElement() {
                    return it.next();
                }

                Iterator it = lookupProps.entrySet().iterator();
            };

            Hashtable p2c = getProp2ColsMap();
            while (lp.hasMoreElements()) {
                Map.Entry me = (Map.Entry) lp.nextElement();
                Field f = (Field) p2c.get(me.getKey());
                PropValuePair pair = (PropValuePair) me.getValue();
                where.add(new ConditionImpl(f, pair.opCode, new BoundParameter(f.getName())));
            }
        }
    }

    /**
     * Maps each lookup property to its Field, in lookupProperties order; an unmapped property
     * yields null.
     */
    public Enumeration lookupFields() {
        return new Enumeration() {
            public boolean hasMoreElements() {
                return e.hasMoreElements();
            }

            public Object nextElement() {
                Object p = e.nextElement();
                return p2c.get(p);
            }

            private final Enumeration e = lookupProperties();
            private final Hashtable p2c = getProp2ColsMap();
        };
    }

    // Lookup properties given without a value hold nullValue.
    boolean isNull(Object propValue) {
        return nullValue.equals(propValue);
    }

    /**
     * Converts <code>s</code> to a property name by upper-casing it.
     * @param s Property name, expected to be a <code>String</code>.
     */
    public String toPropertyName(Object s) throws IllegalArgumentException {
        // For example, "probeId" becomes "PROBEID". A non-String argument throws
        // ClassCastException.
        return ((String) s).toUpperCase();
    }

    /**
     * When the patterns are equal, each own pair's value is replaced by the other pattern's value
     * for the same key. The pairing of keys() with elements() relies on both walking the
     * unmodified table in the same order. Values fetched through lookupValue arrive as null, not
     * as the sentinel.
     */
    public boolean equalsWithValueCopy(EntityPattern o) {
        boolean rc = equals(o);
        if (rc) {
            Enumeration lps = lookupProps.keys();
            Enumeration lpvs = lookupProps.elements();
            while (lps.hasMoreElements()) {
                Object lp = lps.nextElement();
                PropValuePair vPair = (PropValuePair) lpvs.nextElement();
                Object lv = ((ConditionalEntityPatternHelper) o).lookupValue(lp);
                vPair.propValue = lv;
            }
        }
        return rc;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        return sb.append("\nLookup Properties:\n").append(lookupProps.toString()).toString();
    }

    /**
     * equals ignores propValue, which is what lets equals on the pattern treat a query shape with
     * different bound values as the same.
     */
    private class PropValuePair implements Cloneable {
        public int opCode = 0;
        public Object propValue = nullValue;

        public PropValuePair(int opCode, Object value) {
            this.opCode = opCode;
            propValue = null == value ? nullValue : value;
        }

        public boolean equals(Object o) {
            if (null == o) return false;
            PropValuePair pair = (PropValuePair) o;
            return opCode == pair.opCode;
        }

        public String toString() {
            StringBuffer sb = new StringBuffer();
            return sb.append(new StringBuffer().append("Code: ").append(opCode).append(" Value: ").append(propValue.toString()).append("\n").toString()).toString();
        }
    }

    private Hashtable lookupProps = null;
    /**
     * One shared marker for every instance, standing in for a missing lookup value.
     */
    protected static final Object nullValue = new Object();

    /**
     * Adds each Field with a bound parameter named after its column; every element must be a
     * Field.
     */
    static protected void putReqFields(Valuable query, Enumeration fields) {
        while (fields.hasMoreElements()) {
            Field f = (Field) fields.nextElement();
            query.addFieldValue(f, new BoundParameter(f.getName()));
        }
    }
}
