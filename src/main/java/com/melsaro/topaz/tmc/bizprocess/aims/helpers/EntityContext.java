package com.melsaro.topaz.tmc.bizprocess.aims.helpers;

import java.util.List;

/**
 * <P> The base class for all of the AIMs settings documents handlers (elements handlers) entities.  
 * <P> Each entity has an associated settings document handler.
 *      For instance, all threshold entities has a ThresholdsHandler.
 *      These entities must inherit from this class. 
 */
public abstract class EntityContext {

    /**
     * Holds the database ID; zero or negative values are temporary IDs that _getRealID maps to the
     * row's real ID once the entity is inserted.
     */
    protected int _id;

    public final int getIDInt() {
        return _id;
    }

    public final Integer getID() {
        // Boxed form of the same ID, used as the key when new items are looked up by their
        // temporary ID.
        return new Integer(_id);
    }

    /**
     * Called after insertion to replace a temporary ID with the real one, so later lookups through
     * _getRealID return the database ID.
     */
    public final void setID(int newID) {
        _id = newID;
    }

    /**
     * <P> Fill the given list with objects needed as BIND parameters for the given add SQL Query.
     * <P> The order of objects in this list is important, as the needs to correspond to the BIND positions 
     *   in the query. 
     * @param params    The list to fill.
     * @param objTypes  The matching types of the data objects added to the list.
     * @return The list that filled by this object.
     */
    public abstract List fillBindParams(List params, int objTypes[]);

    /**
     * Dump this entity into the given buffer.
     */
    public abstract void dump(StringBuffer sb, String Indent);
}
