/*
 * Marker interface that places model queries under CmdbQuery and declares no methods.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.query;

import com.melsaro.topaz.cmdb.shared.manage.operation.query.CmdbQuery;

public interface ModelQuery extends CmdbQuery
{
}
