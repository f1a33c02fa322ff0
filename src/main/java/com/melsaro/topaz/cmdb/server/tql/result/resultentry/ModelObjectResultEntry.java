package com.melsaro.topaz.cmdb.server.tql.result.resultentry;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ObjectResultEntry;

/**
 * Entry holding the model objects matched for one pattern element; unlike the link entry it offers
 * no containment check by object, only removal by id.
 */
public interface ModelObjectResultEntry extends ObjectResultEntry {

    /**
     * Get all model ModelObjects contained within this entry
     *
     * @return ModelObjects contained within the entry
     */
    public ModelObjects getObjects();


    /**
     * Add the given object to this entry
     *
     * @param object The ModelObject to add to this entry.
     */
    public void add(ModelObject object);

    /**
     * Add the given ojbects to this entry
     *
     * @param objects The ModelObjects to add to this entry.
     */
    public void add(ModelObjects objects);

    /**
     * Remove the given object from this entry
     * @param objectID -  The id of the object to remove
     */
    public void remove(CmdbObjectID objectID);

}
