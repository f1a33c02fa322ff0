package com.melsaro.infra.config.legacy.utils;

import com.melsaro.topaz.tmc.util.TMCUtil;

/**
 * Access to the TMC settings the infrastructure needs.
 */
public class TMCUtils
{
  /**
   * The database context of the management database, as configured (ManagementDb.* entries).
   */
  public static DbContext getManagementContext()
  {
    return TMCUtil.getManagementDbContext();
  }
}
