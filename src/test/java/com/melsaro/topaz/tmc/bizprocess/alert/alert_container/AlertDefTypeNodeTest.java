package com.melsaro.topaz.tmc.bizprocess.alert.alert_container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class AlertDefTypeNodeTest {

    /** A parameter whose value is the empty string is read back from the string toString wrote. */
    @Test
    public void emptyParameterValueIsReadBack() {
        // Parsed from a definition that has the parameter x==1.
        AlertDefTypeNode node = AlertDefTypeNode.createAlertDef("--#--Response_Time--#----{-->--}----{--x==1--}--");
        assertNotNull(node);
        // An empty value must be written by toString so that reading it back gives "" and not a
        // missing parameter.
        node.addParam("x", "");

        AlertDefTypeNode readBack = AlertDefTypeNode.createAlertDef(node.toString());
        assertNotNull(readBack);
        assertEquals("", readBack.getParamValue("x"));
    }
}
