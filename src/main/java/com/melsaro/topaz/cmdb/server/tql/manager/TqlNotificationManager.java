/*
 * Subsystem contract that registers and unregisters pattern ids and accepts the changes for a
 * pattern at a version. The changes arrive as three separate TqlResultChange arguments: result
 * changes, object changes and property changes.
 */
package com.melsaro.topaz.cmdb.server.tql.manager;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

public interface TqlNotificationManager extends SubsystemManager {
	void register(CmdbPatternID id);
	void unRegister(CmdbPatternID id);
	void addChanges(Pattern pattern, CmdbVersion version, TqlResultChange changes, TqlResultChange objectChanges, TqlResultChange property);
}
