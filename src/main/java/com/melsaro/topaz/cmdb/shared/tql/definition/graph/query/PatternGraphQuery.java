/*
 * Adds to the generic graph query a lookup of paths between two numbered pattern elements, bounded
 * by a maximum path length.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.query;

import com.melsaro.topaz.cmdb.shared.common.graph.GraphQuery;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.path.Paths;

public interface PatternGraphQuery extends GraphQuery
{
	public Paths getPaths(PatternElementNumber sourceNumber, PatternElementNumber targetNumber, int maxPathLength);

}
