package com.melsaro.webapp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assume.assumeNoException;

import com.melsaro.topaz.tmc.util.TMCUtil;

import org.eclipse.jetty.server.Handler;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application as the servlet container starts it: src/main/webapp with its WEB-INF/web.xml,
 * served by Jetty on a free port of the loopback address.
 */
public final class WebApp {

    private final Server server = new Server();

    private final ServerConnector connector = new ServerConnector(server);

    private final WebAppContext context = new WebAppContext("src/main/webapp", "/topaz");

    public WebApp() throws Exception {
        this(new Handler[0]);
    }

    /** The web application of an installation that names a management database; the test is skipped where it names none. */
    public static WebApp withManagementDatabase() throws Exception {
        try {
            TMCUtil.getManagementDbContext();
        } catch (Throwable noDatabase) {
            assumeNoException(noDatabase);
        }
        return new WebApp();
    }

    /** The web application beside other handlers of the same server (e.g. hosts it calls on the loopback). */
    public WebApp(Handler... others) throws Exception {
        // Listens on the loopback only.
        connector.setHost("127.0.0.1");
        // Port 0 lets the system pick a free port; send reads the one chosen through getLocalPort.
        connector.setPort(0);
        server.addConnector(connector);
        // The test's classpath is tried first, so classes such as the forms the views cast to are
        // the same for the test and the application; otherwise the casts would throw
        // ClassCastException.
        context.setParentLoaderPriority(true);
        HandlerList handlers = new HandlerList();
        // HandlerList tries handlers in order, so the application under /topaz comes first and the
        // other handlers get what it does not handle.
        handlers.addHandler(context);
        for (Handler other : others) {
            handlers.addHandler(other);
        }
        server.setHandler(handlers);
        server.start();
    }

    /**
     * Serves the given path of the application with a servlet of the test, e.g. in place of the JSP views
     * (the embedded server has no JSP support).
     */
    public void addServlet(javax.servlet.Servlet servlet, String pathSpec) {
        context.addServlet(new ServletHolder(servlet), pathSpec);
    }

    public void stop() throws Exception {
        server.stop();
    }

    /** The status and the body of a request to the application, as a browser sends it. */
    public Response request(String method, String path, String body) throws IOException {
        return request(method, path, body, Collections.<String, String>emptyMap());
    }

    /** The same, with the given request headers. */
    public Response request(String method, String path, String body, Map<String, String> headers) throws IOException {
        // A null body sends no body at all; a given one goes as form data.
        return send(method, path, body == null ? null : body.getBytes(StandardCharsets.UTF_8),
            "application/x-www-form-urlencoded", headers);
    }

    /** A request with a body of bytes of the given content type. */
    public Response request(String method, String path, byte[] content, String contentType) throws IOException {
        return send(method, path, content, contentType, Collections.<String, String>emptyMap());
    }

    private Response send(String method, String path, byte[] body, String contentType, Map<String, String> headers)
            throws IOException {
        // Paths are relative to the context path /topaz.
        URL url = new URL("http://127.0.0.1:" + connector.getLocalPort() + "/topaz" + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        // Redirects are returned as they are, so tests can see the redirect status and its
        // Location.
        connection.setInstanceFollowRedirects(false);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        int status = connection.getResponseCode();
        // HttpURLConnection throws on getInputStream for a status of 400 or more, and
        // getErrorStream may give null when there is no body.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                stream.transferTo(content);
            }
        }
        return new Response(status, content.toByteArray(), connection.getHeaderFields());
    }

    public static final class Response {
        public final int status;
        public final String body;
        /** The body as it came, before any decoding (e.g. still gzipped). */
        public final byte[] content;
        public final Map<String, List<String>> headers;

        Response(int status, byte[] content, Map<String, List<String>> headers) {
            this.status = status;
            this.content = content;
            // Always decoded as UTF-8, whatever charset the response names.
            this.body = new String(content, StandardCharsets.UTF_8);
            this.headers = headers;
        }

        /** The first value of the named header, or null. */
        public String header(String name) {
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                // Compares names ignoring case, as HTTP header names are case-insensitive; the
                // status line's null key never matches.
                if (name.equalsIgnoreCase(header.getKey())) {
                    return header.getValue().get(0);
                }
            }
            return null;
        }
    }
}
