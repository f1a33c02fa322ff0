/*
 * Fully recalculates one pattern over the stored result of its source pattern and, on request,
 * diffs the new result against the previous one. tqlCalculateExecute loads the source result,
 * builds a model data source over it, and runs the TQL calculator. It then puts the result and the
 * added and removed changes into the response. updateWithResponse copies those three values back
 * into the fields, so the caller reads them through the getters. Updates are never produced.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSource;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.datasource.impl.ModelDataSourceFactory;
import com.melsaro.topaz.cmdb.server.model.datasource.impl.ModelDataSourceQueryFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.TqlCalculationFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.TqlResultChangeFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlCalculatorManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.TqlCommandCalculate;
import com.melsaro.topaz.cmdb.server.tql.result.impl.EmptyTqlServerResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.utils.TqlResultComparer;
import com.melsaro.topaz.cmdb.server.tql.result.utils.TqlResultDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class TqlCommandCalculatePattern extends AbstractTqlCommandCalculate implements TqlCommandCalculate
{
	/**
	 * Response keys shared by tqlCalculateExecute and updateWithResponse; both sides must use the
	 * same key for each value.
	 */
	public static final String KEY_CALC_RESULTS = "KEY_CALC_RESULTS";
	public static final String KEY_ADDED = "KEY_CALC_ADDED";
	public static final String KEY_REMOVED = "KEY_CALC_REMOVED";
	public static final String KEY_RECOMAND = "KEY_RECOMMAND";

	protected Pattern _pattern;
	protected CmdbPatternID _srcPatternID;

	protected TqlResult _prevResult;
	/**
	 * When false, no diff is made, and getAdded and getRemoved report empty changes.
	 */
	protected boolean _withNotifications;

	protected TqlResult _result;

	/**
	 * Null until a diff is made or a response is applied; the getters substitute an empty change
	 * meanwhile.
	 */
	protected TqlResultChange _added;
	protected TqlResultChange _removed;

	public TqlCommandCalculatePattern(Pattern pattern, CmdbPatternID srcPatternID, TqlResult previousResult,
	                                  boolean withNotifications)
	{
		setPattern(pattern);
		setSrcPatternID(srcPatternID);
		setPrevResult(previousResult);
		setWithNotifications(withNotifications);
	}

	public String getOperationName()
	{
		return "Tql Calculate Pattern:" + getPattern().getName();
	}

	@Override
	protected void tqlCalculateExecute(TqlCalculatorManager manager, CmdbResponse response)
	{
		// The calculator is built per execution from the manager's synchronized class model and
		// condition statistics.
		CmdbClassModel classModel = manager.getSynchronizedClassModel();
		TqlCalculator calculator =
			TqlCalculationFactory.getTqlCalculator(classModel, manager.getConditionStatisticsManager());
		TqlResult parentResult = getResultFromRepository(manager, getSrcPatternID());
		// A missing or empty source result gives an empty result, which is diffed against the
		// previous result like any other.
		if (parentResult == null || parentResult.size() == 0)
		{
			setResult(EmptyTqlServerResult.getInstance());
		}
		else
		{
			// The source result becomes a graph, and the query and data source built on it are
			// what the calculator runs the pattern against.
			ModelDataSourceTraverser modelTraverser = TqlResultServerFactory.createGraph(parentResult);
			ModelDataSourceQuery modelQuery = ModelDataSourceQueryFactory.create(manager, modelTraverser);
			ModelDataSource modelDataSource = ModelDataSourceFactory.create(modelTraverser, modelQuery);
			TqlResult results = calculator.calculate(getPattern(), modelDataSource.getDataSourceQuery());
			// setResult rejects null, so a calculator that returns null ends the execution with
			// IllegalArgumentException before anything is added to the response.
			setResult(results);
		}

		if (isWithNotifications())
		{
			// The previous result given at construction is compared with the new one, and added
			// and removed are built from the diff's two sides.
			TqlResultDiff diff = TqlResultComparer.compare(getPrevResult(), getResult());
			setAdded(TqlResultChangeFactory.create(diff.getAdded()));
			setRemoved(TqlResultChangeFactory.create(diff.getRemoved()));
		}
		// getAdded and getRemoved never return null, so the response holds all three keys even
		// without notifications.
		response.addResult(KEY_CALC_RESULTS, getResult());
		response.addResult(KEY_ADDED, getAdded());
		response.addResult(KEY_REMOVED, getRemoved());

	}


	public void updateWithResponse(CmdbResponse response)
	{
		// Each setter rejects null, so a response whose value under any of the three keys is null
		// fails with IllegalArgumentException.
		setResult((TqlResult) response.getResult(KEY_CALC_RESULTS));
		setAdded((TqlResultChange) response.getResult(KEY_ADDED));
		setRemoved((TqlResultChange) response.getResult(KEY_REMOVED));
	}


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

	private CmdbPatternID getSrcPatternID()
	{
		return _srcPatternID;
	}

	private void setSrcPatternID(CmdbPatternID srcPatternID)
	{
		if (srcPatternID == null)
		{
			throw new IllegalArgumentException("Source pattern id was null.");
		}
		_srcPatternID = srcPatternID;
	}

	private TqlResult getPrevResult()
	{
		return _prevResult;
	}


	private void setPrevResult(TqlResult prevResult)
	{
		if (prevResult == null)
		{
			throw new IllegalArgumentException("Previous result was null.");
		}
		_prevResult = prevResult;
	}

	private boolean isWithNotifications()
	{
		return _withNotifications;
	}

	private void setWithNotifications(boolean withNotifications)
	{
		_withNotifications = withNotifications;
	}

	public TqlResult getResult()
	{
		return _result;
	}

	private void setResult(TqlResult result)
	{
		if (result == null)
		{
			throw new IllegalArgumentException("Result was null.");
		}
		_result = result;
	}

	public TqlResultChange getAdded()
	{
		// Each call builds a new empty change rather than storing one, so the field stays null.
		if (_added == null)
		{
			return TqlResultChangeFactory.create(EmptyTqlServerResult.getInstance());
		}
		return _added;
	}

	private void setAdded(TqlResultChange added)
	{
		if (added == null)
		{
			throw new IllegalArgumentException("Added was null.");
		}
		_added = added;
	}

	public TqlResultChange getRemoved()
	{
		if (_removed == null)
		{
			return TqlResultChangeFactory.create(EmptyTqlServerResult.getInstance());
		}
		return _removed;
	}

	private void setRemoved(TqlResultChange removed)
	{
		if (removed == null)
		{
			throw new IllegalArgumentException("Removed was null.");
		}
		_removed = removed;
	}

	/**
	 * Always throws, since this calculation only tracks added and removed changes.
	 */
	public TqlResultChange getUpdated()
	{
		throw new UnsupportedOperationException("Full calculate doesn't return updates.");
	}


}
