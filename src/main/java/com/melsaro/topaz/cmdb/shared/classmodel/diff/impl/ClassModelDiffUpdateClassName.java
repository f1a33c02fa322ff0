/*
 * Represents a renamed class as a diff entry that holds only the class, through the superclass.
 * accept calls the subscriber's class-name callback. No previous name is kept here, so the
 * subscriber sees only the class given at construction. Equality and hashing use the class and
 * this type.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

class ClassModelDiffUpdateClassName extends AbstractClassModelClassDiff
{
  ClassModelDiffUpdateClassName(CmdbClass cmdbClass)
  {
    super(cmdbClass);
  }

  public void accept(ClassModelDiffSubscriber classModelDiffSubscriber)
  {
    classModelDiffSubscriber.updateClassName(getCmdbClass());
  }

  public String toString()
  {
    return new StringBuffer().append("Update Class Name: Class [").append(getCmdbClass()).append("].").toString();
  }

  public int hashCode()
  {
    // The type-name term generally keeps this hash apart from description and display-name diffs
    // on the same class.
    return getCmdbClass().hashCode() * 19 + "ClassModelDiffUpdateClassName".hashCode() * 19;
  }

  public boolean equals(Object obj)
  {
    if (super.equals(obj)) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof ClassModelDiffUpdateClassName)) {
      return false;
    }
    ClassModelDiffUpdateClassName other = (ClassModelDiffUpdateClassName)obj;

    if (!getCmdbClass().equals(other.getCmdbClass())) {
      return false;
    }
    return true;
  }
}
