package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * This interface is used by the DFS calculation to look up the links of an object in the model.
 */
public interface DfsModel {
    /**
     * Get all neighbors.
     * @param object
     * @param patternLink
     * @param patternNode
     * @param nextPatternNode
     * @return All links that match the pattern
     */
    ModelLinks getNeighbors(ModelObject object, PatternLink patternLink, PatternNode patternNode, PatternElementNumber nextPatternNode);

    /**
     * Get all neighbors.
     * @param object
     * @param link
     * @param patternNode
     * @return All links that match the pattern
     */
    ModelLinks getNeighbors(ModelObject object, PatternLink link, PatternNode patternNode);

    /**
     * Get all parents.
     * @param object
     * @param patternLink
     * @param patternNode
     * @param nextPatternNode
     * @return All parent links that match the pattern
     */
    ModelLinks getParents(ModelObject object, PatternLink patternLink, PatternNode patternNode, PatternElementNumber nextPatternNode);

    /**
     * Get all parents.
     * @param object
     * @param patternLink
     * @param patternNode
     * @return All parent links that match the pattern
     */
    ModelLinks getParents(ModelObject object, PatternLink patternLink, PatternNode patternNode);

    /**
     * Get all children.
     * @param object
     * @param patternLink
     * @param patternNode
     * @param nextPatternNode
     * @return All child links that match the pattern
     */
    ModelLinks getChildren(ModelObject object, PatternLink patternLink, PatternNode patternNode, PatternElementNumber nextPatternNode);

    /**
     * Get all children.
     * @param object
     * @param patternLink
     * @param patternNode
     * @return All child links that match the pattern
     */
    ModelLinks getChildren(ModelObject object, PatternLink patternLink, PatternNode patternNode);
}
