/*
 * Converts a compound pattern link to and from a CMDB graph. toCmdbGraph writes the link object, a
 * separate compound-parameter subgraph and a "contains" link between them. fromCmdbGraph walks the
 * children of the current link object to find that parameter again, then rebuilds the link through
 * PatternGraphFactory. CompoundParameterMemento handles the parameter half in both directions, and
 * the inherited PatternLinkMemento helpers handle the element number, ends, condition, visibility
 * and name. Both directions rely on COMPOUND_TYPE as the type string that identifies this kind of
 * link.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompoundParameter;

public class PatternLinkCompoundMemento extends PatternLinkMemento {
   /**
    * Resolved once during static initialization: the class is loaded by name, cached in
    * patternLinkCompoundClass and reduced to a type name by AbstractCmdbMemento.getClassName. The
    * cache field is declared later but has no initializer, so the value assigned here is not reset
    * afterwards.
    */
   public static final String COMPOUND_TYPE = AbstractCmdbMemento.getClassName(
        (PatternLinkCompoundMemento.patternLinkCompoundClass != null?PatternLinkCompoundMemento.patternLinkCompoundClass:( PatternLinkCompoundMemento.patternLinkCompoundClass = loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound"))).getName());
    static Class patternLinkCompoundClass;

    public PatternLinkCompoundMemento() {
    }

    public PatternLinkCompoundMemento(DataFactory dataFactory) {
        super(dataFactory);
    }

    public String getType() { return COMPOUND_TYPE; }

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator graphItr) {
        CmdbObject linkObject = graphItr.getCurrentObject();
        //get function parameters
        PatternLinkCompoundParameter parameter = null;
        // Every child is visited. A child whose type is COMPOUNDPARAM_TYPE becomes the parameter,
        // so with several such children the last one wins, and with none the parameter stays null
        // when passed to the factory.
        while(graphItr.hasNextChild()) {
            CmdbGraphIterator itr = graphItr.nextChildIterator();
            if(itr.getCurrentObject().getType().equals(CompoundParameterMemento.COMPOUNDPARAM_TYPE)) {
                parameter = getCompoundParameter(linkObject, itr);
            }
        }

        return PatternGraphFactory.createPatternLinkCompound(
            getElementNumber(linkObject),
            getEnd1Number(linkObject),
            getEnd2Number(linkObject),
            getElementCondition(linkObject, graphItr),
            getIsVisible(linkObject),
            getName(linkObject),
            parameter);
    }

    public CmdbGraph toCmdbGraph(CmdbBeanData bean, int index) {
         ModifiableCMDBGraph graph = CmdbGraphFactory.createModifiableCMDBGraph();
        // Throws ClassCastException if the bean is not a PatternLinkCompound.
        PatternLinkCompound linkDef = (PatternLinkCompound)bean;
        //create link object
        CmdbGraph linkGraph = super.toCmdbGraph(bean, index, COMPOUND_TYPE);
        graph.addGraph(linkGraph);

        // Read while the link graph is the only content, so the parameter subgraph added next
        // cannot change which object the "contains" link starts from.
        CmdbObject root = graph.getRoot();

        //create compound parameter
        CompoundParameterMemento parameterMemento = new CompoundParameterMemento();
        CmdbGraph parameterGraph = parameterMemento.toCmdbGraph(linkDef.getCompoundParameter());
        graph.addGraph(parameterGraph);

        // Ties the link object to the parameter subgraph's root; fromCmdbGraph later looks for the
        // parameter among the link object's children.
        CmdbLink cmdbLink = createLink(root.getID(), parameterGraph.getRoot().getID(), "contains");
        graph.addLink(cmdbLink);
        return graph;
    }

    protected PatternLinkCompoundParameter getCompoundParameter(CmdbObject nodeObject, CmdbGraphIterator itr) {
        CompoundParameterMemento memento = new CompoundParameterMemento();
        PatternLinkCompoundParameter parameter = (PatternLinkCompoundParameter)memento.fromCmdbGraph(itr);
        return parameter;
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked Error, so the static
     * initializer of COMPOUND_TYPE can call it without a try block and fails outright if the class
     * is absent.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
