/*
 * Extends the shallow link (id, ends and type) with a property collection. setProperties replaces
 * a null or empty collection with one shared empty collection, so after construction the field is
 * never null. getProperty finds a property by scanning the iterator, and toString appends the
 * properties to the shallow form. equals compares properties only when both sides are full links,
 * and a full link with no properties equals a matching shallow link. hashCode stays the shallow
 * one, so equal objects hash alike.
 */
package com.melsaro.topaz.cmdb.shared.model.link.impl;

import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

/**
 * This class implements a CI Link. It is a pair of the ends, a Type, a collection of properties
 * and ID.
 */
class CmdbLinkImpl extends CmdbShallowLinkImpl
{

    /**
     * Created once per class and shared by every instance built with null or empty properties.
     */
    private static final CmdbProperties EMPTY_PROPERTIES = CmdbPropertyFactory.createProperties();

    private CmdbProperties _properties;

    public CmdbLinkImpl(CmdbLinkID LinkID, CmdbObjectID source, CmdbObjectID target, String type, CmdbProperties properties)
    {
        super(LinkID, source, target, type);
        // Runs after the superclass constructor, so the shallow fields are already set when the
        // properties are normalized.
        setProperties(properties);

    }

    public ReadOnlyIterator getPropertiesIterator()
    {
        if (hasProperties())
        {
            return getProperties().getPropertiesIterator();
        }
        else
        {
            return EmptyIterator.getInstance();
        }
    }

    public boolean hasProperties()
    {
        // The null check comes first so that isEmpty is never called on a null collection.
        return !isNull() && !getProperties().isEmpty();
    }

    private boolean isNull()
    {
        return (getProperties() == null);
    }

    /**
     * Linear scan that returns the first property whose key equals the given key. It returns null
     * when nothing matches or when the link has no properties.
     */
    public CmdbProperty getProperty(String key)
    {
        if (hasProperties())
        {
            ReadOnlyIterator iterator = getPropertiesIterator();
            while (iterator.hasNext())
            {
                CmdbProperty property = (CmdbProperty) iterator.next();
                if (property.getKey().equals(key))
                {
                    return property;
                }
            }
        }
        return null;
    }

    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }

        // Objects outside the shallow-link hierarchy are left to the superclass equality.
        if (!(other instanceof CmdbShallowLinkImpl))
        {
            return super.equals(other);
        }

        // A shallow link carries no properties, so it can only equal a full link that has none
        // either.
        if (!(other instanceof CmdbLinkImpl))
        {
            // The first condition previously verifies that other is CMDBShallowLink.
            // If the other is an instance of CMDBShallowLink and this object has
            // properties, then they shouldn't be equal. Otherwise, the
            // contract of the CMDBLink/CMDBShallowLink would be broken.
            return !hasProperties() && super.equals(other);
        }

        // Both sides are full links at this point, so the shallow parts must match before the
        // properties are compared.
        if (!super.equals(other))
        {
            return false;
        }

        final CmdbLinkImpl cmdbLink = (CmdbLinkImpl) other;

        // The property collections are compared with their own equals, so two links built with
        // null or empty collections both hold the shared empty instance and match.
        if (_properties != null ? !_properties.equals(cmdbLink._properties) : cmdbLink._properties != null)
        {
            return false;
        }

        return true;
    }

    /**
     * The hash ignores properties, which keeps it consistent with equals, because links that are
     * equal always share their shallow fields.
     */
    public int hashCode()
    {
        return super.hashCode();
    }

    public String toString()
    {
        return super.toString() + propertiesToString();
    }

    private String propertiesToString()
    {
        StringBuffer sb = new StringBuffer("@");
        ReadOnlyIterator iterator = getPropertiesIterator();
        while (iterator.hasNext())
        {
            CmdbProperty cmdbProperty = (CmdbProperty) iterator.next();
            sb.append(cmdbProperty.getKey()).append("=").append(cmdbProperty.getValue()).append(",");
        }
        return sb.toString();
    }

    private CmdbProperties getProperties()
    {
        return _properties;
    }

    /**
     * A zero-size collection is swapped for the shared empty instance, just like null.
     */
    private void setProperties(CmdbProperties properties)
    {
        if (properties == null || properties.size() <= 0)
        {
            _properties = EMPTY_PROPERTIES;
        }
        else
        {
            _properties = properties;
        }
    }

    /**
     * Returns 0 for links built without properties, because the field then holds the empty
     * collection.
     */
    public int getPropertiesAmount() {
        return getProperties().size();
    }
}
