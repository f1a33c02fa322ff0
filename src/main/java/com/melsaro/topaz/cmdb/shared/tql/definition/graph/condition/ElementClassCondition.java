package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Encapsulates class specific qualification.
 */
public interface ElementClassCondition {
    
	void setClassName(String className);

	void setIsDerived(boolean isDerived);

	String getClassName();

/**
 * @return  true if subclasses are included in the condition
 */
	boolean isDerived();

	/**
	 * Tells whether the given class satisfies this condition, using the class model to resolve it.
	 */
	boolean isIn(String className, CmdbClassModel classModel);

	/**
	 * The class model is passed in so the set of class names can be resolved against it, for
	 * example to include subclasses.
	 */
	ReadOnlyIterator getClassNames(CmdbClassModel model);

  /**
   * Method for retrieving name of qualifier for meta data objects.
   * @return name of qualifier  
   */
  String getQulifierName();
  
  /**
   * @return true if this class condition has a qualifier
   */
  boolean hasQulifier();
  
  /**
   * check if a configuration elemnet contains valid definition
   * @param cModel class model to validate against
   * @throws TqlValidationException if the definition is not valid
   */
  void validate(CmdbClassModel cModel) throws TqlValidationException;
}
