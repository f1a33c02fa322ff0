/*
 * Extends the read-only path type with mutators, so a path can be built up by appending vertices
 * and the edges linking them.
 */
package com.melsaro.topaz.cmdb.shared.common.graph.path;

import com.melsaro.topaz.cmdb.shared.common.graph.edge.InternalEdge;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.InternalVertex;
import com.melsaro.topaz.cmdb.shared.tql.result.path.Path;

public interface InternalPath extends Path
{

	void addObject(InternalVertex ref);
	/**
	 * Description: Add a new link
	 * @param obj
	 */
	void addLink(InternalEdge obj);
}
