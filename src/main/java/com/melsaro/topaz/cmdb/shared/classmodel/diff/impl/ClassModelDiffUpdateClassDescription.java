/*
 * Marks a class's description as changed, carrying only the class itself through the superclass.
 * accept invokes the subscriber's description callback with that class. Equality requires the same
 * type and an equal class.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

class ClassModelDiffUpdateClassDescription extends AbstractClassModelClassDiff
{
  ClassModelDiffUpdateClassDescription(CmdbClass cmdbClass)
  {
    super(cmdbClass);
  }

  public void accept(ClassModelDiffSubscriber subscriber)
  {
    subscriber.updateClassDescription(getCmdbClass());
  }

  public String toString()
  {
    return new StringBuffer().append("Update Class Description: Class [").append(getCmdbClass()).append("].").toString();
  }

  public int hashCode()
  {
    // Only two terms: 19 times the sum of the class hash and the type-name hash.
    return getCmdbClass().hashCode() * 19 + "ClassModelDiffUpdateClassDescription".hashCode() * 19;
  }

  public boolean equals(Object obj)
  {
    // A true superclass result ends the check early.
    if (super.equals(obj)) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof ClassModelDiffUpdateClassDescription)) {
      return false;
    }
    ClassModelDiffUpdateClassDescription other = (ClassModelDiffUpdateClassDescription)obj;

    if (!getCmdbClass().equals(other.getCmdbClass())) {
      return false;
    }
    return true;
  }
}
