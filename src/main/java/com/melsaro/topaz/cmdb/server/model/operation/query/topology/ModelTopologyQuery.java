package com.melsaro.topaz.cmdb.server.model.operation.query.topology;

import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.operation.query.ModelQuery;

/**
 * Base interface for model topology queries.
 */
public interface ModelTopologyQuery extends ModelQuery
{
	/**
	 * Query topology model of CMDB subsystem.
	 * @param topologyManager model topology manager, that contains topology module
	 * @param toFill response to fill with the results of this query
	 */
	void queryModelTopology(ModelTopologyManager topologyManager, CmdbResponse toFill);
}
