/*
 * Modifiable compound pattern link. Its setters make the inherited setters public.
 * toModifiableLink returns this same instance, while toReadOnly builds a new link through
 * PatternGraphFactory from the current element number, end numbers, condition, visibility, name
 * and compound parameter.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.ModifiablePatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompoundParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

class ModifiablePatternLinkCompoundImpl extends PatternLinkCompoundImpl
    implements ModifiablePatternLinkCompound
{

    ModifiablePatternLinkCompoundImpl(PatternElementNumber id, PatternElementNumber end1, PatternElementNumber end2, ElementCondition condition, boolean isVisible, String name, PatternLinkCompoundParameter parameter)
    {
        super(id, end1, end2, condition, isVisible, name, parameter);
    }

    public void setCompoundParameter(PatternLinkCompoundParameter compoundParameter)
    {
        super.setCompoundParameter(compoundParameter);
    }

    /**
     * Returns a separate object built from the values current at call time. Visibility and name
     * reach the factory as a boolean and an immutable String, so later setIsVisible or setName
     * calls on this link do not alter the returned one.
     */
    public PatternLink toReadOnly()
    {
        return PatternGraphFactory.createPatternLinkCompound(getElementNumber(), getEnd1Number(), getEnd2Number(), getCondition(), isVisible(), getName(), getCompoundParameter());
    }

    /**
     * Already modifiable, so this instance is returned rather than a copy; edits through the
     * result change this link.
     */
    public ModifiablePatternLink toModifiableLink()
    {
        return this;
    }

    /**
     * Widens the protected setIsVisible inherited from PatternElementImpl to public for the
     * modifiable interface.
     */
    public void setIsVisible(boolean isVisible)
    {
        super.setIsVisible(isVisible);
    }

    public void setName(String name)
    {
        super.setName(name);
    }

    /**
     * Goes through PatternElementImpl.setCondition, which rejects null and may overwrite the class
     * name in the condition's class condition with the root class.
     */
    public void setCondition(ElementCondition condition)
    {
        super.setCondition(condition);
    }
}
