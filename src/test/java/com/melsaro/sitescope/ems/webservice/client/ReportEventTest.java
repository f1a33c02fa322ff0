/*
 * Starts a JDK HttpServer on a free loopback port, points the client's service locator at it,
 * sends one EventMessage through reportEvent, and then inspects the SOAP request the server
 * recorded. The handler stores the request body and answers with a fixed envelope whose ret is 0,
 * which reportEvent must return. The assertions on the recorded text run after the server has
 * stopped, when the call has completed.
 */
package com.melsaro.sitescope.ems.webservice.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melsaro.sitescope.ems.webservice.client.messages.EventMessage;
import com.melsaro.sitescope.ems.webservice.client.stubs.MonitorDataAcceptorServiceLocator;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;

import org.junit.Test;

/**
 * A reportEvent call through the client stubs carries the event's own fields beside those of
 * AbstractMessage; a listener on this machine records the SOAP request and answers 0.
 */
public class ReportEventTest
{
    @Test
    public void reportEventSendsAllEventFields() throws Exception
    {
        final ByteArrayOutputStream request = new ByteArrayOutputStream();
        final byte[] answer = ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                + "<ns1:reportEventResponse xmlns:ns1=\"http://webservice.ems.sitescope.melsaro.com\"><ret>0</ret>"
                + "</ns1:reportEventResponse></soapenv:Body></soapenv:Envelope>").getBytes("UTF-8");
        // Port 0 lets the system pick a free port, read back through getAddress() for the endpoint
        // URL; a backlog of 0 uses the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The body is read before replying, sendResponseHeaders gets the exact answer length, and
        // close ends the exchange.
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            in.transferTo(request);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try
        {
            MonitorDataAcceptorServiceLocator locator = new MonitorDataAcceptorServiceLocator();
            // Only host and port come from the server; the handler is bound to /, so this path
            // reaches it.
            locator.setreportMonitorDataEndpointAddress("http://127.0.0.1:" + server.getAddress().getPort() + "/SiteScope/services/reportMonitorData");
            EventMessage event = new EventMessage();
            event.setTargetName("host1");
            event.setUniqueSystemId("system-1");
            event.setTimeStamp(Double.valueOf(1700000000));
            event.setSourceTimeStamp(Double.valueOf(1700000000));
            event.setEventId("event-7");
            event.setDescription("disk full");
            event.setStatus("OPEN");
            // The request must carry severity as an href reference, which the last assertion
            // checks.
            event.setSeverity(Integer.valueOf(4));
            assertEquals(0, locator.getreportMonitorData().reportEvent(event));
        }
        finally
        {
            server.stop(0);
        }
        String soap = request.toString("UTF-8");
        // Each check matches the value just before its closing tag, so any attributes on the
        // opening tag are allowed.
        assertTrue(soap, soap.contains(">host1</targetName>"));
        assertTrue(soap, soap.contains(">event-7</eventId>"));
        assertTrue(soap, soap.contains(">disk full</description>"));
        assertTrue(soap, soap.contains(">OPEN</status>"));
        assertTrue(soap, soap.contains("<severity href="));
    }
}
