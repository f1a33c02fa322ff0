/*
 * Runs a CmdbOperation either synchronously or asynchronously, and both entry points report
 * failure as a CmdbResponseException, so callers handle errors the same way on either path.
 */
package com.melsaro.topaz.cmdb.shared.manage.operation.util;

import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

public interface OperationExecutor
{
  public abstract void executeOperation(CmdbOperation operation) throws CmdbResponseException;

  public abstract void executeAsynchronousOperation(CmdbOperation operation) throws CmdbResponseException;
}
