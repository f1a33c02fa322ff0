/*
 * Contract for computing a TqlResult from a Pattern, reading model data through the given
 * ModelDataSourceQuery.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public interface TqlCalculator {

	TqlResult calculate(Pattern pattern, ModelDataSourceQuery dataSourceQuery);

}
