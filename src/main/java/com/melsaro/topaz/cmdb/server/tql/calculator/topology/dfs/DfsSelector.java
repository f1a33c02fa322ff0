package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * This interface is used by the dfs calculator to select the objects accepted for a
 * pattern element.
 */
public interface DfsSelector {
    /**
     * Selects the acceptable objects from the set.
     * @param objects
     * @return the number of accepted objects
     */
    int select(ModelObjects objects);

    /**
     * Selects the acceptable objects reached through the given links.
     * @param links the links leading from the object to candidate objects
     * @param object the object the links lead from
     * @param linkElementNumber the pattern element number of the link
     * @return the number of accepted objects
     */
    int select(ModelLinks links, ModelObject object, PatternElementNumber linkElementNumber);

    /**
     * @return the PatternElementNumber that identifies the pattern element object for which this selector
     * was built
     */
    PatternElementNumber getElementNumber();

    /**
     * @return the DfsNodeFilter that checks for acceptable objects for this selector
     */
    DfsNodeFilter getNodeFilter();
}
