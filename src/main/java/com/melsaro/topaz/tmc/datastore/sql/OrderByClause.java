/*
 * Builds an SQL ORDER BY clause from fields and functions, each paired with an ascending or
 * descending flag. The add methods reject null parts and unknown sort values, and ignore a part
 * already present. Otherwise they append the part and its flag to two parallel vectors at the same
 * index. Rendering walks those vectors in insertion order, gives each part the clause's owner
 * query, lets the part write itself and follows it with ASC or DESC. The four public render
 * methods differ only in the product code they pass through to the parts.
 */
package com.melsaro.topaz.tmc.datastore.sql;

import java.util.Vector;

public class OrderByClause extends SupportsDatabasesDecorator implements Clause {
    /**
     * Describes the sorting order in the clause
     */
    public static final int ASC = 0;
    public static final int DESC = 1;
    
    /**
     * Parts and sort flags are kept in step: index i of _vSorts holds the Integer flag for the
     * part at index i of _vParts.
     */
    private Vector _vParts;
    private Vector _vSorts;

    protected static final String ORDERBY_WORD = "ORDER BY";
    protected static final String[] SORT_WORDS = {"ASC", "DESC"};
    /**
     * The add methods index this array with the sort value they have already checked, which is why
     * only ASC (0) and DESC (1) are accepted.
     */
    private static final Integer[] SORT_INTS = {new Integer(ASC),new Integer(DESC)};
    private static final int DEFAULT_SORT_ORDER = ASC;

    private void init(int defaultSortOrder) {
        _vParts = new Vector(5);
        _vSorts = new Vector(5);
        _defaultSortOrder = defaultSortOrder;
    }

    public OrderByClause () {
        super();
        init(ASC);
    }

    public OrderByClause(int defaultSortOrder) {
        init(defaultSortOrder);
    }

    /**
     * Used by the add overloads that take no sort argument; the int constructor stores it without
     * checking, so an out-of-range value makes those overloads throw IllegalArgumentException.
     */
    private int _defaultSortOrder;

    public Field add(Field field,int sort) {
        if(field == null) {
            IllegalArgumentException ex = new IllegalArgumentException("field cannot be null");
            throw ex;
        }
        if(sort != ASC && sort != DESC) {
            IllegalArgumentException ex = new IllegalArgumentException("sort order must be eithor ASC or DESC");
            throw ex;
        }
        // Duplicates are found with Vector.contains, that is by equals; a repeated part is not
        // added again and the caller gets null instead of the part.
        if(_vParts.contains(field)) {
            return null;
        }
        _vParts.add(field);
        _vSorts.add(SORT_INTS[sort]);
        return field;
    }
    public Field add(Field field) {
        return add(field, _defaultSortOrder);
    }
    public Field add(String fieldName,String tableName,String fieldAlias) {
        Table t = new Table(tableName);
        Field f = new Field(fieldName,t,fieldAlias);
        return add(f, _defaultSortOrder);
    }
    public Function add(Function func) {
        return add(func, _defaultSortOrder);
    }
    public Function add(Function func, int sort) {
        if(func == null) {
            IllegalArgumentException ex = new IllegalArgumentException("function cannot be null");
            throw ex;
        }
        if(sort != ASC && sort != DESC) {
            IllegalArgumentException ex = new IllegalArgumentException("sort order must be eithor ASC or DESC");
            throw ex;
        }
        if(_vParts.contains(func)) {
            return null;
        }
        _vParts.add(func);
        _vSorts.add(SORT_INTS[sort]);
        return func;
    }
    /**
     * Finds the part by equals and returns its stored ASC or DESC flag, or -1 when the part was
     * never added.
     */
    public int sortOrder(Object o) {
        int i = _vParts.indexOf(o);
        if(i==-1) {
            return -1;
        }
        return ((Integer) _vSorts.elementAt(i)).intValue();
    }

    /**
     * Returns the internal vector itself, so changes made through it alter this clause and must
     * keep both vectors the same length.
     */
    public Vector getParts() {
        return _vParts;
    }
    public Vector getSorts() {
        return _vSorts;
    }
    private StringBuffer toAnyDB(StringBuffer sbToAppendTo, int databaseProduct) {
        int sbLength = sbToAppendTo.length();
        // Puts a space before ORDER BY unless the buffer already ends in one, so the clause can be
        // appended directly after earlier query text.
        if(sbLength == 0) {
            sbToAppendTo.append(' ');
        } else if (sbToAppendTo.charAt(sbLength - 1) != ' ') {
            sbToAppendTo.append(' ');
        }

        SupportsDatabases o;
        DatabaseQuery ownerQuery = getOwnerQuery();
        sbToAppendTo.append(ORDERBY_WORD).append(' ');
        for(int i = 0;i<_vParts.size();i++) {
            o = (SupportsDatabases)_vParts.elementAt(i);
            // Each part is given this clause's owner query before it renders itself.
            o.setOwnerQuery(ownerQuery);
            // Any part that is not a Field is cast to Function, which holds as long as _vParts is
            // filled only through the add methods.
            if(o instanceof Field) {
                ((Field)o).toDB(sbToAppendTo, databaseProduct);
            }
            else {
                ((Function)o).toDB(sbToAppendTo, databaseProduct);
            }
            int sort = ((Integer)_vSorts.elementAt(i)).intValue();
            // Each part is followed by ' ASC, ' or ' DESC, '. For example, parts a ASC and b DESC
            // give 'ORDER BY a ASC, b DESC, '. The deletion after the loop then removes the comma
            // before the final space, leaving 'ORDER BY a ASC, b DESC '.
            sbToAppendTo.append(' ').append(SORT_WORDS[sort]).append(',').append(' ');
        }
        // drop the trailing comma
        sbToAppendTo.deleteCharAt(sbToAppendTo.length() - 2);
        return sbToAppendTo;
    }
    public StringBuffer toOracle(StringBuffer sbToAppendTo) {
        return toAnyDB(sbToAppendTo, 100);
    }
    public StringBuffer toMsSql(StringBuffer sbToAppendTo) {
        return toAnyDB(sbToAppendTo, 200);
    }
    public StringBuffer toMySql(StringBuffer sbToAppendTo) {
        return toAnyDB(sbToAppendTo, 300);
    }
    public StringBuffer toMsAccess(StringBuffer sbToAppendTo) {
        return toAnyDB(sbToAppendTo, 400);
    }
}
