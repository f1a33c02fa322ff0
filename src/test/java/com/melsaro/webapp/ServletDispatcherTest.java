/*
 * Starts one WebApp for the class and requests a .asp API path under /topaz_api/, comparing the
 * whole response body with a fixed text.
 */
package com.melsaro.webapp;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The TMC API under /topaz_api/: ServletDispatcher calls the dispatcher method that ServletDispatcher.xml names. */
public class ServletDispatcherTest {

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
    public void apiNameSelectsItsDispatcherMethod() throws Exception {
        WebApp.Response response = webApp.request("GET", "/topaz_api/API_AgentTimeZones.asp", null);
        assertEquals(response.body, 200, response.status);
        // Exact match: fields are separated by ^**^ and each row ends with <BR>.
        assertEquals("2^**^0<BR>agentname^**^timezone<BR>", response.body);
    }
}
