/*
 * Converts a property condition to and from a graph holding one object, so it can be stored and
 * restored through the memento framework. toCmdbGraph writes the condition's name, value, operator
 * name and two-sided flag as properties of an object of type TYPE. fromCmdbGraph reads those same
 * keys from the iterator's current object and rebuilds the condition through
 * PatternConditionFactory. The two directions must agree on keys and value types.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.property.PropertyCreatorFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.PropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.AbstractTqlMemento;

public class PropertyConditionMemento extends AbstractTqlMemento
{

    public PropertyConditionMemento()
    {
    }

    public PropertyConditionMemento(DataFactory factory)
    {
        super(factory);
    }

    /**
     * These keys are shared by both directions; changing one without the other leaves
     * fromCmdbGraph unable to find what toCmdbGraph wrote.
     */
    public static final String NAME = "propertyname";
    public static final String VALUE = "value";
    public static final String OPERATOR = "operator";
    public static final String ISTWOSIDED = "istwosided";
    public static final String TYPE = "type";

    public CmdbGraph toCmdbGraph(CmdbBeanData bean, int index)
    {
        ModifiableCMDBGraph cmdbGraph = CmdbGraphFactory.createModifiableCMDBGraph();

        CmdbProperties properties = CmdbPropertyFactory.createProperties();

        // the condition is stored as one object holding its name, value, operator and two-sided flag
        PropertyCondition condition = (PropertyCondition)bean;

        properties.add(CmdbPropertyFactory.createProperty(NAME, condition.getPropertyName()));
        // The value is stored as a property of its own simple type, so fromCmdbGraph gets back a
        // value of the same type; a null value throws NullPointerException here.
        properties.add(PropertyCreatorFactory.create().createProperty(CmdbSimpleTypes.getSimpleType(condition.getPropertyValue()), VALUE, condition.getPropertyValue()));
        properties.add(CmdbPropertyFactory.createProperty(OPERATOR, condition.getOperator().getName()));
        // The flag is boxed as a Boolean because fromCmdbGraph casts it back to Boolean.
        properties.add(CmdbPropertyFactory.createProperty(ISTWOSIDED, new Boolean(condition.isTwoPropertiesCondition())));

        CmdbObject object = createObject(TYPE, properties);
        cmdbGraph.addObject(object);
        return cmdbGraph;
    }

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator itr)
    {
        // Only the current object is read, so the caller must position the iterator on the
        // condition's object first.
        CmdbObject root = itr.getCurrentObject();

        String name = (String) root.getProperty(NAME).getValue();
        Object value = root.getProperty(VALUE).getValue();
        Boolean is2sided = (Boolean) root.getProperty(ISTWOSIDED).getValue();

        // The operator is written with getName and read back with fromString, so these two must
        // map each operator to the same string.
        ConditionOperator operator = ConditionOperator.fromString((String)root.getProperty(OPERATOR).getValue());

        // Rebuilding through the factory applies the same construction as a new condition,
        // including the string-value default for null.
        return (CmdbBeanData) PatternConditionFactory.createPropertyCondition(name,operator,value,is2sided);

    }

}
