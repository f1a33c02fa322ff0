package com.melsaro.am.platform.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeNoException;

import com.melsaro.am.platform.processing.ble.NoActiveModelException;
import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.am.platform.processing.ble.TrinityServiceType;
import com.melsaro.am.platform.processing.ble.core.impl.filter.client.TrinityContextFactoryImpl;
import com.melsaro.am.platform.processing.ble.filtering.ResultIdentifier;
import com.melsaro.am.platform.processing.ble.filtering.helper.BasicFilter;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.watchdog.api.AgentType;
import com.melsaro.topaz.watchdog.api.LastReportedDataTimeApi;
import com.melsaro.topaz.watchdog.client.LastReportedDataTimeInitializer;
import com.melsaro.topaz.watchdog.client.WatchdogProxy;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.management.ObjectName;
import javax.management.StandardMBean;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The locator Topaz:service=hac-locator on the platform MBean server, as WEB-INF/jboss-service.xml deploys it, reached
 * through the facades its callers use.
 */
public class ServiceLocatorJMXTest {

    public interface LauncherMBean {
        void launchCustomer(int customerId) throws Exception;
    }

    @BeforeClass
    public static void deploy() throws Exception {
        // Registered on the shared platform server, so every test in the class and any code in
        // this JVM that looks the locator up by name finds this instance.
        ManagementFactory.getPlatformMBeanServer().registerMBean(new ServiceLocatorJMX(), new ObjectName("Topaz:service=hac-locator"));
    }

    @Test
    public void aCustomerCreatedThroughTheBusinessProcessIsLaunchedOnceItsCreationHasCommitted() throws Exception {
        try {
            TMCUtil.getManagementDbContext();
        } catch (Throwable noDatabase) {
            // Marks the test skipped rather than failed when no management database can be
            // reached; catching Throwable also covers errors thrown while the database layer
            // loads.
            assumeNoException(noDatabase);
        }
        // Filled by whichever thread runs the launch and drained by poll below, so the test can
        // wait for a launch that may not happen on the calling thread.
        final BlockingQueue launched = new LinkedBlockingQueue();
        LauncherMBean launcher = new LauncherMBean() {
            public void launchCustomer(int customerId) throws Exception {
                // what the CMDB reads first when it starts a customer
                launched.add(customerId + " " + CustomersFactory.create().getCustomerName(customerId));
            }
        };
        // An anonymous class does not follow the standard MBean naming pattern, so it is wrapped
        // in a StandardMBean with its interface named explicitly.
        ManagementFactory.getPlatformMBeanServer().registerMBean(new StandardMBean(launcher, LauncherMBean.class),
            new ObjectName("Topaz:service=hac-launcher"));
        // The nanoTime suffix keeps the customer name unique, so rows left by an earlier run
        // cannot match.
        String name = "ServiceLocatorJMXTest " + System.nanoTime();
        CustomersTBP customers = CustomersFactory.create();
        TMCIntegerResponse created = customers.createCustomer(name, 1, 0, "test");
        // The return value is the failure message, so a refused creation shows its code.
        assertTrue(String.valueOf(created.getRetVal()), created.isSuccess());
        try {
            // Reading the name inside the launch only succeeds once the new customer is visible,
            // so the expected text shows the launch came after the commit; poll returns null after
            // 30 seconds and the assertion then fails.
            assertEquals(created.intValue() + " " + name, launched.poll(30, TimeUnit.SECONDS));
        } finally {
            // The cleanup runs even when the launch check failed: first the customer's
            // DISPLAY_NAME property, then the row in CUSTOMERS matched by its ID through a bound
            // parameter.
            customers.deleteCustomerStringProperty(created.intValue(), "DISPLAY_NAME");
            DeleteQuery delete = DatabaseQueryFactory.createDelete("CUSTOMERS");
            delete.addCondition(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_ID, Condition.EQ, new BoundParameter("ID"));
            QueryExecutor deleter = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), delete);
            Vector params = new Vector();
            params.add(null);
            // The customer ID goes in as the second element of the parameter vector, after a null
            // first element.
            params.add(created.getRetVal());
            deleter.execute(params);
            // Hands the executor back once the delete has run.
            DSUtil.recycle(deleter);
        }
    }

    @Test
    public void theOnlineClientReachesTheLocalAccessOfTheFactoryItRegistered() throws Exception {
        ArrayList nodes = new ArrayList();
        try {
            // The call is expected to throw NoActiveModelException, so reaching fail() means the
            // filter was applied.
            new TrinityContextFactoryImpl().getContext(new TrinityContextID(1, TrinityServiceType.DASHBOARD))
                .applyFilter(nodes, new ResultIdentifier(), new BasicFilter());
            fail();
        } catch (NoActiveModelException e) {
            // the local access answers that this server runs no online engine for the customer
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof ServiceNotAvailableException);
        }
    }

    @Test
    public void aServiceNobodyBoundIsReportedAsNotAvailableByTheCallOnItsAccess() throws Exception {
        // The initializer is started before the proxy so that getLRDT returns an access object,
        // which the assertion below requires.
        new LastReportedDataTimeInitializer().start();
        LastReportedDataTimeApi lrdt = new WatchdogProxy(-1).getLRDT();
        assertNotNull(lrdt);
        try {
            // The failure comes from the call on the access, not from getting it, and its message
            // names the remote interface that has nothing bound behind it.
            lrdt.getLastReportedDataTimes(AgentType.BPM);
            fail();
        } catch (ServiceNotAvailableException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("LRDTRemoteInterface"));
        }
    }
}
