/*
 * Modifiable pattern node that also serves as an InternalVertex. AbstractPatternNode keeps the
 * links condition, which is read back through getMLinksCondition and cast to the modifiable or
 * read-only interface the caller asks for. toReadOnly builds a new node through
 * PatternGraphFactory. Before doing so it converts the links condition, and any properties
 * condition, to read-only form, while keeping the class condition and the id condition's ids.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.common.graph.vertex.InternalVertex;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementIdsCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

class ModifiablePatternNodeImpl extends AbstractPatternNode
    implements ModifiablePatternNode, InternalVertex
{

    ModifiablePatternNodeImpl(PatternElementNumber id, ElementCondition condition, boolean isVisible, ModifiableNodeLinksCondition linksCondition, String name)
    {
        super(id, condition, isVisible, linksCondition, name);
    }

    public ModifiableNodeLinksCondition getModifiableLinksCondition()
    {
        // The constructor and setLinksCondition accept only ModifiableNodeLinksCondition, so the
        // cast holds for values set through this class.
        return (ModifiableNodeLinksCondition)super.getMLinksCondition();
    }

    public NodeLinksCondition getLinksCondition()
    {
        // Returns the same stored object as getModifiableLinksCondition, typed as the read-only
        // interface; no copy is made.
        return (NodeLinksCondition)super.getMLinksCondition();
    }

    public void setLinksCondition(ModifiableNodeLinksCondition condition)
    {
        super.setLinksCondition(condition);
    }

    public PatternNode toReadOnly()
    {
        // The condition is never null here, because PatternElementImpl.setCondition rejects null;
        // so getPropertiesCondition below can be called directly.
        ElementCondition condition = getCondition();
        // Stays null when the node has no links condition, and the factory then receives null.
        NodeLinksCondition linksCondition = null;
        if (getModifiableLinksCondition() != null)
            linksCondition = getModifiableLinksCondition().toReadOnly();
        // rebuild the condition so that its properties condition is read-only as well
        if (condition.getPropertiesCondition() != null)
        {
            // The ids condition is optional; when it is absent, null ids are passed to
            // createElementCondition.
            CmdbObjectIds ids = null;
            ElementIdsCondition eids = getCondition().getIdsCondition();
            if (eids != null)
                ids = eids.getIds();
            // The new condition reuses the same class condition object. When there is no
            // properties condition, the original condition object is passed on unchanged instead.
            condition = PatternConditionFactory.createElementCondition(getCondition().getClassCondition(), getCondition().getPropertiesCondition().toReadOnly(), ids);
        }
        return PatternGraphFactory.createPatternNode(getElementNumber(), condition, isVisible(), linksCondition, getName());
    }

    /**
     * Returns this node itself, so edits through the result change it.
     */
    public ModifiablePatternNode toModifiableNode()
    {
        return this;
    }

    public void setCondition(ElementCondition condition)
    {
        super.setCondition(condition);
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
     * A plain node has no function; equals compares this flag.
     */
    public boolean hasFunction()
    {
        return false;
    }
}
