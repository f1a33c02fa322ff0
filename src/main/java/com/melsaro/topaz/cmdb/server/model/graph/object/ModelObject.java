/*
 * Read-only view of a model graph node: its ID, its type name, and conversions to the shared
 * CmdbObject and CmdbObjectID forms.
 */
package com.melsaro.topaz.cmdb.server.model.graph.object;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public interface ModelObject
{
    public CmdbObjectID getID();

    public String getType();

    public CmdbObject toCmdbObject();

    public CmdbObjectID toCmdbObjectID();
}
