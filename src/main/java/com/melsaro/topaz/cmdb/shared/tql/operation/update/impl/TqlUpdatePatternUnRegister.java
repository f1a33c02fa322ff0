/*
 * Unregisters one pattern ID from the notification manager as a TQL update operation. The
 * constructor stores the ID, and tqlExecute casts the given subsystem manager to
 * TqlNotificationManager and passes the ID to its unRegister method, adding nothing to the
 * response.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlNotificationManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

public class TqlUpdatePatternUnRegister extends AbstractTqlUpdate
{
   /**
    * Pattern ID handed to unRegister; the constructor stores it without a null check, unlike the
    * pattern in TqlUpdatePatternUpdate.
    */
   CmdbPatternID _paternId;

   public TqlUpdatePatternUnRegister(CmdbPatternID cmdbPatternID)
   {
      super();
      setPaternId(cmdbPatternID);
   }
   public String getOperationName()
   {
      return "UnRegister to pattern";
   }

   public void tqlExecute(SubsystemManager manager, CmdbResponse response) throws CmdbResponseException
   {
     // The cast throws ClassCastException if the manager passed in is not a
     // TqlNotificationManager.
     TqlNotificationManager notificationManager = (TqlNotificationManager)manager;
     notificationManager.unRegister(getPaternId());
   }

   public String getExecutionTaskQueueName()
   {
      return "Tql Notification Manager Task";
   }
   private CmdbPatternID getPaternId()
   {
      return _paternId;
   }
   private void setPaternId(CmdbPatternID paternId)
   {
      _paternId = paternId;
   }

}
