/*
 * Starts one real WebApp for the whole class after emptying the TAS tables. It then checks, over
 * JMX, the authorization contexts that WebApp registered, and checks the handler's answers for two
 * users given minimal sessions. The WebApp is stopped after the tests.
 */
package com.melsaro.am.admin.viewmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melsaro.security.monitoring.api.resources.Monitor;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.security.authorization.engine.support.configuration.SQLHelper;
import com.melsaro.topaz.webinfra.session.SessionUserDataImpl;
import com.melsaro.webapp.WebApp;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.management.ObjectName;
import javax.servlet.http.HttpSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The view manager's permission checks answer from the authorization metadata of conf/tas, which the JMX service
 * TasRegistrationJMX registers as the web application starts: the administrator (user 1) is the super user.
 */
public class VMTasHandlerTest {

    private static WebApp webApp;

    @BeforeClass
    public static void start() throws Exception {
        // The tables are emptied before the WebApp is built, so whatever the checks find was
        // written during this start.
        new SQLHelper().clearAllTasTables();
        webApp = new WebApp();
    }

    @AfterClass
    public static void stop() throws Exception {
        webApp.stop();
    }

    /**
     * The proxy session answers only getAttribute and setAttribute from the map, and every other
     * method returns null, so calling one with a primitive return type would throw
     * NullPointerException.
     */
    private static HttpSession session(int userId) {
        SessionUserDataImpl user = new SessionUserDataImpl();
        user.setUserID(userId);
        // Both users share customer 1, so only the user ID differs between them.
        user.setActiveCustomerID(1);
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("user_settings", user);
        return (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(), new Class<?>[] {HttpSession.class},
            (proxy, method, args) -> method.getName().equals("getAttribute") ? attributes.get(args[0])
                : method.getName().equals("setAttribute") ? attributes.put((String) args[0], args[1]) : null);
    }

    @Test
    public void theStartRegistersTheShippedContextsAndTheAdministratorMayAddAndViewViews() throws Exception {
        // The MBean is looked up on the platform server, so it must be registered in this JVM.
        String[] contexts = (String[]) ManagementFactory.getPlatformMBeanServer().getAttribute(
            new ObjectName("Topaz:service=TasRegistrationJMX"), "AuthorizationContexts");
        // Because they are compared as sets, the order of the returned contexts does not matter.
        assertEquals(new HashSet<>(Arrays.asList("TOPAZ_CONTEXTS", "BAC", "SLM_CONTEXT", "MonitoringAuthorizationContext")),
            new HashSet<>(Arrays.asList(contexts)));

        VMTasHandler handler = new VMTasHandler();
        assertTrue(handler.isAddBacViewAllowed("VM", session(1)));
        assertTrue(handler.isPermissionGranted("7", "SLM", TopazOperation.CHANGE, session(1)));
        // User 2 is refused both adding and viewing.
        assertFalse(handler.isAddBacViewAllowed("VM", session(2)));
        assertFalse(handler.isPermissionGranted("7", "VM", TopazOperation.VIEW, session(2)));

        assertEquals(".<ENTERPRISE,01>.<CUSTOMER,1>.<CMProfile,2>.<Monitor,cpu>.", Monitor.getMonitor(1, 2, "cpu").getUniqueStringId());
    }
}
