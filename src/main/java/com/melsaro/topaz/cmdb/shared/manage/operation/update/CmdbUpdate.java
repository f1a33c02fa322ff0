/*
 * Marker type tagging an operation as one that changes data; it adds no members of its own.
 */
package com.melsaro.topaz.cmdb.shared.manage.operation.update;

import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

public interface CmdbUpdate extends CmdbOperation
{
}
