package com.melsaro.topaz.cmdb.shared.manage.customer.operation.impl;

import com.melsaro.topaz.cmdb.shared.manage.customer.operation.CmdbCustomerOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractGlobalOperation;

/**
 * Abstract class for all customer level operations (both queries and updates).
 */
public abstract class AbstractCustomerOperation extends AbstractGlobalOperation implements CmdbCustomerOperation {

}
