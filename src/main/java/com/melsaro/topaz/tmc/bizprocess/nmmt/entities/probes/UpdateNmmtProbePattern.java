/*
 * Serves as the update pattern for probe entities. The base helper does the update work, and every
 * hook it needs (the entity table, the known properties and the property-to-column map) is
 * delegated to static members of NmmtProbePattern, so the update and lookup patterns for probes
 * share one schema description.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.probes;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.helpers.UpdateEntityPatternHelper;
import com.melsaro.topaz.tmc.datastore.sql.Table;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * An implementation of UpdateEntityPattern for NmmtProbe entity.
 *
 */
public class UpdateNmmtProbePattern extends UpdateEntityPatternHelper {

    //-------------------------------------------------------------
    public UpdateNmmtProbePattern() {
        super();
    }
    //-------------------------------------------------------------
    protected UpdateNmmtProbePattern (UpdateNmmtProbePattern prototype) {
        // Copy constructor used by clone; it adds no state of its own.
        super (prototype);
    }
    //-------------------------------------------------------------
    public Object clone() {
        // Builds the copy through the copy constructor, so the clone keeps this subclass type and
        // its overridden hooks.
        return new UpdateNmmtProbePattern (this);
     }
    //-------------------------------------------------------------
    public Enumeration knownProperties() {
        // Known properties come from NmmtProbePattern, so update and lookup accept exactly the
        // same property names.
        return NmmtProbePattern.knowProperties();
    }
    //-------------------------------------------------------------
    public boolean isKnownProperty(Object prop) {
         return NmmtProbePattern.isKnownProperty(prop);
    }
    //-------------------------------------------------------------
    protected Table getEntityTable() {
        // The base helper updates rows in the probe table defined by NmmtProbePattern.
        return NmmtProbePattern.snpTbl;
    }
    //-------------------------------------------------------------
    protected HashSet getKnownProperties() {
        return NmmtProbePattern.getKnownProperties();
    }
    //-------------------------------------------------------------
    protected Hashtable getProp2ColsMap() {
        // The base helper resolves each property name to its column through this shared map.
        return NmmtProbePattern.getProp2ColsMap();
    }
    //-------------------------------------------------------------
    public Enumeration tables() {
        return NmmtProbePattern.tables();
    }
    //-------------------------------------------------------------
}
