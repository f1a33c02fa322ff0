/*
 * Calculates an ad hoc pattern once, against the pattern that its data source points to, and
 * starts from an empty previous result. tqlExecute stores the result locally and under a fixed
 * response key. updateWithResponse reads it back from that key on the caller's side. Both paths go
 * through a setter that rejects null, so a missing result fails at once rather than leaving the
 * command empty.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.TqlCommandCalculate;
import com.melsaro.topaz.cmdb.server.tql.result.impl.EmptyTqlServerResult;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class TqlCommandProcessAdHocCalculate extends AbstractPatternCalcDispatcher
		implements TqlCommandProcess {

	private static final String KEY_RESULT = "result_key";

	private TqlResult _tqlResult;

	public TqlCommandProcessAdHocCalculate(Pattern pattern) {
		super(pattern);
	}

	@Override
	public String getOperationName() {
		return "Tql Command: Process AdHoc Calculate";
	}

	@Override
	public String getExecutionTaskQueueName() {
		return "Tql Pattern Calc Process Task";
	}

	public void tqlExecute(SubsystemManager manager, CmdbResponse response)
			throws CmdbResponseException {
		// The parent pattern ID comes from the data source, so the calculation runs against that
		// pattern's results rather than from scratch.
		CmdbPatternID parentPatternID = getPattern().getDataSource()
				.getPatternId();
		// Starts from EmptyTqlServerResult and passes false. The full calculate process passes
		// true and a stored previous result instead.
		TqlCommandCalculate commandCalculate = dispatchCalculation(manager,
				parentPatternID, EmptyTqlServerResult.getInstance(), false);
		TqlResult result = commandCalculate.getResult();
		setTqlResult(result);
		// Stored under KEY_RESULT, the same key that updateWithResponse reads back.
		response.addResult(KEY_RESULT, result);
	}

	public void updateWithResponse(CmdbResponse response) {
		// If the response holds no entry under KEY_RESULT, the cast yields null and setTqlResult
		// throws IllegalArgumentException.
		setTqlResult((TqlResult) response.getResult(TqlCommandProcessAdHocCalculate.KEY_RESULT));
	}

	public Pattern getCalculatedPattern() {
		return getPattern();
	}

	public TqlResult getTqlResult() {
		return _tqlResult;
	}

	private void setTqlResult(TqlResult tqlResult) {
		if (tqlResult == null) {
			throw new IllegalArgumentException("Result was null.");
		}
		_tqlResult = tqlResult;
	}
}
