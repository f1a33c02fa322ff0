/*
 * Static factory methods that build pattern-query nodes, links, graphs, triples and function
 * parameters by handing their arguments to this package's implementation classes; no state is kept
 * between calls. Overloads that take plain ints wrap each number with PatternElementNumberFactory
 * and build the element condition through getElementCondition, so they validate the class name.
 * Overloads that take ready-made element numbers and conditions pass them on unchecked. Read-only
 * variants that take no name give the element an empty name.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.common.qualifiedname.CmdbQualifiedNameFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.JoinfPropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.ModifiablePatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.ModifiablePatternLinkJoinf;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.ModifiablePatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompoundParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinf;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeSubGraphParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriplets;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

public class PatternGraphFactory
{
    /**
     * Builds a read-only node from a class namespace and class name with an empty name. A null or
     * empty className fails in getElementCondition with IllegalArgumentException before any number
     * is wrapped. For example, PatternLinkCompoundImpl.getNode passes namespace "", class
     * "object", isDerived true, a links condition that gives the inner links number cardinality 1
     * to -1, and a null properties condition.
     */
    public static PatternNode createPatternNode(int nodeNumber, String classNameSpace, String className,
            boolean isDerived, boolean isVisible, NodeLinksCondition linksCondition,
            ElementPropertiesCondition condition) throws TqlException
    {
        ElementCondition nodeCondition = getElementCondition(classNameSpace, className, isDerived, condition);

        return new ReadOnlyPatternNodeImpl(
                PatternElementNumberFactory.createElementNumber(nodeNumber),
                nodeCondition,
                isVisible,
                linksCondition,
                ""
                );
    }

    /**
     * Passes id and condition straight through with no class-name check, unlike the int overload
     * above; TqlException is declared, but this body only calls the constructor.
     */
    public static ModifiablePatternNode createModifiablePatternNode(PatternElementNumber id,
            ElementCondition condition, boolean isVisible, ModifiableNodeLinksCondition linksCondition, String name)
            throws TqlException
    {
        return new ModifiablePatternNodeImpl(
                id,
                condition,
                isVisible,
                linksCondition,
                name
                );
    }

    /**
     * Modifiable counterpart of createSubGraphNode; the subgraph parameter is handed to the
     * implementation as given.
     */
    public static ModifiablePatternNodeWithSubGraph createModifiablePatternNodeWithSubGraph(PatternElementNumber id,
            ElementCondition condition, boolean isVisible, ModifiableNodeLinksCondition linksCondition, String name,
            PatternNodeSubGraphParameter parameter)
    {
        return new ModifiablePatternNodeWithSubGraphImpl(
                id, condition, isVisible, linksCondition, name, parameter
                );
    }

    /**
     * Read-only node from an existing element number and condition, named with an empty name.
     */
    public static PatternNode createPatternNode(PatternElementNumber id, ElementCondition condition, boolean isVisible,
            NodeLinksCondition linksCondition)
    {
        return new ReadOnlyPatternNodeImpl(
                id,
                condition,
                isVisible,
                linksCondition,
                ""
                );
    }


    /**
     * Same as the overload above but keeps the caller's name.
     */
    public static PatternNode createPatternNode(PatternElementNumber id, ElementCondition condition, boolean isVisible,
            NodeLinksCondition linksCondition, String name)
    {
        return new ReadOnlyPatternNodeImpl(
                id,
                condition,
                isVisible,
                linksCondition,
                name
                );
    }


    /**
     * Link counterpart of the int node factory: the link number and both end numbers are wrapped
     * separately, and the class condition comes from getElementCondition, so an empty className is
     * rejected. PatternLinkCompoundImpl.getLink uses it to build a self-link whose end1 and end2
     * are both the inner objects number, with class "link".
     */
    public static PatternLink createPatternLink(int linkNumber, int end1, int end2, String classNameSpace,
            String className, boolean isDerived, boolean isVisible, ElementPropertiesCondition condition)
            throws TqlException
    {
        ElementCondition nodeCondition = getElementCondition(classNameSpace, className, isDerived, condition);

        return new ReadOnlyPatternLinkImpl(
                PatternElementNumberFactory.createElementNumber(linkNumber),
                PatternElementNumberFactory.createElementNumber(end1),
                PatternElementNumberFactory.createElementNumber(end2),
                nodeCondition,
                isVisible,
                "");
    }

    /**
     * No wrapping or validation; end1 and end2 are stored as given, and the name is empty.
     */
    public static PatternLink createPatternLink(PatternElementNumber linkNumber, PatternElementNumber end1,
            PatternElementNumber end2, ElementCondition condition, boolean isVisible)
    {
        return new ReadOnlyPatternLinkImpl(
                linkNumber, end1, end2, condition, isVisible, ""
                );
    }

    /**
     * Same as the overload above but with an explicit name.
     */
    public static PatternLink createPatternLink(PatternElementNumber linkNumber, PatternElementNumber end1,
            PatternElementNumber end2, ElementCondition condition, boolean isVisible, String name)
    {
        return new ReadOnlyPatternLinkImpl(
                linkNumber, end1, end2, condition, isVisible, name
                );
    }

    /**
     * The isDirected flag is not used by the created link.
     */
    public static PatternLink createPatternLink(PatternElementNumber linkNumber, PatternElementNumber end1,
            PatternElementNumber end2, ElementCondition condition, boolean isVisible, boolean isDirected)
    {
        return new ReadOnlyPatternLinkImpl(
                linkNumber, end1, end2, condition, isVisible, ""
                );
    }

    /**
     * Mixes the two styles: the three numbers are wrapped from ints, but the condition is taken as
     * given rather than built from a class name.
     */
    public static ModifiablePatternLink createModifiablePatternLink(int linkNumber, int end1, int end2,
            ElementCondition condition, boolean isVisible, String name) throws TqlException
    {
        return new ModifiablePatternLinkImpl(
                PatternElementNumberFactory.createElementNumber(linkNumber),
                PatternElementNumberFactory.createElementNumber(end1),
                PatternElementNumberFactory.createElementNumber(end2), condition, isVisible, name
                );
    }

    /**
     * Builds a read-only graph through the PatternGraphImpl constructor that takes another graph.
     */
    public static PatternGraph createGraph(PatternGraph other)
    {
        return new PatternGraphImpl(other);
    }

    /**
     * Empty modifiable graph; PatternGraphMemento.fromCmdbGraph starts from one and fills it with
     * nodes and then links.
     */
    public static ModifiablePatternGraph createModifiableGraph()
    {
        return new ModifiablePatternGraphImpl();
    }

    /**
     * Modifiable graph built through the ModifiablePatternGraphImpl constructor that takes another
     * graph.
     */
    public static ModifiablePatternGraph createModifiableGraph(final PatternGraph other)
    {
        return new ModifiablePatternGraphImpl(other);
    }

    /**
     * Shared by the int-based node and link factories. The class name is checked first, then
     * qualified with the namespace, turned into a class condition that carries isDerived, and
     * combined with the properties condition. That properties condition may be null, as the
     * compound link passes it.
     */
    protected static ElementCondition getElementCondition(String classNameSpace, String className, boolean isDerived,
            ElementPropertiesCondition condition) throws TqlException
    {
        // Both null and "" are rejected here, before CmdbQualifiedNameFactory ever sees the name.
        if (className == null || className.length() == 0)
        {
            throw new IllegalArgumentException("cant have null class name");
        }
        String nodeClassName = CmdbQualifiedNameFactory.createCmdbQualifiedName(classNameSpace, className);

        ElementClassCondition classCondition = PatternConditionFactory.createElementClassCondition(nodeClassName,
                isDerived);

        ElementCondition nodeCondition = PatternConditionFactory.createElementCondition(classCondition, condition);
        return nodeCondition;
    }

    /**
     * Read-only node carrying a subgraph parameter; its modifiable twin is
     * createModifiablePatternNodeWithSubGraph.
     */
    public static PatternNodeWithSubGraph createSubGraphNode(PatternElementNumber nodeNumber,
            ElementCondition condition, boolean isVisible, NodeLinksCondition linksCondition, String name,
            PatternNodeSubGraphParameter parameter)
    {
        return new PatternNodeWithSubGraphImpl(
                nodeNumber, condition, isVisible, linksCondition, name, parameter
                );
    }

    /**
     * Groups a source node, a link and a target node; the objects are passed as given and are not
     * checked against the link's end numbers.
     */
    public static PatternTriple createTriple(PatternNode sourceNode, PatternLink patternLink, PatternNode targetNode)
    {
        return new PatternTripleImpl(
                sourceNode, patternLink, targetNode
                );
    }

    /**
     * Starts an empty triplets collection, for example to pass into createSubGraphParameter or
     * createPatternLinkCompoundParameter.
     */
    public static PatternTriplets createTriplets()
    {
        return new PatternTripletsImpl();
    }

    /**
     * Passes the seven values in the same order to the implementation; the last two are the
     * numbers of the links from the source to the subgraph and from the subgraph back.
     */
    public static PatternNodeSubGraphParameter createSubGraphParameter(String name, int depth, PatternTriplets triplets,
            PatternElementNumber innerObjectsElementNumber, PatternElementNumber innerLinksElementNumber,
            PatternElementNumber srcToGraphLinkNumber, PatternElementNumber graphTosrcLinkNumber)
    {
        return new PatternNodeSubGraphParameterImpl(
                name, depth, triplets, innerObjectsElementNumber, innerLinksElementNumber, srcToGraphLinkNumber,
                graphTosrcLinkNumber
                );
    }

    /**
     * Holds the depth, triplets, inner objects number and inner links number.
     * PatternLinkCompoundImpl.getNode and getLink match against those two numbers to create the
     * inner node and its self-link.
     */
    public static PatternLinkCompoundParameter createPatternLinkCompoundParameter(String name, int depth,
            PatternTriplets triplets, PatternElementNumber innerObjectsElementNumber,
            PatternElementNumber innerLinksElementNumber)
    {
        return new PatternLinkCompoundParameterImpl(
                name, depth, triplets, innerObjectsElementNumber, innerLinksElementNumber
                );
    }

    /**
     * PatternLinkCompoundImpl's constructor throws IllegalArgumentException when parameter is
     * null.
     */
    public static PatternLinkCompound createPatternLinkCompound(PatternElementNumber id, PatternElementNumber end1,
            PatternElementNumber end2, ElementCondition condition, boolean isVisible, String name,
            PatternLinkCompoundParameter parameter)
    {
        return new PatternLinkCompoundImpl(
                id, end1, end2, condition, isVisible, name, parameter
                );
    }

    /**
     * Target of PatternLinkCompoundImpl.toModifiableLink, which passes its own number, ends,
     * condition, visibility, name and parameter.
     */
    public static ModifiablePatternLinkCompound createModifiablePatternLinkCompound(PatternElementNumber id,
            PatternElementNumber end1, PatternElementNumber end2, ElementCondition condition, boolean isVisible,
            String name, PatternLinkCompoundParameter parameter)
    {
        return new ModifiablePatternLinkCompoundImpl(
                id, end1, end2, condition, isVisible, name, parameter
                );
    }

    /**
     * Built with no arguments; JoinfPropertyCondition objects come from
     * createJoinfPropertyCondition.
     */
    public static PatternLinkJoinfParameter createJoinfParameter()
    {
        return new PatternLinkJoinfParameterImpl();
    }

    /**
     * Pairs a property on end1 with a property on end2 through the given operator.
     */
    public static JoinfPropertyCondition createJoinfPropertyCondition(String end1Property, ConditionOperator operator,
            String end2Property)
    {
        return new JoinfPropertyConditionImpl(end1Property, operator, end2Property);
    }

    /**
     * Read-only join-function link; the parameter is handed to the implementation as given.
     */
    public static PatternLinkJoinf createPatternLinkJoinf(PatternElementNumber id, PatternElementNumber end1,
            PatternElementNumber end2, ElementCondition condition, boolean isVisible, String name,
            PatternLinkJoinfParameter parameter)
    {
        return new PatternLinkJoinfImpl(
                id, end1, end2, condition, isVisible, name, parameter
                );
    }

    /**
     * Modifiable counterpart of createPatternLinkJoinf with the same argument order.
     */
    public static ModifiablePatternLinkJoinf createModifiablePatternLinkJoinf(PatternElementNumber id,
            PatternElementNumber end1, PatternElementNumber end2, ElementCondition condition, boolean isVisible,
            String name, PatternLinkJoinfParameter parameter)
    {
        return new ModifiablePatternLinkJoinfImpl(
                id, end1, end2, condition, isVisible, name, parameter
                );
    }

}
