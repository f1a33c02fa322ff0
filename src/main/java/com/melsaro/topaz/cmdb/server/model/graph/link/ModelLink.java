package com.melsaro.topaz.cmdb.server.model.graph.link;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;

/**
 * A link between two model objects that is part of a model.
 */
public interface ModelLink
{
    CmdbLinkID getID();

    /**
     * @return Returns the type.
     */
    String getType();

    /**
     * @return Returns the endPoint1.
     */
    ModelObject getEnd1();

    /**
     * @return Returns the endPoint2.
     */
    ModelObject getEnd2();

    /**
     * The argument must equal one of the two ends; the implementation throws
     * IllegalArgumentException otherwise.
     */
    ModelObject getOtherEnd(ModelObject modelObject);

    CmdbLink toCmdbLink();

    /**
     * True when the link carries an explicit ID rather than one derived from type and ends.
     */
    boolean isCalculatedID();
}
