/*
 * Runs a WebApp with an extra Jetty handler in place of the agent server module and posts to old
 * .asp API paths. The handler echoes the request method, its type parameter and the raw body. So a
 * known call such as api_ReportTransactions_Ex.asp coming back as POST report_transaction
 * samples=3 shows the proxy kept method and body and named the service type. An unknown API name
 * must give 400.
 */
package com.melsaro.webapp;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The old agent API calls (*.asp), passed by OldAPIProxy to the agent server module of the same host. */
public class OldAPIProxyTest {

    private static WebApp webApp;

    /** The agent server module at /ext/mod_mdrv_wrap.dll: answers with the service type and the body it got. */
    private static final class AgentServerModule extends AbstractHandler {
        @Override
        public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
                throws IOException {
            // Other targets are left unhandled, without setHandled, so the rest of the server can
            // answer them.
            if (!"/ext/mod_mdrv_wrap.dll".equals(target)) {
                return;
            }
            // Reading the body before getParameter keeps the form body intact for the echo, so
            // type is looked up only in the query string.
            String body = new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            response.setContentType("text/plain");
            response.getWriter().print(request.getMethod() + " " + request.getParameter("type") + " " + body);
            baseRequest.setHandled(true);
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        webApp = new WebApp(new AgentServerModule());
    }

    @AfterClass
    public static void stop() throws Exception {
        webApp.stop();
    }

    @Test
    public void knownApiCallIsPassedToTheAgentServerWithItsServiceType() throws Exception {
        WebApp.Response response = webApp.request("POST", "/api_ReportTransactions_Ex.asp", "samples=3");
        assertEquals(response.body, 200, response.status);
        assertEquals("POST report_transaction samples=3", response.body);
    }

    @Test
    public void unknownApiNameIsABadRequest() throws Exception {
        WebApp.Response response = webApp.request("POST", "/api_unknown.asp", "samples=3");
        assertEquals(400, response.status);
    }
}
