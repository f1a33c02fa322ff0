/*
 * Marker subtype of CmdbOperation for commands, with no added methods.
 */
package com.melsaro.topaz.cmdb.shared.manage.operation.command;

import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

public interface CmdbCommand extends CmdbOperation {
	
}
