/*
 * Declares the remote operations for reading, setting and clearing application customizations of
 * an entity, plus the sentinel values the operations accept.
 */
package com.melsaro.topaz.tmc.bizprocess.application;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;

import java.rmi.RemoteException;

public abstract interface ApplicationTBP extends TopazBizProcess
{
  /**
   * Passing -1 as owner drops the owner condition from queries and deletes.
   */
  public static final int ALL_OWNER_ID = -1;
  /**
   * null as appID removes the app condition from a delete.
   */
  public static final String ALL_APPLICATION_ID = null;

  public static final int ENTITY_ID_USER = 1;
  /**
   * Index 0, which selects "default" in ApplicationImpl.APPLICATION_CUST_TYPES.
   */
  public static final int CUSTOMIZATION_TYPE_DEFAULT = 0;

  public abstract String[] getCustomizationApplication(int entityType, int entityId, int ownerId, int customizationType)
    throws RemoteException;

  public abstract void setCustomizationApplicationType(String appID, int entityType, int entityId, int ownerId, int customizationType, boolean isUniqueApplication)
    throws RemoteException;

  public abstract void clearCustomizationApplication(String appID, int entityType, int entityId, int ownerId, int customizationType)
    throws RemoteException;
}
