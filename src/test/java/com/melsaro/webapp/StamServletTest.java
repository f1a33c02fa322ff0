/*
 * Starts one WebApp for the class and checks the /stam servlet. A GET answers with a line
 * beginning Servlet is working - get, followed by text naming getServletContext() and
 * ServletConfig, and a POST answers with the single post line.
 */
package com.melsaro.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class StamServletTest {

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
    public void getAnswersWithTheContextAndTheServletConfig() throws Exception {
        WebApp.Response response = webApp.request("GET", "/stam", null);
        assertEquals(200, response.status);
        // Only the opening line and two labels are fixed; the rest of the GET body is left
        // unchecked.
        assertTrue(response.body, response.body.startsWith("Servlet is working - get"));
        assertTrue(response.body, response.body.contains("getServletContext()"));
        assertTrue(response.body, response.body.contains("ServletConfig"));
    }

    @Test
    public void postAnswersItsOwnLine() throws Exception {
        WebApp.Response response = webApp.request("POST", "/stam", "a=b");
        assertEquals(200, response.status);
        assertEquals("Servlet is working - post", response.body.trim());
    }
}
