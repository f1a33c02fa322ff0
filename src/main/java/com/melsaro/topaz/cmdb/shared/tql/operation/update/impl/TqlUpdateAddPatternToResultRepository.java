/*
 * Calculates a pattern's result ad hoc and stores it in the result repository under the pattern's
 * id with a decay time. tqlExecute runs three operations through the same manager, in order: the
 * check that rejects a pattern already in the pattern repository, the calculation, and the store.
 * The constructor rejects a null pattern and a decay time that is not positive.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandProcessAdHocCalculate;
import com.melsaro.topaz.cmdb.server.tql.operation.update.impl.TqlUpdateSetResultToRepository;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternXmlBuilder;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class TqlUpdateAddPatternToResultRepository extends AbstractTqlUpdate
{
	private Pattern _pattern;
	private long _decayTimeMS;

	public TqlUpdateAddPatternToResultRepository(Pattern pattern, long decayTimeMS)
	{
		setPattern(pattern);
		setDecayTimeMS(decayTimeMS);
	}

	public String getOperationName()
	{
		return new StringBuffer().append("Tql Update: Add Pattern To Result Repository. Pattern [")
			.append(getPattern().getID().getPatternName())
			.append("] DecayTimeMS [")
			.append(getDecayTimeMS()).append("]").toString();
	}

	public String getExecutionTaskQueueName()
	{
		return "Tql Results Utils Task";
	}

	public void tqlExecute(SubsystemManager manager, CmdbResponse response) throws CmdbResponseException
	{
		// Validation comes first, so a pattern already in the repository throws before anything is
		// calculated or stored.
		TemporaryPatternChecker.validate(manager, getPattern().getID());

		TqlCommandProcessAdHocCalculate adHocCalculate = new TqlCommandProcessAdHocCalculate(getPattern());
		manager.executeOperation(adHocCalculate);

		// Read only after the command has executed, then passed on together with the pattern id
		// and the decay time.
		TqlResult result = adHocCalculate.getTqlResult();
		TqlUpdateSetResultToRepository setResultToRepository = new TqlUpdateSetResultToRepository(getPattern().getID(), result, getDecayTimeMS());
		manager.executeOperation(setResultToRepository);
	}

	public String getShortAuditMessage()
	{
		return new StringBuffer().append("Result Utils: Add Pattern To Result Repository. Pattern [")
			.append(getPattern().getID().getPatternName())
			.append("] DecayTimeMS [")
			.append(getDecayTimeMS()).append("]").toString();
	}

	public String getDetailedAuditMessage()
	{
		// Unlike the short message, this one embeds the whole pattern as XML.
		return new StringBuffer().append("Result Utils: Add Pattern To Result Repository. DecayTimeMS [")
			.append(getDecayTimeMS()).append("]").append(" Pattern [")
			.append(PatternXmlBuilder.toXml(getPattern())).append("]").toString();
	}


	/////////////////////////////////////////////////////////
	//////////////  Getters and Setters //////////////////////
	/////////////////////////////////////////////////////////

	private Pattern getPattern()
	{
		return _pattern;
	}

	private void setPattern(Pattern pattern)
	{
		if (pattern == null)
		{
			throw new IllegalArgumentException("Pattern was null.");
		}

		_pattern = pattern;
	}

	private long getDecayTimeMS()
	{
		return _decayTimeMS;
	}

	private void setDecayTimeMS(long decayTimeMS)
	{
		// Zero or negative values are rejected. For example, 0 throws "decayTimeMS = 0 is not
		// positive."
		if (decayTimeMS <= 0)
		{
			throw new IllegalArgumentException(
				new StringBuffer()
					.append("decayTimeMS = ").append(decayTimeMS)
					.append(" is not positive.").toString()
			);
		}

		_decayTimeMS = decayTimeMS;
	}
}
