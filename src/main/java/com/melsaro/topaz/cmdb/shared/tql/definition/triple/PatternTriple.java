/*
 * Read-only view of one pattern edge: its source node, target node and connecting link, plus
 * whether it carries a condition.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.triple;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;

import java.io.Serializable;

public interface PatternTriple extends Serializable, CmdbBeanData{

	public PatternNode getSourceNode();

	public PatternNode getTargetNode();

    public PatternLink getLink();
    
    public boolean hasCondition();

}
