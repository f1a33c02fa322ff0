/*
 * Builds the condition name = server2 AND os = linux OR site = north and evaluates it against name
 * server1, os linux and site north. Read left to right, (false AND true) gives false, and false OR
 * true gives true, which the test expects.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * Expressions are read left to right: "a AND b OR c" holds when c holds, whatever a and b are.
 */
public class ElementPropertiesConditionImplTest {

    @Test
    public void laterOrOperandHoldsAfterFalseAndTerm() throws Exception {
        ModifiableElementPropertiesCondition condition = PatternConditionFactory.createElementPropertiesCondition();
        // The last argument is false here; PropertyConditionImplTest passes true for a condition
        // that compares two properties.
        condition.addPropertyCondition(PatternConditionFactory.createPropertyCondition("name", ConditionOperator.EQUEL, "server2", false));
        condition.addLogicalOperator(LogicalOperator.AND);
        condition.addPropertyCondition(PatternConditionFactory.createPropertyCondition("os", ConditionOperator.EQUEL, "linux", false));
        condition.addLogicalOperator(LogicalOperator.OR);
        condition.addPropertyCondition(PatternConditionFactory.createPropertyCondition("site", ConditionOperator.EQUEL, "north", false));

        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty("name", "server1"));
        properties.add(CmdbPropertyFactory.createProperty("os", "linux"));
        properties.add(CmdbPropertyFactory.createProperty("site", "north"));

        // The properties go in as an iterator; the second argument is null.
        assertTrue(condition.isIn(properties.getPropertiesIterator(), null));
    }
}
