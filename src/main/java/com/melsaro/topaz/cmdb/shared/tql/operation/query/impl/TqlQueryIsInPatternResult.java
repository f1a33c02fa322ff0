/*
 * Checks whether one object id is in the result the manager returns for a pattern. No ad hoc
 * calculation is run. The answer is stored on the query and sent as a Boolean under a fixed key,
 * and updateQueryWithResponse copies it back on the receiving side.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class TqlQueryIsInPatternResult extends AbstractResultUtilsQuery
{
	private CmdbObjectID _objectID;
	/**
	 * False until execution or updateQueryWithResponse sets it.
	 */
	private boolean _isInPatternResult;

	/**
	 * Shared by the write in tqlResultUtilsExecute and the read in updateQueryWithResponse.
	 */
	private static final String KEY_RESULT = "result_boolean";

	public TqlQueryIsInPatternResult(CmdbPatternID patternID, CmdbObjectID objectID)
	{
		super(patternID);
		setObjectID(objectID);
	}

	public String getOperationName()
	{
		return new StringBuffer().append("Tql Query: Is in pattern result. Pattern [")
			.append(getPatternID().getPatternName()).append("] ObjectID [")
			.append(getObjectID()).append("]").toString();
	}

	protected void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response)
	{
		TqlResult result = getResult(manager);
		// Uses the result the manager already holds for the pattern, as obtained by getResult.
		boolean isInResult = result.contains(getObjectID());

		setInPatternResult(isInResult);
		// The response stores objects, so the primitive is boxed before it is added.
		Boolean inResultBoolean = new Boolean(isInResult);
		response.addResult(KEY_RESULT, inResultBoolean);
	}

	public void updateQueryWithResponse(CmdbResponse response)
	{
		Boolean isInResult = (Boolean) response.getResult(KEY_RESULT);
		// Unboxing requires the response to hold a Boolean under KEY_RESULT.
		setInPatternResult(isInResult.booleanValue());
	}

	protected String getShortRequestMessage()
	{
		return new StringBuffer()
			.append("Pattern Name = ").append(getPatternID().getPatternName())
			.append(". Object ID = ").append(getObjectID()).toString();
	}

	protected String getDetailedRequestMessage()
	{
		return getShortRequestMessage();
	}

	protected String getShortResponseMessage()
	{
		return String.valueOf(isInPatternResult());
	}

	protected String getDetailedResponseMessage()
	{
		return getShortResponseMessage();
	}


	/////////////////////////////////////////////////////////
	//////////////  Getters and Setters //////////////////////
	/////////////////////////////////////////////////////////

	public boolean isInPatternResult()
	{
		return _isInPatternResult;
	}

	private void setInPatternResult(boolean inPatternResult)
	{
		_isInPatternResult = inPatternResult;
	}

	private CmdbObjectID getObjectID()
	{
		return _objectID;
	}

	private void setObjectID(CmdbObjectID objectID)
	{
		// The id is required because tqlResultUtilsExecute looks it up in the result.
		if (objectID == null)
		{
			throw new IllegalArgumentException("Object id was null.");
		}

		_objectID = objectID;
	}
}
