/*
 * A CMDB link between two CoreNode objects taken as parent and child, with its link ID, type
 * string, properties and separate rule and model slices.
 */
package com.melsaro.am.platform.processing.ble.core;

import com.melsaro.am.platform.processing.ble.calculation.RuleConnection;
import com.melsaro.am.platform.processing.ble.model.ModelConnection;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;

public interface CoreConnection extends EntityWithProperties
{
    public CmdbLinkID getID();

    public String getType();

    public CoreNode getParent();

    public CoreNode getChild();

    public RuleConnection getRuleSlice();

    public ModelConnection getModelSlice();
}
