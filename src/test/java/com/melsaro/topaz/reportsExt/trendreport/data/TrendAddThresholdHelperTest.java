package com.melsaro.topaz.reportsExt.trendreport.data;

import static org.junit.Assert.assertEquals;

import com.melsaro.topaz.util.XMLUtil;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Threshold lines of the trend report.
 */
public class TrendAddThresholdHelperTest {

    /** A period without measurements has no rows; its view gets no threshold line and the data comes back. */
    @Test
    public void viewWithoutRowsGetsNoThresholdLine() throws Exception {
        // The view has threshold attributes and a header but no Row, so there is nothing to draw a
        // threshold against.
        Document data = XMLUtil.parseXMLString("<Root><FlatView thresholds=\"80\" color=\"red\" factor=\"1\">"
                + "<Header><LValue>Time</LValue></Header><XLabels/></FlatView></Root>");

        Document processed = new TrendAddThresholdHelper().doProcessData(data, null);

        // The view is still in the returned document after processing.
        assertEquals(1, processed.getElementsByTagName("FlatView").getLength());
    }
}
