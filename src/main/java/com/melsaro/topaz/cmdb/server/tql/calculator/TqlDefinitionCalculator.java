package com.melsaro.topaz.cmdb.server.tql.calculator;

import com.melsaro.topaz.cmdb.shared.tql.definition.util.PatternDiff;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

/**
 * Works out how changes to pattern definitions affect an existing query result.
 */
public interface TqlDefinitionCalculator {

	/**
	 * Calculates the results based on the pattern definitions of the given pattern diff
	 */
	TqlResult calculate(PatternDiff diff, TqlResult additionResults);

	/**
	 * Finds all the additions made by definition changes of the given pattern diff.
	 * @return list of all the results added to the original query results
	 */
	TqlResultChange getAdded(PatternDiff diff, TqlResult additionResults);

	/**
	 * Finds all the removals made by definition changes of the given pattern diff.
	 * @return a list of all the results removed from the original query results
	 */
	TqlResultChange getRemoved(PatternDiff diff, TqlResult removalResults);

}
