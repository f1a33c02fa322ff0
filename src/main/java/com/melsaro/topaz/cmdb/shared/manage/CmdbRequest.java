/*
 * A read-only view of a request: its id, message, customer, the CmdbOperation to run, a context,
 * and whether it is synchronic.
 */
package com.melsaro.topaz.cmdb.shared.manage;

import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

public interface CmdbRequest {
    public String getID();
    public String getMessage();
    public CmdbCustomerID getCustomerID();
    public CmdbOperation getOperation();
    public CmdbContext getContext();
    public boolean isSynchronic();
}
