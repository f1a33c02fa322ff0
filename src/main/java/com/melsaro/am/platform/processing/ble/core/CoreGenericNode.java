/*
 * Node shape that CoreNode and CoreSpecialNode both extend: a CMDB object ID, a type, a NodeKind,
 * a rule slice and properties, plus CoreAssociation links kept as descendant and ascendant groups
 * with add, remove and read calls for each.
 */
package com.melsaro.am.platform.processing.ble.core;

import com.melsaro.am.platform.processing.ble.NodeKind;
import com.melsaro.am.platform.processing.ble.calculation.RuleGenericNode;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.Collection;

public interface CoreGenericNode extends EntityWithProperties
{
    public CmdbObjectID getID();

    public String getType();

    public RuleGenericNode getRuleSlice();

    public NodeKind getNodeKind();

    public void addDescendantAssociation(CoreAssociation coreAssociation);

    public boolean removeDescendantAssociation(CoreAssociation coreAssociation);

    public void addAscendantAssociation(CoreAssociation coreAssociation);

    public boolean removeAscendantAssociation(CoreAssociation coreAssociation);

    public Collection getDescendantAssociations();

    public Collection getAscendantAssociations();
}
