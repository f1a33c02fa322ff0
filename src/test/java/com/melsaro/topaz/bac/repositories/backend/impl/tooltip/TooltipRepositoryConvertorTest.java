/*
 * Reads tooltip XML into a TooltipCustomer. It then writes sentence 2005 back on its own, wraps it
 * in the root tag and reads it again, checking that the description, widths and parameters
 * survive.
 */
package com.melsaro.topaz.bac.repositories.backend.impl.tooltip;

import static org.junit.Assert.assertEquals;

import com.melsaro.topaz.bac.repositories.shared.entities.tooltip.TooltipParam;
import com.melsaro.topaz.bac.repositories.shared.entities.tooltip.TooltipSentence;

import java.util.Iterator;

import org.junit.BeforeClass;
import org.junit.Test;

public class TooltipRepositoryConvertorTest {

    /** The repositories convertors run on the Apache (Xerces) parser. */
    @BeforeClass
    public static void useTheApacheParser() {
        // The property applies to the whole JVM and is not cleared afterwards.
        System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
    }

    /**
     * Defines one sentence, 2005, with label and value widths and two parameters; the attribute
     * names are the ones the convertor reads.
     */
    private static final String XML = "<TooltipSentences>"
            + "<TooltipSentence id=\"2005\" description=\"Availability\" maxLabelWidth=\"130\" maxValueWidth=\"170\">"
            + "<params>"
            + "<param DisplayLabel=\"Status\" foramttingMethod=\"percent\" valuePostfix=\"%\" valuePrefix=\"\" valueSource=\"status\"/>"
            + "<param DisplayLabel=\"Value\" foramttingMethod=\"number\" valuePostfix=\"\" valuePrefix=\"~\" valueSource=\"value\"/>"
            + "</params></TooltipSentence></TooltipSentences>";

    @Test
    public void tooltipsSurviveAWriteAndReadBack() {
        TooltipRepositoryConvertor convertor = new TooltipRepositoryConvertor();
        TooltipCustomer read = (TooltipCustomer) convertor.convertXMLtoCustomer(XML);
        // The sentence alone is written back: a whole customer's XML carries a global tag, which
        // for the factory customer read here goes on to the repository manager.
        TooltipCustomer reread = (TooltipCustomer) convertor.convertXMLtoCustomer(
                "<TooltipSentences>" + convertor.convertEntityToXML(read.getElement("2005")) + "</TooltipSentences>");

        // Sentences are keyed by the id string, not by an Integer.
        TooltipSentence sentence = (TooltipSentence) reread.getElement("2005");
        assertEquals("Availability", sentence.getDescriptionForPersistency());
        // The width attributes are parsed into ints.
        assertEquals(130, sentence.getMaxLabelWidth());
        assertEquals(170, sentence.getMaxValueWidth());
        assertEquals(2, sentence.getParams().size());
        // Parameters keep document order, with Status first and Value second.
        Iterator params = sentence.getParams().iterator();
        TooltipParam first = (TooltipParam) params.next();
        assertEquals("Status", first.getDisplayLabelForPersistency());
        // getFormatingMethod returns the foramttingMethod attribute.
        assertEquals("percent", first.getFormatingMethod());
        assertEquals("%", first.getValuePostfixForPersistency());
        assertEquals("status", first.getValueSource());
        // The second parameter's prefix ~ survives the round trip.
        assertEquals("~", ((TooltipParam) params.next()).getValuePrefixForPersistency());
    }
}
