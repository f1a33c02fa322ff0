/*
 * Converts a PatternLinkJoinfParameter to and from a CmdbGraph. The parameter has no properties of
 * its own, so its root object carries only its type. Each JoinfPropertyCondition is written by
 * JoinfPropertyConditionMemento as a child graph joined to the root by a "contains" link. Reading
 * creates an empty parameter and adds one condition per child of the iterator's current object.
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
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.JoinfPropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.AbstractTqlMemento;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class JoinfParameterMemento extends AbstractTqlMemento
{
    static Class patternLinkJoinfParameterClass;
    /**
     * The type name is derived at class initialization from the parameter class's name. If that
     * class cannot be loaded, class initialization fails with NoClassDefFoundError.
     */
    public static final String JOINFPARAM_TYPE = getClassName((patternLinkJoinfParameterClass == null ? (patternLinkJoinfParameterClass = classForName("com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter")) : patternLinkJoinfParameterClass).getName());

    protected String getType() {
        return JOINFPARAM_TYPE;
    }

    public JoinfParameterMemento() {}

    public JoinfParameterMemento(DataFactory factory)
    {
        super(factory);
    }

    /**
     * Conditions are added in the order the iterator yields children, and a root with no children
     * gives a parameter with no conditions.
     */
    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator graphItr)
    {
        graphItr.getCurrentObject();
        PatternLinkJoinfParameter joinfParam = PatternGraphFactory.createJoinfParameter();
        JoinfPropertyConditionMemento conditionMemento = new JoinfPropertyConditionMemento();
        while(graphItr.hasNextChild())
        {
            CmdbGraphIterator childItr = graphItr.nextChildIterator();
            joinfParam.addJoinfPropertyCondition((JoinfPropertyCondition)conditionMemento.fromCmdbGraph(childItr));
        }
        return joinfParam;
    }

    /**
     * The Index argument is ignored, and each condition graph is written with index 0.
     */
    public CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData, int Index)
    {
        PatternLinkJoinfParameter parameter = (PatternLinkJoinfParameter)cmdbBeanData;
        ModifiableCMDBGraph graph = CmdbGraphFactory.createModifiableCMDBGraph();
        CmdbObject root = createObject(getType());
        graph.addObject(root);
        ReadOnlyIterator itr = parameter.getIterator();
        while(itr.hasNext()) {
            JoinfPropertyCondition condition = (JoinfPropertyCondition)itr.next();
            JoinfPropertyConditionMemento memento = new JoinfPropertyConditionMemento();
            CmdbGraph conditionGraph = memento.toCmdbGraph(condition, 0);
            // The condition graph is merged first, so the "contains" link can point at its root
            // object, which now belongs to this graph.
            graph.addGraph(conditionGraph);
            CmdbLink cmdbLink = createLink(root.getID(), conditionGraph.getRoot().getID(), "contains");
            graph.addLink(cmdbLink);
        }
        return graph;
    }

    /**
     * Wraps ClassNotFoundException in the unchecked NoClassDefFoundError so the lookup can run
     * inside the static field initializer.
     */
    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
