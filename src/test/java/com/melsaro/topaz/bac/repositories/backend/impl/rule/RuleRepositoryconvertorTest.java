/*
 * Reads rule XML into a RuleCustomer with RuleRepositoryconvertor. It checks how ids are assigned,
 * how global values are read, and that a rule's attributes, parameters and objectives survive a
 * write and a read back.
 */
package com.melsaro.topaz.bac.repositories.backend.impl.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melsaro.topaz.bac.repositories.shared.entities.rule.Parameter;
import com.melsaro.topaz.bac.repositories.shared.entities.rule.RuleInfo;

import org.junit.BeforeClass;
import org.junit.Test;

public class RuleRepositoryconvertorTest {

    /** The repositories convertors run on the Apache (Xerces) parser. */
    @BeforeClass
    public static void useTheApacheParser() {
        // The property applies to the whole JVM and is not cleared afterwards.
        System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
    }

    /**
     * Rule 2000 has two parameters, one of them without a default value, and one objective. The
     * second rule has no id, and the global tag holds HistorySize.
     */
    private static final String XML = "<rulemap>"
            + "<global HistorySize=\"10\"/>"
            + "<rule id=\"2000\" className=\"com.example.SumRule\" displayName=\"Sum\" ruleType=\"group\" resultTypeValue=\"true\">"
            + "<parameters><parameter name=\"Weight\" type=\"Integer\" defaultValue=\"1\" mandatory=\"yes\"/>"
            + "<parameter name=\"Label\" type=\"String\"/></parameters>"
            + "<objectives><parameter name=\"Threshold\" type=\"Double\" defaultValue=\"0.5\"/></objectives>"
            + "</rule>"
            + "<rule className=\"com.example.LeafRule\" displayName=\"Leaf\" ruleType=\"leaf\"/>"
            + "</rulemap>";

    @Test
    public void aRuleWithoutIdGetsTheFirstFreeIdFrom2000() {
        RuleCustomer customer = (RuleCustomer) new RuleRepositoryconvertor().convertXMLtoCustomer(XML);

        // The first rule already takes 2000, so the rule without an id receives 2001.
        RuleInfo leaf = (RuleInfo) customer.getElement(new Integer(2001));
        assertEquals("com.example.LeafRule", leaf.getClassName());
        // Global values come back as strings.
        assertEquals("10", customer.getGlobal("HistorySize"));
    }

    @Test
    public void rulesSurviveAWriteAndReadBack() {
        RuleRepositoryconvertor convertor = new RuleRepositoryconvertor();
        RuleCustomer customer = (RuleCustomer) convertor.convertXMLtoCustomer(XML);
        RuleCustomer reread = (RuleCustomer) convertor.convertXMLtoCustomer(convertor.convertCustomerToXML(customer));

        RuleInfo rule = (RuleInfo) reread.getElement(new Integer(2000));
        assertEquals("Sum", rule.getDisplayName());
        assertEquals("group", rule.getRuleType());
        // The attribute text true is read as a boolean.
        assertTrue(rule.isResultTypeValue());
        assertEquals(2, rule.getParameters().size());
        // Parameters keep document order, so index 1 is Label, and its missing defaultValue reads
        // back as null rather than an empty string.
        Parameter label = (Parameter) rule.getParameters().toArray()[1];
        assertEquals("Label", label.getName());
        assertNull(label.getDefaultValue());
        // Objectives are kept apart from parameters, and Threshold's default stays the string 0.5.
        assertEquals("0.5", ((Parameter) rule.getObjectives().iterator().next()).getDefaultValue());
    }
}
