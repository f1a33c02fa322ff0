/*
 * Base vertex that stores the ID returned through both vertex interfaces; its digest and
 * read-resolve hooks are not supported and throw.
 */
package com.melsaro.topaz.cmdb.shared.common.graph.vertex.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.InternalVertex;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.Vertex;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;

import java.io.ObjectStreamException;

public class AbstractVertex extends AbstractCmdbImmutableBean implements Vertex, InternalVertex
{
	private CmdbVertexID _vertexID;

	public AbstractVertex(CmdbVertexID vertexID)
	{
		this.setVertexID(vertexID);
	}

	protected AbstractVertex()
	{
		//
		// Warning here !! This constructor will result in an "AbstractVertex" with
		// "null" identification (as long as you won't initialize it).
		//
	}

	public CmdbVertexID getVertexID()
	{
		return _vertexID;
	}

	/**
	 * Rejects null, so the public constructor fails at once on a missing ID; subclasses using the
	 * no-argument constructor must call this before getVertexID returns a usable value.
	 */
	protected void setVertexID(CmdbVertexID vertexID)
	{
		if (vertexID == null)
		{
			throw new IllegalArgumentException("ID was null.");
		}
		_vertexID = vertexID;
	}

	protected Object doReadResolve() throws ObjectStreamException
	{
		throw new UnsupportedOperationException("");
	}

	public CmdbDigest getDigest()
	{
		throw new UnsupportedOperationException("");
	}
}
