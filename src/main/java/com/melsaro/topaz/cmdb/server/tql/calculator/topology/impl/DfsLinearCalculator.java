/*
 * Runs the depth-first match with the "linear" selector builder and records accepted elements in a
 * result given at construction. It never adds ID conditions or chooses a start point. It passes
 * the selectors an empty required result, and its overloads that take a TqlResult of required
 * objects throw UnsupportedOperationException. Rejection rounds run through the inherited
 * doCalculation.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsModel;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsResult;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsSelector;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.impl.DfsFactory;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

class DfsLinearCalculator extends DfsCalculatorImpl implements DfsCalculator
{
	/**
	 * Never null once constructed; the accepted DfsResult is created from it on every calculation.
	 */
	private TqlModifiableResult _clientResult;

	DfsLinearCalculator( CmdbClassModel classModel, TqlModifiableResult result)
	{
		super( classModel);
		setClientResult( result);
	}

	/**
	 * The start node is used as given. When no objects match its class condition, the client
	 * result is returned without running any selectors.
	 */
	public TqlResult calculate( PatternGraph pattern, ModelDataSourceTraverser model, PatternElementNumber startingNode)
	{
		ModelObjects startingObjects = getStartingObjects( pattern, model, startingNode);
		if (startingObjects.size() == 0)
		{
			return getClientResult();
		}
		return calculate( pattern, model, startingNode, startingObjects);
	}

	public TqlResult calculate( PatternGraph pattern, ModelDataSourceTraverser model, PatternElementNumber startingNode, ModelObjects startingObjects)
	{
		// Only the accepted side is built from the client result; rejected elements go to a fresh
		// DfsResult.
		DfsResult acceptedResult = DfsFactory.createDfsResult( getClientResult());
		DfsResult rejectedResult = DfsFactory.createDfsResult();
		DfsModel dfsModel = DfsFactory.createTopologyCalcModel( model, rejectedResult, getClassModel());

		// Always empty, so the linear selectors see no required objects.
		TqlResult requiredObjects = TqlResultServerFactory.createModifiableResult();
		DfsSelector firstSelector = generateSelectors( pattern, startingNode, requiredObjects, dfsModel, acceptedResult, rejectedResult, "linear");

		return doCalculation( firstSelector, startingObjects, rejectedResult, acceptedResult, startingNode);
	}

	/**
	 * Overloads taking required objects are refused.
	 */
	public TqlResult calculate( PatternGraph pattern, ModelDataSourceTraverser model, PatternElementNumber startingNode, TqlResult requiredObjects)
	{
		throw new UnsupportedOperationException("This simple calculation doesn't support required objects.");
	}

	public TqlResult calculate( PatternGraph pattern, ModelDataSourceTraverser model, PatternElementNumber startingNode, ModelObjects startingObjects, TqlResult requiredObjects)
	{
		throw new UnsupportedOperationException("This simple calculation doesn't support required objects.");
	}

	private TqlModifiableResult getClientResult()
	{
		return this._clientResult;
	}

	/**
	 * Throws IllegalArgumentException on null.
	 */
	private void setClientResult( TqlModifiableResult result)
	{
		if (result == null)
		{
			throw new IllegalArgumentException("Client result was null.");
		}

		this._clientResult = result;
	}
}
