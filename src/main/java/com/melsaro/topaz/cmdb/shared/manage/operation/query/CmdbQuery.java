/*
 * Marks an operation that reads data and can take the response produced by its execution back into
 * itself through updateQueryWithResponse.
 */
package com.melsaro.topaz.cmdb.shared.manage.operation.query;

import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

public interface CmdbQuery extends CmdbOperation
{
  public void updateQueryWithResponse(CmdbResponse response);
}
