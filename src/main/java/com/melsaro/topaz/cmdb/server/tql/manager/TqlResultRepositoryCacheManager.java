/*
 * Subsystem contract that caches TQL results by pattern id. It stores ordinary entries and
 * temporary entries with a ttl, and supports lookup, a membership test, single removal and bulk
 * removal of temporary results.
 */
package com.melsaro.topaz.cmdb.server.tql.manager;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public interface TqlResultRepositoryCacheManager extends SubsystemManager {
	public void set(CmdbPatternID id, TqlResult tqlResult);
	public void setTemporaryResult(CmdbPatternID id, TqlResult tqlResult, long ttl);
	public TqlResult get(CmdbPatternID id);
	public boolean contains(CmdbPatternID id);
	public void remove(CmdbPatternID id);
	public void removeTemporaryResults();
}
