package com.melsaro.webapp;

import static org.junit.Assert.assertEquals;

import com.melsaro.infra.drvtools.sample_array_t;
import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;

import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The EMS samples of a monitoring host (EMSQueuedLogger's post to topaz_api/api_report_ems.asp), passed by
 * OldAPIProxy to the agent server's module of the same server, the context /ext as mvn jetty:run serves it.
 */
public class EmsReportTest {

    private static WebApp webApp;

    @BeforeClass
    public static void start() throws Exception {
        WebAppContext agentServer = new WebAppContext("stubs/mdrv", "/ext");
        agentServer.setParentLoaderPriority(true);
        webApp = new WebApp(agentServer);
    }

    @AfterClass
    public static void stop() throws Exception {
        webApp.stop();
    }

    @Test
    public void aChunkOfSamplesIsAcknowledgedWithZeroAndAChunkThatIsNoSampleArrayIsNot() throws Exception {
        Variant text = new Variant();
        text.set_as_string("CIM open: Fan failure");
        PropertyBag values = new PropertyBag();
        values.set("szAlarmText", text);
        sample_array_t chunk = new sample_array_t();
        chunk.add(new sample_t("ems_type", values));

        WebApp.Response response = webApp.request("POST", "/topaz_api/api_report_ems.asp", reporterForm(chunk.encode()));
        assertEquals(response.body, 200, response.status);
        assertEquals("0", response.body);
        assertEquals(400, webApp.request("POST", "/topaz_api/api_report_ems.asp", "XDRData=%ff").status);
    }

    /** The chunk as EMSQueuedLogger posts it: "XDRData=\\BIN", then each byte, '#' and two hex digits where not [0-9a-zA-Z_]. */
    private static String reporterForm(byte[] chunk) {
        StringBuilder form = new StringBuilder("XDRData=\\\\BIN");
        for (byte b : chunk) {
            char ch = (char) (b & 0xff);
            if (ch < 128 && (Character.isLetterOrDigit(ch) || ch == '_')) {
                form.append(ch);
            } else {
                form.append(ch == ' ' ? "+" : String.format("#%02x", (int) ch));
            }
        }
        return form.toString();
    }
}
