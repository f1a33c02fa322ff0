package com.melsaro.topaz.cmdb.shared.model.link.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;

public class CmdbLinkFactory extends CmdbImmutableBeanFactory
{
    /**
     * Wraps a CmdbLink instance so that when getProperty(key, default) is called,
     * -The value of the property with that key will be returned if present
     * -If the property with the key is absent, then the defaultvalue passed in will
     * be returned. The default value in metadata for that property will NOT be returned.
     */
    public static CmdbLink createLinkWithPropertyDefaultValuesFilter(CmdbLink link)
    {
        // The returned wrapper returns the caller's default for an absent property rather than the
        // metadata default.
        return new CmdbLinkWithDefaultPropertyValuesFilterImpl(link);
    }

    private static final CmdbLinkFactory _theInstance = new CmdbLinkFactory();
    /**
     * One shared instance is returned by createEmptyLinks, so callers must not add to it.
     */
    private static final CmdbLinks _emptyCmdbLinks = new CmdbLinksEmpty();

    public static final CmdbLink createLink(CmdbLinkID linkID, CmdbObjectID end1, CmdbObjectID end2,
                                            String type)
    {
        // Creates a link without a property collection.
        return new CmdbShallowLinkImpl(linkID, end1, end2, type);
    }

    public static final CmdbLink createLink(CmdbLinkID linkID, CmdbObjectID end1, CmdbObjectID end2,
                                            String type, CmdbProperties properties)
    {
        return new CmdbLinkImpl(linkID, end1, end2, type, properties);
    }

    /**
     * Each call returns a new, independent collection.
     */
    public static final CmdbLinks createLinks()
    {
        return new CmdbLinksMapImpl();
    }

    public static final CmdbLinks createEmptyLinks()
    {
        return _emptyCmdbLinks;
    }

    /**
     * Passes through the immutable-bean factory, which may return an equal existing instance
     * instead of the argument; the link must extend AbstractCmdbImmutableBean or the cast fails.
     */
    public static final CmdbLink obtainLink(CmdbLink Link)
    {
        return (CmdbLink) _theInstance.obtainObject((AbstractCmdbImmutableBean) Link);
    }
}
