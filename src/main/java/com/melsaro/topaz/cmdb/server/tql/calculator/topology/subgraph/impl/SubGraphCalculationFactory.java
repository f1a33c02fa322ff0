/*
 * Static creation points that hand out the package-private implementations behind the public
 * SubGraphCalculator, TripleSelectors and TripleSelector interfaces, so callers never name the
 * implementation classes.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.SubGraphCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.TripleSelector;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.TripleSelectors;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class SubGraphCalculationFactory
{
	/**
	 * Returns a new calculator on each call, built with the given class model.
	 */
	public static SubGraphCalculator createCalculator(CmdbClassModel classModel)
	{
		return new SubGraphCalculatorImpl(classModel);
	}
	
	/**
	 * Returns a new, separate selector collection each time.
	 */
	public static TripleSelectors createTripleSelectors()
	{
		return new TripleSelectorsImpl();
	}

	/**
	 * Passes all five arguments unchanged, in the same order, to a new TripleSelectorImpl.
	 */
	public static TripleSelector createTripleSelector(
		PatternTriple patternTriple,
		CmdbClassModel classModel,
		ModelDataSourceTraverser dataTraverser,
		TqlModifiableResult tempResult,
		TqlResult allowedObjectsToCalculate)
	{
		return
			new TripleSelectorImpl(
				patternTriple,
				classModel,
				dataTraverser,
				tempResult,
				allowedObjectsToCalculate);
	}
}
