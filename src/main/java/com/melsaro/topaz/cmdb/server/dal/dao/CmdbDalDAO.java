package com.melsaro.topaz.cmdb.server.dal.dao;

import com.melsaro.topaz.cmdb.shared.base.Lifecycle;

/**
 * A DAO of the CMDB DAL: started up before its first use and shut down with its customer.
 */
public interface CmdbDalDAO extends Lifecycle {
}
