/*
 * Records that qualifiers were removed from an attribute override on a CMDB class. The constructor
 * passes the class and override to the superclass, then validates the removed qualifiers, so a
 * built instance always holds a non-null, non-empty qualifier set. accept hands the class, the
 * override and the qualifiers to the subscriber's updateAttributeOverrideRemoveQualifiers.
 * Equality, hashing and toString all use these same three values.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

public class ClassModelDiffUpdateRemoveQualifierFromAttributeOverride
    extends AbstractClassModelAttributeOverrideDiff
{
    /**
     * The qualifiers that the change removes, assigned only through setOldQualifiers.
     */
    private CmdbAttributeQualifiers _oldQualifiers;

    public ClassModelDiffUpdateRemoveQualifierFromAttributeOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride, CmdbAttributeQualifiers oldQualifiers)
    {
        super(cmdbClass, cmdbAttributeOverride);
        setOldQualifiers(oldQualifiers);
    }

    public void accept(ClassModelDiffSubscriber classModelDiffSubscriber)
    {
        classModelDiffSubscriber.updateAttributeOverrideRemoveQualifiers(getCmdbClass(), getCmdbAttributeOverride(), getOldQualifiers());
    }

    public String toString()
    {
        return
            new StringBuffer().
            append("Remove Qualifiers From Attribute Override: Class [").
            append(getCmdbClass()).
            append("] Attribute [").
            append(getCmdbAttributeOverride()).
            append("] Qualifiers [").
            append(getOldQualifiers()).
            append("].").
            toString();
    }

    /**
     * Each part's hash is multiplied by 19 before summing, with int overflow wrapping. Equal
     * instances agree on all three parts and on the fixed name, so their hashes match.
     */
    public int hashCode()
    {
        return
            (this.getCmdbClass().hashCode() * 19) +
            (this.getCmdbAttributeOverride().hashCode() * 19) +
            (this.getOldQualifiers().hashCode() * 19) +
            ("ClassModelDiffUpdateRemoveQualifierFromAttributeOverride".hashCode() * 19);
    }

    /**
     * Compares the class, the override and the qualifiers in that order, stopping at the first
     * mismatch. An instance of a subclass passes the instanceof test as well.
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
        if (!(obj instanceof ClassModelDiffUpdateRemoveQualifierFromAttributeOverride))
        {
            return false;
        }

        ClassModelDiffUpdateRemoveQualifierFromAttributeOverride other = (ClassModelDiffUpdateRemoveQualifierFromAttributeOverride)obj;
        if (!getCmdbClass().equals(other.getCmdbClass()))
        {
            return false;
        }

        if (!getCmdbAttributeOverride().equals(other.getCmdbAttributeOverride()))
        {
            return false;
        }

        if (!getOldQualifiers().equals(other.getOldQualifiers()))
        {
            return false;
        }

        return true;
    }

    private CmdbAttributeQualifiers getOldQualifiers()
    {
        return _oldQualifiers;
    }

    /**
     * Null and empty sets are rejected with IllegalArgumentException, which escapes from the
     * constructor, so no instance is created.
     */
    private void setOldQualifiers(CmdbAttributeQualifiers oldQualifiers)
    {
        if (oldQualifiers == null)
        {
            throw new IllegalArgumentException("oldQualifiers was null");
        }
        if (oldQualifiers.getSize() == 0)
        {
            throw new IllegalArgumentException("oldQualifiers collection was empty");
        }

        this._oldQualifiers = oldQualifiers;
    }
}
