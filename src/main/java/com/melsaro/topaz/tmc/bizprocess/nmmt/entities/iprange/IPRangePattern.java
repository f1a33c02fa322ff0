/*
 * Static registry for the IP range entity: a set of known property names, a map from each name to
 * its column Field, and the single IP_RANGES table. The static block fills both collections once,
 * at class load. The IP range lookup, save and update patterns reach these shared objects through
 * the static getters, which return the collections themselves, so a change made through one caller
 * is seen by all.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.iprange;

import com.melsaro.topaz.tmc.bizprocess.nmmt.util.OneElementEnumeration;
import com.melsaro.topaz.tmc.bizprocess.nmmt.util.SetElementsEnumeration;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.Table;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * Holds the known properties and DB mappings of IP_RANGE
 */                 
public class IPRangePattern
{
    public static final String ENTITY_SEQ_NAME = "IP_RANGES_SEQ";
    // properties
    public static final String ID = "ID".toUpperCase();
    /**
     * Names are upper-cased, e.g. "Name" becomes "NAME"; these strings are the keys of both
     * collections and are compared with equals by IPRangePersistor.
     */
    public static final String NAME = "Name".toUpperCase();
    public static final String DESCRIPTION = "Desription".toUpperCase();
    public static final String FROM = "From".toUpperCase();
    public static final String TO = "To".toUpperCase();

    public static final HashSet knownProperties = new HashSet();
    public static final Hashtable prop2Cols = new Hashtable();
    // table structure definition
    public static final Table iprTbl = new Table("IP_RANGES");
    private static final Field iprIdField = new Field("IR_IP_RANGE_ID");
    static
    {
        // Add all known properties to the set
        knownProperties.add(ID);
        knownProperties.add(NAME);
        knownProperties.add(DESCRIPTION);
        knownProperties.add(FROM);
        knownProperties.add(TO);
        // Add all property-to-DB field mapping know to this class.
        prop2Cols.put(ID, iprIdField);
        prop2Cols.put(NAME, new Field("IR_IP_RANGE_NAME"));
        prop2Cols.put(DESCRIPTION, new Field("IR_IP_RANGE_DESC"));
        prop2Cols.put(FROM, new Field("IR_IP_FROM"));
        prop2Cols.put(TO, new Field("IR_IP_TO"));
    }

    public static Hashtable getProp2ColsMap()
    {
        return prop2Cols;
    }

    public static HashSet getKnownProperties()
    {
        return knownProperties;
    }

    /**
     * A new enumeration is made on each call, yielding only iprTbl.
     */
    public static Enumeration tables()
    {
        return new OneElementEnumeration(iprTbl);
    }

    /**
     * Walks the HashSet's iterator, so the order of the names is not fixed.
     */
    public static Enumeration knowProperties()
    {
        return new SetElementsEnumeration(knownProperties.iterator());
    }
}
