/*
 * Describes a probe insert: it targets SESSION_NMMT_PROBES and answers property questions from the
 * static sets and maps in NmmtProbePattern, the same ones the probe lookup pattern uses.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.probes;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.helpers.SaveEntityPatternHelper;
import com.melsaro.topaz.tmc.datastore.sql.Table;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

public class SaveNmmtProbePattern extends SaveEntityPatternHelper
{
    public SaveNmmtProbePattern() {}

    protected SaveNmmtProbePattern(SaveNmmtProbePattern o) {super(o);}

    /**
     * Copies through the protected copy constructor, which passes the source to the helper.
     */
    public Object clone() {return new SaveNmmtProbePattern(this);}

    public Enumeration knownProperties() 
    { 
        return NmmtProbePattern.knowProperties();
    }

    public boolean isKnownProperty(Object prop) 
    {
        return NmmtProbePattern.isKnownProperty(prop);
    }

    protected Table getEntityTable() {return NmmtProbePattern.snpTbl;}

    protected HashSet getKnownProperties() {return NmmtProbePattern.getKnownProperties();}

    protected Hashtable getProp2ColsMap() {return NmmtProbePattern.getProp2ColsMap();}    
}
