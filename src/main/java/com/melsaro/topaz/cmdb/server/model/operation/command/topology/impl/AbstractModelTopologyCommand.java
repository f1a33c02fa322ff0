/*
 * Base for topology commands: all subclasses share the queue name below. doExecute casts the
 * generic subsystem manager before calling the subclass's executeModelTopologyCommand.
 */
package com.melsaro.topaz.cmdb.server.model.operation.command.topology.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.server.model.operation.command.topology.ModelTopologyCommand;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.operation.impl.AbstractModelOperation;

public abstract class AbstractModelTopologyCommand extends AbstractModelOperation implements ModelTopologyCommand {

   public String getExecutionTaskQueueName() {
      return "Model Topology Task";
   }

   @Override
   protected void doExecute(SubsystemManager manager, CmdbResponse response) throws CmdbException {
      // Throws ClassCastException if run with any manager that is not a ModelTopologyManager.
      executeModelTopologyCommand((ModelTopologyManager) manager, response);
   }
}
