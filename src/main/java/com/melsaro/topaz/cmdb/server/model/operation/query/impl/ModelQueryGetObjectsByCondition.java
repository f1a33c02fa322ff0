package com.melsaro.topaz.cmdb.server.model.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;

import java.io.Serializable;

/**
 * Variant that filters a given set of model objects and returns model objects rather than IDs.
 */
public class ModelQueryGetObjectsByCondition extends ModelQueryGetObjectsByConditionNoObjects
{
	/**
	* Get the Model Objects, out of the given Model Objects, that satisfy a given Condition.
	*/
	
	public ModelQueryGetObjectsByCondition(ElementCondition condition, ModelObjects objects)
	{
		super(condition);
		setObjects(objects);
	}

	/**
	 * Finds the model objects that satisfy the given condition on the objects given.
	 *  */
	protected void findResultObjects(ModelQueryManager modelQueryManager, CmdbResponse toFill)
	{
		// Overrides the parent's ID lookup; the condition is checked only against the objects
		// given to the constructor, not the whole model.
		ModelObjects result = modelQueryManager.getObjects(getCondition(), getObjects());
			
		setResultModelObjects(result);
		toFill.addResult(RESULT_KEY, (Serializable) getResultModelObjects());
	}

	/**
	* 
	* @see com.melsaro.topaz.cmdb.shared.model.operation.query.ModelQuery#updateQueryWithResponse(com.melsaro.topaz.cmdb.shared.manage.CmdbResponse)
	*/
	public void updateQueryWithResponse(CmdbResponse toFill)
	{
		// The cast assumes the executing side stored ModelObjects under RESULT_KEY, matching
		// findResultObjects here.
		setResultModelObjects((ModelObjects) toFill.getResult(RESULT_KEY));
	}

	public String getOperationName()
	{
		// Fails with a NullPointerException if the objects set was null, since size() is called on
		// it.
		return new StringBuffer("Model Query: Get Objects By Condition With Objects: ").append(getCondition()).append(" Objects size = ").append(getObjects().size()).toString();
	}

	/**
	 * Get the possible cmdbObjects used by the query.
	 *  
	 **/
	private ModelObjects getObjects()
	{
		
		return _objects;
	}

	/**
	 * @see #getObjects()
	 **/
	private void setObjects(ModelObjects objects)
	{
		_objects = objects;
	}


	/**
	 * Get the result model cmdbObjects of query
	 **/
	public ModelObjects getResultModelObjects()
	{
		return _resultModelObjects;
	}

	/**
	 * @see #getResultModelObjects()
	 **/
	private void setResultModelObjects(ModelObjects resultObjects)
	{
		_resultModelObjects = resultObjects;
	}

	public CmdbObjectIds getResultObjectIDs()
	{
		// The parent's ID result is never filled by this subclass, so the accessor fails loudly
		// instead of returning null.
		throw new UnsupportedOperationException("In this operation we return model objects, to get cmdb ids use ModelQueryGetObjectsByConditionNoObjects");
	}
	
	/** The set of ModelObjects with descriptor instances */
	private ModelObjects _objects;
	/** The set of the ModelObjects with descriptor instances that satisfies 
	the condition on descriptors instances */	
	private ModelObjects _resultModelObjects;
}
