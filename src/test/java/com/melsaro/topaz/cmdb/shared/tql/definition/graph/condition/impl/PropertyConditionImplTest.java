/*
 * Builds a condition with the last flag set to true, comparing property "name" with property
 * "display_label", and evaluates it against a map in which both hold "server1".
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.PropertyCondition;

import java.util.HashMap;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * A two-properties condition compares the values of the two properties of the same object.
 */
public class PropertyConditionImplTest {

    @Test
    public void twoPropertiesEqualHoldsWhenBothValuesAreEqual() {
        PropertyCondition condition = PatternConditionFactory.createPropertyCondition("name", ConditionOperator.EQUEL, "display_label", true);
        HashMap values = new HashMap();
        values.put("name", "server1");
        values.put("display_label", "server1");

        // The map supplies the values of both properties, so equal values make the condition hold.
        assertTrue(condition.isIn("name", values, null));
    }
}
