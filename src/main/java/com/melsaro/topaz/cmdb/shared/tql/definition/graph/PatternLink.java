/*
 * Declares a pattern link as an element and graph Edge with two end numbers. getTheOtherEnd takes
 * one end's number and returns the other, and toModifiableLink and toReadOnly switch between
 * forms.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.Edge;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public abstract interface PatternLink extends PatternElement, Edge, CmdbBeanData {
	public abstract PatternElementNumber getEnd1Number();

	public abstract PatternElementNumber getEnd2Number();

	public abstract PatternElementNumber getTheOtherEnd(PatternElementNumber endNumber);

	public abstract ModifiablePatternLink toModifiableLink();

	public abstract PatternLink toReadOnly();
}
