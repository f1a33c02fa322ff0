/*
 * A generic node that also processes samples, holds dimensions looked up by contract ID, and keeps
 * CoreConnection links on a children side and a parent side, along with a rule node slice and a
 * model slice.
 */
package com.melsaro.am.platform.processing.ble.core;

import com.melsaro.am.platform.processing.ble.calculation.RuleNode;
import com.melsaro.am.platform.processing.ble.model.ModelNode;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.Collection;
import java.util.List;

public interface CoreNode extends CoreGenericNode, SampleProcessor
{
    public RuleNode getRuleNodeSlice();

    /**
     * Looks a dimension up by contract ID rather than by the dimension's own ID; CoreDimension
     * exposes both through getContractID and getID.
     */
    public CoreDimension getDimension(CmdbObjectID contractID);

    public List getDimensions();

    public ModelNode getModelSlice();

    public Collection getChildrenConnections();

    public Collection getParentConnections();

    public boolean removeChild(CoreConnection coreConnection);

    public boolean removeParent(CoreConnection coreConnection);

    public void addChild(CoreConnection coreConnection);

    public void addParent(CoreConnection coreConnection);

    public void setDimension(CoreDimension dimension);

    public void removeDimension(CoreDimension dimension);
}
