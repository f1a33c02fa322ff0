package com.melsaro.topaz.tmc.networking.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melsaro.infra.xdr.XDRMemInputStream;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The binary API servlet on an embedded server of the loopback address: an XDR request header
 * followed by the body goes to a business process, and the answer comes back behind an XDR
 * response header.
 */
public class API_ByteArrayServletTest {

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
        context.addServlet(API_ByteArrayServlet.class, "/API_ByteArray");
        server.setHandler(context);
        server.start();
        url = "http://127.0.0.1:" + connector.getLocalPort() + "/topaz/API_ByteArray";
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void callsTheBusinessProcessWithTheBodyAndReturnsItsBytesBehindTheHeader() throws Exception {
        byte[] body = {1, 2, 3, 4, 5};
        tmc_request_header header = new tmc_request_header()
            .set_tbp_name("ByteArrayReverse").set_api_name("reverse")
            .set_byte_array_size(body.length).set_supports_response_header(true);

        byte[] answer = post(concat(header.encode(), body), 200);

        XDRMemInputStream in = new XDRMemInputStream(answer);
        tmc_response_header responseHeader = new tmc_response_header();
        responseHeader.decode(in);
        assertEquals(0, responseHeader.get_ret_code());
        assertArrayEquals(new byte[] {5, 4, 3, 2, 1}, Arrays.copyOfRange(answer, in.getPos(), answer.length));
    }

    @Test
    public void aBodySizeBeyondTheRequestIsRefusedWithCodeMinus51() throws Exception {
        tmc_request_header header = new tmc_request_header()
            .set_tbp_name("ByteArrayReverse").set_api_name("reverse")
            .set_byte_array_size(1000).set_supports_response_header(true);

        byte[] answer = post(concat(header.encode(), new byte[] {9}), 200);

        tmc_response_header responseHeader = new tmc_response_header();
        responseHeader.decode(new XDRMemInputStream(answer));
        assertEquals(-51, responseHeader.get_ret_code());
        assertTrue(responseHeader.get_error_description().indexOf("body length: 1000") >= 0);
    }

    @Test
    public void withoutResponseHeaderSupportAFailureIsAnHttpError() throws Exception {
        tmc_request_header header = new tmc_request_header()
            .set_tbp_name("ByteArrayReverse").set_byte_array_size(0);

        post(header.encode(), 400);
    }

    private byte[] post(byte[] content, int expectedStatus) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(content);
        }
        assertEquals(expectedStatus, connection.getResponseCode());
        InputStream in = expectedStatus < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                stream.transferTo(answer);
            }
        }
        return answer.toByteArray();
    }

    private static byte[] concat(byte[] first, byte[] second) {
        byte[] all = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }
}
