/*
 * Numbers one pattern-graph element; a single type serves as both vertex and edge identifier and
 * is serializable.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.id;

import com.melsaro.topaz.cmdb.shared.common.graph.edge.id.CmdbEdgeID;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;

import java.io.Serializable;

public interface PatternElementNumber extends CmdbVertexID,CmdbEdgeID,Serializable
{

	public int getNumber();


}
