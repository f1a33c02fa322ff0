/*
 * Records that qualifiers were removed from a CMDB class, and carries the class and the removed
 * qualifiers to a subscriber through updateClassRemoveQualifiers. The constructor checks the
 * qualifiers, which must be non-null and non-empty. Equality and hashing look only at the class,
 * while toString also prints the qualifiers.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

class ClassModelDiffUpdateRemoveQualifierFromClass
    extends AbstractClassModelClassDiff
{
    /**
     * The removed qualifiers, shown in toString and passed to subscribers.
     */
    private CmdbClassQualifiers _classQualifiers;

    ClassModelDiffUpdateRemoveQualifierFromClass(CmdbClass newClass, CmdbClassQualifiers classQualifiers)
    {
        super(newClass);
        setClassQualifiers(classQualifiers);
    }

    public void accept(ClassModelDiffSubscriber classModelDiffSubscriber)
    {
        classModelDiffSubscriber.updateClassRemoveQualifiers(getCmdbClass(), getClassQualifiers());
    }

    public String toString()
    {
        return
            new StringBuffer().
            append("Remove Qualifiers From Class: Class [").
            append(getCmdbClass()).
            append("] Qualifiers [").
            append(getClassQualifiers()).
            append("].").
            toString();
    }

    /**
     * Built from the class hash and this type's name only, consistent with equals. For a class
     * hash of 10, the first term is 190.
     */
    public int hashCode()
    {
        return
            (this.getCmdbClass().hashCode() * 19) +
            ("ClassModelDiffUpdateRemoveQualifierFromClass".hashCode() * 19);
    }

    /**
     * Two removals on the same class compare equal whatever qualifiers they hold, so contains on a
     * diff collection will match either of them.
     */
    public boolean equals(Object obj)
    {
        if (super.equals(obj))
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (!(obj instanceof ClassModelDiffUpdateRemoveQualifierFromClass))
        {
            return false;
        }

        ClassModelDiffUpdateRemoveQualifierFromClass other = (ClassModelDiffUpdateRemoveQualifierFromClass)obj;
        if (!getCmdbClass().equals(other.getCmdbClass()))
        {
            return false;
        }

        return true;
    }

    private CmdbClassQualifiers getClassQualifiers()
    {
        return _classQualifiers;
    }

    private void setClassQualifiers(CmdbClassQualifiers classQualifiers)
    {
        if (classQualifiers == null)
        {
            throw new IllegalArgumentException("classQualifiers was null");
        }
        // An empty set is refused too, so a stored set always has at least one qualifier.
        if (classQualifiers.getSize() == 0)
        {
            throw new IllegalArgumentException("classQualifiers collection was empty");
        }

        this._classQualifiers = classQualifiers;
    }
}
