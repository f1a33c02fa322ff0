/*
 * Represents a change to an attribute's default value within a class as an entry a subscriber can
 * receive. It stores nothing beyond what the superclass holds: the class and one attribute. accept
 * calls the subscriber's default-value callback with both, so the subscriber has only that
 * attribute to go on. equals and hashCode combine the class, the attribute and this type's name.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

class ClassModelDiffUpdateAttributeDefaultValue extends AbstractClassModelAttributeDiff
{
  ClassModelDiffUpdateAttributeDefaultValue(CmdbClass cmdbClass, CmdbAttribute newAttribute)
  {
    super(cmdbClass, newAttribute);
  }

  public void accept(ClassModelDiffSubscriber classModelDiffSubscriber)
  {
    classModelDiffSubscriber.updateAttributeDefaultValue(getCmdbClass(), getCmdbAttribute());
  }

  public String toString()
  {
    return new StringBuffer().append("Update Attribute Default Value: Class [").append(getCmdbClass()).append("] Attribute [").append(getCmdbAttribute()).append("].").toString();
  }

  public int hashCode()
  {
    // The other attribute diffs on the same class and attribute share the first two terms, so the
    // type-name hash is what generally separates this entry's hash from theirs.
    return getCmdbClass().hashCode() * 19 + getCmdbAttribute().hashCode() * 19 + "ClassModelDiffUpdateAttributeDefaultValue".hashCode() * 19;
  }

  public boolean equals(Object obj)
  {
    if (super.equals(obj)) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Other diff kinds fail here even when they carry an equal class and attribute.
    if (!(obj instanceof ClassModelDiffUpdateAttributeDefaultValue)) {
      return false;
    }
    ClassModelDiffUpdateAttributeDefaultValue other = (ClassModelDiffUpdateAttributeDefaultValue)obj;

    if (!getCmdbClass().equals(other.getCmdbClass())) {
      return false;
    }
    if (!getCmdbAttribute().equals(other.getCmdbAttribute())) {
      return false;
    }
    return true;
  }
}
