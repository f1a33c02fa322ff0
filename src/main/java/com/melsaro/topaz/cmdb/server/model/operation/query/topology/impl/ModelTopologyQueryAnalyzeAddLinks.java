package com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

/**
 * Query checks if links exist in CMDB topology model. It returns information about which links
 * exist, which don't, and which have an end that doesn't exist in the model.
 */
public class ModelTopologyQueryAnalyzeAddLinks extends AbstractModelTopologyQueryAnalyzeLinks
{
	public static final String EXISTING_LINKS_KEY = "EXISTING_LINKS_KEY";
	public static final String NOT_EXISTING_LINKS_KEY = "NOT_EXISTING_LINKS_KEY";
	public static final String INVALID_LINKS_KEY = "INVALID_LINKS_KEY";
	public static final String NOT_EXISTING_ENDS_KEY = "NOT_EXISTING_ENDS_KEY";


	public ModelTopologyQueryAnalyzeAddLinks(CmdbLinks analyzedLinks)
	{
		setAnalyzedLinks(analyzedLinks);
	}

	public String getOperationName()
	{
		return "Model Topology Query: Analyze add Links";
	}

	public void queryModelTopology(ModelTopologyManager modelTopologyManager, CmdbResponse toFill)
	{
		// The traverser is used for every lookup, so all links are checked against the model as it
		// stands during this call.
		ModelDataSourceTraverser modelTraverser = modelTopologyManager.getModelDataSource().getDataSourceTraverser();

		//	do analyze
		CmdbObjectIds notExistingEndsIds = CmdbObjectIdsFactory.create();
		CmdbLinks existingLinks = CmdbLinkFactory.createLinks();
		CmdbLinks notExistingLinks = CmdbLinkFactory.createLinks();
		CmdbLinks invalidLinks = CmdbLinkFactory.createLinks();

		ReadOnlyIterator iter = getAnalyzedLinks().getLinksIterator();
		while (iter.hasNext())
		{
			CmdbLink link = (CmdbLink) iter.next();
			ModelObject end1 = modelTraverser.getObject(link.getEnd1());
			ModelObject end2 = modelTraverser.getObject(link.getEnd2());

			// A link with a missing end counts as invalid and is never checked for existence, so
			// the four result sets do not overlap for links.
			if (end1 == null || end2 == null)
			{
				//	one of the ends don't exists
				invalidLinks.add(link);
				if (end1 == null)
				{
				  // Both ends can be added for one link; whether repeated IDs across links
				  // collapse depends on the CmdbObjectIds collection.
				  notExistingEndsIds.add(link.getEnd1());
				}
				if (end2 == null)
				{
				  notExistingEndsIds.add(link.getEnd2());
				}
			}
			else
			{
				//	check if the model contains this link
				if (containsLink(modelTraverser, end1, link))
				{
					// Links are looked up only from end1's neighbors, which is enough because a
					// link is listed under each of its ends.
					existingLinks.add(link);
				}
				else
				{
					notExistingLinks.add(link);
				}
			}
		}


		// Results are stored on this instance before being added to the response, so the executing
		// side can read them directly too.
		setInvalidLinks(invalidLinks);
		setExistingLinks(existingLinks);
		setNotExistingLinks(notExistingLinks);
		setNotExistingEndsIds(notExistingEndsIds);

		//	fill and return result
		toFill.addResult(INVALID_LINKS_KEY, (Serializable) getInvalidLinks());
		// Each result is put under its own key; updateQueryWithResponse reads back the same four
		// keys.
		toFill.addResult(EXISTING_LINKS_KEY, (Serializable) getExistingLinks());
		toFill.addResult(NOT_EXISTING_LINKS_KEY, (Serializable) getNotExistingLinks());
		toFill.addResult(NOT_EXISTING_ENDS_KEY, (Serializable) getNotExistingEndsIds());
	}

	public void updateQueryWithResponse(CmdbResponse response)
	{
		// The casts assume the executing side filled all four keys; a missing key leaves that
		// result null.
		setExistingLinks((CmdbLinks) response.getResult(EXISTING_LINKS_KEY));
		setNotExistingLinks((CmdbLinks) response.getResult(NOT_EXISTING_LINKS_KEY));
		setInvalidLinks((CmdbLinks) response.getResult(INVALID_LINKS_KEY));
		setNotExistingEndsIds((CmdbObjectIds) response.getResult(NOT_EXISTING_ENDS_KEY));
	}

	/**
	 * Input links.
	 * @return links to analyze
	 */
	protected CmdbLinks getAnalyzedLinks()
	{
		return _analyzedLinks;
	}

	/**
	 *
	 * @see #getAnalyzedLinks
	 * @param analyzedLinks - cmdb links that are store in the single link operation
	 */
	private void setAnalyzedLinks(CmdbLinks analyzedLinks)
	{
		_analyzedLinks = analyzedLinks;
	}

	/**
	 * Result information about links that exist in topology model of CMDB.
	 * @return the cmdb links that exist in the CMDB model
	 */
	public CmdbLinks getExistingLinks()
	{
		return _existingLinks;
	}

	private void setExistingLinks(CmdbLinks existingLinks)
	{
		_existingLinks = existingLinks;
	}

	/**
	 * Result information about links that don't exist in topology model of CMDB, but which
	 * ends exist in CMDB model.
	 * @return set of modellinks that don't exist in model but they ends exist in model
	 */
	public CmdbLinks getNotExistingLinks()
	{
		return _notExistingLinks;
	}

	private void setNotExistingLinks(CmdbLinks notExistingLinks)
	{
		_notExistingLinks = notExistingLinks;
	}

	/**
	 * Result information about links that don't exist in topology model of CMDB and at least one
	 * of the ends don't exist in CMDB model.
	 * @return the cmdb links that don't exist in model and at lest one of the ends of link don't  exist in model
	 */
	public CmdbLinks getInvalidLinks()
	{
		return _invalidLinks;
	}

	private void setInvalidLinks(CmdbLinks invalidLinks)
	{
		_invalidLinks = invalidLinks;
	}


	/**
	 * Result information about links ends those don't exist in topology model of CMDB
	 * @return CMDB objectIDs of the links ends those don't exist in topology model
	 */
	public CmdbObjectIds getNotExistingEndsIds()
	{
		return _notExistingEndsIds;
	}

	/**
	 *
	 * @see #getNotExistingEndsIds
	 */
	private void setNotExistingEndsIds(CmdbObjectIds notExistingEndsIds)
	{
		_notExistingEndsIds = notExistingEndsIds;
	}


	/**
	 * Analyzed links.
	 */
	private CmdbLinks _analyzedLinks;
	/**
	 * Result information about links that exist in topology model of CMDB.
	 */
	private CmdbLinks _existingLinks;
	/**
	 * Result information about links that don't exist in topology model of CMDB, but which
	 * ends exist in CMDB model.
	 */
	private CmdbLinks _notExistingLinks;
	/**
	 * Result information about links ends those don't exist in topology model of CMDB
	 */
	private CmdbObjectIds _notExistingEndsIds;
	/**
	 * Result information about links that don't exist in topology model of CMDB and at leat one
	 * of the ends don't exist in CMDB model.
	 */
	private CmdbLinks _invalidLinks;
}
