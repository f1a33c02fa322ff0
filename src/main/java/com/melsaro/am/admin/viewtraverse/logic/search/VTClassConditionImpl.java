/*
 * Holds one attribute, relation and value triple that the setters may fill in any order, with no
 * checking until validate is called. Validation checks the attribute first, then the relation
 * against the attribute, then the value through the attribute, logging and stopping at the first
 * failure.
 */
package com.melsaro.am.admin.viewtraverse.logic.search;

import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.util.Objects;

import org.apache.log4j.Category;

/**
 * The UI-level representation of a CMDB attribute equation, consisting of an
 * attribute, a relation and a value.
 *
 */
class VTClassConditionImpl implements VTClassCondition
{
    private static Category _category = Log4jCategoryFactory.getInstance(VTClassConditionImpl.class);
    /**
     * Package-visible, so other code in this package can read or set these fields without the
     * accessors.
     */
    VTClassAttribute _attribute;
    VTClassAttributeRelation _relation;
    String _value;

    public VTClassConditionImpl()
    {
        _attribute = null;
        _relation = null;
        _value = null;
    }

    public VTClassConditionImpl(VTClassAttribute attr, VTClassAttributeRelation rel, String value)
    {
        _attribute = attr;
        _relation = rel;
        _value = value;
    }

    public void setAttribute(VTClassAttribute attr)
    {
        _attribute = attr;
    }

    public VTClassAttribute getAttribute()
    {
        return _attribute;
    }

    public void setRelation(VTClassAttributeRelation rel)
    {
        _relation = rel;
    }

    public VTClassAttributeRelation getRelation()
    {
        return _relation;
    }

    public void setValue(String value)
    {
        _value = value;
    }

    public String getValue()
    {
        return _value;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }

        if (!(obj instanceof VTClassConditionImpl))
        {
            return false;
        }

        VTClassConditionImpl cond = ((VTClassConditionImpl)obj);
        // Null-safe comparison of all three parts, so two empty conditions compare equal.
        return Objects.equals(cond.getAttribute(), getAttribute()) && Objects.equals(cond.getRelation(), getRelation()) && Objects.equals(cond.getValue(), getValue());
    }

    /**
     * Each step depends on the one before, since the relation and value checks call into the
     * attribute. A non-null value is required even when the relation is IS_NULL or IS_NOT_NULL,
     * because a null value fails the third check. The value check runs the attribute's full
     * input-processor validation, which may log an error of its own before this method logs
     * another.
     */
    public boolean validate()
    {
        if (_attribute == null)
        {
            _category.error(MessageRepository.getMessage("120235"));

            return (false);
        }

        if (_relation == null || (!_attribute.validate(_relation)))
        {
            _category.error(MessageRepository.getMessage("120198", new Object[]{"Attribute", _attribute.getName(), "Relation", _relation}));
            return (false);
        }

        if (_value == null || (!_attribute.validate(_value)))
        {
            _category.error(MessageRepository.getMessage("120199", new Object[]{"Attribute", _attribute.getName(), "Value", _value}));
            return (false);
        }

        return true;
    }
}
