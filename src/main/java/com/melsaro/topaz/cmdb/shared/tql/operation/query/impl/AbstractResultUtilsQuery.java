package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.TqlResultChangeFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandProcessAdHocCalculate;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandSchedulerStartPattern;
import com.melsaro.topaz.cmdb.server.tql.operation.query.impl.TqlQueryGetResultFromRepository;
import com.melsaro.topaz.cmdb.server.tql.operation.update.impl.TqlUpdateSetResultToRepository;
import com.melsaro.topaz.cmdb.server.tql.result.impl.EmptyTqlServerResult;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

/** 
 * Small adapter for TqlResultUtilsQuery in the CMDB.
 * 
 * 
 * <code>tqlResultUtilsExecute</code> is active, in order to add more information/execution,
 * for the specific query.
 * 
 * This adapter is written as an abstract query, so users won't be able to create it.
 * For instantiation, the user should implement the <code>tqlResultUtilsExecute</code>.
 * 
 */
abstract class AbstractResultUtilsQuery extends AbstractTqlQuery
{
	private CmdbPatternID _patternID;
	
	/**
	 * Layout to apply on the result builder.
	 */
	private PatternLayout _layout;
	
	private Pattern _retrievedPattern;
	
	/**
	 * Empty layout is applied.
	 * @param patternID -
	 */
	AbstractResultUtilsQuery(CmdbPatternID patternID) 
	{
		// A null layout means getLayout falls back to the pattern's own layout on first use.
		this(patternID, null);
	}
	
	/**
	 * Initiates the query with layout.
	 * @param patternID -
	 * @param layout -
	 */
	AbstractResultUtilsQuery(CmdbPatternID patternID, PatternLayout layout) 
	{
		setPatternID(patternID);
		setLayout(layout);
	}

	public final String getExecutionTaskQueueName() 
	{
		return "Tql Results Utils Task";
	}

	protected void tqlQuery(SubsystemManager manager, CmdbResponse response) 
	{
		TqlResultUtilsManager resultUtilsManager = (TqlResultUtilsManager) manager;
		tqlResultUtilsExecute(resultUtilsManager, response);
	}
	
	/**
	 * Execute the specific query, with specific
	 * TqlResultUtilsManager capabilities.
	 * @param resultUtilsManager -
	 * @param response -
	 */
	protected abstract void tqlResultUtilsExecute(TqlResultUtilsManager resultUtilsManager, CmdbResponse response);
	
	/**
	 * Query for pattern, if none is exists (query first time) it will
	 * query for the Pattern.
	 * 
	 */
	protected Pattern getPattern(SubsystemManager manager) 
	{
		// The pattern is fetched once and cached; a null result is not cached, so a missing
		// pattern is queried again on every call.
		if (getRetrievedPattern() == null) {
			TqlQueryGetPattern getPattern = new TqlQueryGetPattern(getPatternID());
			manager.executeOperation(getPattern);
			Pattern pattern = getPattern.getPattern();					
			setRetrievedPattern(pattern);			
		}
		return getRetrievedPattern();
	}
	
	/**
	 * Returns the result of the query.
	 * @param manager
	 * @return the pattern's result
	 */
	protected TqlResult getResult(SubsystemManager manager) 
	{
		//get result from repository
		TqlResult tqlResult = getResultFromRepository(manager);
		
		// if case the result was calculated at least once at any time,
		// the adHoc flow (add, calc, save) won't run.
		if ( ! isAlreadyCalculated(tqlResult)) {
			
			// A null pattern here throws NullPointerException on getState.
			Pattern pattern = getPattern(manager);

			// Case the pattern should be calculated by the scheduler, the result will return according to the calculation schedule
			// Otherwise calculate ad hoc, save it to repository, and retrieve the result saved from repository			
			if ( ! pattern.getState().isPresist()) {
				// Flow add, calc pattern.
				tqlResult = calculateAdHoc(manager, pattern);
				
				// Flow save in repository, and retrieved from the repository.
				saveResultToRepository(manager, tqlResult, pattern);
				// Reads the result back from the repository, so the caller gets the stored copy
				// and not the raw ad hoc result.
				tqlResult = getResultFromRepository(manager);

				// Flow start the pattern's calculation by the scheduler.
				activatePatternCalculation(manager);				
			}
		}
		return tqlResult;
	}
	
	private TqlResult getResultFromRepository(SubsystemManager manager) 
	{
		TqlQueryGetResultFromRepository getResult = new TqlQueryGetResultFromRepository(getPatternID());
		manager.executeOperation(getResult);
		TqlResult tqlResult = getResult.getTqlResult();
		return tqlResult;
	}

	private void activatePatternCalculation(SubsystemManager manager) 
	{
		TqlCommandSchedulerStartPattern startPattern = 
			new TqlCommandSchedulerStartPattern(getPatternID());
		
		manager.executeOperation(startPattern);
	}

	/**
	 * The same empty change object is passed for all three change arguments, so the save records
	 * no incremental change.
	 */
	private void saveResultToRepository(SubsystemManager manager, TqlResult tqlResult, Pattern pattern) 
	{
		//result change used for the repository
		TqlResultChange tqlResultChange =
			TqlResultChangeFactory.create(EmptyTqlServerResult.getInstance());
		
		TqlUpdateSetResultToRepository setResult = 
			new TqlUpdateSetResultToRepository(pattern, tqlResult, tqlResultChange, tqlResultChange, tqlResultChange);
		
		manager.executeOperation(setResult);
	}
	
	private TqlResult calculateAdHoc(SubsystemManager manager, Pattern pattern) 
	{
		TqlCommandProcessAdHocCalculate adHocCalculate = new TqlCommandProcessAdHocCalculate(pattern);
		manager.executeOperation(adHocCalculate);		
		return adHocCalculate.getTqlResult();
	}
	
	/**
	 * Only the NOT_CALCULATED version marks a result as uncalculated; a missing version counts as
	 * calculated, so the ad hoc flow is skipped for it.
	 */
	private boolean isAlreadyCalculated(TqlResult tqlResult) 
	{
		//a result without a version is treated as calculated
		if (tqlResult.getCmdbVersion() == null) {
			return true;
		}
			
		if (TqlResultUtilsManager.NOT_CALCULATED_PATTERN_RESULT_VERSION.equals(
				tqlResult.getCmdbVersion().getResultVersion())) 
		{
			return false;
		} 
		
		return true;
	}

	/**
	 * The returned layout is the query's layout if was set,
	 * otherwise the pattern's default layout.
	 * 
	 */
	protected PatternLayout getLayout(SubsystemManager manager) 
	{
		// Caches the pattern's layout in the field, so later calls return it without another
		// lookup.
		if (_layout == null) {
			
			Pattern pattern = getPattern(manager);
			if (pattern == null ) {
				throw new TqlException(
					new StringBuffer().append("Pattern [").append(getPatternID().getPatternName()).
						append("] doesn't exist so the default layout can't be retrieved.").toString());
			}
			
			PatternLayout patternLayout = pattern.getLayout();
			setLayout(patternLayout);
			return patternLayout;
		}
		
		return _layout;
	}

	private void setLayout(PatternLayout layout) 
	{
		_layout = layout;
	}

	protected CmdbPatternID getPatternID() 
	{
		return _patternID;
	}
	
	private void setPatternID(CmdbPatternID patternID) 
	{
		if (patternID == null) {
			throw new IllegalArgumentException("Pattern id was null.");		
		}
		_patternID = patternID;
	}

	/**
	 * @return Returns the retrievedPattern.
	 */
	private Pattern getRetrievedPattern() 
	{
		return _retrievedPattern;
	}
	
	/**
	 * @param retrievedPattern The retrievedPattern to set.
	 */
	private void setRetrievedPattern(Pattern retrievedPattern) 
	{
		_retrievedPattern = retrievedPattern;
	}

}
