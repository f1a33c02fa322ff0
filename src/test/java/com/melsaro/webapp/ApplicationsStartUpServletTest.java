/*
 * Starts one WebApp before the class's tests and stops it after all of them, then sends GET
 * requests to ApplicationsStartUpServlet with command info or reload, matching fixed pieces of the
 * returned markup or message.
 */
package com.melsaro.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The applications framework, loaded at start by ApplicationsStartUpServlet from WEB-INF/applications/conf. */
public class ApplicationsStartUpServletTest {

    private static WebApp webApp;

    @BeforeClass
    public static void start() throws Exception {
        webApp = new WebApp();
    }

    @AfterClass
    public static void stop() throws Exception {
        webApp.stop();
    }

    @Test
    public void infoListsTheCentersAndGroupsLoadedAtStart() throws Exception {
        WebApp.Response response = webApp.request("GET", "/ApplicationsStartUpServlet?command=info", null);
        assertEquals(response.body, 200, response.status);
        assertTrue(response.body, response.body.contains("<tr><td>Admin</td>"));
        // Matched literally, with the &nbsp; entity and bold tags, so any change in the servlet's
        // markup must be mirrored here.
        assertTrue(response.body, response.body.contains("Applications for group:&nbsp;<b>Settings</b>"));
    }

    @Test
    public void reloadLoadsTheCentersAgain() throws Exception {
        WebApp.Response response = webApp.request("GET", "/ApplicationsStartUpServlet?command=reload", null);
        assertEquals(200, response.status);
        // trim lets trailing whitespace after the message pass.
        assertEquals("Reloaded 1 applications centers for flavor:product", response.body.trim());
    }
}
