/*
 * Pairs one node with the kind of change that happened to it. The constructor sets both fields,
 * and the getters return them unchanged.
 */
package com.melsaro.am.admin.viewtraverse.data;

import com.melsaro.am.admin.viewtraverse.logic.attr.VTChangeType;

public class VSHNodeChangeImpl implements VSHNodeChange
{
	// Instance memebers
	protected VTChangeType			m_changeType	=	null;
	protected VSHNode				m_node			=	null;	

	/**
	 * Ctor
	 */
	public VSHNodeChangeImpl(VSHNode node, VTChangeType changeType)
	{
		m_node			= node;
		m_changeType	= changeType;
	}

	/**
	 *  @see VSHNodeChange#getChangeType()
	 */
	public VTChangeType getChangeType()
	{
		return m_changeType;
	}

	/**
	 *  @see VSHNodeChange#getNode()
	 */
	public VSHNode getNode()
	{
		return m_node;
	}

}
