package com.melsaro.topaz.cmdb.shared.tql.definition.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.NodeInfo;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Class that describes the information on a node in the TQL pattern graph.
 */
class NodeInfoImpl implements NodeInfo
{
	private boolean _independent;
	private boolean _linkSupported;
	private Collection _incidentPatternLinks;
	private Map _linkTopLimitedInfo;

	/**
	 * Starts with an empty map so getLinkTopLimitedInfo never returns null.
	 */
	NodeInfoImpl()
	{
		setLinkTopLimitedInfo(new HashMap());
	}

	public Map getLinkTopLimitedInfo()
	{
		return _linkTopLimitedInfo;
	}

	public void setLinkTopLimitedInfo(Map m)
	{
		// Null is refused so the map is never null.
		if (m == null)
		{
			throw new IllegalArgumentException("Received null argument");
		}

		_linkTopLimitedInfo = m;
	}

	public boolean isIndependent()
	{
		return _independent;
	}

	public void setIndependent(boolean independent)
	{
		_independent = independent;
	}

	public boolean isLinkSupported()
	{
		return _linkSupported;
	}

	public void setLinkSuppoted(boolean linkSuppoted)
	{
		_linkSupported = linkSuppoted;
	}

	/**
	 * Stays null until setIncidentPatternLinks is called.
	 */
	public Collection getIncidentPatternLinks()
	{
		return _incidentPatternLinks;
	}

	public void setIncidentPatternLinks(Collection links)
	{
		_incidentPatternLinks = links;
	}

	/**
	 * Returns true if the link is top limited
	 * @param link a link of interest
	 * @return true if the link is top limited, false otherwise
	 * @see NodeInfo#isLinkTopLimited(com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink)
	 */
	public boolean isLinkTopLimited(PatternLink link)
	{
		// The map is keyed by the link's element number. Every link asked about needs an entry,
		// because the stored Boolean is unboxed.
		Boolean topLimited = (Boolean) getLinkTopLimitedInfo().get(link.getElementNumber());
		return topLimited;
	}
}
