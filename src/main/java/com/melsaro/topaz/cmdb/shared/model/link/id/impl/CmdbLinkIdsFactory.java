/*
 * Creates link-id sets while keeping the package-private implementation class behind the
 * CmdbLinkIds interface.
 */
package com.melsaro.topaz.cmdb.shared.model.link.id.impl;

import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkIds;

public class CmdbLinkIdsFactory
{
    public static CmdbLinkIds create()
    {
        return new CmdbLinkIdsImpl();
    }
}
