/*
 * Holds the property conditions of a joinf link: conditions are added one at a time, read back
 * through a read-only iterator, and validated together against the class model and both end
 * classes.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public abstract interface PatternLinkJoinfParameter extends PatternElementFunctionParameter
{
  public abstract void addJoinfPropertyCondition(JoinfPropertyCondition propertyCondition);

  public abstract ReadOnlyIterator getIterator();

  public abstract void validate(CmdbClassModel classModel, CmdbClass end1ElementClass, CmdbClass end2ElementClass)
    throws TqlValidationException;
}
