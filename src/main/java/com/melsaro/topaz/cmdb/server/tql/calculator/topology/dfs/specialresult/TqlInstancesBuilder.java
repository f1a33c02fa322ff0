/*
 * Declares how the DFS search feeds matched objects and links into pattern instances, and how it
 * reads the finished instances back.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstances;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public interface TqlInstancesBuilder
{
    public PatternServerInstances getInstances();
    /**
     * instanceBuildingMethod is compared with the BUILDING_METHOD constants of TqlInstancesResult,
     * and the abstract implementation throws IllegalArgumentException for any other value.
     */
    public void addObjectToInstances(PatternElementNumber elementNumber, ModelObject object, int instanceBuildingMethod);
    public void addLinkToInstances(PatternElementNumber linkNumber, ModelLink link, int instanceBuildingMethod);
    public boolean isEmpty();
    public PatternElementNumber getLastAddedElementsNumber();
    public Integer getElementNumberEnumeration(PatternElementNumber elementNumber);
    public void setInstancesResult(TqlInstancesResult instancesResult);
    public boolean hasNotCompletedInstances();
}
