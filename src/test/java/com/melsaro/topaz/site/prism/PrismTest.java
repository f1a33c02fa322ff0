package com.melsaro.topaz.site.prism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.topaz.site.prism.reports.PrismReportForm;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.uiframework.components.Form;
import com.melsaro.topaz.webcore.framework.Application;
import com.melsaro.topaz.webcore.framework.ApplicationsFramework;
import com.melsaro.topaz.webinfra.tags.breadcrumb.BreadCrumb;
import com.melsaro.topaz.webinfra.tags.breadcrumb.Crumb;
import com.melsaro.webapp.WebApp;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Prism through the switchboard after the site login: the customer's RUM engines and their applications come
 * from the management database through the monitoring TAS bean, a RUM engine being a host registered with the
 * RUM host type through the TMC API and linked to a profile (session) of the customer.
 */
public class PrismTest {

    /**
     * Used as host name, host location and profile name, so removeEngine finds every row the test
     * made by this one value.
     */
    private static final String ENGINE = "rum-test-engine";

    private static WebApp webApp;

    /** Stands for the global statistics page: writes its form and the engines and applications Prism permits. */
    private static final class PageServlet extends HttpServlet {
        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
            // The switchboard hands the page its form in the "__UIF_FORM" request attribute.
            Form form = (Form) request.getAttribute("__UIF_FORM");
            RUMPermittedApplicationHelper permitted = ((PrismApplication) form.getApplication()).getPermittedApplicationsIds();
            int[] engines = permitted.getPermittedEngineIds();
            response.setContentType("text/plain");
            // engines[0] needs at least one permitted engine; the test only reaches this page
            // after adding one.
            response.getWriter().print(form.getName() + " engines=" + Arrays.toString(engines) + " applications="
                + permitted.getPermittedApplicationIds(engines[0]));
        }
    }

    /**
     * Stands for the page of the user's application after the login, whose menu (framework/menu/MenuBar.jsp, which
     * the embedded server cannot run) gives the session the selected application's bread crumb with its root crumb.
     */
    private static final class ApplicationPageServlet extends HttpServlet {
        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response) {
            Application app = ApplicationsFramework.getSelectedApplication(request.getSession());
            // The bread crumb id comes from the selected application's id, and its root crumb
            // carries that application's id and name.
            BreadCrumb breadCrumb = new BreadCrumb(BreadCrumb.getBreadCrumbIdByAppId(app.getId()));
            breadCrumb.appendCrumb(new Crumb(app.getId(), app.getName(), null));
            BreadCrumb.setBreadCrumb(request.getSession(), breadCrumb);
        }
    }

    /** Stands for the page of the Pages and Transactions reports: writes the form's report, then lets the form keep it (as uif:form does). */
    private static final class ReportPageServlet extends HttpServlet {
        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
            PrismReportForm form = (PrismReportForm) request.getAttribute("__UIF_FORM");
            DataObject data = (DataObject) form.getDataObject();
            response.setContentType("text/plain");
            response.getWriter().print(form.getTitle() + " " + data.getColumnNames() + " rows=" + data.getNumOfRows()
                + " " + form.generateNoRowsMessage());
            // Called after the page is written, in the order uif:form keeps.
            form.afterPaint();
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        webApp = new WebApp();
        webApp.addServlet(new PageServlet(), "/jsp/prism/GlobalStatistics.jsp");
        // The login leads to this page; mapping it lets the session get the bread crumb the menu
        // would give it.
        webApp.addServlet(new ApplicationPageServlet(), "/jsp/aw/package_expiration.jsp");
        webApp.addServlet(new ReportPageServlet(), "/jsp/prism/PrismReportWithBreakdown.jsp");
    }

    @AfterClass
    public static void stop() throws Exception {
        webApp.stop();
    }

    /** Logs the administrator in and opens customer 1. */
    private static Map<String, String> login() throws IOException {
        WebApp.Response login = webApp.request("GET",
            "/TopazSiteServlet?requestType=login&createSession=true&userlogin=admin&userpassword=admin", null);
        for (String cookie : login.headers.get("Set-Cookie")) {
            if (cookie.startsWith("JSESSIONID=")) {
                Map<String, String> session = Collections.singletonMap("Cookie", cookie.split(";")[0]);
                // Opens customer 1 in the session, the customer whose engines the tests add and
                // remove; the answer is not checked.
                webApp.request("GET", "/TopazSiteServlet?requestType=DefaultCust&customer=1", null, session);
                return session;
            }
        }
        throw new AssertionError("no session: " + login.body);
    }

    private static WebApp.Response globalStatistics() throws IOException {
        // Logs in afresh on every call, so a second request in a test never reuses the first one's
        // session.
        return webApp.request("GET", "/TopazSwitchboard?__UIF_APPLICATION=Prism&__UIF_FORM=GlobalStatistics", null, login());
    }

    /** Runs the statement with the values; answers the key it generated, if any. */
    private static int execute(Connection conn, String sql, Object... values) throws Exception {
        // Parameters are bound from index 1 in the order given.
        PreparedStatement statement = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i]);
        }
        statement.executeUpdate();
        ResultSet keys = statement.getGeneratedKeys();
        // Answers 0 when the statement generates no key, as for each DELETE.
        return keys.next() ? keys.getInt(1) : 0;
    }

    /** Removes the test's engine, its profile and application, so that customer 1 has no RUM engine. */
    private static void removeEngine(Connection conn) throws Exception {
        // Rows that point at the host go before the host itself, and host-type properties before
        // the host types they belong to.
        String[] clean = {"DELETE FROM HOSTSESSIONS WHERE HS_HOSTID IN (SELECT H_ID FROM HOSTS WHERE H_NAME = ?)",
            "DELETE FROM RUM_APPLICATIONS WHERE RAPP_ENGINE_ID IN (SELECT H_ID FROM HOSTS WHERE H_NAME = ?)",
            "DELETE FROM HOSTS_HOST_TYPES_PROP WHERE HHTP_HOST2HOSTTYPES_ID IN (SELECT HHT_ID FROM HOSTS_HOST_TYPES "
                + "WHERE HHT_HOST_ID IN (SELECT H_ID FROM HOSTS WHERE H_NAME = ?))",
            "DELETE FROM HOSTS_HOST_TYPES WHERE HHT_HOST_ID IN (SELECT H_ID FROM HOSTS WHERE H_NAME = ?)",
            "DELETE FROM SESSIONS WHERE SESSION_NAME = ?", "DELETE FROM HOSTS WHERE H_NAME = ?"};
        for (int i = 0; i < clean.length; i++) {
            // Each statement has the engine name as its only parameter.
            execute(conn, clean[i], ENGINE);
        }
    }

    /** Registers the test's engine, links it to a new profile of customer 1 and gives it an application; answers the engine and the application. */
    private static int[] addEngine(Connection conn) throws Exception {
        // The TMC API answers the new host's id as the response body.
        WebApp.Response host = webApp.request("GET",
            "/topaz_api/api_registerbyhost.asp?hostname=" + ENGINE + "&hosttype=8388608&hostlocation=" + ENGINE, null);
        // A body that is not a number fails the test here with NumberFormatException.
        int engine = Integer.parseInt(host.body.trim());
        // the profile's link to its host, as its addAction writes it (no profile database can be made here)
        int profile = execute(conn, "INSERT INTO SESSIONS (SESSION_NAME, SESSION_TYPE_ID, SESSION_CUST_ID) VALUES (?, 1, 1)", ENGINE);
        execute(conn, "INSERT INTO HOSTSESSIONS (HS_HOSTID, HS_SESSIONID, HS_ACTION) VALUES (?, ?, 1)", engine, profile);
        // The application's generated id is the one Prism is expected to permit for the engine.
        int application = execute(conn, "INSERT INTO RUM_APPLICATIONS (RAPP_PROFILE_ID, RAPP_ENGINE_ID, RAPP_NAME) VALUES (?, ?, 'shop')",
            profile, engine);
        return new int[] {engine, application};
    }

    @Test
    public void aCustomerWithARumEngineSeesThePageAndOneWithoutGetsTheCodesFailure() throws Exception {
        Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
        try {
            // Starts with no engine for customer 1, whatever an earlier run left behind.
            removeEngine(conn);
            WebApp.Response none = globalStatistics();
            // With no RUM engine the page fails with status 500 and a body naming gdeAdapter.
            assertEquals(500, none.status);
            assertTrue(none.body, none.body.contains("gdeAdapter"));

            int[] engineAndApplication = addEngine(conn);
            int engine = engineAndApplication[0];
            int application = engineAndApplication[1];

            WebApp.Response page = globalStatistics();
            assertEquals(page.body, 200, page.status);
            // Exactly the one engine and the one application added, and nothing else of customer
            // 1.
            assertEquals("GlobalStatistics engines=[" + engine + "] applications=[" + application + "]", page.body);
        } finally {
            // Cleanup sits in finally so a failed assertion leaves no engine for the next test.
            removeEngine(conn);
            DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
        }
    }

    @Test
    public void thePagesReportAnswersItsTableFromItsDefinitionAndItsCsv() throws Exception {
        Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
        try {
            removeEngine(conn);
            addEngine(conn);
            Map<String, String> session = login();

            WebApp.Response page = webApp.request("GET", "/TopazSwitchboard?__UIF_APPLICATION=Prism&__UIF_FORM=Pages", null, session);
            assertEquals(page.body, 200, page.status);
            // The table's columns include rowNumber, actions and the thresholds, which the CSV
            // below leaves out.
            assertEquals("Pages [rowNumber, itemName, engineId, profileId, reportItemId, pageColor, serverColor, availabilityColor, "
                + "actions, availabilityThreshold, pageTimeThreshold, serverTimeThreshold] rows=0 "
                + "<span class='textsmall'>No data to show.</span>", page.body);

            // btnExcel on the same form in the same session answers the CSV; with no rows it is
            // only the header line.
            WebApp.Response csv = webApp.request("GET",
                "/TopazSwitchboard?__UIF_SOURCE=__UIF&__UIF_APPLICATION=Prism&__UIF_FORM=Pages&__UIF_ACTION=btnExcel", null, session);
            assertEquals(csv.body, 200, csv.status);
            assertEquals("itemName,engineId,profileId,reportItemId,pageColor,serverColor,availabilityColor", csv.body.trim());
        } finally {
            removeEngine(conn);
            DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
        }
    }
}
