/*
 * Registers a resolver under key "2" that looks up severity names through the CAToMercuryMapper
 * singleton. getSeverity throws IllegalStateException until that mapper has been loaded, and
 * combineSeverityAndStatus returns 0 for every input.
 */
package com.melsaro.sitescope.ems.ca;

import com.melsaro.sitescope.ems.core.probe.expression.ExpressionLibOperations;
import com.melsaro.sitescope.ems.core.probe.expression.mapping.SeverityResolver;

public class CASeverityResolver implements SeverityResolver
{
	public static void init()
	{
		ExpressionLibOperations.setMapper( "2", new CASeverityResolver() );
	}
	
	public int getSeverity( String sSeverityName )
	{
		return CAToMercuryMapper.getInstance().getSeverity( sSeverityName );
	}

	public int combineSeverityAndStatus(String severity, String status) {
		return 0;
	}

}
