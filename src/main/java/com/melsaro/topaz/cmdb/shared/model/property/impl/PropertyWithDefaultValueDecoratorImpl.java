/*
 * Wraps another CmdbProperty and answers true from hasDefaultValue, whatever the wrapped property
 * would answer. Key, value, type, emptiness, digest, hashCode, equals and toString are all
 * forwarded to the wrapped property.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;

import java.io.ObjectStreamException;

/**
 * Wrapper over property which will return true for hasDefaultValue method.
 */

class PropertyWithDefaultValueDecoratorImpl extends AbstractCmdbImmutableBean implements CmdbProperty
{
    /**
     * Not checked for null in the constructor, so a null property makes every forwarded call throw
     * NullPointerException.
     */
    private CmdbProperty _prop;


    public PropertyWithDefaultValueDecoratorImpl(CmdbProperty prop)
    {
        this._prop = prop;
    }


    public String getKey()
    {
        return _prop.getKey();
    }


    public Object getValue()
    {
        return _prop.getValue();
    }


    public CmdbType getType()
    {
        return _prop.getType();
    }


    public boolean isValueEmpty()
    {
        return _prop.isValueEmpty();
    }


    public boolean hasDefaultValue()
    {
        return true;
    }


    public CmdbDigest getDigest()
    {
        return _prop.getDigest();
    }

    protected Object doReadResolve() throws ObjectStreamException
    {
        return this;
    }


    /**
     * Equality and hash code are those of the wrapped property, so the decorator equals any object
     * the wrapped property equals and hashes the same as it.
     */
    public int hashCode()
    {
        return _prop.hashCode();
    }

    public boolean equals(Object obj)
    {
        return _prop.equals(obj);
    }

    public String toString()
    {
        return _prop.toString();
    }
}
