/*
 * Reads dimension XML into a DimensionCustomer, writes it back and reads it again, checking that a
 * dimension's label, applicable contexts and rules survive. Contexts come from the appContexts
 * attribute, or from the Presenter's tabs attribute when appContexts is absent. A document that is
 * not well formed yields null.
 */
package com.melsaro.topaz.bac.repositories.backend.impl.dimension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melsaro.topaz.bac.repositories.shared.entities.dimension.DimensionClass;

import org.junit.BeforeClass;
import org.junit.Test;

public class DimensionRepositoryConvertorTest {

    /**
     * The repositories convertors set Apache parser attributes, so they run on the Xerces parser
     * (the classpath also holds Crimson, which rejects them).
     */
    @BeforeClass
    public static void useTheApacheParser() {
        // The property applies to the whole JVM and is never cleared, so later tests in the same
        // run also get this parser.
        System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
    }

    /**
     * Builds one dimension with id 3 and applicable rule 2000. contextsAttribute is pasted into
     * the Dimension tag as is, so it must be empty or start with a space; tabs fills the
     * Presenter's tabs attribute.
     */
    private static String dimensions(String contextsAttribute, String tabs) {
        return "<Dimensions><Dimension id=\"3\" DisplayLabel=\"Availability\" DisplayOrder=\"1\" ackLevel=\"\" groupRuleId=\"2000\""
                + " priority=\"5\" units=\"%\" trend=\"1\"" + contextsAttribute + ">"
                + "<Presenter type=\"status\" rangValue=\"\" method=\"\" data=\"\" tabs=\"" + tabs + "\"><params>"
                + "<param color=\"green\" from=\"0\" to=\"10\" key=\"ok\" icon=\"ok.gif\"/></params></Presenter>"
                + "<applicableRules><rule id=\"2000\"/></applicableRules></Dimension></Dimensions>";
    }

    @Test
    public void applicableContextsSurviveAWriteAndReadBack() {
        DimensionRepositoryConvertor convertor = new DimensionRepositoryConvertor();
        DimensionCustomer customer = (DimensionCustomer) convertor.convertXMLtoCustomer(
                dimensions(" appContexts=\"Dashboard - Business Console,ituAdmin\"", ""));
        DimensionCustomer reread = (DimensionCustomer) convertor.convertXMLtoCustomer(convertor.convertCustomerToXML(customer));

        DimensionClass dimension = (DimensionClass) reread.getElement(new Integer(3));
        assertEquals("Availability", dimension.getDisplayLabel());
        // The comma-separated contexts are matched whole: "Dashboard - Events" shares a prefix
        // with the first entry and still fails.
        assertTrue(dimension.isApplicForTabContext("Dashboard - Business Console"));
        assertFalse(dimension.isApplicForTabContext("Dashboard - Events"));
        assertTrue(dimension.isApplicForTabContext("ituAdmin"));
        assertFalse(dimension.isApplicForTabContext("filters"));
        assertTrue(dimension.isAppRule("2000"));
    }

    @Test
    public void oldTabsAttributeGivesTheContextsWhenNoneAreSet() {
        // With no appContexts attribute, the tabs value dashboard becomes the context.
        DimensionCustomer customer = (DimensionCustomer) new DimensionRepositoryConvertor().convertXMLtoCustomer(
                dimensions("", "dashboard"));

        assertTrue(((DimensionClass) customer.getElement(new Integer(3))).isApplicForTabContext("dashboard"));
    }

    @Test
    public void aMalformedDocumentGivesNoCustomer() {
        // Dropping the closing root tag makes the document malformed, and the convertor returns
        // null rather than throwing.
        assertNull(new DimensionRepositoryConvertor().convertXMLtoCustomer(dimensions("", "dashboard").replace("</Dimensions>", "")));
    }
}
