package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Encapsulates logic related to the properties condition.
 *
 * Properties condition is logical expression that consists
 * of logicalOperator and of PropertyConditions.
 */
public interface ElementPropertiesCondition extends MarkUpElementPropertiesCondition, CmdbBeanData {
	
	/**
	 * True if any property condition in the expression refers to the given property name.
	 */
	boolean containsProperty(String propertyName);

	/**
	 * Used to check if the condition contains one of (any) the given properties.
	 *
	 * @param properties    properties to check
	 * @return  true if the condition contains one of (any) the properties from the properties
	 */
	boolean containsOneOfProperties(ReadOnlyIterator properties);



  /**
   * @return true if this properties condition can be fully evaluated with the given properties.
   * It is the case if the properties contain (at least) all properties that are
   * used in the values of this properties condition
   */
	boolean isIn(ReadOnlyIterator properties, CmdbClass cls);

  /**
   * returns master integer isIn(..)
   *
   * @return IN NOT_IN UNKNOWEN
   */
	int isInPartial(ReadOnlyIterator properties, CmdbClass cModel);

	/**
	 * Iterates over the elements of the logical expression.
	 */
	ReadOnlyIterator getIterator();

	/**
	 * Counts the elements that getIterator returns.
	 */
	int getNumberOfElements();

  /**
   * check if a configuration elemnet contains valid definition
   * @param cModel class model to validate against
   * @throws TqlValidationException if the definition is not valid
   */
  void validate(CmdbClassModel cModel, String className) throws TqlValidationException;

  /**
   * Returns the read-only form; toModifiable gives the form that property conditions can be added
   * to.
   */
  ElementPropertiesCondition toReadOnly();

  ModifiableElementPropertiesCondition toModifiable();
}
