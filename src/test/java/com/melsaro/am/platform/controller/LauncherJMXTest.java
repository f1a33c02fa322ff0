/*
 * Integration test of the launcher, run against the web application started once for the class
 * with the management database. The first test checks that customer 1 is loaded in this JVM's CMDB
 * and that the TQL names service answers. It then adds a view object through the CMDB, reads its
 * name straight from the CDM_BAC_VIEW table, unloads the customer and relaunches it through the
 * hac-launcher MBean, and reads the object back with its list values in order. The second test
 * needs no database: it drives a bare LauncherJMX with two stub providers whose hash codes would
 * reverse their order if it followed hashing.
 */
package com.melsaro.am.platform.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melsaro.am.platform.cmdbext.access.ClassModelFactoryThinWrapper;
import com.melsaro.am.platform.controller.spi.ServiceProvider;
import com.melsaro.infra.utils.db.pools.ConnectionManager;
import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.topaz.cmdb.server.manage.CmdbServer;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetObjectLayout;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.query.impl.CmdbCustomerQueryIsCustomerLoaded;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl.CmdbCustomerUpdateUnloadCustomer;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateAddObject;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateRemoveObjects;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.webapp.WebApp;

import java.lang.management.ManagementFactory;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The launcher loads the customers of the management database into the CMDB of this JVM as the JMX services start
 * (skipped where the installation names no management database); the CMDB keeps its data there. A customer launched
 * later gets the providers' services in the order the providers registered (the CMDB before the online engine).
 */
public class LauncherJMXTest {

    /**
     * The TQL names and hac-launcher services are reached by object name on this platform server,
     * so they must be registered here before the tests run.
     */
    private static final MBeanServer SERVER = ManagementFactory.getPlatformMBeanServer();

    /**
     * isLoaded always asks about this customer, whatever context it is handed.
     */
    private static final CmdbCustomerID CUSTOMER = CmdbCustomerID.Factory.createCMDBCustomerID(1);

    /**
     * Set by start and stopped by stop; it stays null when start throws before assigning it.
     */
    private static WebApp webApp;

    @BeforeClass
    public static void start() throws Exception {
        webApp = WebApp.withManagementDatabase();
    }

    @AfterClass
    public static void stop() throws Exception {
        // JUnit runs @AfterClass even when @BeforeClass failed, so without this guard a failed
        // start would end in a NullPointerException that hides the real error.
        if (webApp != null) {
            webApp.stop();
        }
    }

    @Test
    public void customerOneIsLoadedAndItsDataIsKeptInTheManagementDatabase() throws Exception {
        // This one context carries every CMDB operation of the test, including the unload and the
        // cleanup.
        CmdbContext context = CmdbContextFactory.createCmdbContext(CUSTOMER, 1, "test");
        assertTrue(isLoaded(context));
        // The signature array names the primitive "int", so the MBean server matches an operation
        // taking an int and the boxed 1 is unboxed for it.
        String names = (String) SERVER.invoke(new ObjectName("Topaz:service=TqlNames"), "retriveTqlNames",
            new Object[] {1}, new String[] {"int"});
        // The whole output is the failure message, so a failed check shows what the service
        // returned.
        assertTrue(names, names.contains("Total number of patterns:"));

        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty("name", "launcher test view"));
        CmdbStringPropertyValues applications = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
        applications.add("IT Universe");
        applications.add("Dashboard");
        properties.add(CmdbPropertyFactory.createProperty("applications", applications));
        // The object is made by the data factory of this customer's class model, so the type name
        // "bac_view" and its property names are resolved against that model.
        CmdbObject view = DataFactoryCreator.create(ClassModelFactoryThinWrapper.getInstance().getClassModelByCmdbContext(context))
            .createObject("bac_view", properties);
        // The add sits before the try, so a failed add leaves nothing for the finally block to
        // remove.
        CmdbServer.getInstance().executeCMDBOperation(new ModelUpdateAddObject(view), context, true);
        try {
            // The ID digest turned into bytes is the key of the CMDB_ID column; finding the row
            // proves the add reached the management database and not only memory.
            assertEquals("launcher test view", nameInTheDatabase(AbstractCMDBDigest.toBytes((AbstractCMDBDigest) view.getID())));

            // the customer is loaded again, as the server's next start loads it, from the database
            CmdbServer.getInstance().executeCMDBOperation(new CmdbCustomerUpdateUnloadCustomer(CUSTOMER), context, true);
            // Relaunching after the unload makes the CMDB read the customer from the database
            // again, so the checks below see only what was persisted.
            SERVER.invoke(new ObjectName("Topaz:service=hac-launcher"), "launchCustomer", new Object[] {1}, new String[] {"int"});
            assertTrue(isLoaded(context));
            ElementSimpleLayout layout = PatternLayoutFactory.createElementSimpleLayout();
            // The full layout is requested so both name and applications come back on the loaded
            // object.
            layout.setAllLayer(true);
            ModelQueryGetObjectLayout query = new ModelQueryGetObjectLayout(layout, ModelObjectFactory.create(view.getID(), "bac_view"));
            CmdbServer.getInstance().executeCMDBOperation(query, context, true);
            // The query object holds its result once executeCMDBOperation has run it.
            CmdbObject loaded = query.getOutgoingObject();
            assertEquals("launcher test view", loaded.getProperty("name").getValue());
            List<Object> loadedApplications = new ArrayList<>();
            // The values are copied into a list so the assertion below also checks their order:
            // "IT Universe" first, as added.
            ReadOnlyIterator values = ((CmdbPropertyValues) loaded.getProperty("applications").getValue()).valuesIterator();
            while (values.hasNext()) {
                loadedApplications.add(values.next());
            }
            assertEquals(Arrays.asList("IT Universe", "Dashboard"), loadedApplications);
        } finally {
            // Runs whether or not the assertions passed, so the view never stays behind in the
            // customer's data.
            CmdbServer.getInstance().executeCMDBOperation(new ModelUpdateRemoveObjects(view.getID()), context, true);
        }
    }

    @Test
    public void aCustomerLaunchedLaterGetsTheServicesInTheOrderTheirProvidersRegistered() {
        List<String> started = new ArrayList<>();
        // A plain instance, not registered as an MBean and not tied to a database, so only
        // provider order is exercised.
        LauncherJMX launcher = new LauncherJMX();
        // the hash codes put the second provider first in a HashMap
        launcher.registerProvider(new Provider("CMDB", 1, started));
        launcher.registerProvider(new Provider("DASHBOARD", 0, started));
        // Anything started while the providers were registering is dropped; only the starts caused
        // by launching customer 2 are compared.
        started.clear();
        launcher.launchCustomer(2);
        // Each entry is the descriptor's toString, here the service name followed by "for" and the
        // customer ID.
        assertEquals(Arrays.asList("CMDB for 2", "DASHBOARD for 2"), started);
    }

    /** A provider of one service that records each start. */
    private static class Provider implements ServiceProvider {
        private final Service service;
        /**
         * A fixed hash code lets the test decide where each provider falls in a hash-based
         * collection; equals is not overridden, so the two providers stay distinct.
         */
        private final int hash;
        private final List<String> started;

        Provider(String service, int hash, List<String> started) {
            this.service = Service.getService(service);
            this.hash = hash;
            this.started = started;
        }

        /**
         * With 1 and 0, a default HashMap puts DASHBOARD in bucket 0 and CMDB in bucket 1 and
         * iterates DASHBOARD first, the reverse of registration order.
         */
        public int hashCode() {
            return hash;
        }

        public Service[] getServices() {
            return new Service[] {service};
        }

        /**
         * Appends to the list shared by both providers, so its order is the order the launcher
         * started the services in.
         */
        public void startService(ServiceDescriptor descriptor) {
            started.add(descriptor.toString());
        }

        public void stopService(ServiceDescriptor descriptor) {
        }

        /**
         * Fixed answers: every service alive, empty statistics and zero usage.
         */
        public boolean isServiceAlive(ServiceDescriptor descriptor) {
            return true;
        }

        public String getStatistics() {
            return "";
        }

        public double getCapacityUsage() {
            return 0;
        }

        public double getCapacityUsageByService(ServiceDescriptor descriptor) {
            return 0;
        }
    }

    /**
     * The query is run through the CMDB server and read after execution; it reports whether
     * CUSTOMER is currently loaded.
     */
    private static boolean isLoaded(CmdbContext context) {
        CmdbCustomerQueryIsCustomerLoaded query = new CmdbCustomerQueryIsCustomerLoaded(CUSTOMER);
        CmdbServer.getInstance().executeCMDBOperation(query, context, true);
        return query.isCustomerLoaded();
    }

    /**
     * Returns the name stored for the given CMDB_ID bytes, or null when no row matches; closing
     * the statement also closes its result set, and the pooled connection is handed back in the
     * finally block even when the query fails.
     */
    private static String nameInTheDatabase(byte[] id) throws Exception {
        DbContext database = TMCUtil.getManagementDbContext();
        Connection connection = ConnectionManager.getConnection(database);
        try (PreparedStatement select = connection.prepareStatement("SELECT name FROM CDM_BAC_VIEW WHERE CMDB_ID=?")) {
            select.setBytes(1, id);
            ResultSet row = select.executeQuery();
            return row.next() ? row.getString(1) : null;
        } finally {
            ConnectionManager.releaseConnection(database, connection);
        }
    }
}
