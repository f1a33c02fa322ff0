package com.melsaro.topaz.cmdb.shared.model.object;

import com.melsaro.topaz.cmdb.shared.common.graph.vertex.Vertex;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

/**
 * Represent an object (i.e. configuration item), the objects are the vertexes of CMDB data.
 * The Object has its own ID (it implements VertexID interface), and it will have some properties.
 * Each object has the its own type (e.g. Process, Computer,...) the type can by queried by the getType() method.
 * An object can have one or some properties, those properties can be queried in different ways.
 */
public interface CmdbObject extends CmdbData, Vertex {
	/**
	 * Returns the CmdbObjectID that reference the object.
	 * @return the id
	 */
	public CmdbObjectID getID();
}
