package com.melsaro.am.platform.processing.ble.core;

import com.melsaro.am.platform.processing.ble.calculation.RuleAssociation;
import com.melsaro.am.platform.processing.ble.model.ModelAssociation;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;

/**
 * Core interface for CMDB associations. Extends {@link EntityWithProperties}.
 */
public interface CoreAssociation extends EntityWithProperties
{
    /**
     * Returns CMDB Link ID.
     * @return CMDB Link ID
     */
    public CmdbLinkID getID();

    /**
     * Returns CMDB Link type. (for example "runs")
     * @return CMDB Link type (for example "runs")
     */
    public String getType();

    /**
     * @return source node for this association. Source and destination can be transaction, business service or technical service node.
     */
    public CoreGenericNode getSource();

    /**
     * @return destination node for this association. Source and destination can be transaction, business service or technical service node.
     */
    public CoreGenericNode getDestination();

    /**
     * Returns core rule slice of the association.
     * @return core rule slice of the association
     * @see com.melsaro.am.platform.processing.ble.calculation.RuleAssociation
     */
    public RuleAssociation getRuleSlice();

    /**
     * Returns core model slice of the association.
     * @return core model slice of the association
     * @see com.melsaro.am.platform.processing.ble.model.ModelAssociation
     */
    public ModelAssociation getModelSlice();
}
