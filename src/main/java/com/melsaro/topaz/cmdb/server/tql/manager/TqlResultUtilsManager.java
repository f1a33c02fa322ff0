/*
 * Subsystem contract that applies layouts to TQL results. It lays out a whole result against a
 * pattern layout, or one element's model objects or links against an element layout. It also
 * converts a result map into a graph.
 */
package com.melsaro.topaz.cmdb.server.tql.manager;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbResultVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.impl.CmdbVersionFactory;

public interface TqlResultUtilsManager extends SubsystemManager {
	/**
	 * Shared constant result version, built from 0 by the version factory when the interface is
	 * initialized; its name marks a pattern result that has not been calculated.
	 */
	public static final CmdbResultVersion NOT_CALCULATED_PATTERN_RESULT_VERSION = CmdbVersionFactory.createResultVersion(0);

	public TqlResultMap getLayoutForResult(TqlResult result, PatternLayout layout, Pattern pattern, boolean shouldReturnStub);
	public CmdbObjects getObjectsLayout(String elementName, ModelObjects objects, ElementLayout objectsLayout);
	public CmdbLinks getLinksLayout(String elementName, ModelLinks links, ElementLayout linksLayout);
	public CmdbGraph convertTqlMapToGraph(TqlResultMap resultMap);
}
