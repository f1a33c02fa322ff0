package com.melsaro.topaz.mbeans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melsaro.am.platform.processing.ble.core.impl.engine.online.jmx.TrinityServerSanity;
import com.melsaro.topaz.cmdb.server.manage.CmdbServer;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.query.impl.CmdbCustomerQueryIsCustomerLoaded;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.webapp.WebApp;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.jboss.system.ServiceContext;
import org.jboss.system.ServiceControllerMBean;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The JMX services of WEB-INF/jboss-service.xml, deployed by web.xml's listener when the web application starts.
 */
public class ServicesDeployerTest {

    private static final MBeanServer SERVER = ManagementFactory.getPlatformMBeanServer();

    private static WebApp webApp;

    @BeforeClass
    public static void start() throws Exception {
        webApp = new WebApp();
    }

    @AfterClass
    public static void stop() throws Exception {
        webApp.stop();
        assertFalse(SERVER.isRegistered(new ObjectName("Topaz:service=MSAM monitors manager")));
    }

    @Test
    public void theMonitorsManagerStartsBeforeTheOnlineEngineRegistersItsMonitor() throws Exception {
        Object monitors = SERVER.invoke(new ObjectName("Topaz:service=MSAM monitors manager"), "showAvaliableMonitors",
            new Object[0], new String[0]);
        assertEquals("BLE Online Monitor", monitors);
    }

    @Test
    public void theConfigurationDatabaseServerAnswersAGlobalQuery() {
        CmdbCustomerQueryIsCustomerLoaded query = new CmdbCustomerQueryIsCustomerLoaded(CmdbConstants.Customer.Default.ID);
        CmdbServer.getInstance().executeCMDBOperation(query,
            CmdbContextFactory.createCmdbContext(CmdbConstants.Customer.Default.ID, 1, "test"), true);
        assertFalse(query.isCustomerLoaded());
    }

    @Test
    public void theServerSanityTakesTheEngineFromTheOnlineServerThenGoesToTheConfigurationDatabase() throws Exception {
        try {
            new TrinityServerSanity().createSanityModelForCustomer(1);
            fail();
        } catch (CmdbException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("doesn't exist in CMDB server"));
        }
    }

    @Test
    public void theClientSanityReachesTheNodeObjectivesOfTheOnlineClient() throws Exception {
        String answer = (String) SERVER.invoke(new ObjectName("Topaz:service=TrinityClientSanity"),
            "showSanityNodeResultForCustomer", new Object[] {1}, new String[] {"int"});
        assertTrue(answer, answer.startsWith("Received Results") || answer.contains("TrinityClientJMX.showAllNodeObjectivesResult"));
    }

    @Test
    public void theControllerRunsTheStartUpOfTheSchedulingEngine() throws Exception {
        ObjectName engine = new ObjectName("Topaz:service=SchedulingEngineJMX");
        ServiceContext context = (ServiceContext) SERVER.invoke(ServiceControllerMBean.OBJECT_NAME, "getServiceContext",
            new Object[] {engine}, new String[] {ObjectName.class.getName()});
        if (context.state == ServiceContext.FAILED) {
            // the engine itself could not be made (e.g. without the management database)
            assertTrue(stackOf(context.problem), stackOf(context.problem).contains("SchedulingEngineImpl.getInstance"));
        } else {
            // the engine's first start-up waits for the server to come up and counts as a try
            assertEquals(ServiceContext.RUNNING, context.state);
            assertTrue(String.valueOf(SERVER.getAttribute(engine, "EngineState")).startsWith("Failed to start (tried 1 time"));
        }
    }

    private static String stackOf(Throwable t) {
        java.io.StringWriter out = new java.io.StringWriter();
        t.printStackTrace(new java.io.PrintWriter(out));
        return out.toString();
    }
}
