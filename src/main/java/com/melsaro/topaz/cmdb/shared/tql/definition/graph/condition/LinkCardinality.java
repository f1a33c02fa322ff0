package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.common.expression.SimpleExpression;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 *  Cardinality condition on a link of a pattern element.
 */

public interface LinkCardinality extends SimpleExpression, CmdbBeanData{
  /**
   * Value a limit takes when it has no bound, so check for it before comparing with a real length.
   */
  public static final int  NOTBOUNDED = -1;

  /**
   * Identifies the pattern link element that this cardinality constrains.
   */
  public PatternElementNumber getLinkElementId();

  /**
   *max lengh allowed for this condition
   */
  int getTopLimit();


  /**
   * min length thet should be fulfilled to pass the condition
   */
  int getLowLimit();
}
