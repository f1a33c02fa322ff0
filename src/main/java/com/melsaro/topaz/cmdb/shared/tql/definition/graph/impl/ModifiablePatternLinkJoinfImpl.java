/*
 * Modifiable PatternLinkJoinfImpl. The joinf parameter, condition, name and visibility can be
 * changed through public setters. toModifiableLink returns the same instance, while toReadOnly
 * builds a new link through PatternGraphFactory from the current values, including the joinf
 * parameter.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.ModifiablePatternLinkJoinf;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public class ModifiablePatternLinkJoinfImpl extends PatternLinkJoinfImpl
    implements ModifiablePatternLinkJoinf
{

    /**
     * The constructor is package-private, so this public class can be instantiated only from
     * inside its package.
     */
    ModifiablePatternLinkJoinfImpl(PatternElementNumber id, PatternElementNumber end1, PatternElementNumber end2, ElementCondition condition, boolean isVisible, String name, PatternLinkJoinfParameter parameter)
    {
        super(id, end1, end2, condition, isVisible, name, parameter);
    }

    public void setJoinfParameter(PatternLinkJoinfParameter joinfParameter)
    {
        super.setJoinfParameter(joinfParameter);
    }

    /**
     * The returned link is a separate object built from the values current at call time, so later
     * setName or setIsVisible calls here do not change it.
     */
    public PatternLink toReadOnly()
    {
        return PatternGraphFactory.createPatternLinkJoinf(getElementNumber(), getEnd1Number(), getEnd2Number(), getCondition(), isVisible(), getName(), getJoinfParameter());
    }

    /**
     * Returns this instance, so edits through the result change this link.
     */
    public ModifiablePatternLink toModifiableLink()
    {
        return this;
    }

    public void setIsVisible(boolean isVisible)
    {
        super.setIsVisible(isVisible);
    }

    public void setName(String name)
    {
        super.setName(name);
    }

    /**
     * Null is rejected with IllegalArgumentException by PatternElementImpl.setCondition.
     */
    public void setCondition(ElementCondition condition)
    {
        super.setCondition(condition);
    }
}
