/*
 * Converts the simple layout of one pattern element to and from a graph holding a single object,
 * whose properties carry the element number, an all-layout flag, qualifier names and property
 * keys. The element number travels beside the layout bean, not inside it. toCmdbGraph takes the
 * number from this memento, so it must be set first, through a constructor or setElementNumber.
 * fromCmdbGraph reads the number from the object and stores it back into the memento, and callers
 * fetch it with getElementNumber after the call.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class ElementLayoutMemento extends AbstractTqlMemento
{
    /**
     * These property names are the keys on the stored object, and the write and read methods must
     * use the same strings, so renaming one stops graphs written under the old name from being
     * read.
     */
    static final String ELEMENT_NUMBER = "elementNumber";
    static final String QULIFIER_NAMES = "qulifierNames";
    static final String ALL_LAYOUT = "allLayout";
    static final String PROPERTIES = "properties";
    /**
     * Object type given to the single layout object, derived from the ElementSimpleLayout class
     * name through getClassName.
     */
    public static final String ELEMENT_LAYOUT_TYPE =
            AbstractCmdbMemento.getClassName(ElementSimpleLayout.class.getName());
    /**
     * Element number that toCmdbGraph writes and that fromCmdbGraph overwrites; it is state of the
     * memento, not of the layout bean.
     */
    protected PatternElementNumber _elementNumber;

    public ElementLayoutMemento(PatternElementNumber elementNumber)
    {
        setElementNumber(elementNumber);
    }

    /**
     * Leaves the element number null, which suits fromCmdbGraph (it sets the number itself);
     * toCmdbGraph needs the number set before it runs.
     */
    public ElementLayoutMemento()
    {
    }

    public ElementLayoutMemento(DataFactory dataFactory)
    {
        super(dataFactory);
    }

    public ElementLayoutMemento(PatternElementNumber elementNumber, DataFactory dataFactory)
    {
        super(dataFactory);
        setElementNumber(elementNumber);
    }

    /**
     * Reads only the iterator's current object and never descends into children.
     */
    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator)
    {
        CmdbObject root = cmdbGraphIterator.getCurrentObject();
        ElementSimpleLayout layout = PatternLayoutFactory.createElementSimpleLayout();
        // The elementNumber property is read without a presence check and cast to Integer.
        Integer elementNumber = (Integer) root.getProperty(ELEMENT_NUMBER).getValue();
        // Side effect: this overwrites the memento's element number, which PatternLayoutMemento
        // reads right after this call to key the returned layout.
        setElementNumber(PatternElementNumberFactory.createElementNumber(elementNumber));
        CmdbProperty qulifiers = root.getProperty(QULIFIER_NAMES);
        // Qualifier names are optional: a missing property or an empty value leaves the layout
        // with no qualifiers.
        if((qulifiers != null) && (!qulifiers.isValueEmpty()))
        {
            CmdbPropertyValues vals = (CmdbPropertyValues) qulifiers.getValue();
            ReadOnlyIterator itr = vals.valuesIterator();
            while(itr.hasNext())
            {
                // Each value is cast to String and added in the order the values iterator returns
                // them.
                layout.addPropertiesQulifiers((String) itr.next());
            }
        }
        // The allLayout property is read without a presence check and unboxed to a primitive
        // boolean.
        boolean isAllLayout = (Boolean) root.getProperty(ALL_LAYOUT).getValue();
        layout.setAllLayer(isAllLayout);
        CmdbProperty keys = root.getProperty(PROPERTIES);
        // Keys are optional in the same way as qualifiers; toCmdbGraph leaves the property out
        // when there are no keys.
        if((keys != null) && (!keys.isValueEmpty()))
        {
            CmdbPropertyValues vals = (CmdbPropertyValues) keys.getValue();
            ReadOnlyIterator itr = vals.valuesIterator();
            while(itr.hasNext())
            {
                layout.addKey((String) itr.next());
            }
        }

        return layout;
    }

    /**
     * The index argument is not used here; the result is a graph holding one object.
     */
    public CmdbGraph toCmdbGraph(CmdbBeanData bean, int index)
    {
        ElementSimpleLayout layout = (ElementSimpleLayout) bean;
        CmdbProperties cmdbProperties = CmdbPropertyFactory.createProperties();
        CmdbProperty numberProperty = CmdbPropertyFactory.createProperty(ELEMENT_NUMBER, new Integer(getElementNumber().getNumber()));
        CmdbProperty allLayoytProperty = CmdbPropertyFactory.createProperty(ALL_LAYOUT, new Boolean(layout.isAllLayer()));

        // The qualifier property is written only when at least one name exists, which matches the
        // read side treating an absent property as no qualifiers.
        if(layout.getQulifierNamesIterator().hasNext())
        {
            CmdbStringPropertyValues qulifiersVals = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
            ReadOnlyIterator itr = layout.getQulifierNamesIterator();
            while(itr.hasNext())
            {
                qulifiersVals.add((String) itr.next());
            }
            CmdbProperty qulifiers = CmdbPropertyFactory.createProperty(QULIFIER_NAMES, qulifiersVals);
            cmdbProperties.add(qulifiers);
        }
        // Keys are collected before the property is added so that their emptiness can decide below
        // whether to store it.
        CmdbStringPropertyValues keysVals = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
        ReadOnlyIterator itr = layout.getKeysIterator();
        while(itr.hasNext())
        {
            String key = (String) itr.next();
            keysVals.add(key);
        }
        CmdbProperty keys = CmdbPropertyFactory.createProperty(PROPERTIES, keysVals);

        // The element number and the all-layout flag are always stored; fromCmdbGraph reads both
        // unconditionally.
        cmdbProperties.add(numberProperty);
        cmdbProperties.add(allLayoytProperty);
        // An empty key set is left out, and reading it back still gives a layout with no keys, so
        // nothing changes on a round trip.
        if(!keysVals.isEmpty())
        {
            cmdbProperties.add(keys);
        }
        CmdbObject layoutObject = createObject(ELEMENT_LAYOUT_TYPE, cmdbProperties);

        // Callers link this one-object graph under a pattern layout object through its root's ID.
        ModifiableCMDBGraph cmdbGraph = CmdbGraphFactory.createModifiableCMDBGraph();
        cmdbGraph.addObject(layoutObject);
        return cmdbGraph;
    }

    protected PatternElementNumber getElementNumber()
    {
        return _elementNumber;
    }

    protected void setElementNumber(PatternElementNumber elementNumber)
    {
        _elementNumber = elementNumber;
    }
}
