/*
 * Makes a pattern element editable by publicly exposing the setters for condition, visibility and
 * name, each of which only delegates to PatternElementImpl. It also answers "object" as its root
 * class and reports that it carries no function.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

class ModifiablePatternElementImpl extends PatternElementImpl implements ModifiablePatternElement
{
    ModifiablePatternElementImpl( PatternElementNumber id, ElementCondition condition, boolean isVisible, String name)
    {
        super( id, condition, isVisible,  name);
    }

    public void setCondition(ElementCondition condition)
    {
        super.setCondition( condition);
    }

    public PatternElement toReadOnly()
    {
        return null;
    }

    public void setIsVisible(boolean isVisible)
    {
        super.setIsVisible(isVisible);
    }

    public void setName(String name)
    {
        super.setName(name);
    }

    protected String getRootClass()
    {
        return "object";
    }

    public boolean hasFunction()
    {
        return false;
    }
}
