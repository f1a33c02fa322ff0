package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.ResultContainer;
import com.melsaro.topaz.cmdb.shared.tql.result.ResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;

/**
 * Represents a read-only map of the objects and links that match the nodes and links of a given Pattern.
 * 
 */
abstract class AbstractReadOnlyMap extends AbstractResultContainer implements ResultMap, Cloneable
{

	/**
	 * Default constructor.
	 */
	AbstractReadOnlyMap()
	{
		super();
	}

	/**
	 * Copy constructor.
	 * 
	 * @param baseResult
	 *            The base result.
	 */
	AbstractReadOnlyMap(ResultContainer baseResult)
	{
		super(baseResult);
	}

	/**
	 * @see ResultMap#getObjects(PatternElementNumber)
	 */
	public CmdbObjects getObjects(PatternElementNumber nodeEntryKey)
	{
		// An unknown or mismatched element number fails here rather than returning null; this
		// assumes getResultEntry does not itself reject the key.
		CmdbObjectResultEntry resultEntry = (CmdbObjectResultEntry) getResultEntry(nodeEntryKey);
		return resultEntry.getObjects();
	}

	/**
	 * @see ResultMap#getLinks(PatternElementNumber)
	 */
	public CmdbLinks getLinks(PatternElementNumber linkEntryKey)
	{
		CmdbLinkResultEntry resultEntry = (CmdbLinkResultEntry) getResultEntry(linkEntryKey);
		return resultEntry.getLinks();
	}

}
