/*
 * Converts a pattern node's subgraph parameter to and from a CMDB graph. toCmdbGraph stores the
 * parameter's depth, name and four element numbers as properties on a root object. It then
 * attaches one triple subgraph per triplet through "contains" links, each built by
 * PatternTripleMemento. fromCmdbGraph reads the same properties back from the current object,
 * rebuilds every child as a triple, and hands everything to
 * PatternGraphFactory.createSubGraphParameter. Both directions share the property name constants,
 * so a renamed property must still be readable by the other side.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeSubGraphParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.AbstractTqlMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriplets;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class SubgraphParameterMemento extends AbstractTqlMemento
{
    /**
     * Type of the root object; a subclass can supply another type through getType.
     */
    public static final String SUBGRAPHPARAM_TYPE = getClassName(PatternNodeSubGraphParameter.class.getName());

    /**
     * Property names written by createProperties and read by the getters below; one constant per
     * name keeps the writer and the reader in agreement.
     */
    protected static final String DEPTH = "depth";
    protected static final String NAME = "name";
    protected static final String InnerObjectsElementNumber = "innerObjectsElementNumber";
    protected static final String InnerLinksElementNumber = "innerLinksElementNumber";
    protected static final String SrcToGraphLinkNumber = "srcToGraphLinkNumber";
    protected static final String GraphTosrcLinkNumber = "graphTosrcLinkNumber";


    public SubgraphParameterMemento() {

    }

    public SubgraphParameterMemento(DataFactory factory) {
        super(factory);
    }

    public CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData, int index) {
        PatternNodeSubGraphParameter parameter = (PatternNodeSubGraphParameter)cmdbBeanData;
        ModifiableCMDBGraph graph = CmdbGraphFactory.createModifiableCMDBGraph();
        // createProperties and getType are protected, so a subclass can change the root's
        // properties or type while reusing this conversion.
        CmdbProperties properties = createProperties(parameter);
        CmdbObject root = createObject(getType(), properties);


        graph.addObject(root);


        // Triplets are added in iterator order, and each becomes a separate subgraph whose root is
        // linked to the parameter root.
        ReadOnlyIterator itr = parameter.getTriplets();
        while (itr.hasNext()) {
            PatternTriple triple = (PatternTriple)itr.next();
            // convert triple to graph
            PatternTripleMemento tripleMemento = new PatternTripleMemento();
            CmdbGraph tripleGraph = tripleMemento.toCmdbGraph(triple,0);
            graph.addGraph(tripleGraph);
            // The link runs from the parameter root to the triple root, which is how getTriplets
            // later finds each triple as a child.
            CmdbLink cmdbLink = createLink(root.getID(), tripleGraph.getRoot().getID(), "contains");
            // create edge between root of parameter graph and each graph for the triple
            graph.addLink(cmdbLink);

        }

        return graph;
    }


    protected String getType() {
        return SUBGRAPHPARAM_TYPE;
    }

    protected CmdbProperties createProperties(CmdbBeanData cmdbBeanData) {
        PatternNodeSubGraphParameter parameter = (PatternNodeSubGraphParameter)cmdbBeanData;
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        // Numeric values are boxed as Integer; for example, depth 3 becomes Integer 3 and an
        // inner-objects element number 5 becomes Integer 5. The getters below cast back to
        // Integer, so the stored type must stay Integer.
        properties.add( CmdbPropertyFactory.createProperty(DEPTH, new Integer(parameter.getDepth())));
        properties.add( CmdbPropertyFactory.createProperty(NAME, parameter.getName()));
        properties.add( CmdbPropertyFactory.createProperty(InnerObjectsElementNumber, new Integer(parameter.getInnerObjectsElementNumber().getNumber())));
        properties.add( CmdbPropertyFactory.createProperty(InnerLinksElementNumber, new Integer(parameter.getInnerLinksElementNumber().getNumber())));
        properties.add( CmdbPropertyFactory.createProperty(SrcToGraphLinkNumber, new Integer(parameter.getSrcToGraphLinksNumber().getNumber())));
        properties.add( CmdbPropertyFactory.createProperty(GraphTosrcLinkNumber, new Integer(parameter.getGraphToSrcLinksNumber().getNumber())));

        return properties;
    }


    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator graphItr) {
        CmdbObject root = graphItr.getCurrentObject();



        // All scalar values come from the root's properties before any child is read.
        int depth = getDepth(root);
        String name = getName(root);
        PatternElementNumber innerObjectsElementNumber = getInnerObjectsElementNumber(root);
        PatternElementNumber innerLinksElementNumber = getInnerLinksElementNumber(root);
        PatternElementNumber srcToGraphLinkNumber = getSrcToGraphLinkNumber(root);
        PatternElementNumber graphTosrcLinkNumber = getGraphTosrcLinkNumber(root);

        // Consumes the iterator's children, so it runs after the root's properties have been read.
        PatternTriplets triplets = getTriplets(graphItr);

        return PatternGraphFactory.createSubGraphParameter(name,depth, triplets, innerObjectsElementNumber, innerLinksElementNumber, srcToGraphLinkNumber,graphTosrcLinkNumber);
    }

    protected int getDepth(CmdbObject root) {
        return ((Integer)root.getProperty(DEPTH).getValue()).intValue();
    }

    protected String getName(CmdbObject root) {
        // An empty name property is read back as the empty string rather than as its stored value.
        if (root.getProperty(NAME).isValueEmpty()) {
            return "";
        } else {
            return (String)root.getProperty(NAME).getValue();
        }
    }

    protected PatternElementNumber getInnerObjectsElementNumber(CmdbObject root) {
        // Rebuilds the element number from the stored int; for example, a stored 5 gives
        // createElementNumber(5).
        return PatternElementNumberFactory.createElementNumber(((Integer)root.getProperty(InnerObjectsElementNumber).getValue()).intValue());
    }

    protected PatternElementNumber getInnerLinksElementNumber(CmdbObject root) {
        return PatternElementNumberFactory.createElementNumber(((Integer)root.getProperty(InnerLinksElementNumber).getValue()).intValue());
    }

    protected PatternElementNumber getSrcToGraphLinkNumber(CmdbObject root) {
        return PatternElementNumberFactory.createElementNumber(((Integer)root.getProperty(SrcToGraphLinkNumber).getValue()).intValue());
    }

    protected PatternElementNumber getGraphTosrcLinkNumber(CmdbObject root) {
        return PatternElementNumberFactory.createElementNumber(((Integer)root.getProperty(GraphTosrcLinkNumber).getValue()).intValue());
    }

    /**
     * Every child of the root is treated as a triple root, and a child of another type is handed
     * to PatternTripleMemento all the same.
     */
    protected PatternTriplets getTriplets(CmdbGraphIterator graphItr) {
        PatternTriplets triplets = PatternGraphFactory.createTriplets();
        // One triple memento is reused for every child, because its fromCmdbGraph keeps its state
        // in local variables and works only on the iterator it is given.
        PatternTripleMemento tripleMemento = new PatternTripleMemento();

        while(graphItr.hasNextChild()) {
             CmdbGraphIterator childItr = graphItr.nextChildIterator();
             triplets.add((PatternTriple)tripleMemento.fromCmdbGraph(childItr));
        }
        return triplets;
    }
}
