/*
 * Declares a modifiable TQL result that holds pattern instances and tells the builder when an
 * instance is full.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult;

import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstance;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstances;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public interface TqlInstancesResult extends TqlModifiableResult
{
    /**
     * Codes passed as instanceBuildingMethod, which AbstractTqlInstancesBuilder maps to updating
     * all instances, duplicating all, starting one instance, or starting a new group.
     */
    public static final int BUILDING_METHOD_DUPLICATE = 1;
    public static final int BUILDING_METHOD_ADD2ALLINSTANCES = 2;
    public static final int BUILDING_METHOD_STARTNEWINSTANCE = 3;
    public static final int BUILDING_METHOD_STARTNEWINSTANCEGROUP = 4;

    /**
     * Starting value of the builder's enumeration counter, so the first element number enumerated
     * gets 1.
     */
    public static final int FIRST_NODE_ENUMERATION = 1;

    public PatternServerInstances getInstances();
    public boolean isFull(PatternServerInstance instance, PatternElementNumber elementNumber);
}
