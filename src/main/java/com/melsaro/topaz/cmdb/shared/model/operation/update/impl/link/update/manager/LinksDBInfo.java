/*
 * Exposes a link collection together with its element layout; LinksDBInfoImpl stores both values
 * given at construction.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.manager;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;

public interface LinksDBInfo
{
    public abstract ElementSimpleLayout getLayout();

    public abstract CmdbLinks getLinks();
}
