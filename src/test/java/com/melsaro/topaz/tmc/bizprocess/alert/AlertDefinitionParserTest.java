/*
 * Builds an alert definition with one condition, Response_Time with operator > and no parameters.
 * It checks that SetFuncDefinition and SetFilterDefinition both render it to the same delimited
 * string, with an empty parameter block after the operator block.
 */
package com.melsaro.topaz.tmc.bizprocess.alert;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AlertDefinitionParserTest {

    /** A sub-condition without parameters keeps its delimiters whole in both serializers. */
    @Test
    public void conditionWithoutParametersKeepsDelimiters() {
        AlertDefinitions def = new AlertDefinitions();
        AlertDefinitionInfo info = new AlertDefinitionInfo();
        info.condition_name = "Response_Time";
        info.operator_in_use = ">";
        def.alertDefVec.add(info);

        String expected = "--#--Response_Time--#----{-->--}----{----}--";
        assertEquals(expected, AlertDefinitionParser.SetFuncDefinition(def).trim());
        assertEquals(expected, AlertDefinitionParser.SetFilterDefinition(def).trim());
    }
}
