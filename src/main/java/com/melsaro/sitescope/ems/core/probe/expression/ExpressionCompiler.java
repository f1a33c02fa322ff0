package com.melsaro.sitescope.ems.core.probe.expression;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import org.apache.commons.jexl.Expression;
import org.apache.commons.jexl.ExpressionFactory;

/**
 * Expression compiler agent. Uses Jexl to compile expression.
 * 
 */
public class ExpressionCompiler
{

	/**
	 * Compiles expression defined in the script in line no specifed as parameter
	 * Compilation procedure does not use any evaluation operation(s) for simplier script debugging.
	 * @param expr expression code itself
	 * @param line_no line number of expression in the script
	 * @param fieldType type of the field the expression is compiled for
	 * @return compiled expression
	 * @throws CompilationError if compilation is impossible in some way  
	 */
	public AbstractCompiledExpression compile (String expr, int line_no, String fieldType) throws CompilationError
	{
		JexlWrapper jexl = null;

		// A null expression returns null and does not throw, so callers must test the result for
		// null.
		if ( null != expr )
		{
			try
			{
				if (s_Logger.isDebugEnabled())
				{
					s_Logger.debug ("Attempt to compile expression " + expr);
				}

				// Try to compile expression using Jexl engine
				Expression e = ExpressionFactory.createExpression (expr);
				jexl = new JexlWrapper (expr, e, line_no, fieldType);
				
				if (s_Logger.isDebugEnabled())
				{
					s_Logger.debug ("Expression compiled.");
				}
			}
			catch (Exception e)
			{
				// Any failure from Jexl or the wrapper becomes a CompilationError at this line,
				// with severity ERROR.
				throw new CompilationError (line_no, e.getMessage());
			}
		}

		return jexl;
	}

	// Logger
	private static Log s_Logger = LogFactory.getEasyLog (ExpressionCompiler.class);
}
