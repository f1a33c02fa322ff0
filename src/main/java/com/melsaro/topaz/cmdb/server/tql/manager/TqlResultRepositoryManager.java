/*
 * Subsystem contract that stores and fetches TQL results by pattern id, including temporary
 * results with a ttl, and supplies an empty result.
 */
package com.melsaro.topaz.cmdb.server.tql.manager;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public interface TqlResultRepositoryManager extends SubsystemManager
{
	public void set(CmdbPatternID id, TqlResult tqlResult);
	public void setTemporaryResult(CmdbPatternID id, TqlResult tqlResult, long ttl);
	public TqlResult get(CmdbPatternID id);

	public TqlResult getEmptyResult();
}
