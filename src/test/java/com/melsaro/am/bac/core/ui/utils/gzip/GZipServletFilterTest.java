/*
 * Runs the gzip filter over a fake request that accepts gzip and a fake response that records its
 * headers and body bytes. The chain declares a 1000-byte length and writes 1000 zero bytes. The
 * test checks that the response is marked gzip-encoded, that no Content-Length reaches the
 * response, and that the body inflates back to 1000 bytes.
 */
package com.melsaro.am.bac.core.ui.utils.gzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.servlet.FilterChain;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

public class GZipServletFilterTest {

    @Test
    public void theUncompressedLengthIsNotSentWithTheCompressedBody() throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Collects every byte the filter writes, so the compressed body can be inflated at the
        // end.
        ServletOutputStream out = new ServletOutputStream() {
            public void write(int b) {
                body.write(b);
            }
            public boolean isReady() {
                return true;
            }
            public void setWriteListener(WriteListener listener) {
            }
        };
        Map<String, Object> headers = new HashMap<>();
        // setContentLength is recorded under the Content-Length key, so the null check below
        // catches the length whether it is passed on as a header or through that method; every
        // other call returns null.
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {HttpServletResponse.class}, (p, m, a) ->
                m.getName().equals("getOutputStream") ? out
                : m.getName().equals("setHeader") ? headers.put((String) a[0], a[1])
                : m.getName().equals("setContentLength") ? headers.put("Content-Length", a[0]) : null);
        // Only the Accept-Encoding header is answered, with gzip; every other header and call
        // comes back null.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {HttpServletRequest.class}, (p, m, a) ->
                m.getName().equals("getCharacterEncoding") ? "UTF-8"
                : m.getName().equals("getHeader") && "Accept-Encoding".equals(a[0]) ? "gzip" : null);
        // The uncompressed length, 1000, is what the chain declares, and it would not match the
        // size of the gzip body.
        byte[] page = new byte[1000];
        FilterChain chain = (req, res) -> {
            res.setContentLength(page.length);
            res.getOutputStream().write(page);
        };

        new GZipServletFilter().doFilter(request, response, chain);

        assertEquals("gzip", headers.get("Content-Encoding"));
        assertNull(headers.get("Content-Length"));
        // Inflating the collected bytes proves the body is valid gzip and that no bytes were lost.
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body.toByteArray()))) {
            assertEquals(page.length, in.readAllBytes().length);
        }
    }
}
