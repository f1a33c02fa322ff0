package com.melsaro.topaz.cmdb.shared.enrichment.admin.util;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;

/**
 * Provide useful functionality for enrichments
 */
public interface EnrichmentUtil {
  /**
   * Create dynamic property by attribute type
   * @param attributeType the attribute type
   * @param attributeName the name of the attribute to create the property for, cannot be null
   * @param value the value to set on the property, must be of the same type as the attribute, cannot be null
   * @return a CmdbProperty object, cannot be null
   */
  CmdbProperty createProperty(CmdbType attributeType, String attributeName, Object value);

  /**
   * Create dynamic property by class name and attribute name fron class model
   * @param attributeName the name of the attribute to create the property for, cannot be null
   * @param value the value to set on the property, must be of the same type as the attribute, cannot be null
   * @param className - the class name, can't be null
   * @param classModel - contains  information about all managed classes, can't be null  
   * @return a CmdbProperty object, cannot be null
   */
  CmdbProperty createProperty(String className, String attributeName, Object value, CmdbClassModel classModel);

  /**
   * Apply a regular expression to an expression and return the requested group
   * @param xPathExpression the expression to search in, can't be null
   * @param regXExpression the regular expression
   * @param regXGroup the group value of regExp that should be returned
   * @return the value calculated for attribute, empty if nothing matched
   */
  String calculateRegXExpression(String xPathExpression, String regXExpression, int regXGroup);
}
