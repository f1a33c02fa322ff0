/*
 * Starts a fresh WebApp before each test and stops it after. Each test posts an XDR-encoded
 * request header, optionally followed by body bytes, and then decodes the XDR response header from
 * the answer. The ByteArrayReverse business process makes a successful answer easy to check,
 * because its payload is the request body in reverse. post checks the HTTP status and returns the
 * raw content, and concat builds the request bytes.
 */
package com.melsaro.topaz.tmc.networking.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.webapp.WebApp;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The binary API servlet as web.xml joins it to the application: an XDR request header
 * followed by the body goes to a business process, and the answer comes back behind an XDR
 * response header.
 */
public class API_ByteArrayServletTest {

    private WebApp app;

    @Before
    public void start() throws Exception {
        app = new WebApp();
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    @Test
    public void callsTheBusinessProcessWithTheBodyAndReturnsItsBytesBehindTheHeader() throws Exception {
        byte[] body = {1, 2, 3, 4, 5};
        tmc_request_header header = new tmc_request_header()
            .set_tbp_name("ByteArrayReverse").set_api_name("reverse")
            .set_byte_array_size(body.length).set_supports_response_header(true);

        // The header announces 5 bytes and exactly 5 follow it, so the whole body reaches the
        // reverse method.
        byte[] answer = post(concat(header.encode(), body), 200);

        XDRMemInputStream in = new XDRMemInputStream(answer);
        tmc_response_header responseHeader = new tmc_response_header();
        responseHeader.decode(in);
        assertEquals(0, responseHeader.get_ret_code());
        // in.getPos() is where the decoded response header ends, so the bytes after it are the
        // business process's answer, expected as 5,4,3,2,1.
        assertArrayEquals(new byte[] {5, 4, 3, 2, 1}, Arrays.copyOfRange(answer, in.getPos(), answer.length));
    }

    @Test
    public void aBodySizeBeyondTheRequestIsRefusedWithCodeMinus51() throws Exception {
        tmc_request_header header = new tmc_request_header()
            .set_tbp_name("ByteArrayReverse").set_api_name("reverse")
            .set_byte_array_size(1000).set_supports_response_header(true);

        // Only one byte follows a header that announces 1000, so the request is refused inside the
        // response header with -51 and a description quoting the declared length.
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

        // No API name is given and response-header support is left unset, so the failure can only
        // be reported as status 400; the content is not inspected.
        post(header.encode(), 400);
    }

    private byte[] post(byte[] content, int expectedStatus) throws Exception {
        WebApp.Response response = app.request("POST", "/API_ByteArrayServlet", content, "application/octet-stream");
        assertEquals(expectedStatus, response.status);
        return response.content;
    }

    private static byte[] concat(byte[] first, byte[] second) {
        byte[] all = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }
}
