package com.melsaro.am.platform.cmdbext.access;

import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetObject;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads CMDB objects by ID with the properties a layout names.
 */
public class CmdbDataRetriever {

    private CmdbDataRetriever() {
    }

    /**
     * Returns the object, or null when no object has the ID.
     */
    public static CmdbObject getObject(ElementLayout layout, CmdbObjectID objectID, CmdbContext cmdbContext) {
        // The layout must be an ElementSimpleLayout; any other layout throws ClassCastException.
        TqlQueryGetObject query = new TqlQueryGetObject(objectID, (ElementSimpleLayout) layout);
        CmdbApiFactoryThinWrapper.execute(query, cmdbContext);
        return query.getResultObject();
    }

    /**
     * Returns the objects found, in the order of the IDs; IDs with no object are left out.
     */
    public static CmdbObject[] getObjetcs(ElementLayout layout, CmdbObjectIds objectIDs, CmdbContext cmdbContext) {
        List objects = new ArrayList();
        for (ReadOnlyIterator iterator = objectIDs.getIdsIterator(); iterator.hasNext();) {
            // One query for each ID, so n IDs take n calls to the CMDB.
            CmdbObject object = getObject(layout, (CmdbObjectID) iterator.next(), cmdbContext);
            if (object != null) {
                objects.add(object);
            }
        }
        // An empty array when no ID has an object. A query that fails throws, and the objects
        // already read are lost.
        return (CmdbObject[]) objects.toArray(new CmdbObject[objects.size()]);
    }
}
