/*
 * Model update that can be run directly against a ModelUpdateManager, with the response object
 * passed along for the call.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update;

import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

public interface ModelExternalUpdate extends ModelUpdate{
	public void modelUpdateExecute(ModelUpdateManager modelUpdateManager, CmdbResponse response);
}
