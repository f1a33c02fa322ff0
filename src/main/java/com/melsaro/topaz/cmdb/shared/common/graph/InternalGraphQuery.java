/*
 * Extends the empty GraphQuery marker with one method that looks up paths between two vertex IDs.
 */
package com.melsaro.topaz.cmdb.shared.common.graph;

import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;
import com.melsaro.topaz.cmdb.shared.tql.result.path.Paths;

public interface InternalGraphQuery extends GraphQuery {

    Paths internalGetPaths(CmdbVertexID start, CmdbVertexID end, int maxLevels);

}
