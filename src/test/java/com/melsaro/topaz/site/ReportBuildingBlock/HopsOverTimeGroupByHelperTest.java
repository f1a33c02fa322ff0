package com.melsaro.topaz.site.ReportBuildingBlock;

import static org.junit.Assert.assertEquals;

import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.util.XMLUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Grouping of the hops over time report.
 */
public class HopsOverTimeGroupByHelperTest {

    /** The helper reads the header through the manager, which loads with the site's thread limit. */
    @BeforeClass
    public static void siteSettings() {
        // The limit must be a site object before any helper in the class loads its header through
        // the manager.
        TopazSite.putTopazSiteObject("maxMultiDataThreads", Integer.valueOf(14));
    }

    private static String row(String sum) {
        // The values follow the header's order: profile, hop name "-" (unnamed), IP, time 100, the
        // given sum, and a reach count of 1.
        return "<Row><LValue>1</LValue><LValue>-</LValue><LValue>10.0.0.1</LValue>"
                + "<LValue><Time>100</Time></LValue><LValue>" + sum + "</LValue><LValue>1</LValue></Row>";
    }

    /** Two unnamed hop rows of one IP and one time are summed, so the average is over both. */
    @Test
    public void unnamedRowsOfSameIpAndTimeAreAveraged() throws Exception {
        Document data = XMLUtil.parseXMLString("<Root><FlatView><Header><LValue>Profile</LValue><LValue>HopName</LValue>"
                + "<LValue>HopIp</LValue><LValue>Time</LValue><LValue>SumHopResponseTime</LValue>"
                + "<LValue>ReachCount</LValue></Header><XLabels><Label><Time>100</Time></Label></XLabels>"
                + row("10") + row("30") + "</FlatView></Root>");

        Document grouped = new HopsOverTimeGroupByHelper().doProcessData(data, null);

        NodeList rows = grouped.getElementsByTagName("Row");
        assertEquals(1, rows.getLength());
        NodeList values = ((Element) rows.item(0)).getElementsByTagName("LValue");
        // Sums 10 + 30 = 40 over reach counts 1 + 1 = 2 give an average of 20, held in the last
        // value.
        assertEquals("20", XMLUtil.getText(values.item(values.getLength() - 1)));
    }
}
