package com.melsaro.topaz.mbeans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assume.assumeNoException;
import static org.junit.Assume.assumeTrue;

import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.xdr_utils.PropertyBag;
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

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.Topic;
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
 * repositories' and the CMDB's messages go round the broker of the JVM under the names their code looks up.
 */
public class BusTest {

    private static WebApp webApp;

    private static Connection connection;

    private static Session session;

    @BeforeClass
    public static void start() throws Exception {
        webApp = new WebApp();
        // the views: the embedded server has no JSP support
        webApp.addServlet(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
                response.getWriter().print(request.getServletPath());
            }
        }, "*.jsp");
        connection = ((ConnectionFactory) new InitialContext().lookup("DEFAULT_PROJECT_TOPAZ_JBOSS")).createConnection();
        connection.start();
        session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
    }

    @AfterClass
    public static void stop() throws Exception {
        connection.close();
        webApp.stop();
    }

    private static MessageConsumer watch(String topic) throws Exception {
        return session.createConsumer((Topic) new InitialContext().lookup(topic));
    }

    @Test
    public void aRuleSavedInTheRepositoriesIsAnnouncedOnTheirTopic() throws Exception {
        try {
            TMCUtil.getManagementDbContext();
        } catch (Throwable noDatabase) {
            assumeNoException(noDatabase);
        }
        MessageConsumer changes = watch("topic/repositories_change");
        SessionUserDataImpl user = new SessionUserDataImpl();
        user.setUserName("admin");
        user.setActiveCustomerID(1);
        SessionHolder holder = new SessionHolder();
        holder.setAttribute("user_settings", user);

        WebApp.Response saved = webApp.request("GET", "/repositories/RuleAction.do?targetAction=submit&customerId=1"
            + "&displayName=BusTest&className=com.melsaro.BusTest&base64_session="
            + URLEncoder.encode(Base64Encoder.encode(holder), StandardCharsets.UTF_8), null);
        assertEquals("/repositories/refresh.jsp", saved.body);

        BytesMessage message = (BytesMessage) changes.receive(10000);
        assertNotNull("no change on topic/repositories_change", message);
        byte[] bytes = new byte[(int) message.getBodyLength()];
        message.readBytes(bytes);
        sample_t change = sample_t.decode(bytes);
        assertEquals("RepositoryChangeNotification", change.get_type());
        assertEquals(1, change.get_property_bag().get("CustomerID").get_as_int());
    }

    /** Listens as BLE's CMDB access does: through the CMDB's fixed jnp environment, to the changes of customer 1. */
    private static final class Listener extends AbstractCmdbChangeListener implements CmdbChangeListenerCorseGrained {
        final BlockingQueue<CmdbChanges> received = new ArrayBlockingQueue<CmdbChanges>(1);

        Listener() {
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
        notification.register(listener, CmdbContextFactory.createCmdbContext(CmdbConstants.Customer.Default.ID, -1, "DASHBOARD"));
        try {
            CmdbChanges changes = CmdbChangeFactory.createCmdbChanges();
            // the CMDB's publisher (started with its server) as a customer's class model listener adapter uses it
            JMSListenerAdapterFactory.createClassModelListenerAdapter(CmdbConstants.Customer.Default.ID,
                CmdbServer.getCMDBGlobalEnvironment().getJmsPublisher()).onChanges(changes);
            CmdbChanges received = listener.received.poll(10, TimeUnit.SECONDS);
            assertNotNull("the listener got no changes", received);
            assertEquals(0, received.size());
        } finally {
            notification.shutdown();
        }
    }

    /**
     * Needs the launcher's start of BLE's service DASHBOARD for customer 1 (Trinity.startService subscribes the customer
     * to topic/GENERIC_DATA) and, in the customer's model, a configuration item whose rule takes this sample.
     */
    @Test
    public void aSampleOfCustomer1IsTakenByTheOnlineEngineAndItsResultComesOutOnReportSample() throws Exception {
        ObjectName launcher = new ObjectName("Topaz:service=hac-launcher");
        assumeTrue("no launcher: BLE serves no customer", ManagementFactory.getPlatformMBeanServer().isRegistered(launcher));
        MessageConsumer results = watch("topic/REPORT_SAMPLE");
        BytesMessage sample = session.createBytesMessage();
        sample.writeBytes(new sample_t("ss_t", new PropertyBag()).encode());
        sample.setStringProperty("customer_name", "Default Client");
        session.createProducer((Topic) new InitialContext().lookup("topic/GENERIC_DATA")).send(sample);
        assertNotNull("no result on topic/REPORT_SAMPLE", results.receive(30000));
    }
}
