/*
 * Asks the information servlet of a fresh WebApp for its supported encodings and also tries an
 * unknown type. The test checks the exact list text and that an unknown type is a bad request.
 */
package com.melsaro.topaz.tmc.networking.http;

import static org.junit.Assert.assertEquals;

import com.melsaro.webapp.WebApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The TMC information servlet as web.xml joins it to the application.
 */
public class QueryTMCInfoServletTest {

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
    public void listsTheResponseEncodingsInTheOrderTheyAreApplied() throws Exception {
        WebApp.Response response = app.request("GET", "/QueryTMCInfoServlet?type=Supported_TMC_Encodings", null);

        assertEquals(200, response.status);
        // The two names are joined by a semicolon, with URL encoding listed before gzip.
        assertEquals("tmc-urlencode-resp;tmc-gzip-resp", response.body);
    }

    @Test
    public void anUnknownQueryTypeIsABadRequest() throws Exception {
        assertEquals(400, app.request("GET", "/QueryTMCInfoServlet?type=nothing", null).status);
    }
}
