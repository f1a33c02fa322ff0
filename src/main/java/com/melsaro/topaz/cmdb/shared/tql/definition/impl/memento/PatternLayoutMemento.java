/*
 * Converts a whole pattern layout, a map from element numbers to element layouts, to and from a
 * graph made of one pattern-layout object joined by "contains" links to one object per element
 * layout. toCmdbGraph hands each map entry to a new ElementLayoutMemento built with that entry's
 * element number. fromCmdbGraph walks the children of the current object, decodes each one with a
 * new ElementLayoutMemento, and uses the number that memento decoded as the map key.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class PatternLayoutMemento extends AbstractTqlMemento
{
    public static final String PATTERN_LAYOUT_TYPE =
            AbstractTqlMemento.getClassName(PatternLayout.class.getName());

    public PatternLayoutMemento()
    {
    }

    public PatternLayoutMemento(DataFactory factory)
    {
        super(factory);
    }

    /**
     * Each child is treated as an element layout without checking its type.
     */
    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator)
    {
        PatternLayout patternLayout = PatternLayoutFactory.createLayout();
        while(cmdbGraphIterator.hasNextChild())
        {
            // A new memento is made for each child because the element number is state held by the
            // memento.
            ElementLayoutMemento elementLayoutMemento = new ElementLayoutMemento();
            ElementLayout layout = (ElementLayout) elementLayoutMemento.fromCmdbGraph(cmdbGraphIterator.nextChildIterator());
            // This must be read after fromCmdbGraph, since that call is what sets the number; two
            // children with the same number leave only the later one in the map.
            PatternElementNumber elementNumber = elementLayoutMemento.getElementNumber();
            patternLayout.setElementLayout(elementNumber, layout);
        }
        return patternLayout;
    }

    /**
     * The index argument is not used; every element layout is written with index 0.
     */
    public CmdbGraph toCmdbGraph(CmdbBeanData bean, int index)
    {
        PatternLayout patternLayout = (PatternLayout) bean;

        ModifiableCMDBGraph cmdbGraph = CmdbGraphFactory.createModifiableCMDBGraph();

        // The root object is created without properties; only its type and its links carry
        // meaning.
        CmdbObject layoutObject = createObject(PATTERN_LAYOUT_TYPE);
        cmdbGraph.addObject(layoutObject);

        ReadOnlyIterator itr = patternLayout.getElementNumbers();
        while(itr.hasNext())
        {
            PatternElementNumber elementNumber = (PatternElementNumber) itr.next();

            ElementLayout layout = patternLayout.getElementLayout(elementNumber);
            ElementLayoutMemento layoutMemento = new ElementLayoutMemento(elementNumber, getDataFactory());
            CmdbGraph graph = layoutMemento.toCmdbGraph(layout, 0);
            cmdbGraph.addGraph(graph);

            // The "contains" link ties each element-layout object to the root object, one link per
            // map entry.
            CmdbLink cmdbLink = createLink(layoutObject.getID(), graph.getRoot().getID(), "contains");
            cmdbGraph.addLink(cmdbLink);
        }
        return cmdbGraph;
    }
}
