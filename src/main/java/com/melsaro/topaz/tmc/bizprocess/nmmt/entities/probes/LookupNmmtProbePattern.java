/*
 * Describes a probe lookup by deferring its property set, table list and property-to-column map to
 * the static tables in NmmtProbePattern, and adds one join condition to the query the helper
 * builds.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.probes;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.helpers.LookupEntityPatternHelper;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

public class LookupNmmtProbePattern extends LookupEntityPatternHelper
{
    public LookupNmmtProbePattern() {}

    protected LookupNmmtProbePattern(LookupNmmtProbePattern o) {super(o);}

    public Object clone() {return new LookupNmmtProbePattern(this);}

    protected HashSet getKnownProperties() {return NmmtProbePattern.getKnownProperties();}

    public Enumeration tables() { return NmmtProbePattern.tables();}

    /**
     * The host name column H_NAME lives in HOSTS while tables() names only SESSION_NMMT_PROBES, so
     * when that property is required the rows are matched on HOSTS.H_ID equal to SNP_NMMT_HOST_ID.
     */
    public SelectQuery toParamSelectQuery() 
    {
        SelectQuery select = super.toParamSelectQuery();
        // Join the hosts table when the host name is requested
        if(isRequired(NmmtProbePattern.PROBE_HOST_NAME))
            select.addCondition(
                 NmmtProbePattern.hostsHid, Condition.EQ, NmmtProbePattern.snpHid
            );
        return select;
    } 

    protected Hashtable getProp2ColsMap() {return NmmtProbePattern.getProp2ColsMap();}
    
}
