package com.melsaro.webapp;

import static org.junit.Assert.assertEquals;

import com.melsaro.topaz.tmc.util.TMCUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The TMC API under /topaz_api/: ServletDispatcher calls the dispatcher method that ServletDispatcher.xml names. */
public class ServletDispatcherTest {

    private static WebApp webApp;

    @BeforeClass
    public static void start() throws Exception {
        // the installation's mapping file, in the TMC resources folder of this JVM (tmc.home is fixed at its first use)
        Path resources = Files.createDirectories(Paths.get(TMCUtil.getTMCResourceDir()));
        Files.copy(Paths.get("target/topaz-home/AppServer/TMC/resources/ServletDispatcher.xml"),
                resources.resolve("ServletDispatcher.xml"), StandardCopyOption.REPLACE_EXISTING);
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
        assertEquals("2^**^0<BR>agentname^**^timezone<BR>", response.body);
    }
}
