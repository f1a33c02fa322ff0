/*
 * Describes how event-type lookups map onto the NMMT_EVENT_TYPES table. Four upper-cased property
 * keys are each tied to one column, held in static collections that every instance shares.
 * tables() names that single table, and the inherited helper reads the keys and columns through
 * getKnownProperties and getProp2ColsMap when it builds a query.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.eventypes;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.helpers.LookupEntityPatternHelper;
import com.melsaro.topaz.tmc.bizprocess.nmmt.util.OneElementEnumeration;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.Table;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

public class LookupNmmtEventTypePattern extends LookupEntityPatternHelper {

    public LookupNmmtEventTypePattern() {
    }

    /**
     * Copy constructor used by clone, so the copy carries over whatever lookup state the helper
     * superclass copies.
     */
    public LookupNmmtEventTypePattern(LookupNmmtEventTypePattern o) {
        super(o);
    }

    public Object clone() {
        return new LookupNmmtEventTypePattern(this);
    }

    protected HashSet getKnownProperties() {
        return knownProperties;
    }

    protected Hashtable getProp2ColsMap() {
        return prop2Cols;
    }

    public Enumeration tables() {
        return new OneElementEnumeration(iprTbl);
    }

    /**
     * Keys are upper-cased once at class load, so code that compares property names, such as the
     * persistor, must use these constants rather than literals.
     */
    public static final String ID = ("ID").toUpperCase();
    public static final String NMMTID = ("NmmtId").toUpperCase();
    public static final String NAME = ("Name").toUpperCase();
    public static final String DESCRIPTION = ("Desription").toUpperCase();

    private static final HashSet knownProperties = new HashSet();
    private static final Hashtable prop2Cols = new Hashtable();
    private static final Table iprTbl = new Table("NMMT_EVENT_TYPES");

    static {
        // The set and the map are static and shared by all instances; a new property needs an
        // entry in both.
        knownProperties.add(ID);
        knownProperties.add(NMMTID);
        knownProperties.add(NAME);
        knownProperties.add(DESCRIPTION);

        prop2Cols.put(ID, new Field("NET_EVENT_TYPE_ID"));
        prop2Cols.put(NMMTID, new Field("NET_NMMT_ID"));
        prop2Cols.put(NAME, new Field("NMMT_EVENT_TYPE_NAME"));
        prop2Cols.put(DESCRIPTION, new Field("NET_NMMT_EVENT_TYPE_DESC"));
    }
}
