/*
 * Modifiable pattern link with no function. Its setters make the inherited protected ones public,
 * and toModifiableLink returns the same instance. toReadOnly builds a fresh read-only link through
 * PatternGraphFactory from the current number, ends, condition, visibility and name.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

class ModifiablePatternLinkImpl extends PatternLinkImpl
    implements ModifiablePatternLink
{

    public ModifiablePatternLinkImpl(PatternElementNumber id, PatternElementNumber end1, PatternElementNumber end2, ElementCondition condition, boolean isVisible, String name)
    {
        super(id, end1, end2, condition, isVisible, name);
    }

    /**
     * A null condition is rejected with IllegalArgumentException by
     * PatternElementImpl.setCondition.
     */
    public void setCondition(ElementCondition condition)
    {
        super.setCondition(condition);
    }

    public ModifiablePatternLink toModifiableLink()
    {
        return this;
    }

    public PatternLink toReadOnly()
    {
        // Later edits to this link do not reach the returned link, because the factory builds a
        // new object.
        return PatternGraphFactory.createPatternLink(getElementNumber(), getEnd1Number(), getEnd2Number(), getCondition(), isVisible(), getName());
    }

    public void setName(String name)
    {
        super.setName(name);
    }

    public void setIsVisible(boolean isVisible)
    {
        super.setIsVisible(isVisible);
    }

    /**
     * Always false here; equals in PatternElementImpl compares this flag, so this link never
     * equals an element whose hasFunction is true.
     */
    public boolean hasFunction()
    {
        return false;
    }
}
