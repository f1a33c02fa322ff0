/*
 * Base for queries that run a pattern supplied by the caller, together with a caller-supplied
 * layout. Both must be non-null when the query is constructed. runCalculation first calls
 * validatePattern, which checks the pattern against the class model only when the local setting
 * tql.resultutils.adhoc.validate is true (default false). It then runs an ad hoc calculate command
 * through the result-utils manager and returns that command's result. The layout is only stored
 * here and exposed to subclasses through getLayout.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandProcessAdHocCalculate;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

/**
 * 
 * This is ad hoc query which gets pattern to run and
 *  a layout.
 * In this way we can enrich the pattern's layout.  
 */
public abstract class AbstractAdHocQuery extends AbstractTqlQuery
{
	private Pattern      _pattern;
	
	private PatternLayout _layout; 
	
	public AbstractAdHocQuery(Pattern pattern, PatternLayout layout) 
	{
		setPattern(pattern);
		setLayout(layout);
	}
	
	protected TqlResult runCalculation(TqlResultUtilsManager resultUtilsManager) 
		throws CmdbResponseException 
	{
		validatePattern(resultUtilsManager, getPattern());
		
		TqlCommandProcessAdHocCalculate adHocCalc = new TqlCommandProcessAdHocCalculate(getPattern());
		// The command carries its own output, so getTqlResult is read only after executeOperation
		// has run it.
		resultUtilsManager.executeOperation(adHocCalc);
		TqlResult tqlResult = adHocCalc.getTqlResult();
		return tqlResult;
	}
	
	protected Pattern getPattern() 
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

	protected PatternLayout getLayout() 
	{
		return _layout;
	}

	private void setLayout(PatternLayout layout) 
	{
		if (layout == null)
		{
			throw new IllegalArgumentException("Layout was null.");
		}
		_layout = layout;
	}
	
}
