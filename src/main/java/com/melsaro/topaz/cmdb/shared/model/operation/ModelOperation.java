/*
 * Marker type that places model operations under the general CmdbOperation contract and adds no
 * methods.
 */
package com.melsaro.topaz.cmdb.shared.model.operation;

import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

public interface ModelOperation extends CmdbOperation
{
}
