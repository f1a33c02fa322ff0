package com.melsaro.topaz.cmdb.shared.model.link;

import com.melsaro.topaz.cmdb.shared.common.graph.edge.Edge;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

/**
 * This interface defines the contract of a CI link. It is a pair of the ends, a Type, zero or more properties
 * and ID.
 */
public interface CmdbLink extends CmdbData, Edge
{
    /**
     * Returns the id of this link.
     * @return the id of this link.
     */
    public CmdbLinkID getID();

    /**
     * Returns the first end of the link
     * @return the first end of the link
     */
    public CmdbObjectID getEnd1();

    /**
     * Returns the second end of the link
     * @return the second end of the link
     */
    public CmdbObjectID getEnd2();
}
