/*
 * Business interface shared by the local implementation and the EJB remote interface, which is why
 * each method declares RemoteException. It also holds integer constants grouped in nested classes.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit;

import com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit.exceptions.EntityContainLimitDAOException;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;

import java.rmi.RemoteException;

public abstract interface EntityContainLimitTBP extends TopazBizProcess
{
  /**
   * Looks up the limit for one key; the local implementation returns null when none is stored.
   */
  public abstract EntityObject getEntities(int entityTypeId, int entityId, int containedEntityId)
    throws EntityContainLimitDAOException, RemoteException;

  public abstract void setEntity(EntityObject entity)
    throws EntityContainLimitDAOException, RemoteException;

  public static class PermissionsTypesEnum
  {
    /**
     * The values 1, 2 and 4 are distinct single bits.
     */
    public static final int ALERTS = 1;
    public static final int RECIPIENTS = 2;
    public static final int SCHEDULED_REPORTS = 4;
  }

  public static class EntityTypesEnum
  {
    public static final int EXTRA_PERMISSIONS = 999;
  }
}
