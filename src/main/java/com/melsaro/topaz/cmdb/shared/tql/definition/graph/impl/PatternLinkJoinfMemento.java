/*
 * Serializes a join-function pattern link to a CMDB graph and reads it back. Writing puts the link
 * object, built by PatternLinkMemento with JOINF_TYPE, and the join parameter subgraph from
 * JoinfParameterMemento into one graph, then connects them with a "contains" link. Reading takes
 * the current object as the link and scans its children for one of JOINFPARAM_TYPE to rebuild the
 * parameter. It then passes the link's other fields to PatternGraphFactory.createPatternLinkJoinf.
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
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinf;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;

public class PatternLinkJoinfMemento extends PatternLinkMemento {

    /**
     * Computed once at class initialization from the PatternLinkJoinf interface name. The cache
     * field has no initializer of its own, so the class stored here stays cached.
     */
    public static final String JOINF_TYPE = AbstractCmdbMemento.getClassName(
        (PatternLinkJoinfMemento.patternLinkJoinfClass != null?PatternLinkJoinfMemento.patternLinkJoinfClass:( PatternLinkJoinfMemento.patternLinkJoinfClass = loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinf"))).getName());
    static Class patternLinkJoinfClass;

    public PatternLinkJoinfMemento() {
    }

    public PatternLinkJoinfMemento(DataFactory dataFactory) {
        super(dataFactory);
    }

    public String getType() { return JOINF_TYPE; }

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator graphItr) {
        CmdbObject linkObject = graphItr.getCurrentObject();
        //get function parameters
        PatternLinkJoinfParameter parameter = null;
        // If several children carry the parameter type, the last one read replaces the earlier
        // ones; if none does, null is handed to the factory.
        while(graphItr.hasNextChild()) {
            CmdbGraphIterator itr = graphItr.nextChildIterator();
            if(itr.getCurrentObject().getType().equals(JoinfParameterMemento.JOINFPARAM_TYPE)) {
                parameter = getJoinfParameter(linkObject, itr);
            }
        }

        return PatternGraphFactory.createPatternLinkJoinf(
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
        PatternLinkJoinf linkDef = (PatternLinkJoinf)bean;
        //create link object
        CmdbGraph linkGraph = super.toCmdbGraph(bean, index, JOINF_TYPE);
        graph.addGraph(linkGraph);

        // Captured before the parameter graph is added, so the "contains" link starts at the
        // object that was root while the link graph alone was present.
        CmdbObject root = graph.getRoot();

        //create joinf parameter
        JoinfParameterMemento parameterMemento = new JoinfParameterMemento();
        CmdbGraph parameterGraph = parameterMemento.toCmdbGraph(linkDef.getJoinfParameter());
        graph.addGraph(parameterGraph);

        CmdbLink cmdbLink = createLink(root.getID(), parameterGraph.getRoot().getID(), "contains");
        graph.addLink(cmdbLink);
        return graph;
    }

    /**
     * Each call uses a new JoinfParameterMemento, and the result is cast, so a child of the right
     * type that decodes to another bean type raises ClassCastException.
     */
    protected PatternLinkJoinfParameter getJoinfParameter(CmdbObject nodeObject, CmdbGraphIterator itr) {
        JoinfParameterMemento memento = new JoinfParameterMemento();
        PatternLinkJoinfParameter parameter = (PatternLinkJoinfParameter)memento.fromCmdbGraph(itr);
        return parameter;
    }

    /**
     * A missing class surfaces as NoClassDefFoundError during static initialization, since
     * JOINF_TYPE depends on this call.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
