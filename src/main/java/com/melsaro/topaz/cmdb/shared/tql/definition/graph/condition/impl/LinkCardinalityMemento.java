/*
 * Converts a LinkCardinality pattern into a one-object graph and back again, so that it can be
 * stored as graph data. toCmdbGraph writes the pattern's low limit, top limit and link element
 * number as three Integer properties on a root object of type TYPE. fromCmdbGraph reads those same
 * three properties from the iterator's current object. The two methods must keep the same property
 * names and value types to round-trip.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCardinality;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.AbstractTqlMemento;

public class LinkCardinalityMemento extends AbstractTqlMemento{
    public static final String LOW = "low";

    public static final String TOP = "top";

    public static final String NUMBER = "number";

    /**
     * Object type given to the root object, so a stored cardinality can be recognised by its type
     * when read back.
     */
    public static final String TYPE = getClassName(LinkCardinality.class.getName());

    public LinkCardinalityMemento(){
        super();
    }

    public LinkCardinalityMemento(DataFactory factory){
        super(factory);
    }

    /**
     * The pattern must be a LinkCardinality or the cast fails, and status is not used here; for
     * example low 1, top 3 and element number 5 become properties low=1, top=3 and number=5.
     */
    public CmdbGraph toCmdbGraph(CmdbBeanData pattern, int status){
        LinkCardinality link = (LinkCardinality) pattern;

        ModifiableCMDBGraph cmdbGraph = CmdbGraphFactory.createModifiableCMDBGraph();
        CmdbProperties properties = CmdbPropertyFactory.createProperties();

        CmdbProperty lowProperty = CmdbPropertyFactory.createProperty(LOW, new Integer(link.getLowLimit()));
        CmdbProperty topProperty = CmdbPropertyFactory.createProperty(TOP, new Integer(link.getTopLimit()));
        CmdbProperty numberProperty = CmdbPropertyFactory.createProperty(NUMBER, new Integer(link.getLinkElementId().getNumber()));

        properties.add(lowProperty);
        properties.add(topProperty);
        properties.add(numberProperty);

        // createObject is inherited; the graph holds this single root object and no links.
        CmdbObject root = createObject(TYPE, properties);
        cmdbGraph.addObject(root);

        return cmdbGraph;
    }

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator itr){
        CmdbObject root = itr.getCurrentObject();

        // Each value must be an Integer, matching what toCmdbGraph wrote, or the cast fails.
        int low = ((Integer) root.getProperty(LOW).getValue()).intValue();
        int top = ((Integer) root.getProperty(TOP).getValue()).intValue();
        int number = ((Integer) root.getProperty(NUMBER).getValue()).intValue();
        // The factory takes the number first, then low and top, so the stored example rebuilds as
        // createLinkCardinality(5, 1, 3).
        return PatternConditionFactory.createLinkCardinality(number, low, top);
    }
}
