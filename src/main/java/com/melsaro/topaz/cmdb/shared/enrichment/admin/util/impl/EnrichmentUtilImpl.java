/*
 * Implements the enrichment helpers: building a CmdbProperty and pulling one regex group out of a
 * string. A property is built either from a given type or from the attribute's resolved type,
 * looked up in the class model. Both property paths end in the same PropertyCreator call; the
 * class-model path only adds the type lookup first. That lookup throws IllegalArgumentException
 * when the class, its attribute set or the named attribute is missing.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.util.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.util.property.PropertyCreator;
import com.melsaro.topaz.cmdb.shared.classmodel.util.property.PropertyCreatorFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.util.EnrichmentUtil;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class EnrichmentUtilImpl implements EnrichmentUtil {
  public EnrichmentUtilImpl() {
    // Does nothing
  }

  public CmdbProperty createProperty(CmdbType attributeType, String attributeName, Object value) {
    PropertyCreator propertyCreator = PropertyCreatorFactory.create();

    CmdbProperty cmdbProperty = propertyCreator.createProperty(attributeType, attributeName, value);

    return cmdbProperty;
  }

  public CmdbProperty createProperty(String className, String attributeName, Object value, CmdbClassModel classModel) {
    CmdbType propertyType = getTypeByAttributeName(classModel, className, attributeName);

    PropertyCreator propertyCreator = PropertyCreatorFactory.create();

    CmdbProperty cmdbProperty = propertyCreator.createProperty(propertyType, attributeName, value);

    return cmdbProperty;
  }

  private CmdbType getTypeByAttributeName(CmdbClassModel classModel, String className, String attributeName) {
    // The lookup runs in three steps: the class, then its attribute set, then the named attribute.
    // Each missing step throws IllegalArgumentException with a message naming what was absent, so
    // a bad name never reaches the property creator.
    CmdbClass cmdbClass = classModel.getClass(className);
    if (cmdbClass == null) {
      throw new IllegalArgumentException(new StringBuffer().append(className).append(
              " doesn't exist in class model").toString());

    }

    CmdbAttributes cmdbAttributes = cmdbClass.getAllAttributes();
    if (cmdbAttributes == null) {
      throw new IllegalArgumentException(new StringBuffer().append(attributeName).append(
              " doesn't exist in class ").append(className).append(" in class model; ")
              .append(className).append(" doesn't have attributes").toString());
    }

    CmdbAttribute cmdbAttribute = cmdbAttributes.getAttributeByName(attributeName);
    if (cmdbAttribute == null) {
      throw new IllegalArgumentException(new StringBuffer().append(attributeName).append(" doesn't exist in class ")
              .append(className).append(" in class model").toString());
    }
    // The attribute's resolved type is returned, and the property is created with that type.
    CmdbType attributeType = cmdbAttribute.getResolvedType();

    return attributeType;
  }

  public String calculateRegXExpression(String xPathExpression, String regx, int regxGroup) {
    String attributeValue = "";
    // Empty input returns "" before any pattern is compiled, so the regex is never applied. A null
    // input throws NullPointerException here.
    if (xPathExpression.length() == 0) {

      return attributeValue;
    }

    // The pattern is compiled on every call. A malformed expression throws PatternSyntaxException.
    Pattern pattern = Pattern.compile(regx);
    Matcher matcher = pattern.matcher(xPathExpression);
    // find() takes the first match anywhere in the string; the whole string does not have to
    // match. For example, "(\\d+)" on "id=42;x=7" with group 1 yields "42", and group 0 would give
    // the whole match.
    boolean isFound = matcher.find();
    if (isFound) {
      // If regxGroup is larger than the pattern's group count, this throws
      // IndexOutOfBoundsException. If the group exists but took no part in the match, the result
      // is null rather than "".
      attributeValue = matcher.group(regxGroup);
    }

    // When nothing matched, the initial "" is returned.
    return attributeValue;
  }
}
