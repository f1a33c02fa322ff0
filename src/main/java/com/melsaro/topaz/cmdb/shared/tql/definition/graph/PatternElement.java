/*
 * Declares what every pattern element, node or link, offers: its element number, visibility,
 * condition and name. It also declares checks against a class model, with or without the enclosing
 * graph, and tests of whether a CMDB object or link update, a class or a property touches the
 * element. toModifiableElement hands back the editable form.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;

public abstract interface PatternElement extends MarkUpPatternElement {
	public abstract PatternElementNumber getElementNumber();

	public abstract boolean isVisible();

	public abstract ElementCondition getCondition();

	public abstract String getName();

	public abstract boolean hasFunction();

	public abstract ModifiablePatternElement toModifiableElement();

	public abstract void validate(CmdbClassModel model, PatternGraph parent) throws TqlValidationException;

	public abstract void validate(CmdbClassModel model) throws TqlValidationException;

	public abstract int isUpdateRelevant(CmdbObject object, CmdbClassModel classModel);

	public abstract int isUpdateRelevant(CmdbLink link, CmdbClassModel classModel);

	public abstract boolean dependsOnClass(String className);

	/**
	 * Unlike dependsOnClass, this check takes the class model and the parent graph along with the
	 * names.
	 */
	public abstract boolean dependsOnProperty(String className, String propertyName, CmdbClassModel model,
			PatternGraph parent);
}
