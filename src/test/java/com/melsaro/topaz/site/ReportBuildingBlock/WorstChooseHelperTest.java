package com.melsaro.topaz.site.ReportBuildingBlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.melsaro.topaz.util.XMLUtil;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Choice of the worst rows of a report.
 */
public class WorstChooseHelperTest {

    /** A report period without measurements has a header and no rows; the document comes back as it was. */
    @Test
    public void dataWithoutRowsIsReturnedUnchanged() throws Exception {
        // The document has a header and no Row.
        Document data = XMLUtil.parseXMLString("<Root><FlatView><Header><LValue>Good</LValue><LValue>Failed</LValue>"
                + "</Header></FlatView></Root>");

        Document processed = new WorstChooseHelper().doProcessData(data, null);

        // The very same instance comes back, not a copy.
        assertSame(data, processed);
        assertEquals(0, processed.getElementsByTagName("Row").getLength());
    }
}
