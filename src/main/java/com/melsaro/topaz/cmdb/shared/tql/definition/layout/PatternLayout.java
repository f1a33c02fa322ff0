/*
 * Maps the element numbers of a pattern to their ElementLayout. It can validate that mapping
 * against the class model and the pattern graph, report whether any layout uses qualifiers, and
 * merge in the layout of a sub-pattern.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.layout;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public interface PatternLayout extends CmdbBeanData {

	public ElementLayout getElementLayout(PatternElementNumber patternElementNumber);

	public void setElementLayout(PatternElementNumber patternElementNumber, ElementLayout elementLayout);

	public ReadOnlyIterator getElementNumbers();

	public void validate(CmdbClassModel classModel, PatternGraph patternGraph) throws TqlValidationException;

	public boolean hasQulifiesrs();

	public boolean append(PatternLayout subPatternLayout);
}
