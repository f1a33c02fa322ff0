/*
 * Describes one comparison between a property of the first end class and a property of the second
 * end class, joined by a condition operator, and usable as a simple expression and as bean data.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.common.expression.SimpleExpression;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;

public abstract interface JoinfPropertyCondition extends SimpleExpression, CmdbBeanData
{
  /**
   * Checked against the class model and both end classes; a problem is reported by throwing
   * TqlValidationException, not through a return value.
   */
  public abstract void validate(CmdbClassModel classModel, CmdbClass end1ElementClass, CmdbClass end2ElementClass)
    throws TqlValidationException;

  public abstract String getEnd1PropertyName();

  public abstract String getEnd2PropertyName();

  public abstract ConditionOperator getOperator();
}
