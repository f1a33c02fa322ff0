package com.melsaro.topaz.cmdb.server.notification;

import com.melsaro.topaz.cmdb.client.manage.api.CmdbNotification;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;

/**
 * The Deployment Manager is the one responsible on deployment of the CMDB.
 * The Deployment Manager manages the subsystems of the CMDB and part of its communication
 * with them.
 */
public interface DeploymentManager extends SubsystemManager, CmdbNotification {

   /**
    * Publishes the changes in the <code>changes</code> param.
    * Each change that will be published must to have the CMDB Object id of the Changed CMDB Object by which listeners
    * will be able to apply the changes to the correct CMDB Object.
    *
    * @param subsystem the subsystem that the changes has been originated in
    * @param changes   the Changes to publish
    */
   void publishChanges(CmdbConstants.Subsystem subsystem, CmdbChanges changes);
}
