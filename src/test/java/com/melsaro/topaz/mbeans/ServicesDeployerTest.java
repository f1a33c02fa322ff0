/*
 * Checks, through the platform MBean server, that the services deployed when WebApp starts are
 * registered and answer: the monitors manager, the CMDB server, the online and offline engines,
 * both sanity services and the scheduling engine's controller state. The web application is
 * created once for the class. Stopping it must also unregister the monitors manager.
 * managementDatabase decides through assumeTrue or assumeFalse which tests run, so the server
 * sanity failure case runs only where the engine tests are skipped.
 */
package com.melsaro.topaz.mbeans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeFalse;
import static org.junit.Assume.assumeTrue;

import com.melsaro.am.platform.processing.ble.core.impl.engine.online.jmx.TrinityServerSanity;
import com.melsaro.topaz.cmdb.server.manage.CmdbServer;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.query.impl.CmdbCustomerQueryIsCustomerLoaded;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.tmc.bizprocess.scheduler.engine.SchedulingEngineImpl;
import com.melsaro.topaz.tmc.util.TMCUtil;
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

    /**
     * A customer ID that no loaded customer has, used to check the negative answer of a global
     * query.
     */
    private static final CmdbCustomerID NO_CUSTOMER = CmdbCustomerID.Factory.createCMDBCustomerID(999);

    private static WebApp webApp;

    @BeforeClass
    public static void start() throws Exception {
        webApp = new WebApp();
    }

    @AfterClass
    public static void stop() throws Exception {
        webApp.stop();
        // Checked after stop, so it proves the services are undeployed with the web application.
        assertFalse(SERVER.isRegistered(new ObjectName("Topaz:service=MSAM monitors manager")));
    }

    @Test
    public void theMonitorsManagerStartsBeforeTheOnlineEngineRegistersItsMonitor() throws Exception {
        // The operation name is spelled as the MBean declares it, and the answer is one
        // comma-separated string.
        String monitors = (String) SERVER.invoke(new ObjectName("Topaz:service=MSAM monitors manager"), "showAvaliableMonitors",
            new Object[0], new String[0]);
        // The element must match "BLE Online Monitor" exactly after splitting on commas, with no
        // surrounding spaces.
        assertTrue(monitors, java.util.Arrays.asList(monitors.split(",")).contains("BLE Online Monitor"));
    }

    @Test
    public void theConfigurationDatabaseServerAnswersAGlobalQuery() {
        // the launcher loads the customers of the management database (LauncherJMXTest); 999 is none of them
        CmdbCustomerQueryIsCustomerLoaded query = new CmdbCustomerQueryIsCustomerLoaded(NO_CUSTOMER);
        // The query object carries its own result, which isCustomerLoaded reads after the server
        // has run it.
        CmdbServer.getInstance().executeCMDBOperation(query, CmdbContextFactory.createCmdbContext(NO_CUSTOMER, 1, "test"), true);
        assertFalse(query.isCustomerLoaded());
    }

    /**
     * Any Throwable from TMCUtil counts as "no database", including errors that are not
     * exceptions.
     */
    private static boolean managementDatabase() {
        try {
            TMCUtil.getManagementDbContext();
            return true;
        } catch (Throwable noDatabase) {
            return false;
        }
    }

    @Test
    public void theOnlineEngineStartsItsDashboardForCustomerOneThroughTheLauncher() throws Exception {
        // the launcher starts the services for the customers of the management database
        assumeTrue(managementDatabase());
        String roots = (String) SERVER.invoke(new ObjectName("Topaz:service=BLE-Online-Server"), "showCustomerModelRoots",
            new Object[] {"DASHBOARD", 1}, new String[] {"java.lang.String", "int"});
        // The launcher started the DASHBOARD model when "roots found" appears in the answer,
        // whatever the number of roots.
        assertTrue(roots, roots.contains("roots found"));
    }

    @Test
    public void theOfflineEngineAnswersItsSettingsAndTheSlasOfCustomerOne() throws Exception {
        // the settings context 'bambino' (conf/settings/bambino.xml) and the SLA pattern, created in customer 1's CMDB
        assumeTrue(managementDatabase());
        ObjectName bambino = new ObjectName("Topaz:service=BambinoJMX");
        String settings = (String) SERVER.invoke(bambino, "showGlobalSettings", new Object[0], new String[0]);
        // The value is read from the settings context, so the text must match the quoting of
        // showGlobalSettings exactly.
        assertTrue(settings, settings.contains("'slas.refresh.rate.sec' = '300'"));
        String slas = (String) SERVER.invoke(bambino, "getSlasList", new Object[] {1}, new String[] {"int"});
        assertTrue(slas, slas.startsWith("SLAs:"));
    }

    @Test
    public void theServerSanityTakesTheEngineFromTheOnlineServerThenGoesToTheConfigurationDatabase() throws Exception {
        // with the management database the sanity model is made (BusTest)
        assumeFalse(managementDatabase());
        try {
            new TrinityServerSanity().createSanityModelForCustomer(1);
            // fail() throws an AssertionError, which the catch for RuntimeException below does not
            // catch, so reaching it fails the test.
            fail();
        } catch (RuntimeException e) {
            // the sanity model goes to the default customer 1: without the management database the CMDB has loaded no
            // customer ("doesn't exist in CMDB server")
            assertTrue(e.getMessage(), e.getMessage().contains("doesn't exist"));
        }
    }

    @Test
    public void theClientSanityReachesTheNodeObjectivesOfTheOnlineClient() throws Exception {
        String answer = (String) SERVER.invoke(new ObjectName("Topaz:service=TrinityClientSanity"),
            "showSanityNodeResultForCustomer", new Object[] {1}, new String[] {"int"});
        // Either answer passes: results were received, or the text names the online client's JMX
        // operation it reached.
        assertTrue(answer, answer.startsWith("Received Results") || answer.contains("TrinityClientJMX.showAllNodeObjectivesResult"));
    }

    @Test
    public void theControllerRunsTheStartUpOfTheSchedulingEngine() throws Exception {
        // The controller is asked for the service's context by ObjectName, so the signature names
        // the ObjectName class.
        ServiceContext context = (ServiceContext) SERVER.invoke(ServiceControllerMBean.OBJECT_NAME, "getServiceContext",
            new Object[] {new ObjectName("Topaz:service=SchedulingEngineJMX")}, new String[] {ObjectName.class.getName()});
        // Appending "" turns a null problem into "null", so the failure message can always be
        // built.
        assertEquals(context.problem + "", ServiceContext.RUNNING, context.state);
        // the engine was made, with its data loader, when the service started
        assertNotNull(SchedulingEngineImpl.getDataLoader());
    }
}
