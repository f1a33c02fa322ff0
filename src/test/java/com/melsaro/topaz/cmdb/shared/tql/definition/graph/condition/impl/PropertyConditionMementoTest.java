/*
 * Checks that a property condition written to a CMDB graph by PropertyConditionMemento, then read
 * back from that graph's iterator, keeps an Integer value as an Integer. One memento instance
 * serves both directions, and toCmdbGraph runs before fromCmdbGraph.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.PropertyCondition;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * A property condition comes back from its graph with its value of the same type.
 */
public class PropertyConditionMementoTest {

    @Test
    public void numericValueComesBackAsANumber() {
        PropertyCondition condition = PatternConditionFactory.createPropertyCondition("port", ConditionOperator.GREATER, Integer.valueOf(80), false);
        PropertyConditionMemento memento = new PropertyConditionMemento();
        // The cast works only because the factory's condition is also a CmdbBeanData.
        CmdbGraph graph = memento.toCmdbGraph((CmdbBeanData) condition, 0);

        PropertyCondition loaded = (PropertyCondition) memento.fromCmdbGraph(graph.getGraphIterator());

        // Integer.equals needs an Integer, so this fails if the value comes back as a String or as
        // another Number type.
        assertEquals(Integer.valueOf(80), loaded.getPropertyValue());
    }
}
