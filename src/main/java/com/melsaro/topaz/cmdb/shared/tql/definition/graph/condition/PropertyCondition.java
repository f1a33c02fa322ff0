package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.common.expression.SimpleExpression;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;

/**
 * Keeps the expression of type "propertyName operator propertyValue".
 */
public interface PropertyCondition extends SimpleExpression {

   /**
    * Wildcard character used in LIKE values.
    */
   public static final String LIKE_KEY = "%";
  /**
   *  Used to get name of the property on the left of the operator.
   *
   * @return name of the property
   */
  String getPropertyName();

  /**
   * Used to get property value depending on it's type and operator.
   *
   * @return property value, depending on type and dependingon the operator (in case of IN - array)
   */
  Object getPropertyValue();

  /**
   * Used to get the operator for the condition.
   *
   * @return operator of this condition
   */
  ConditionOperator getOperator();



  /**
   * Used to get boolean that indicates if right side is a property.
   *
   * @return  true if right side is property, false otherwise
   */
  boolean isTwoPropertiesCondition();

  /**
   * check if the condition has a specific property name,value,calssName.
   * @return  true if the condition has  property value condition , false otherwise
   */
   boolean  isIn(final String propertyName,final Object expectedPropertyValue,CmdbClass cmdbClass);

  /**
   * check if a configuration elemnet contains valid definition
   * @param cModel class model to validate against
   * @throws TqlValidationException if the definition is not valid
   */
  void validate(CmdbClassModel cModel, CmdbClass cmdbClass) throws TqlValidationException;
}
