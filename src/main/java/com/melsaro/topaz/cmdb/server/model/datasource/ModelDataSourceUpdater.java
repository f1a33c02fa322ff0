/*
 * Declares the write side of the model data source: adding and removing single objects, object
 * collections, single links and link collections.
 */
package com.melsaro.topaz.cmdb.server.model.datasource;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

/**
 * Model Data Source updater interface.
 *
 */
public interface ModelDataSourceUpdater {
    public void addObject(CmdbObject object);
    public void addObjects(CmdbObjects objects);
    public void removeObject(CmdbObjectID objectId);
    /**
     * One object can be removed either by its ID or by passing the object itself; here the
     * parameter is named objectId but is typed as a full CmdbObject.
     */
    public void removeObject(CmdbObject objectId);
    public void removeObjects(CmdbObjects objects);
    public void addLink(CmdbLink link);
    public void addLinks(CmdbLinks links);
    public void removeLink(CmdbLink link);
    public void removeLinks(CmdbLinks links);

}
