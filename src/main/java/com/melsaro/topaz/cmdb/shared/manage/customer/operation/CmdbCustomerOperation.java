package com.melsaro.topaz.cmdb.shared.manage.customer.operation;

import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbGlobalOperation;

/**
 * Interface for all customer level operations (both queries and updates).
 * All operation that must be executed under a specific customer should implement this interface.
 * This interface inherits from CmdbGlobalOperation, thus all inheriting classes should implement 
 * the getOperationName() method.
 */
public interface CmdbCustomerOperation extends CmdbGlobalOperation {

}
