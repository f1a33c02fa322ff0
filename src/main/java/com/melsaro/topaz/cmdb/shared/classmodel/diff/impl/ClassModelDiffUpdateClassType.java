/*
 * Represents a change to the type of one CMDB class, as one element of a class model diff. A
 * subscriber receives it through accept, which calls updateClassType with the stored class.
 * Equality and hashing depend only on that class.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

class ClassModelDiffUpdateClassType
    extends AbstractClassModelClassDiff
{
    ClassModelDiffUpdateClassType(CmdbClass cmdbClass)
    {
        super(cmdbClass);
    }

    public void accept(ClassModelDiffSubscriber classModelDiffSubscriber)
    {
        classModelDiffSubscriber.updateClassType(getCmdbClass());
    }

    public String toString()
    {
        return
            new StringBuffer().
            append("Update Class Type: Class [").
            append(getCmdbClass()).
            append("].").
            toString();
    }

    /**
     * Both terms are scaled by 19 and summed, with int overflow wrapping. The type name's hash is
     * mixed in so other diff kinds built on the same class tend to hash differently.
     */
    public int hashCode()
    {
        return
            (this.getCmdbClass().hashCode() * 19) +
            ("ClassModelDiffUpdateClassType".hashCode() * 19);
    }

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
        if (!(obj instanceof ClassModelDiffUpdateClassType))
        {
            return false;
        }

        ClassModelDiffUpdateClassType other = (ClassModelDiffUpdateClassType)obj;
        if (!getCmdbClass().equals(other.getCmdbClass()))
        {
            return false;
        }

        return true;
    }
}
