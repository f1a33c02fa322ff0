/*
 * Starts one embedded WebApp for the whole class with two servlets on .jsp paths and sends
 * requests through it. The tests check that a response is gzipped only when the client sends
 * Accept-Encoding gzip and the disableGZip parameter is absent. They also check that the page
 * still decodes its parameters as UTF-8, and that a length set by the page is not sent with the
 * compressed body.
 */
package com.melsaro.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The gzip filter web.xml puts before the Topaz pages (*.jsp). */
public class GZipFilterTest {

    /**
     * Shared by all tests; created in start and stopped in stop.
     */
    private static WebApp webApp;

    /** Stands for a JSP page (the embedded server has no JSP support): writes its request encoding and a text. */
    private static final class PageServlet extends HttpServlet {
        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
            response.setContentType("text/html; charset=UTF-8");
            // The literal ü shows whether the response charset carries non-ASCII text, and a null
            // encoding would appear as the text null.
            response.getWriter().print(request.getCharacterEncoding() + " Zürich " + request.getParameter("city"));
        }
    }

    /** A page that sets the length of what it writes. */
    private static final class SizedPageServlet extends HttpServlet {
        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
            // Zero-filled bytes; 1000 of them decode as 1000 characters once gunzipped.
            byte[] page = new byte[1000];
            // The length of the uncompressed bytes, which would not match a gzipped body.
            response.setContentLength(page.length);
            response.getOutputStream().write(page);
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        webApp = new WebApp();
        webApp.addServlet(new PageServlet(), "/gzip/page.jsp");
        webApp.addServlet(new SizedPageServlet(), "/gzip/sized.jsp");
    }

    @AfterClass
    public static void stop() throws Exception {
        webApp.stop();
    }

    @Test
    public void pageIsGzippedForClientsThatAcceptIt() throws Exception {
        Map<String, String> acceptGzip = Collections.singletonMap("Accept-Encoding", "gzip");
        // %C3%B6 is the UTF-8 encoding of ö, so the parameter reads as Göteborg only when the form
        // body is decoded as UTF-8.
        WebApp.Response zipped = webApp.request("POST", "/gzip/page.jsp", "city=G%C3%B6teborg", acceptGzip);
        assertEquals(200, zipped.status);
        assertEquals("gzip", zipped.header("Content-Encoding"));
        assertEquals("UTF-8 Zürich Göteborg", gunzip(zipped.content));
    }

    @Test
    public void theLengthAPageSetsIsNotSentWithItsGzippedBody() throws Exception {
        WebApp.Response zipped = webApp.request("GET", "/gzip/sized.jsp", null,
                Collections.singletonMap("Accept-Encoding", "gzip"));
        assertNull(zipped.header("Content-Length"));
        // The length is checked after decompression, because the gzipped body is not 1000 bytes
        // long.
        assertEquals(1000, gunzip(zipped.content).length());
    }

    @Test
    public void pageIsPlainWhenTheClientDoesNotAcceptGzipOrDisablesIt() throws Exception {
        // No Accept-Encoding header is sent, so the body comes back plain.
        WebApp.Response plain = webApp.request("GET", "/gzip/page.jsp?city=Oslo", null);
        assertNull(plain.header("Content-Encoding"));
        assertEquals("UTF-8 Zürich Oslo", plain.body);
        // Gzip is accepted here, but disableGZip=true must still keep the body plain.
        WebApp.Response disabled = webApp.request("GET", "/gzip/page.jsp?city=Oslo&disableGZip=true", null,
                Collections.singletonMap("Accept-Encoding", "gzip"));
        assertNull(disabled.header("Content-Encoding"));
        assertEquals("UTF-8 Zürich Oslo", disabled.body);
    }

    /**
     * Inflates a gzipped body and decodes the result as UTF-8.
     */
    private static String gunzip(byte[] content) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(content))) {
            in.transferTo(out);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
