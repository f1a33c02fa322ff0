/*
 * Records that qualifiers were removed from an attribute of a CMDB class, keeping the new
 * attribute, the old attribute and the removed qualifiers. The constructor validates the
 * qualifiers and the old attribute through the private setters, so a built instance always holds a
 * non-empty qualifier set and a non-null old attribute. accept forwards all four values to the
 * subscriber's updateAttributeRemoveQualifiers. Equality and hashing use the class, the new
 * attribute and the qualifiers, but not the old attribute.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

class ClassModelDiffUpdateRemoveQualifierFromAttribute
    extends AbstractClassModelAttributeDiff
{
    /**
     * The removed qualifiers, set once by the constructor and never null or empty.
     */
    private CmdbAttributeQualifiers _oldQualifiers;
    /**
     * The attribute as it was before the change; it is passed to subscribers but takes no part in
     * equality, hashing or toString.
     */
    private CmdbAttribute _oldAttribute;

    ClassModelDiffUpdateRemoveQualifierFromAttribute(CmdbClass cmdbClass, CmdbAttribute newAttribute, CmdbAttribute oldAttribute, CmdbAttributeQualifiers oldQualifiers)
    {
        super(cmdbClass, newAttribute);
        setOldQualifiers(oldQualifiers);
        setOldAttribute(oldAttribute);
    }

    public void accept(ClassModelDiffSubscriber classModelDiffSubscriber)
    {
        classModelDiffSubscriber.updateAttributeRemoveQualifiers(getCmdbClass(), getCmdbAttribute(), getOldAttribute(), getOldQualifiers());
    }

    public String toString()
    {
        return
            new StringBuffer().
            append("Remove Qualifiers From Attribute: Class [").
            append(getCmdbClass()).
            append("] Attribute [").
            append(getCmdbAttribute()).
            append("] Qualifiers [").
            append(getOldQualifiers()).
            append("].").
            toString();
    }

    /**
     * Multiplies each component hash by 19 and sums them, so the result is 19 times the sum of the
     * four hashes, wrapped to an int. For hashes 1, 2, 3 and 4 it gives 190.
     */
    public int hashCode()
    {
        return
            (getCmdbClass().hashCode() * 19) +
            (getCmdbAttribute().hashCode() * 19) +
            (getOldQualifiers().hashCode() * 19) +
            ("ClassModelDiffUpdateRemoveQualifierFromAttribute".hashCode() * 19);
    }

    /**
     * Two instances with the same class, attribute and qualifiers are equal even if their old
     * attributes differ, which matches hashCode, as it also leaves the old attribute out.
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
        if (!(obj instanceof ClassModelDiffUpdateRemoveQualifierFromAttribute))
        {
            return false;
        }

        ClassModelDiffUpdateRemoveQualifierFromAttribute other = (ClassModelDiffUpdateRemoveQualifierFromAttribute)obj;
        if (!getCmdbClass().equals(other.getCmdbClass()))
        {
            return false;
        }

        if (!getCmdbAttribute().equals(other.getCmdbAttribute()))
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

    private void setOldQualifiers(CmdbAttributeQualifiers oldQualifiers)
    {
        if (oldQualifiers == null)
        {
            throw new IllegalArgumentException("oldQualifiers was null");
        }
        // An empty set is refused as well, so any stored set reports a size of at least one.
        if (oldQualifiers.getSize() == 0)
        {
            throw new IllegalArgumentException("oldQualifiers collection was empty");
        }

        this._oldQualifiers = oldQualifiers;
    }

    private CmdbAttribute getOldAttribute()
    {
        return _oldAttribute;
    }

    private void setOldAttribute(CmdbAttribute oldAttribute)
    {
        if (oldAttribute == null)
        {
            throw new IllegalArgumentException("oldAttribute was null");
        }

        this._oldAttribute = oldAttribute;
    }
}
