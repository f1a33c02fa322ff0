/*
 * Wraps another CmdbLink and forwards every call to it, except that getPropertiesIterator passes
 * the wrapped link's properties through a shared filter that singles out properties holding
 * default values. getProperty, hasProperties and getPropertiesAmount read the wrapped link
 * directly, so they see all of its properties. Identity, equality, hash code and text also come
 * from the wrapped link, so the wrapper and the link it wraps hash alike.
 */
package com.melsaro.topaz.cmdb.shared.model.link.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.filter.CmdbFilterIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.filter.impl.FilterIteratorFactory;

import java.io.ObjectStreamException;

/**
 This is a decorator for a real link, which filters properties with default values
 */
class CmdbLinkWithDefaultPropertyValuesFilterImpl extends AbstractCmdbImmutableBean implements CmdbLink
{
    private CmdbLink _link;
    /**
     * One instance serves every wrapper, since the filter class keeps no state.
     */
    private static final CmdbFilter _defaultValuesPropFilter = new DefaultValuePropertiesFilter();

    public CmdbLinkWithDefaultPropertyValuesFilterImpl(CmdbLink link)
    {
        _link = link;
    }

    /**
     * Builds a fresh read-only filter iterator over the wrapped link's properties on each call, so
     * iterators never share progress.
     */
    public ReadOnlyIterator getPropertiesIterator()
    {
        CmdbFilterIterator filterIterator = FilterIteratorFactory.createReadOnlyFilterIterator(_link.getPropertiesIterator());
        filterIterator.addFilter(getDefaultValuesPropFilter());
        return filterIterator;
    }

    private CmdbFilter getDefaultValuesPropFilter()
    {
        return _defaultValuesPropFilter;
    }

    public CmdbLinkID getID()
    {
        return _link.getID();
    }

    public CmdbObjectID getEnd1()
    {
        return _link.getEnd1();
    }

    public CmdbObjectID getEnd2()
    {
        return _link.getEnd2();
    }

    public String getType()
    {
        return _link.getType();
    }

    public CmdbProperty getProperty(String key)
    {
        return _link.getProperty(key);
    }

    public boolean hasProperties()
    {
        return _link.hasProperties();
    }

    public int getPropertiesAmount()
    {
        return _link.getPropertiesAmount();
    }

    public CmdbDigest getDigest()
    {
        return _link.getDigest();
    }

    protected Object doReadResolve() throws ObjectStreamException
    {
        return this;
    }

    public int hashCode()
    {
        return _link.hashCode();
    }

    public boolean equals(Object obj)
    {
        // Delegates to the wrapped link, so wrapper.equals(link) is true whenever
        // link.equals(link) is, and hashCode likewise gives both the same value.
        return _link.equals(obj);
    }

    public String toString()
    {
        return _link.toString();
    }

    private static class DefaultValuePropertiesFilter implements CmdbFilter
    {
        /**
         * Gives true only for a CmdbProperty whose hasDefaultValue() is false; any other object,
         * including null (instanceof fails for it), gives false.
         */
        public boolean filter(Object object)
        {
            if (!(object instanceof CmdbProperty))
            {
                return false;
            }

            CmdbProperty prop = (CmdbProperty)object;

            if (prop.hasDefaultValue())
            {
                return false;
            }

            return true;
        }
    }
}
