/*
 * Builds a throwaway TMC installation in a temporary directory and starts an embedded Jetty server
 * that hosts API_InvokeServlet. In that directory it places an identity stylesheet, a
 * deployed-services file holding one echo service, and a soap.xml that points the XML config
 * manager at that file. The servlet gets soap.xml through its ConfigFile init parameter. The
 * TMCUtil home is swapped in by reflection before the stylesheet is written, because the
 * stylesheet's folder is taken from TMCUtil afterwards. stop undoes the swap after the server is
 * shut down.
 */
package com.melsaro.topaz.tmc.networking.http;

import static org.junit.Assert.assertEquals;

import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCStringResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.soap.server.DeploymentDescriptor;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The SOAP invoke servlet on an embedded server of the loopback address: a request in the apiargs
 * parameter is turned into a SOAP call through the SOAP-Lite stylesheet of the TMC resources,
 * routed by TMCRPCRouter to the deployed service, and its answer written back URL-encoded when the
 * client asks for it.
 */
public class API_InvokeServletTest {

    /** A deployed SOAP service of the test. */
    public static class EchoService {
        /**
         * The echo: prefix in the answer shows both that the service ran and which text it
         * received.
         */
        public TMCResponse echo(String text) {
            return new TMCStringResponse("echo:" + text);
        }
    }

    /**
     * Copies every attribute and node unchanged, so the envelope passes through the stylesheet
     * step as it was posted.
     */
    private static final String IDENTITY_XSL =
        "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
        + "<xsl:template match=\"@*|node()\"><xsl:copy><xsl:apply-templates select=\"@*|node()\"/></xsl:copy></xsl:template>"
        + "</xsl:stylesheet>";

    private Server server;
    /**
     * Built only after server.start(), because only then does the connector report the port it
     * bound.
     */
    private String url;
    /**
     * TMCUtil's home and resource folder as they were before start; stop puts them back.
     */
    private String[] savedTmcHome;

    @Before
    public void start() throws Exception {
        File temp = Files.createTempDirectory("tmcinvoke").toFile();
        // the TMC home is read once per JVM; for this test it is a temporary installation
        savedTmcHome = swapTmcHome(temp.getPath(), null);
        File resources = new File(TMCUtil.getTMCResourceDir());
        resources.mkdirs();
        Files.write(new File(resources, "TopazSoapLiteTypes.xsl").toPath(), IDENTITY_XSL.getBytes(StandardCharsets.UTF_8));

        // The service answers the urn:TmcEchoTest namespace used in the envelope, exposes only
        // echo, and with application scope keeps one EchoService for all calls.
        DeploymentDescriptor service = new DeploymentDescriptor();
        service.setID("urn:TmcEchoTest");
        service.setProviderType(DeploymentDescriptor.PROVIDER_JAVA);
        service.setProviderClass(EchoService.class.getName());
        service.setScope(DeploymentDescriptor.SCOPE_APPLICATION);
        service.setMethods(new String[] {"echo"});
        StringWriter services = new StringWriter();
        // toXML writes a single service element, and the deployedServices wrapper turns it into
        // the document the services file must hold.
        services.write("<deployedServices>");
        service.toXML(services);
        services.write("</deployedServices>");
        File servicesFile = new File(temp, "DeployedServices.xml");
        Files.write(servicesFile.toPath(), services.toString().getBytes(StandardCharsets.UTF_8));
        File configFile = new File(temp, "soap.xml");
        // The filename option names the services file written just above, so the servlet's
        // configuration manager loads the echo service from it.
        Files.write(configFile.toPath(), ("<soapServer><configManager value=\"org.apache.soap.server.XMLConfigManager\">"
            + "<option name=\"filename\" value=\"" + servicesFile.getPath() + "\"/></configManager></soapServer>")
            .getBytes(StandardCharsets.UTF_8));

        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        // Port 0 lets the system pick any free port; getLocalPort reads it back once the server
        // has started.
        connector.setPort(0);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/topaz");
        ServletHolder holder = new ServletHolder(API_InvokeServlet.class);
        holder.setInitParameter("ConfigFile", configFile.getPath());
        context.addServlet(holder, "/API_Invoke");
        server.setHandler(context);
        server.start();
        url = "http://127.0.0.1:" + connector.getLocalPort() + "/topaz/API_Invoke";
    }

    @After
    public void stop() throws Exception {
        // start can fail before the server is created, which leaves this field null.
        if (server != null) {
            server.stop();
        }
        // Restores the cached TMC settings so later tests in the same JVM do not see the temporary
        // installation.
        swapTmcHome(savedTmcHome[0], savedTmcHome[1]);
    }

    /** Sets the TMC home and resource folder that TMCUtil keeps, and returns the former ones. */
    private static String[] swapTmcHome(String home, String resourceDir) throws Exception {
        Field homeField = TMCUtil.class.getDeclaredField("_tmcHome");
        Field resourceDirField = TMCUtil.class.getDeclaredField("_tmcResourceDir");
        // Both fields are private statics, so access must be opened, and get and set take null as
        // the instance.
        homeField.setAccessible(true);
        resourceDirField.setAccessible(true);
        String[] former = {(String) homeField.get(null), (String) resourceDirField.get(null)};
        homeField.set(null, home);
        resourceDirField.set(null, resourceDir);
        return former;
    }

    @Test
    public void invokesTheDeployedServiceAndUrlEncodesItsAnswer() throws Exception {
        // The text is written as a b&amp;c in the XML, so the service receives a b&c.
        String envelope = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
            + "<SOAP-ENV:Body><ns1:echo xmlns:ns1=\"urn:TmcEchoTest\""
            + " SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
            + "<text xsi:type=\"xsd:string\">a b&amp;c</text></ns1:echo></SOAP-ENV:Body></SOAP-ENV:Envelope>";

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // Setting this header to 1 asks the servlet to URL-encode its answer.
        connection.setRequestProperty(API_InvokeServlet.TMC_URLENCODE_RESP, "1");
        try (OutputStream out = connection.getOutputStream()) {
            // The whole envelope is sent as the apiargs form field, URL-encoded to match the form
            // content type above.
            out.write(("apiargs=" + URLEncoder.encode(envelope, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }

        assertEquals(200, connection.getResponseCode());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(body);
        }
        // echo:a b&c URL-encoded becomes echo%3Aa+b%26c: the colon turns into %3A, the space into
        // + and the ampersand into %26.
        assertEquals("echo%3Aa+b%26c", body.toString("US-ASCII"));
    }
}
