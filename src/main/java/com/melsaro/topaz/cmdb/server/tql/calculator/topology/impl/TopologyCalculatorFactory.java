/*
 * Static creation point for the two DFS topology calculators, returned as TopologyCalculator; the
 * linear one also takes the result it records accepted elements into.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.topology.TopologyCalculator;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;

public class TopologyCalculatorFactory
{
	/**
	 * Throws IllegalArgumentException when classModel is null.
	 */
	public static TopologyCalculator getDfsCalculator( CmdbClassModel classModel)
	{
		return new DfsCalculatorImpl( classModel);
	}

	/**
	 * Throws IllegalArgumentException when classModel or result is null.
	 */
	public static TopologyCalculator getDfsLinearCalculator( CmdbClassModel classModel, TqlModifiableResult result)
	{
		return new DfsLinearCalculator( classModel, result);
	}
}
