package com.melsaro.webapp;

import static org.junit.Assert.assertEquals;

import com.melsaro.infra.drvtools.sample_array_t;
import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.eclipse.jetty.webapp.WebAppClassLoader;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The EMS samples of a monitoring host (EMSQueuedLogger's post to topaz_api/api_report_ems.asp), passed by
 * OldAPIProxy to the agent server's module of the same server, the context /ext as mvn jetty:run serves it.
 */
public class EmsReportTest {

    /**
     * jetty-maven-plugin's configuration classes for a context that names none, its JNDI ones among them (Jetty's
     * WebInfConfiguration for the plugin's, less the annotation scan that comes after the JNDI ones).
     */
    private static final String[] PLUGIN_CONFIGURATION = {"org.eclipse.jetty.webapp.WebInfConfiguration",
        "org.eclipse.jetty.webapp.WebXmlConfiguration", "org.eclipse.jetty.webapp.MetaInfConfiguration",
        "org.eclipse.jetty.webapp.FragmentConfiguration", "org.eclipse.jetty.plus.webapp.EnvConfiguration",
        "org.eclipse.jetty.plus.webapp.PlusConfiguration", "org.eclipse.jetty.webapp.JettyWebXmlConfiguration"};

    /** The container's classes under jetty:run (the plugin's): Jetty and the servlet API, none of the web application's libraries. */
    private static final ClassLoader CONTAINER = new ClassLoader(ClassLoader.getPlatformClassLoader()) {
        // Only servlet API and Jetty classes are taken from the test's loader. Every other name
        // fails here, so the web application's classes must come from its own libraries and
        // target/classes, as under jetty:run. JDK classes come from the platform parent.
        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            if (!name.startsWith("javax.servlet.") && !name.startsWith("org.eclipse.jetty.")) {
                throw new ClassNotFoundException(name);
            }
            return EmsReportTest.class.getClassLoader().loadClass(name);
        }
    };

    private static WebApp webApp;

    /** The context /ext as jetty:run makes it from the pom, after the web application, over the build's classes. */
    @BeforeClass
    public static void start() throws Exception {
        WebAppContext agentServer = new WebAppContext("stubs/mdrv", "/ext");
        agentServer.setExtraClasspath("target/classes");
        // The pom's configurationClasses for /ext win when the pom has them. An XPath string
        // evaluation with no match returns "", which selects the plugin defaults.
        String configuration = XPathFactory.newInstance().newXPath().evaluate(
            "//contextHandler[contextPath='/ext']/configurationClasses",
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("pom.xml")));
        agentServer.setConfigurationClasses(configuration.isEmpty() ? PLUGIN_CONFIGURATION : configuration.split(","));
        // The context loader sits over CONTAINER, so classes the test itself loaded cannot leak
        // into the web application.
        agentServer.setClassLoader(new WebAppClassLoader(CONTAINER, agentServer));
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

        // The chunk is posted in the same form encoding EMSQueuedLogger uses, so the agent server
        // module must decode it back to the sample array.
        WebApp.Response response = webApp.request("POST", "/topaz_api/api_report_ems.asp", reporterForm(chunk.encode()));
        assertEquals(response.body, 200, response.status);
        assertEquals("0", response.body);
        // "%ff" is a single byte that is no sample array and must be answered with 400, not 0.
        assertEquals(400, webApp.request("POST", "/topaz_api/api_report_ems.asp", "XDRData=%ff").status);
    }

    /** The chunk as EMSQueuedLogger posts it: "XDRData=\\BIN", then each byte, '#' and two hex digits where not [0-9a-zA-Z_]. */
    private static String reporterForm(byte[] chunk) {
        StringBuilder form = new StringBuilder("XDRData=\\\\BIN");
        for (byte b : chunk) {
            // Masking gives the unsigned value 0 to 255; for example, byte -1 becomes 255 and is
            // written "#ff".
            char ch = (char) (b & 0xff);
            // The check for below 128 is needed because isLetterOrDigit also accepts non-ASCII
            // letters such as 233 ('é'), which must be escaped.
            if (ch < 128 && (Character.isLetterOrDigit(ch) || ch == '_')) {
                form.append(ch);
            } else {
                // A space becomes "+" as in form encoding. Any other byte becomes '#' and two
                // lowercase hex digits; for example, 10 gives "#0a".
                form.append(ch == ' ' ? "+" : String.format("#%02x", (int) ch));
            }
        }
        return form.toString();
    }
}
