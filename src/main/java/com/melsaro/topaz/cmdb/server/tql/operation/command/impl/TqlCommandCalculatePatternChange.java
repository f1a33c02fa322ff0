/*
 * Recalculates a pattern's result after its definition changes, working from the definition diff
 * and the result already held rather than from stored data. tqlCalculateExecute asks a
 * TqlDefinitionCalculator for the new result and for the added and removed changes, and puts all
 * three in the response. updateWithResponse copies them back so the caller reads them through the
 * getters. Updates are never produced.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.TqlDefinitionCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.TqlCalculationFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlCalculatorManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.TqlCommandCalculate;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.util.PatternDiff;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class TqlCommandCalculatePatternChange extends AbstractTqlCommandCalculate
		implements TqlCommandCalculate
{
	/**
	 * Private keys used only between tqlCalculateExecute and updateWithResponse of this class.
	 */
	private static final String KEY_RESULT = "key_result";
	private static final String KEY_ADDED = "key_added";
	private static final String KEY_REMOVED = "key_removed";

	/**
	 * Inputs fixed by the constructor; both are rejected if null.
	 */
	private PatternDiff _patternDiff;
	private TqlResult _currentResult;

	/**
	 * Outputs, null until the command has executed or a response has been applied.
	 */
	private TqlResult _patternResult;
	private TqlResultChange _added;
	private TqlResultChange _removed;



	public TqlCommandCalculatePatternChange(PatternDiff patternDiff, TqlResult currentResult)
	{
		setPatternDiff(patternDiff);
		setCurrentResult(currentResult);
	}

	public String getOperationName()
	{
		return "Tql Command: Calculate pattern change";
	}

	@Override
	protected void tqlCalculateExecute(TqlCalculatorManager manager, CmdbResponse response)
	{
		// The manager is not used: the definition calculator works only from the diff and the
		// current result.
		TqlDefinitionCalculator definitionCalculator =
				TqlCalculationFactory.getTqlDefinitionCalculator();

		// Each of the three calls receives the same diff and current result. The setters reject
		// null, so a calculator returning null for any of them fails with IllegalArgumentException
		// before the response is filled.
		setPatternResult(definitionCalculator.calculate(getPatternDiff(), getCurrentResult()));
		setAdded(definitionCalculator.getAdded(getPatternDiff(), getCurrentResult()));
		setRemoved(definitionCalculator.getRemoved(getPatternDiff(), getCurrentResult()));

		response.addResult(KEY_RESULT, getResult());
		response.addResult(KEY_ADDED, getAdded());
		response.addResult(KEY_REMOVED, getRemoved());
	}

	public void updateWithResponse(CmdbResponse response)
	{
		// The keys match those written in tqlCalculateExecute, and a null value under any of them
		// is rejected by the setters.
		setPatternResult((TqlResult) response.getResult(KEY_RESULT));
		setAdded((TqlResultChange) response.getResult(KEY_ADDED));
		setRemoved((TqlResultChange) response.getResult(KEY_REMOVED));
	}

	public TqlResult getResult()
	{
		return _patternResult;
	}

	public TqlResultChange getAdded()
	{
		// Unlike the full calculation, no empty change is substituted, so this returns null before
		// execution.
		return _added;
	}

	public TqlResultChange getRemoved()
	{
		return _removed;
	}

	public TqlResultChange getUpdated()
	{
		throw new UnsupportedOperationException("Full calculate doesn't return updates.");
	}

	/**
	 * Returns the patternDiff.
	 * @return the patternDiff
	 */
	private PatternDiff getPatternDiff()
	{
		return _patternDiff;
	}

	/**
	 * Sets the patternDiff.
	 * 
	 * @param patternDiff
	 */
	private void setPatternDiff(PatternDiff patternDiff)
	{
		if (patternDiff == null)
		{
			throw new IllegalArgumentException("patternDiff was null.");
		}
		_patternDiff = patternDiff;
	}

	/**
	 * Returns the currentResult.
	 * @return the currentResult
	 */
	private TqlResult getCurrentResult()
	{
		return _currentResult;
	}

	/**
	 * Sets the currentResult.
	 * 
	 * @param currentResult
	 */
	private void setCurrentResult(TqlResult currentResult)
	{
		if (currentResult == null)
		{
			throw new IllegalArgumentException("currentResult was null.");
		}
		_currentResult = currentResult;
	}

	
	/**
	 * Sets the patternResult.
	 * 
	 * @param patternResult
	 */
	private void setPatternResult(TqlResult patternResult)
	{
		if (patternResult == null)
		{
			throw new IllegalArgumentException("patternResult was null.");
		}
		_patternResult = patternResult;
	}

	
	/**
	 * Sets the added.
	 * 
	 * @param added
	 */
	private void setAdded(TqlResultChange added)
	{
		if (added == null)
		{
			throw new IllegalArgumentException("added was null.");
		}
		_added = added;
	}

	
	/**
	 * Sets the removed.
	 * 
	 * @param removed
	 */
	private void setRemoved(TqlResultChange removed)
	{
		if (removed == null)
		{
			throw new IllegalArgumentException("removed was null.");
		}
		_removed = removed;
	}
	
	
	
	
}
