/*
 * Subsystem contract that creates, updates and removes patterns, replaces a pattern's layout with
 * an archive flag, and finds affected patterns by attribute name, by class and attribute, or by
 * class alone. The lookups return raw ArrayLists.
 */
package com.melsaro.topaz.cmdb.server.tql.manager;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

import java.util.ArrayList;

public interface TqlPatternManager extends SubsystemManager {
	Pattern createPattern(Pattern pattern) throws TqlException;
	Pattern updatePattern(Pattern pattern) throws TqlException;
	Pattern removePattern(CmdbPatternID id);

	void updatePatternLayout(CmdbPatternID id, PatternLayout layout, boolean archive);

	ArrayList getPropertyAffectedPatterns(String attributeName);

	ArrayList getPropertyAffectedPatterns(String className, String attributeName);

	ArrayList getClassyAffectedPatterns(String className);
}
