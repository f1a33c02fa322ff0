/*
 * Builds LinksDBInfo instances through one static method, so callers never name the
 * package-private LinksDBInfoImpl.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.manager;

import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.ElementSimpleLayoutImpl;

public class LinksDBInfoFactory
{

    public static LinksDBInfo create()
    {
        // Each call pairs a fresh link collection with a newly constructed layout.
        return new LinksDBInfoImpl(CmdbLinkFactory.createLinks(), new ElementSimpleLayoutImpl());
    }

}
