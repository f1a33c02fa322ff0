/*
 * Contract for a calculation operation whose caller, after running it, reads the computed result
 * and the added, removed and updated changes.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command;

import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public interface TqlCommandCalculate extends CmdbOperation
{
	public TqlResult getResult();
	public TqlResultChange getAdded();
	public TqlResultChange getRemoved();
	public TqlResultChange getUpdated();
}
