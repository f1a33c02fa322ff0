/*
 * Feeds a thresholds update in the 3.x layout, with whitespace text between its elements, to
 * translateUpdateXMLToTopaz35 and checks the threshs element it fills. The returned table maps the
 * threshold name t1 to -1, and the thresh element carries the values of Val1 and Val2 as the
 * lowercase attributes val1 and val2.
 */
package com.melsaro.topaz.tmc.bizprocess.aims;

import static org.junit.Assert.assertEquals;

import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.XMLUtil;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.junit.Test;

public class ThresholdTest {

    /** A 3.x thresholds update laid out with line breaks and indents is translated. */
    @Test
    public void translatesIndentedTopaz3xThresholds() {
        Element in = XMLUtil.getXMLFromString(
                "<Thresholds>\n <Add>\n  <Threshold>\n   <ThresholdName>t1</ThresholdName>\n"
                + "   <Val1>1</Val1>\n   <Val2>5</Val2>\n  </Threshold>\n </Add>\n</Thresholds>");
        Document doc = XMLUtil.newXMLDocument();
        Element out = XMLUtil.create_element(doc, "threshs");

        // The Entity wraps a null DbContext, and the cast decides which constructor receives the
        // null.
        Threshold threshold = new Threshold(new Entity((DbContext) null));
        Hashtable namesToIds = threshold.XML.translateUpdateXMLToTopaz35(in, out, null);

        assertEquals("-1", namesToIds.get("t1"));
        Element thresh = (Element) out.getElementsByTagName("thresh").item(0);
        assertEquals("1", thresh.getAttribute("val1"));
        assertEquals("5", thresh.getAttribute("val2"));
    }
}
