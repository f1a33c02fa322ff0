/*
 * Contract for commands run against the topology manager: the executor supplies the manager and a
 * response.
 */
package com.melsaro.topaz.cmdb.server.model.operation.command.topology;

import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.operation.command.ModelCommand;

public interface ModelTopologyCommand extends ModelCommand {

   void executeModelTopologyCommand(ModelTopologyManager manager, CmdbResponse response);

}
