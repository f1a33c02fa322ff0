/*
 * Contract with two makeConsistent variants and a getter that returns removals as a
 * TqlModifiableResult.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator;

import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;

public interface TqlConsistencyChecker {

	void makeConsistent();

	void makeConsistent2();

	TqlModifiableResult getRemovals();

}
