/*
 * Declares a per-pattern-link index from each end object to its result links, which is queried for
 * an object's links at a node and trimmed as objects or links drop out of a result.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.consistency;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

import java.util.HashSet;
import java.util.Map;

public interface LinkTable
{
    public TqlResult getObjectLinks(PatternElementNumber nodeNumber, ModelObject object, PatternGraph patternGraph);
    public void removeLinks(Map linksToRemove, TqlModifiableResult results, TqlModifiableResult allRemovals);
    /**
     * In LinkTableImpl, every indexed link of the given objects at that node is dropped, and each
     * far-end object is queued in nextToCheck for a further pass.
     */
    public void removeObjectsLinks(HashSet objects, PatternElementNumber nodeNumber,
                                   TqlModifiableResult results, TqlModifiableResult nextToCheck, TqlModifiableResult allRemovals);

    public void removeLink(PatternElementNumber linkNumber, ModelLink linkToRemove, ModelObject object);
}
