package com.melsaro.topaz.cmdb.server.model.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.operation.query.impl.AbstractModelQuery;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;

import java.io.Serializable;

/**
 * Queries the whole model for IDs matching a condition; subclasses narrow the search by overriding
 * findResultObjects.
 */
public class ModelQueryGetObjectsByConditionNoObjects extends AbstractModelQuery
{
	/**
	* Get Objects IDs that satisfies a given Condition on Objects stored in the model. This query
	* detarmine the Objects IDs that satisfies the conditionon the model. 
	*/
	
	public ModelQueryGetObjectsByConditionNoObjects(ElementCondition condition)
	{
		setCondition(condition);
	}
	
	/**
	 * 
	 * @see com.melsaro.topaz.cmdb.shared.model.operation.query.impl.AbstractModelQuery#executeModelQuery(com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager, com.melsaro.topaz.cmdb.shared.manage.CmdbResponse)
	 */
	protected void executeModelQuery(ModelQueryManager modelQueryManager, CmdbResponse toFill)
	{
		// Kept as a separate hook so a subclass can replace the lookup while the execution entry
		// point stays the same.
		findResultObjects(modelQueryManager, toFill);
	}

	/**
	 * Finds the IDs of the model objects that satisfy the given condition.
	 *  */
	protected void findResultObjects(ModelQueryManager modelQueryManager, CmdbResponse toFill)
	{
		CmdbObjectIds result = modelQueryManager.getObjectIDs(getCondition());
		setResultObjectIDs(result);
		// The result is stored both on this instance and in the response, so either side can read
		// it.
		toFill.addResult(RESULT_KEY, (Serializable) getResultObjectIDs());
	}
	
	public String getOperationName()
	{
		return new StringBuffer("Model Query: Get Objects By Condition: ").append(getCondition()).toString();
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.model.operation.query.ModelQuery#updateQueryWithResponse(com.melsaro.topaz.cmdb.shared.manage.CmdbResponse)
	 */
	public void updateQueryWithResponse(CmdbResponse toFill)
	{
		// The cast assumes a CmdbObjectIds was stored under RESULT_KEY; a subclass that stores
		// another type must override this method too.
		setResultObjectIDs((CmdbObjectIds)toFill.getResult(RESULT_KEY));
	}

	/** 
	 For graph query condition - return the ElementCondition instance used by the query as condition
	 for the query.
	 */
	protected ElementCondition getCondition()
	{
		return _condition;
	}

	/** 
	 @see #getCondition()
	 */
	private void setCondition(ElementCondition condition)
	{
		this._condition = condition;
	}


	/** 
	 Get the set of the CmdbObjects that satisfys the condition of the query
	 */
	public CmdbObjectIds getResultObjectIDs()
	{
		return _resultObjectIDs;
	}

	/** 
	 @see #getResultObjectIDs()
	 */
	private void setResultObjectIDs(CmdbObjectIds resultObjectIDs)
	{
		_resultObjectIDs = resultObjectIDs;
	}

	/** 
	 The Condition on which the result instances should satisfy 
	 */
	private ElementCondition _condition;
	
	/** 
	  The IDs that satisfy the condition of the query
	 */
	private CmdbObjectIds _resultObjectIDs;
	
	/** 
	  Key to response
	 */
  protected static String RESULT_KEY = "result_key";
	
}
