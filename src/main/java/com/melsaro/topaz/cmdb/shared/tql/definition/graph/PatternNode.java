/*
 * Declares a pattern node as an element and graph Vertex that also carries a condition on its
 * links, with conversions to its editable and read-only forms.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.Vertex;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;

public abstract interface PatternNode extends PatternElement, Vertex, CmdbBeanData {
	public abstract NodeLinksCondition getLinksCondition();

	public abstract ModifiablePatternNode toModifiableNode();

	public abstract PatternNode toReadOnly();
}
