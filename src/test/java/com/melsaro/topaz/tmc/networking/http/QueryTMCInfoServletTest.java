package com.melsaro.topaz.tmc.networking.http;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The TMC information servlet on an embedded server of the loopback address.
 */
public class QueryTMCInfoServletTest {

    private Server server;
    private String url;

    @Before
    public void start() throws Exception {
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/topaz");
        context.addServlet(QueryTMCInfoServlet.class, "/QueryTMCInfo");
        server.setHandler(context);
        server.start();
        url = "http://127.0.0.1:" + connector.getLocalPort() + "/topaz/QueryTMCInfo";
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void listsTheResponseEncodingsInTheOrderTheyAreApplied() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "?type=Supported_TMC_Encodings").openConnection();

        assertEquals(200, connection.getResponseCode());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(body);
        }
        assertEquals("tmc-urlencode-resp;tmc-gzip-resp", body.toString("UTF-8"));
    }

    @Test
    public void anUnknownQueryTypeIsABadRequest() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "?type=nothing").openConnection();

        assertEquals(400, connection.getResponseCode());
    }
}
