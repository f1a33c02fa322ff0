package com.melsaro.webapp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application as the servlet container starts it: src/main/webapp with its WEB-INF/web.xml,
 * served by Jetty on a free port of the loopback address.
 */
public final class WebApp {

    private final Server server = new Server();

    private final ServerConnector connector = new ServerConnector(server);

    public WebApp() throws Exception {
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);
        WebAppContext context = new WebAppContext("src/main/webapp", "/topaz");
        context.setParentLoaderPriority(true);
        server.setHandler(context);
        server.start();
    }

    public void stop() throws Exception {
        server.stop();
    }

    /** The status and the body of a request to the application, as a browser sends it. */
    public Response request(String method, String path, String body) throws IOException {
        URL url = new URL("http://127.0.0.1:" + connector.getLocalPort() + "/topaz" + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                stream.transferTo(content);
            }
        }
        return new Response(status, content.toString(StandardCharsets.UTF_8));
    }

    public static final class Response {
        public final int status;
        public final String body;

        Response(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }
}
