/*
 * Throws TqlException when the pattern repository already holds a pattern with the given id, and
 * returns quietly otherwise. TqlUpdateAddPatternToResultRepository calls it before it calculates
 * and stores a result.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPattern;

public class TemporaryPatternChecker
{
	public static void validate(SubsystemManager manager, CmdbPatternID patternID)
	{
		TqlQueryGetPattern getPattern = new TqlQueryGetPattern(patternID);
		// The query runs through the manager, so getPattern is read only after executeOperation.
		manager.executeOperation(getPattern);

		if (getPattern.getPattern() != null)
		{
			throw new TqlException(
				new StringBuffer()
					.append("Pattern [")
					.append(patternID.getPatternName())
						.append("] exists in the pattern repository. If it's active it has result in the repository. If not active try to activate it.")
					.toString()
			);
		}
	}
}
