package com.melsaro.topaz.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melsaro.webapp.WebApp;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The reports of the sample installation through the site's servlets after the login: FrameworkServlet answers each
 * shipped report's frames or page and sends an unknown one to ReportErrorPage.jsp, OfflineReportsServlet answers
 * the page, and the CSV link of a table reaches CSVServlet.
 */
public class SiteReportsTest {

    private static WebApp webApp;

    /** Stands for a site page: writes its path and the report it is asked for (the embedded server has no JSP). */
    private static final class PageServlet extends HttpServlet {
        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
            // Prints the path, a space and the reportName parameter, e.g.
            // "/jsp/reports/Snapshot.jsp sp_download_ss_inputdata"; a missing parameter prints as
            // null.
            response.setContentType("text/plain");
            response.getWriter().print(request.getServletPath() + " " + request.getParameter("reportName"));
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        webApp = new WebApp();
        webApp.addServlet(new PageServlet(), "/DefaultCustomer.jsp");
        webApp.addServlet(new PageServlet(), "/jsp/reports/trend/trendView.jsp");
        webApp.addServlet(new PageServlet(), "/jsp/reports/Snapshot.jsp");
    }

    @AfterClass
    public static void stop() throws Exception {
        webApp.stop();
    }

    /**
     * Each call makes a new login and so a new session, which keeps the tests independent of one
     * another.
     */
    private static Map<String, String> login() throws IOException {
        WebApp.Response login = webApp.request("GET",
            "/TopazSiteServlet?requestType=login&createSession=true&userlogin=admin&userpassword=admin", null);
        for (String cookie : login.headers.get("Set-Cookie")) {
            if (cookie.startsWith("JSESSIONID=")) {
                return Collections.singletonMap("Cookie", cookie.split(";")[0]);
            }
        }
        // Other cookies are skipped; without a session cookie the test fails and shows the login
        // body.
        throw new AssertionError("no session: " + login.body);
    }

    @Test
    public void eachShippedReportAnswersItsFramesOrItsPage() throws Exception {
        Map<String, String> session = login();
        // Without skipNavBar the servlet answers a frameset whose frames load NavBar.jsp and the
        // same report again with skipNavBar=true.
        WebApp.Response saved = webApp.request("GET", "/FrameworkServlet?reportName=online_diagnostics_wizard_saved", null, session);
        assertEquals(saved.body, 200, saved.status);
        assertTrue(saved.body, saved.body.contains("src=\"./NavBar.jsp?reportName=online_diagnostics_wizard_saved&skipNavBar=true\""));
        assertTrue(saved.body, saved.body.contains("src=\"./FrameworkServlet?reportName=online_diagnostics_wizard_saved&skipNavBar=true\""));
        // With skipNavBar=true the same report reaches its own page rather than the frames.
        assertEquals("/jsp/reports/trend/trendView.jsp online_diagnostics_wizard_saved", webApp.request("GET",
            "/FrameworkServlet?reportName=online_diagnostics_wizard_saved&skipNavBar=true", null, session).body);
        assertEquals("/jsp/reports/trend/trendView.jsp online_diagnostics_wizard_display", webApp.request("GET",
            "/FrameworkServlet?reportName=online_diagnostics_wizard_display", null, session).body);
        // Each shipped report maps to its own page: the two wizard reports to trendView.jsp and
        // sp_download_ss_inputdata to Snapshot.jsp.
        assertEquals("/jsp/reports/Snapshot.jsp sp_download_ss_inputdata", webApp.request("GET",
            "/FrameworkServlet?reportName=sp_download_ss_inputdata", null, session).body);
    }

    @Test
    public void anUnknownReportGoesToTheReportErrorPage() throws Exception {
        WebApp.Response unknown = webApp.request("GET", "/FrameworkServlet?reportName=Nope", null, login());
        assertEquals(unknown.body, 302, unknown.status);
        // Only the end of Location is checked, so the scheme and host in front of /topaz do not
        // matter.
        assertTrue(unknown.header("Location"), unknown.header("Location").endsWith("/topaz/ReportErrorPage.jsp"));
    }

    @Test
    public void anOfflineReportAnswersItsPage() throws Exception {
        // No session header is sent; the user and password in the query stand in for the login.
        WebApp.Response offline = webApp.request("GET",
            "/OfflineReportsServlet?reportName=online_diagnostics_wizard_display&userlogin=admin&userpassword=admin", null);
        assertEquals(offline.body, 200, offline.status);
        assertEquals("/jsp/reports/trend/trendView.jsp online_diagnostics_wizard_display", offline.body);
    }

    @Test
    public void theCsvLinkOfATableWithoutDataAnswersItsCsv() throws Exception {
        // A POST to a .csv path with the report name in the form body; a table with no data
        // answers the literal text "EMPTY RESULTS".
        WebApp.Response csv = webApp.request("POST", "/empty.csv", "reportName=online_diagnostics_wizard_display", login());
        assertEquals(csv.body, 200, csv.status);
        assertEquals("EMPTY RESULTS", csv.body);
    }
}
