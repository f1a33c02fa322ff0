/*
 * Marks a TQL command that works on a single pattern and lets callers get that pattern through
 * getCalculatedPattern.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.operation.command.TqlCommand;

public interface TqlCommandProcess extends TqlCommand {
	
	Pattern getCalculatedPattern();

}
