package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * Holds the objects and links collected during a DFS calculation, keyed by pattern element number,
 * and tracks whether it has changed.
 */
public interface DfsResult {
    /**
     * Returns true if the object was contained in the set, otherwise, it returns false.
     * @param elementNumber
     * @param cmdbObjectID
     * @return true if the object is contained in the result set
     */
    boolean contains(PatternElementNumber elementNumber, CmdbObjectID cmdbObjectID);

    /**
     * Returns true if the link was contained in the set, otherwise, it returns false.
     * @param elementNumber
     * @param cmdbLinkID
     * @return true if the link is contained in the result set
     */
    boolean contains(PatternElementNumber elementNumber, CmdbLinkID cmdbLinkID);

    /**
     * Adds an object to the result set.
     * @param elementNumber
     * @param object
     */
    void addObject(PatternElementNumber elementNumber, ModelObject object);

    /**
     * Adds a link to the result set.
     * @param elementNumber
     * @param link
     */
    void addLink(PatternElementNumber elementNumber, ModelLink link);

    /**
     * Removes an object from the result set.
     * @param elementNumber
     * @param cmdbObjectID
     */
    void removeObject(PatternElementNumber elementNumber, CmdbObjectID cmdbObjectID);

    /**
     * Removes a link from the result set.
     * @param elementNumber
     * @param cmdbLinkID
     */
    void removeLink(PatternElementNumber elementNumber, CmdbLinkID cmdbLinkID);

    /**
     * Returns the current result.
     * @return the result from the calculated query
     */
    TqlModifiableResult getResult();

    /**
     * Clears the current result.
     */
    void clearResult();

    /**
     * Determines whether the result has changed since the last clearChanged() call.
     * @return true if there was a change; returns false if there was no change.
     */
    boolean isChanged();

    /**
     * Clears the changed bit so that a new change can occur.
     */
    void clearChanged();
}
