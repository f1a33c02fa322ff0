/*
 * Base for commands run by the TQL calculator: the final tqlExecute casts the manager to
 * TqlCalculatorManager and passes it to the subclass's tqlCalculateExecute, and every subclass
 * runs on the same task queue.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlCalculatorManager;
import com.melsaro.topaz.cmdb.server.tql.operation.query.impl.TqlQueryGetResultFromRepository;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.operation.command.impl.AbstractTqlCommand;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public abstract class AbstractTqlCommandCalculate extends AbstractTqlCommand
{

	public final String getExecutionTaskQueueName()
	{
		return "Tql Calculator Task";
	}

	/**
	 * A manager of another type fails here with ClassCastException before any subclass code runs.
	 */
	public final void tqlExecute(SubsystemManager manager, CmdbResponse response) throws CmdbResponseException
	{
		tqlCalculateExecute((TqlCalculatorManager) manager, response);

	}

	protected abstract void tqlCalculateExecute(TqlCalculatorManager manager, CmdbResponse response);

	/**
	 * Runs a repository query for the pattern's stored result through the given manager and
	 * returns whatever that query holds; TqlCommandCalculatePattern treats a null return as an
	 * empty source.
	 */
	protected TqlResult getResultFromRepository(SubsystemManager manager, CmdbPatternID patternID)
	{
		TqlQueryGetResultFromRepository getResultFromRepository = new TqlQueryGetResultFromRepository(patternID);

		manager.executeOperation(getResultFromRepository);

		return getResultFromRepository.getTqlResult();
	}

}
