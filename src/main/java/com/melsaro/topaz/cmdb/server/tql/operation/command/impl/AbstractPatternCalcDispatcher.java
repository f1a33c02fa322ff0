/*
 * Chooses and runs the calculation command for one pattern, depending on whether its data source
 * is the model or another pattern's result. Subclasses hold the pattern given at construction.
 * They call dispatchCalculation for a full calculation or dispatchIncrementalCalculation for one
 * driven by change notifications, then read the outcome from the returned command. The model check
 * in isOverModel decides both branches, and getPatternFromRepository loads a source pattern by id
 * through the same manager.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.operation.command.topology.impl.ModelCommandCalculateImmidiatePattern;
import com.melsaro.topaz.cmdb.server.model.operation.command.topology.impl.ModelCommandCalculatePattern;
import com.melsaro.topaz.cmdb.server.tql.operation.command.TqlCommandCalculate;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.operation.command.impl.AbstractTqlCommand;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPattern;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public abstract class AbstractPatternCalcDispatcher extends AbstractTqlCommand
{
	/**
	 * Holds the pattern that every dispatch builds its command from; setPattern rejects null, so
	 * it is set once by the constructor and never null afterwards.
	 */
	private Pattern _pattern;

	public AbstractPatternCalcDispatcher(Pattern pattern)
	{
		setPattern(pattern);
	}

	/**
	 * Both branches run the command through manager.executeOperation and return that same object.
	 * On the pattern branch, TqlCommandCalculatePattern rejects a null parentPatternID or
	 * previousResult with IllegalArgumentException.
	 */
	protected TqlCommandCalculate dispatchCalculation(SubsystemManager manager,
                                                          CmdbPatternID parentPatternID,
                                                          TqlResult previousResult,
                                                          boolean needToSendNotifications)
	{
		TqlCommandCalculate calculate = null;
		if (isOverModel())
		{
			calculate = new ModelCommandCalculatePattern(getPattern(), parentPatternID, previousResult,
                                                                         needToSendNotifications);
			manager.executeOperation(calculate);
		}
		else
		{
			calculate = new TqlCommandCalculatePattern(getPattern(), parentPatternID, previousResult,
                                                                    needToSendNotifications);
			manager.executeOperation(calculate);
		}
		return calculate;
	}

	/**
	 * Only the model branch is supported: for a pattern whose source is another pattern, the
	 * method throws before anything runs.
	 */
	protected TqlCommandCalculate dispatchIncrementalCalculation(SubsystemManager manager,
                                                                     Pattern parentPattern,
                                                                     TqlResult previousResult,
                                                                     TqlDataSourceNotificationDataList notFilteredChangesList,
                                                                     TqlDataSourceNotificationData previousFilteredChanges,
                                                                     int calculationDegree)
	{
		TqlCommandCalculate calculate = null;
		if (isOverModel())
		{
			calculate = new ModelCommandCalculateImmidiatePattern(getPattern(), parentPattern, previousResult,
                                                                                 previousFilteredChanges,
                                                                                 notFilteredChangesList, calculationDegree);
			manager.executeOperation(calculate);
		}
		else
		{
			throw new UnsupportedOperationException("Immediate calc of pattern over pattern is not implemented.");
		}
		return calculate;
	}

	/**
	 * True only when the data source's pattern id equals CmdbConstants.Tql.V0.ID; any other id
	 * sends dispatchCalculation to the branch that reads the source pattern's stored result.
	 */
	protected boolean isOverModel()
	{
		return CmdbConstants.Tql.V0.ID.equals(getPattern().getDataSource().getPatternId());
	}

	protected Pattern getPatternFromRepository(SubsystemManager manager, CmdbPatternID patternId)
	{
		// No stored pattern is fetched for that id, so callers get null and must handle it.
		if (CmdbConstants.Tql.V0.ID.equals(patternId))
			return null;
		TqlQueryGetPattern getPattern = new TqlQueryGetPattern(patternId);
		manager.executeOperation(getPattern);
		Pattern pattern = getPattern.getPattern();
		return pattern;
	}

	protected Pattern getPattern()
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
}
