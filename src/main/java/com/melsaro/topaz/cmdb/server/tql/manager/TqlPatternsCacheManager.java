/*
 * Subsystem contract for a pattern cache. It supports lookup by id or by selector, insertion,
 * update and removal. It also returns raw Vectors of group ids and priority types, and counts
 * active patterns for a pattern group id.
 */
package com.melsaro.topaz.cmdb.server.tql.manager;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternSelector;
import com.melsaro.topaz.cmdb.shared.tql.definition.Patterns;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

import java.util.Vector;

public interface TqlPatternsCacheManager extends SubsystemManager {
	Pattern getPattern(CmdbPatternID patternID);

	Patterns getPatterns(PatternSelector patternSelector);

	Pattern setPattern(Pattern pattern);

	Pattern updatePattern(Pattern pattern);

	Pattern removePattern(CmdbPatternID patternID);

	Vector getGroupIds();

	Vector getPriorityTypes();

	int getNumberOfActiveTqls(PatternGroupId id);
}
