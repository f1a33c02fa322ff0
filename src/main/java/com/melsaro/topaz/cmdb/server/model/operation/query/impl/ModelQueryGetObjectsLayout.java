package com.melsaro.topaz.cmdb.server.model.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.query.impl.AbstractModelQuery;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;

import java.io.Serializable;

/**
 * Take a layout and a list of ModelObjects and return the objects with that layout.
 */
public class ModelQueryGetObjectsLayout extends AbstractModelQuery
{

	/**
	 * @param objectLayout
	 * @param objects
	 */
	public ModelQueryGetObjectsLayout(ElementSimpleLayout objectLayout, ModelObjects objects)
	{
		// Both fields must be set before execution; executeModelQuery passes them on unchecked.
		setObjectLayout(objectLayout);
		setObjects(objects);
	}

	/**
	 *  Same as above but take single object rather then a list.
	 * @param objectLayout
	 * @param object
	 */
	protected ModelQueryGetObjectsLayout(ElementSimpleLayout objectLayout, ModelObject object)
	{
		setObjectLayout(objectLayout);
		// Builds a one-element collection so single-object queries share the list-based execution
		// path.
		ModelObjects objects = ModelObjectFactory.create();
		objects.add(object);
		setObjects(objects);
	}

	/**
	 *  @see
	 *  com.melsaro.topaz.cmdb.shared.model.operation.impl.AbstractModelOperation
	 *  #getOperationName()
	 */
	public String getOperationName()
	{
		return new StringBuffer("ModelQuery: Get Objects Layout {Layout:").append(getObjectLayout()).append(" }")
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
		
		// The manager turns the model objects into CmdbObjects carrying the requested layout.
		setOutgoingObjects(modelQueryManager.getObjectsLayout(getObjects(), getObjectLayout()));
		toFill.addResult(RESULT_KEY, (Serializable) getOutgoingObjects());
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.model.operation.query.ModelQuery#updateQueryWithResponse (
	 * com.melsaro.topaz.cmdb.shared.manage.CmdbResponse)
	 */
	public void updateQueryWithResponse(CmdbResponse response)
	{
		// Assumes a CmdbObjects was stored under RESULT_KEY, matching executeModelQuery.
		setOutgoingObjects((CmdbObjects) response.getResult(RESULT_KEY));
	}
	
	
	/**  Key to response
	 */
	private static String RESULT_KEY = "result_key";

	/**  Segment tree layout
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

	/**  Layout of objects 
	*/
	private ElementSimpleLayout _objectLayout;

	/**  The set of result CmdbObjects.
	*/
	private CmdbObjects _outgoingObjects;
	
	/**
	 * Null until the query has run or a response has been applied.
	 */
	public CmdbObjects getOutgoingObjects()
	{
		return _outgoingObjects;
	}

	/**  @see #getOutgoingObjects()
	 */
	private void setOutgoingObjects(CmdbObjects objects)
	{
		_outgoingObjects = objects;
	}
	
	
	/** The list of ModelObjects to stsrt layout from.
	*/
	private ModelObjects _objects;

	/**  Get the list of ModelObjects used as starting point for the layout.
	 @return list of objects
	*/
	private ModelObjects getObjects()
	{
		return _objects;
	}

	/**  @see #getObjects()
	*/
	private void setObjects(ModelObjects objects)
	{
		_objects = objects;
	}
}
