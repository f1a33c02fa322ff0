/*
 * Asks the pattern manager to remove the pattern with the given id. The Pattern it returns is kept
 * as the result and added to the response under KEY_REMOVED, so updateWithResponse can restore it
 * on the other side.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

public class TqlUpdatePatternRemove extends AbstractTqlUpdate
{
	/**
	 * Written by tqlExecute and read by updateWithResponse, so both sides use this one value.
	 */
	protected final String KEY_REMOVED = "KEY_REMOVED_PATTERN";

	private CmdbPatternID _id;
	private Pattern _result;

	public TqlUpdatePatternRemove(CmdbPatternID id)
	{
		setId(id);
	}

	public String getOperationName()
	{
		return "Removr Pattern Definition";
	}

	public void tqlExecute(SubsystemManager manager, CmdbResponse response) throws CmdbResponseException
	{
		TqlPatternManager patternManager = (TqlPatternManager)manager;
		// The manager must be a TqlPatternManager. Whatever removePattern returns, including null,
		// is stored and sent.
		setResult(patternManager.removePattern(getId()));
		response.addResult(KEY_REMOVED, getResult());
	}


	public void updateWithResponse(CmdbResponse response)
	{
		setResult((Pattern)response.getResult(KEY_REMOVED));
	}


	public String getExecutionTaskQueueName()
	{
		return "Tql Pattern Manager Task";
	}

	private void setId(CmdbPatternID id)
	{
		_id = id;
	}

	private CmdbPatternID getId()
	{
		return _id;
	}

	public Pattern getResult()
	{
		return _result;
	}

	private void setResult(Pattern result)
	{
		_result = result;
	}

	public String getShortAuditMessage()
	{
		// Null-safe: prints "null" when no id was given. The detailed message below produces the
		// same text.
		return new StringBuffer().append("Remove pattern: ").append(getId() == null ? "null" : getId().getPatternName()).toString();
	}

	public String getDetailedAuditMessage()
	{
		return new StringBuffer().append("Remove pattern: ").append(getId() == null ? "null" : getId().getPatternName()).toString();
	}
}
