/*
 * Holds a link ID and an element layout for a single-link query, but tqlQuery throws
 * UnsupportedOperationException, so this class never computes a link itself. The result reaches it
 * only through updateQueryWithResponse, which reads the value stored under "result_link" into the
 * field that getResultLink returns. None of the setters check for null.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;

public class TqlQueryGetLink extends AbstractTqlQuery
{
	private CmdbLinkID _linkID;
	private ElementLayout _elementLayout;
	private CmdbLink _resultLink;
	
	/**
	 * Key that updateQueryWithResponse reads the link from.
	 */
	private static final String KEY_RESULT_LINK = "result_link";
	
	public TqlQueryGetLink(CmdbLinkID linkID,
						   ElementLayout layout)
	{
		setLinkID(linkID);
		setElementLayout(layout);
	}
	
	public void updateQueryWithResponse(CmdbResponse response)
	{
		CmdbLink link = (CmdbLink) response.getResult(KEY_RESULT_LINK);
		setResultLink(link);
	}
	
	public String getOperationName()
	{
		return "Tql Query: Get Link";
	}
	
	public String getExecutionTaskQueueName()
	{
		return "Tql Results Utils Task";
	}

	/**
	 * Always throws, so running this query through this method fails.
	 */
	protected void tqlQuery(SubsystemManager manager, CmdbResponse response)
	{
		throw new UnsupportedOperationException();
	}
	
	private CmdbLinkID getLinkID()
	{
		return _linkID;
	}
	
	private void setLinkID(CmdbLinkID linkID)
	{
		_linkID = linkID;
	}
	
	private ElementLayout getElementLayout()
	{
		return _elementLayout;
	}
	
	private void setElementLayout(ElementLayout elementLayout)
	{
		_elementLayout = elementLayout;
	}
	
	public CmdbLink getResultLink()
	{
		return _resultLink;
	}
	
	private void setResultLink(CmdbLink resultLink)
	{
		_resultLink = resultLink;
	}
}
