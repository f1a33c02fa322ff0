/*
 * Starts the web application once for the class and opens a non-transacted, auto-acknowledging JMS
 * session from the connection factory found under DEFAULT_PROJECT_TOPAZ_JBOSS. The tests then
 * subscribe to or publish on topics looked up by name. One test saves a rule through the web
 * application and decodes the sample_t that arrives on topic/repositories_change. Another pushes
 * an empty change set through the CMDB's JMS publisher to a registered listener, then checks that
 * the sanity model added two nodes to the online engine. The sanity model is built once by the
 * synchronized sanityModel cache and shared with the report sample test. Tests that need the
 * management database are skipped, not failed, when TMCUtil cannot give its context.
 */
package com.melsaro.topaz.mbeans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNoException;

import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.topaz.cmdb.client.manage.api.CmdbNotification;
import com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbApiFactory;
import com.melsaro.topaz.cmdb.server.manage.CmdbServer;
import com.melsaro.topaz.cmdb.server.notification.adapter.jms.JMSListenerAdapterFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.impl.AbstractCmdbChangeListener;
import com.melsaro.topaz.cmdb.shared.change.impl.CmdbChangeFactory;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.webinfra.session.Base64Encoder;
import com.melsaro.topaz.webinfra.session.SessionHolder;
import com.melsaro.topaz.webinfra.session.SessionUserDataImpl;
import com.melsaro.webapp.WebApp;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.Topic;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The bus as the program's start joins it (ServicesDeployer, the EJB container's resources, BusNames): the
 * repositories', the CMDB's and the online engine's messages go round the broker of the JVM under the names their
 * code looks up.
 */
public class BusTest {

    /**
     * Shared by every test; created in start and stopped in stop, after the JMS connection is
     * closed.
     */
    private static WebApp webApp;

    /**
     * Owns the session below, so closing it in stop also ends the session and every consumer made
     * by watch.
     */
    private static Connection connection;

    private static Session session;

    /**
     * The platform MBean server, where the tests find the engines and sanity services by their
     * ObjectName and invoke them by operation name and signature.
     */
    private static final MBeanServer SERVER = ManagementFactory.getPlatformMBeanServer();

    @BeforeClass
    public static void start() throws Exception {
        webApp = new WebApp();
        // the views: the embedded server has no JSP support
        webApp.addServlet(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
                // A forward to any JSP answers with the JSP's own path as the body, which is what
                // the rule-saving test compares against "/repositories/refresh.jsp".
                response.getWriter().print(request.getServletPath());
            }
        }, "*.jsp");
        connection = ((ConnectionFactory) new InitialContext().lookup("DEFAULT_PROJECT_TOPAZ_JBOSS")).createConnection();
        // A JMS connection delivers nothing to its consumers until it is started, so without this
        // every receive would time out.
        connection.start();
        // Not transacted, so a producer's send is published at once, and each message is
        // acknowledged as soon as receive returns it.
        session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
    }

    @AfterClass
    public static void stop() throws Exception {
        connection.close();
        webApp.stop();
    }

    /**
     * Non-durable topic subscribers only get messages published after they subscribe, so each test
     * calls this before causing the message it waits for.
     */
    private static MessageConsumer watch(String topic) throws Exception {
        return session.createConsumer((Topic) new InitialContext().lookup(topic));
    }

    @Test
    public void aRuleSavedInTheRepositoriesIsAnnouncedOnTheirTopic() throws Exception {
        try {
            TMCUtil.getManagementDbContext();
        } catch (Throwable noDatabase) {
            // Marks the test as skipped rather than failed when no management database can be
            // reached.
            assumeNoException(noDatabase);
        }
        MessageConsumer changes = watch("topic/repositories_change");
        // The logged-in user travels inside a SessionHolder under "user_settings", Base64-encoded
        // and then URL-encoded into the base64_session parameter of the request.
        SessionUserDataImpl user = new SessionUserDataImpl();
        user.setUserName("admin");
        user.setActiveCustomerID(1);
        SessionHolder holder = new SessionHolder();
        holder.setAttribute("user_settings", user);

        WebApp.Response saved = webApp.request("GET", "/repositories/RuleAction.do?targetAction=submit&customerId=1"
            + "&displayName=BusTest&className=com.melsaro.BusTest&base64_session="
            + URLEncoder.encode(Base64Encoder.encode(holder), StandardCharsets.UTF_8), null);
        // Because of the echo servlet, the body is the servlet path of the page the action
        // forwarded to.
        assertEquals("/repositories/refresh.jsp", saved.body);

        // Waits up to 10 seconds; null means no change was announced, which the next assertion
        // reports.
        BytesMessage message = (BytesMessage) changes.receive(10000);
        assertNotNull("no change on topic/repositories_change", message);
        // getBodyLength returns a long, so it is narrowed to size the buffer that readBytes fills.
        byte[] bytes = new byte[(int) message.getBodyLength()];
        message.readBytes(bytes);
        sample_t change = sample_t.decode(bytes);
        assertEquals("RepositoryChangeNotification", change.get_type());
        // The announced CustomerID must match the customerId=1 sent with the save.
        assertEquals(1, change.get_property_bag().get("CustomerID").get_as_int());
    }

    /** Listens as BLE's CMDB access does: through the CMDB's fixed jnp environment, to the changes of customer 1. */
    private static final class Listener extends AbstractCmdbChangeListener implements CmdbChangeListenerCorseGrained {
        /**
         * Holds one change set; offer returns false instead of blocking when it is full, so later
         * notifications are dropped rather than stalling the notifying thread.
         */
        final BlockingQueue<CmdbChanges> received = new ArrayBlockingQueue<CmdbChanges>(1);

        Listener() {
            // Subscribes to class model changes of the default customer, the same ID the test
            // registers and publishes for.
            super(CmdbConstants.Subsystem.CLASS_MODEL, CmdbConstants.Customer.Default.ID);
        }

        public void onChanges(CmdbChanges changes) {
            received.offer(changes);
        }
    }

    @Test
    public void theCmdbsChangesReachAListenerOfTheCustomerThroughTheServersNaming() throws Exception {
        CmdbNotification notification = CmdbApiFactory.createNotificationService();
        Listener listener = new Listener();
        // The listener is registered under a context for the default customer with -1 and
        // "DASHBOARD"; shutdown in the finally block stops the service even when an assertion
        // fails.
        notification.register(listener, CmdbContextFactory.createCmdbContext(CmdbConstants.Customer.Default.ID, -1, "DASHBOARD"));
        try {
            // Empty on purpose, so the listener's copy must have size 0 when it arrives.
            CmdbChanges changes = CmdbChangeFactory.createCmdbChanges();
            // the CMDB's publisher (started with its server) as a customer's class model listener adapter uses it
            JMSListenerAdapterFactory.createClassModelListenerAdapter(CmdbConstants.Customer.Default.ID,
                CmdbServer.getCMDBGlobalEnvironment().getJmsPublisher()).onChanges(changes);
            // Returns null after 10 seconds without a delivery.
            CmdbChanges received = listener.received.poll(10, TimeUnit.SECONDS);
            assertNotNull("the listener got no changes", received);
            assertEquals(0, received.size());
        } finally {
            notification.shutdown();
        }
        try {
            // Only this second half needs the management database; the CMDB notification check
            // above runs without it.
            TMCUtil.getManagementDbContext();
        } catch (Throwable noDatabase) {
            assumeNoException(noDatabase);
        }
        // and the online engine's TQL listener, started for customer 1 by the launcher, takes a change of its model
        int[] nodes = sanityModel();
        // The sanity model adds exactly two nodes to customer 1's model, for example 10 before and
        // 12 after.
        assertEquals(nodes[0] + 2, nodes[1]);
    }

    /**
     * The sanity model of the online engine (TrinityServerSanity) put in customer 1's CMDB, once, as the engine's TQL
     * listener sees it: its KPIs (rule 5 of the factory repositories, samples of type trans_t with u_iSessionId 4)
     * come into the engine's model of the customer through the CMDB's notification. Answers the nodes the model
     * had before and after.
     */
    private static synchronized int[] sanityModel() throws Exception {
        // Null until the first call. Both tests that need the model call this method, and the
        // synchronized static method ensures the MBean creates it only once. Later calls return
        // the cached pair.
        if (sanityNodes == null) {
            int before = onlineEngineNodes();
            SERVER.invoke(new ObjectName("Topaz:service=TrinityServerSanity"), "createSanityModelForCustomer", new Object[] {1},
                new String[] {"int"});
            // Polls every 500 ms for up to 30 seconds until two new nodes appear. For example,
            // with before = 10, the loop stops once a read gives 12. If time runs out, the lower
            // count is cached and the caller's assertion fails.
            long deadline = System.currentTimeMillis() + 30000;
            int after = before;
            while (after < before + 2 && System.currentTimeMillis() < deadline) {
                Thread.sleep(500);
                after = onlineEngineNodes();
            }
            // Cached even after a timeout, so a second test sees the same before and after counts
            // and does not create the model again.
            sanityNodes = new int[] {before, after};
        }
        return sanityNodes;
    }

    private static int[] sanityNodes;

    private static int onlineEngineNodes() throws Exception {
        // Asks the online server to describe customer 1's DASHBOARD model; the answer is text, not
        // a number.
        String roots = (String) SERVER.invoke(new ObjectName("Topaz:service=BLE-Online-Server"), "showCustomerModelRoots",
            new Object[] {"DASHBOARD", 1}, new String[] {"java.lang.String", "int"});
        // Extracts the count from text such as "out of total 12 nodes", which gives 12.
        Matcher nodes = Pattern.compile("out of total (\\d+) nodes").matcher(roots);
        // The whole answer is the failure message, so a missing count shows what the server
        // actually said.
        assertTrue(roots, nodes.find());
        return Integer.parseInt(nodes.group(1));
    }

    @Test
    public void aSampleOfCustomer1IsTakenByTheOnlineEngineAndItsResultComesOutOnReportSample() throws Exception {
        try {
            TMCUtil.getManagementDbContext();
        } catch (Throwable noDatabase) {
            assumeNoException(noDatabase);
        }
        // The engine only computes a result for this sample once the sanity model's KPIs exist for
        // customer 1.
        sanityModel();
        MessageConsumer results = watch("topic/REPORT_SAMPLE");
        PropertyBag values = new PropertyBag();
        // u_iSessionId 4 on a trans_t sample is what the sanity model's KPIs take.
        values.set("u_iSessionId", new Variant().set_as_int(4));
        BytesMessage sample = session.createBytesMessage();
        sample.writeBytes(new sample_t("trans_t", values).encode());
        // The customer is named in a message property, and the test expects this same name back on
        // the result.
        sample.setStringProperty("customer_name", "Default Client");
        session.createProducer((Topic) new InitialContext().lookup("topic/GENERIC_DATA")).send(sample);

        // the engine calculates every 15 s; other results (e.g. the CMDB's) may come out on the topic too
        long deadline = System.currentTimeMillis() + 60000;
        sample_t result = null;
        while (result == null && System.currentTimeMillis() < deadline) {
            // Waits only for the time left before the shared deadline. Messages of any other type
            // are decoded and then discarded, so the loop keeps waiting for bl_kpi_ot_kt.
            BytesMessage message = (BytesMessage) results.receive(deadline - System.currentTimeMillis());
            if (message != null) {
                byte[] bytes = new byte[(int) message.getBodyLength()];
                message.readBytes(bytes);
                sample_t published = sample_t.decode(bytes);
                result = "bl_kpi_ot_kt".equals(published.get_type()) ? published : null;
            }
        }
        assertNotNull("no result on topic/REPORT_SAMPLE", result);
        assertEquals("Default Client", result.get_property_bag().get("customer_name").get_as_string());
        // A delta of 0 requires the KPI value to be exactly 1.0.
        assertEquals(1.0, result.get_property_bag().get("Value").get_as_double(), 0);
    }
}
