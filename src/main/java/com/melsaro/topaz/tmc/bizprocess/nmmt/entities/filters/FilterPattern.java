/*
 * Static-only holder of the property keys, column mapping and table for NMMT_PROBE_FILTERS, which
 * LookupFilterPattern reads so its queries use one set of names.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.filters;

import com.melsaro.topaz.tmc.bizprocess.nmmt.util.SetElementsEnumeration;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.Table;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

class FilterPattern {

    /**
     * Private constructor prevents instances; all members are static.
     */
    private FilterPattern() {
    }

    public static Hashtable getProp2ColsMap() {
        return prop2Cols;
    }

    public static HashSet getKnownProperties() {
        return knownProperties;
    }

    /**
     * Enumeration over the key set, in HashSet iteration order rather than declaration order.
     */
    public static Enumeration knownProperties() {
        return new SetElementsEnumeration(knownProperties.iterator());
    }

    public static final String ID = ("ID").toUpperCase(); //filter ID
    public static final String TYPE = ("Type").toUpperCase(); //filter type ID
    public static final String PROBE_ID = ("ProbeId").toUpperCase();
    public static final Table npfTbl = new Table("NMMT_PROBE_FILTERS");

    //just to hold all filter properties
    private static final HashSet knownProperties = new HashSet();

    static {
        knownProperties.add(ID);
        knownProperties.add(TYPE);
        knownProperties.add(PROBE_ID);
    }

    //map logical properties to database fields
    private static final Hashtable prop2Cols = new Hashtable();

    static {
        // ID maps to the inner entity's id column, because a filter has no id of its own.
        prop2Cols.put(ID, new Field("NPF_FILTER_ENTITY_ID"));
        prop2Cols.put(TYPE, new Field("NPF_ENTITY_TYPE_ID"));
        prop2Cols.put(PROBE_ID, new Field("NPF_PROBE_ID"));
    }
}
