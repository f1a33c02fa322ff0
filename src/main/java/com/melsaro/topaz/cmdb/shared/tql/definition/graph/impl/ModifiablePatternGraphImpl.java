/*
 * Mutable pattern graph on top of PatternGraphImpl. Additions and removals go to the basic graph
 * returned by getBasicGraph(). Nodes and links added here are stored in modifiable form,
 * converting read-only ones first, so getModifiableNode and getModifiableLink can later cast them.
 * Removals first check hasDefinitionElement and throw TqlException for an unknown number.
 * toReadOnly hands the current graph to PatternGraphFactory to obtain a PatternGraph.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

class ModifiablePatternGraphImpl extends PatternGraphImpl implements ModifiablePatternGraph
{

    ModifiablePatternGraphImpl()
    {
    }

    /**
     * Builds the graph from the contents of an existing graph through the superclass constructor.
     */
    ModifiablePatternGraphImpl(PatternGraph graph)
    {
        super(graph);
    }

    /**
     * A node that already implements ModifiablePatternNode is stored as given; any other node is
     * replaced by the result of its toModifiableNode. This keeps getModifiableNode's cast valid
     * for nodes added here.
     */
    public void addNode(PatternNode node)
    {
        if (node instanceof ModifiablePatternNode)
            getBasicGraph().addNode(node);
        else
            getBasicGraph().addNode(node.toModifiableNode());
    }

    /**
     * Links follow the same rule as addNode: stored as given when already modifiable, otherwise
     * converted with toModifiableLink first.
     */
    public void addLink(PatternLink link)
    {
        if (link instanceof ModifiablePatternLink)
            getBasicGraph().addLink(link);
        else
            getBasicGraph().addLink(link.toModifiableLink());
    }

    /**
     * An element number that hasDefinitionElement does not recognise raises TqlException, and the
     * basic graph is left untouched.
     */
    public void removeNode(PatternElementNumber elementNumber)
    {
        if (!hasDefinitionElement(elementNumber))
        {
            throw new TqlException((new StringBuffer()).append("Element : ").append(elementNumber).append(" is not part of pattern definition!").toString());
        } else
        {
            getBasicGraph().removeNode(elementNumber);
            return;
        }
    }

    /**
     * Applies the same membership check as removeNode before removing the link from the basic
     * graph.
     */
    public void removeLink(PatternElementNumber elementNumber)
    {
        if (!hasDefinitionElement(elementNumber))
        {
            throw new TqlException((new StringBuffer()).append("Element : ").append(elementNumber).append(" is not part of pattern definition!").toString());
        } else
        {
            getBasicGraph().removeLink(elementNumber);
            return;
        }
    }

    /**
     * Casts whatever getNode returns, so the node must be stored in modifiable form, as addNode
     * ensures; otherwise the cast throws ClassCastException.
     */
    public ModifiablePatternNode getModifiableNode(PatternElementNumber nodeNumber)
    {
        return (ModifiablePatternNode)getNode(nodeNumber);
    }

    public ModifiablePatternLink getModifiableLink(PatternElementNumber linkNumber)
    {
        return (ModifiablePatternLink)getLink(linkNumber);
    }

    /**
     * Unlike the two getters above, this returns toModifiableElement's result. For elements
     * derived from PatternElementImpl that is a clone, so later setName or setIsVisible calls on
     * it do not change the stored element.
     */
    public ModifiablePatternElement getModifiableDefinitionElement(PatternElementNumber elementNumber)
    {
        return getDefinitionElement(elementNumber).toModifiableElement();
    }

    public PatternGraph toReadOnly()
    {
        return PatternGraphFactory.createGraph(this);
    }
}
