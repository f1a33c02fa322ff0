package com.melsaro.topaz.cmdb.server.tql.result.instance;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.ResultContainer;

/**
 * Interface representing the backend instance of a tql result (1st level)
 */
public interface PatternServerInstance extends ResultContainer {

    /**
     * Get the underlying model object for the given element number in this
     * instance.
     *
     * @param element PatternElementNumber to get object for
     * @return The backend model object for the element number passed in
     */
    public ModelObject getObject(PatternElementNumber element);

    /**
     * Get the underlying model link for the given element number in this
     * instance.
     *
     * @param element PatternElementNumber to get link for
     * @return The backend model link for the element number passed in
     */
    public ModelLink getLink(PatternElementNumber element);
}
