package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.helpers;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.LookupEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.util.SetElementsEnumeration;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.OrderByClause;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * Lookup pattern for SELECT queries. Lookup properties become WHERE conditions, required
 * properties become selected columns, and order properties become ORDER BY columns.
 */
abstract public class LookupEntityPatternHelper extends ConditionalEntityPatternHelper implements LookupEntityPattern {
    public abstract Enumeration tables();

    abstract protected Hashtable getProp2ColsMap();

    abstract protected HashSet getKnownProperties();

    /**
     * Copy constructor. The sets and the reverse column map are shallow clones, so elements are
     * shared.
     */
    public LookupEntityPatternHelper(LookupEntityPatternHelper o) {
        super(o);
        requiredProps = (HashSet) o.requiredProps.clone();
        orderProps = (HashSet) o.orderProps.clone();
        cols2props = (Hashtable) o.cols2props.clone();
    }

    /**
     * Builds the reverse map from column name to property. getProp2ColsMap() is called before
     * subclass fields are initialised, so subclasses must serve it from static data.
     */
    public LookupEntityPatternHelper() {
        requiredProps = new HashSet();
        orderProps = new HashSet<>();
        cols2props = new Hashtable();
        for (Iterator prop2Cols = getProp2ColsMap().entrySet().iterator(); prop2Cols.hasNext();) {
            Map.Entry entry = (Map.Entry) prop2Cols.next();
            cols2props.put(((Field) entry.getValue()).getName(), entry.getKey());
        }
    }

    public Object getColumnProperty(String colName) {
        return (null != colName ? cols2props.get(colName) : null);
    }

    /**
     * Order properties take part in equality, although their iteration order is not fixed.
     */
    public boolean equals(Object o) {
        if (null == o) return false;
        LookupEntityPatternHelper other = (LookupEntityPatternHelper) o;
        return (super.equals(other) && requiredProps.equals(other.requiredProps) && orderProps.equals(other.orderProps));
    }

    /**
     * Adds <code>property</code> to the list of properties that will
     * be used to order the returned results, if the property is known
     * to this pattern.
     *
     * @param property The property name.
     */
    public void addOrderProperty(Object property) {
        if (isKnownProperty(property))
            orderProps.add(toPropertyName(property));
    }

    /**
     * Specifies the list of properties that will be used to order
     * the results returned from applying this pattern.
     *
     * The specified <code>Enumeration</code> is invalidated
     * if the object is later modified.
     *
     *
     * @return <code>Enumeration</code> of property names representing all properties
     * to use to order results.
     */
    public Enumeration orderProperties() {
        return new SetElementsEnumeration(orderProps.iterator());
    }

    /**
     * Removes <code>property</code> from the list of properties that will
     * be used to order the properties of returned objects.
     *
     * @param property Name of property to remove.
     *
     * @return Returns <code>true</code> if the system discovers and removes
     * the specified property from the list of ordering elements; <code>false</code>
     * otherwise.
     */
    public boolean removeOrderProperty(Object property) {
        // Matches the stored form exactly; no case conversion is applied.
        return (null != property ? orderProps.remove(property) : false);
    }

    /**
     * Adds all properties to the list of required properties.
     */
    public void addAllProperties() {
        Enumeration e = getProp2ColsMap().keys();
        while (e.hasMoreElements())
            requiredProps.add(e.nextElement());
    }

    /**
     * Add <code>propName</code> to the list of property values to be
     * filled in requested objects.
     *
     * @param propName The name of the property whose value
     * must be filled in requested objects.
     */
    public void addRequiredProperty(Object propName) throws IllegalArgumentException {
        requiredProps.add(toPropertyName(propName));
    }

    /**
     * Specifies the set of properties that must be returned with each
     * returned object.
     *
     * The <code>Enumeration</code> is invalidated
     * if the object is later modified.
     *
     * @return <code>Enumeration</code> Names of properties that
     * must be returned with each returned object.
     */
    public Enumeration requiredProperties() {
        return new SetElementsEnumeration(requiredProps.iterator());
    }

    /**
     * Removes <code>prop</code> from the list of required properties.
     *
     * @param prop Name of property to remove.
     *
     * @return Returns <code>true</code> if the system discovers and removes
     * the specified property from the list of required properties; <code>false</code>
     * otherwise.
     *
     */
    public boolean removeRequiredProperty(Object prop) {
        return (null != prop ? requiredProps.remove(prop) : false);
    }

    /**
     * Indicates whether the instance of <code>LookupEntityPattern</code>
     * contains any required properties.
     *
     * @return Returns <tt>true</tt>
     *         if this instance of <code>LookupEntityPattern</code>
     *         contains required properties
     *         <br>Otherwise, returns <tt>false</tt>.
     */
    public boolean hasRequiredProps() {
        return !requiredProps.isEmpty();
    }

    /**
     * Indicates whether the pattern contains any required or lookup
     * properties.
     *
     * @return Returns <code>true</code>
     *         if this pattern contains required or lookup properties
     *         <br>Otherwise, returns <code>false</code>.
     */
    public boolean isEmpty() {
        return hasRequiredProps() || super.isEmpty();
    }

    /**
     * Indicates whether <code>propName</code> is required in
     * responses to this pattern.
     * @param propName Name of property whose required status is queried.
     */
    public boolean isRequired(Object propName) {
        return (null == propName ? false : requiredProps.contains(toPropertyName(propName)));
    }

    /**
     * Only lookup values are bound: a SELECT has parameters only in its WHERE clause.
     */
    public Enumeration valuesForBind() {
        return lookupValues();
    }

    public void clear() {
        clearLookupProperties();
        clearRequiredProperties();
    }

    public void clearRequiredProperties() {
        requiredProps.clear();
    }

    public void clearLookupProperties() {
        super.clear();
    }

    /**
     * Query type code 1 gives a SelectQuery. Clauses are filled in the order fields, tables,
     * conditions, order. The ORDER BY clause is touched only when order properties exist.
     */
    public SelectQuery toParamSelectQuery() {
        SelectQuery select = (SelectQuery)
                DatabaseQueryFactory.create(1);

        for (Enumeration requiredFields = requiredFields(); requiredFields.hasMoreElements();) {
            Field f = (Field) requiredFields.nextElement();
            select.addField(f);
        }
        for (Enumeration tables = tables(); tables.hasMoreElements();) {
            Table t = (Table) tables.nextElement();
            select.addTable(t);
        }
        addConditions(select.where());
        if (!orderProps.isEmpty()) setOrder(select.orderBy());
        return select;
    }

    /**
     * A null clause is skipped. Each order property must map to a column, otherwise a null Field
     * is added.
     */
    protected void setOrder(OrderByClause orderBy) {
        if (null != orderBy) {
            Enumeration op = new SetElementsEnumeration(orderProps.iterator());
            Hashtable p2c = getProp2ColsMap();
            while (op.hasMoreElements()) {
                Object prop = op.nextElement();
                Field f = (Field) p2c.get(prop);
                orderBy.add(f);
            }
        }
    }

    /**
     * Yields the column Field for each required property. The iteration order of the HashSet
     * decides the column order of the SELECT.
     */
    public Enumeration requiredFields() {
        return new Enumeration() {
            public boolean hasMoreElements() {
                return e.hasMoreElements();
            }

            public Object nextElement() {
                Object p = e.nextElement();
                return p2c.get(p);
            }

            private final Enumeration e = new SetElementsEnumeration(requiredProps.iterator());
            private final Hashtable p2c = getProp2ColsMap();
        };
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        return sb.append("Required properties:\n")
                .append(requiredProps.toString())
                .append(super.toString()).toString();
    }

    private HashSet requiredProps = null;
    private HashSet orderProps = null;
    private Hashtable cols2props = null;

    /**
     * The class is resolved once and cached in the static field; later instances reuse it.
     */
    protected Category logCat =
            Log4jCategoryFactory.getInstance(null == nmmtImplClass ?
                    nmmtImplClass = classLiteral("com.melsaro.topaz.tmc.bizprocess.nmmt.NmmtImpl") :
                    nmmtImplClass);

    // Loads a class by name; a missing class is rethrown as NoClassDefFoundError.
    static Class classLiteral(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Same lazy caching as logCat, here for this helper's own class.
     */
    protected Log _logger = LogFactory.getEasyLog(null == helperClass ?
            helperClass = classLiteral("com.melsaro.topaz.tmc.bizprocess.nmmt.entities.helpers.LookupEntityPatternHelper") :
            helperClass);

    static Class nmmtImplClass;
    static Class helperClass;
}
