/*
 * Mutable holder with a no-argument constructor and plain accessors for a DbContext, an array of
 * customer ids and a UserTBP, all null until set.
 */
package com.melsaro.topaz.tmc.bizprocess.databases;

import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.util.DbContext;

public class DbFilter
{
  private DbContext dbContext = null;
  /**
   * The setter stores the caller's array reference, so later changes to that array show through
   * the getter.
   */
  private int[] customerId = null;
  private UserTBP userTBP = null;

  public DbFilter()
  {
  }

  public void setDbContext(DbContext dbContext)
  {
    this.dbContext = dbContext;
  }

  public DbContext getDbContext()
  {
    return dbContext;
  }

  public void setCustomerId(int[] customerId)
  {
    this.customerId = customerId;
  }

  public int[] getCustomerId()
  {
    return customerId;
  }

  public void setUserTBP(UserTBP userTBP)
  {
    this.userTBP = userTBP;
  }

  public UserTBP getUserTBP()
  {
    return userTBP;
  }
}
