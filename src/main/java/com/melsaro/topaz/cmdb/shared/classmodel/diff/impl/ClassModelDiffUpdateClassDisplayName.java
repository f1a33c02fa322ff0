/*
 * Signals an updated class display name as a diff entry that holds just the class. accept passes
 * it to the subscriber's display-name callback, and equals and hashCode use the class and the
 * concrete type.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

class ClassModelDiffUpdateClassDisplayName extends AbstractClassModelClassDiff
{
  ClassModelDiffUpdateClassDisplayName(CmdbClass cmdbClass)
  {
    super(cmdbClass);
  }

  public void accept(ClassModelDiffSubscriber subscriber)
  {
    subscriber.updateClassDisplayName(getCmdbClass());
  }

  public String toString()
  {
    return new StringBuffer().append("Update Class Display Name: Class [").append(getCmdbClass()).append("].").toString();
  }

  public int hashCode()
  {
    // For example, a class hash of 5 and a type-name hash of 8 give 19 * 13 = 247.
    return getCmdbClass().hashCode() * 19 + "ClassModelDiffUpdateClassDisplayName".hashCode() * 19;
  }

  public boolean equals(Object obj)
  {
    if (super.equals(obj)) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Other class-level diffs for the same class fail here, which keeps each kind distinct.
    if (!(obj instanceof ClassModelDiffUpdateClassDisplayName)) {
      return false;
    }
    ClassModelDiffUpdateClassDisplayName other = (ClassModelDiffUpdateClassDisplayName)obj;

    if (!getCmdbClass().equals(other.getCmdbClass())) {
      return false;
    }
    return true;
  }
}
