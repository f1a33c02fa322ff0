/*
 * Models a directed edge as an immutable bean that holds its own ID and the IDs of its two end
 * vertices. The public constructor routes every value through the setters, whose null checks
 * reject a missing ID with IllegalArgumentException. The protected no-argument constructor leaves
 * all three null for subclasses to fill. Equality compares the three IDs in order, and getOtherEnd
 * walks from one end to the other. Digest and serialization resolving are unsupported.
 */
package com.melsaro.topaz.cmdb.shared.common.graph.edge.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.Edge;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.InternalEdge;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.id.CmdbEdgeID;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;

import java.io.ObjectStreamException;

public class AbstractEdge extends AbstractCmdbImmutableBean implements Edge, InternalEdge
{
	private CmdbEdgeID _edgeID;

	private CmdbVertexID _end1ID;

	private CmdbVertexID _end2ID;

	/**
	 * Construct an 'AbstractEdge' instance with specified end and edge id parameter values.
	 */
	public AbstractEdge(CmdbEdgeID edgeID, CmdbVertexID end1, CmdbVertexID end2)
	{
		// The order of the setter calls decides which message is thrown when several arguments are
		// null: the edge ID is checked first.
		setEdgeID(edgeID);
		setEnd1ID(end1);
		setEnd2ID(end2);
	}
	protected AbstractEdge()
	{
	}

	public boolean equals(Object obj)
	{
		if(obj == null)
		{
			return false;
		}
		if(!(obj instanceof AbstractEdge))
		{
			return false;
		}

		// Any AbstractEdge subclass can match, and direction counts, so an edge from A to B never
		// equals one from B to A with the same ID.
		AbstractEdge other = (AbstractEdge) obj;
		if(!getEdgeID().equals(other.getEdgeID()))
		{
			return false;
		}
		if(!getEnd1ID().equals(other.getEnd1ID()))
		{
			return false;
		}
		if(!getEnd2ID().equals(other.getEnd2ID()))
		{
			return false;
		}
		return true;
	}

	public CmdbVertexID getOtherEnd(CmdbVertexID sourceID)
	{
		// End1 is checked first, so for a loop edge whose ends are both V, asking from V returns
		// V; a source matching neither end throws.
		if(getEnd1ID().equals(sourceID))
		{
			return getEnd2ID();
		}
		if(getEnd2ID().equals(sourceID))
		{
			return getEnd1ID();
		}

		throw new IllegalArgumentException(sourceID +
		    " is not in end1 or end2 of this link [" + this + "]");
	}

	/**
	 * Answers the Edge ID.
	 */

	public CmdbEdgeID getEdgeID()
	{
		return (_edgeID);
	}

	/**
	 * sets the Edge ID.
	 */

	protected void setEdgeID(final CmdbEdgeID edgeID)
	{
		if(edgeID == null)
		{
			throw (new IllegalArgumentException("ID was null."));
		}
		_edgeID = edgeID;
	}

	/**
	 * Answers the Edge end point id 1.
	 */

	public CmdbVertexID getEnd1ID()
	{
		return (_end1ID);
	}

	/**
	 * sets the Edge end point id 1.
	 */

	protected void setEnd1ID(final CmdbVertexID end1ID)
	{
		if(end1ID == null)
		{
			throw (new IllegalArgumentException("Can't set null Link end1"));
		}

		_end1ID = end1ID;
	}

	/**
	 * Answers the Edge end point id 2.
	 */

	public CmdbVertexID getEnd2ID()
	{
		return (_end2ID);
	}

	/**
	 * sets the Edge end point id 2.
	 */

	protected void setEnd2ID(final CmdbVertexID end2ID)
	{
		if(end2ID == null)
		{
			throw (new IllegalArgumentException("Can't set null Link end2"));
		}

		_end2ID = end2ID;
	}
	/**
	 * Serialization resolve hook; not supported for edges.
	 */

	protected Object doReadResolve() throws ObjectStreamException
	{
		throw (new UnsupportedOperationException(""));
	}	public CmdbDigest getDigest()
	{
		throw (new UnsupportedOperationException(""));
	}
}
