/*
 * Records a changed default value on an attribute override of a class. Unlike the attribute diffs,
 * it holds a CmdbAttributeOverride through its superclass. It is public with a public constructor,
 * so code outside this package can build it. accept passes the class and override to the
 * subscriber's override-default callback, and equals and hashCode compare the class, the override
 * and the concrete type.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

public class ClassModelDiffUpdateAttributeOverrideDefaultValue
  extends AbstractClassModelAttributeOverrideDiff
{
  public ClassModelDiffUpdateAttributeOverrideDefaultValue(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride)
  {
    super(cmdbClass, cmdbAttributeOverride);
  }

  public void accept(ClassModelDiffSubscriber classModelDiffSubscriber)
  {
    classModelDiffSubscriber.updateAttributeOverrideDefaultValue(getCmdbClass(), getCmdbAttributeOverride());
  }

  public String toString()
  {
    // The label says Attribute, but the value printed is the override's own toString.
    return new StringBuffer().append("Update Attribute override Default Value: Class [").append(getCmdbClass()).append("] Attribute [").append(getCmdbAttributeOverride()).append("].").toString();
  }

  public int hashCode()
  {
    // Uses the same scheme as the other diffs: 19 times the sum of the class, override and
    // type-name hashes.
    return getCmdbClass().hashCode() * 19 + getCmdbAttributeOverride().hashCode() * 19 + "ClassModelDiffUpdateAttributeOverrideDefaultValue".hashCode() * 19;
  }

  public boolean equals(Object obj)
  {
    if (super.equals(obj)) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Subclasses also match, since the class is not final.
    if (!(obj instanceof ClassModelDiffUpdateAttributeOverrideDefaultValue)) {
      return false;
    }
    ClassModelDiffUpdateAttributeOverrideDefaultValue other = (ClassModelDiffUpdateAttributeOverrideDefaultValue)obj;

    if (!getCmdbClass().equals(other.getCmdbClass())) {
      return false;
    }
    if (!getCmdbAttributeOverride().equals(other.getCmdbAttributeOverride())) {
      return false;
    }
    return true;
  }
}
