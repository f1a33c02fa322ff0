package com.melsaro.topaz.cmdb.server.model.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.query.impl.AbstractModelQuery;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;

import java.io.Serializable;

/**
 * Take a layout and a list of ModelLinks and return the links with that layout.
 */
public class ModelQueryGetLinksLayout extends AbstractModelQuery
{
	/**
	 * @param linksLayout
	 * @param links
	 */
	public ModelQueryGetLinksLayout(ElementSimpleLayout linksLayout, ModelLinks links)
	{
		setObjectLayout(linksLayout);
		setModelLinks(links);
	}

	/**
	 *  Same as above but take single link rather then a list.
	 * @param linksLayout
	 * @param link
	 */
	protected ModelQueryGetLinksLayout(ElementSimpleLayout linksLayout, ModelLink link)
	{
		setObjectLayout(linksLayout);
		// Wraps the single link in a new collection so the query runs through the same list path
		// as the public constructor.
		ModelLinks links = ModelLinkFactory.createLinks();
		links.add(link);
		setModelLinks(links);
	}

	/**
	 *  @see
	 *  com.melsaro.topaz.cmdb.shared.model.operation.impl.AbstractModelOperation
	 *  #getOperationName()
	 */
	public String getOperationName()
	{
		// The layout goes in through its own toString, so a null layout prints as "null" rather
		// than failing.
		return new StringBuffer("Model Query: Get Links Layout {Layout:").append(getObjectLayout()).append(" }")
				.toString();
	}

	/**
	 *  @see
	 *  com.melsaro.topaz.cmdb.shared.model.operation.query.impl.AbstractModelQuery
	 *  #executeModelQuery (com.melsaro.topaz.cmdb.server.model.manager
	 *  .ModelQueryManager, com.melsaro.topaz.cmdb.shared.manage.CmdbResponse)
	 */
	protected void executeModelQuery(ModelQueryManager modelQueryManager, CmdbResponse toFill)
	{
		// Runs on the side that executes the query; the same links are stored on this instance and
		// put in the response so a caller can read them back through updateQueryWithResponse.
		setResultLinks(modelQueryManager.getLinksLayout(getModelLinks(), getObjectLayout()));
		toFill.addResult(RESULT_KEY, (Serializable) getResultLinks());
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.model.operation.query.ModelQuery#updateQueryWithResponse (
	 * com.melsaro.topaz.cmdb.shared.manage.CmdbResponse)
	 */
	public void updateQueryWithResponse(CmdbResponse response)
	{
		// Rebuilds the result from a response on the calling side; the cast assumes the executing
		// side stored a CmdbLinks under RESULT_KEY.
		setResultLinks((CmdbLinks) response.getResult(RESULT_KEY));
	}
	
	
	/** Segment tree layout
	*/
	private ElementSimpleLayout getObjectLayout()
	{
		return _objectLayout;
	}

	/**  @see #getObjectLayout()
	*/
	private void setObjectLayout(ElementSimpleLayout layout)
	{
		_objectLayout = layout;
	}

	/**  Layout of links 
	*/
	private ElementSimpleLayout _objectLayout;

	/**  The list of ModelLinks that form the starting point for the layout
	*/
	private ModelLinks _modelLinks;
	
	/**  The list of result CmdbLinks.
	*/
	private CmdbLinks _resultLinks;
	
	
	/**
	 * Null until the query has run or a response has been applied.
	 */
	public CmdbLinks getResultLinks()
	{
		return _resultLinks;
	}

	private void setResultLinks(CmdbLinks resultLinks)
	{
		_resultLinks = resultLinks;
	}
		
	/**  Get the list of ModelLinks used as starting point for the layout.
	*/
	private ModelLinks getModelLinks()
	{
		return _modelLinks;
	}

	/**  @see #getModelLinks()
	*/
	private void setModelLinks(ModelLinks modelLinks)
	{
		_modelLinks = modelLinks;
	}
	
	
	
	
	
	  /** 
	  Key to response */
	  protected static String RESULT_KEY = "result_key";
	
	
}
