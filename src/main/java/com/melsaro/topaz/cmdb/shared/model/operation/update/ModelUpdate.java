/*
 * Marks an operation as both a CMDB update and a model operation, and declares nothing more.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update;

import com.melsaro.topaz.cmdb.shared.manage.operation.update.CmdbUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.ModelOperation;

public interface ModelUpdate extends CmdbUpdate, ModelOperation
{
}
