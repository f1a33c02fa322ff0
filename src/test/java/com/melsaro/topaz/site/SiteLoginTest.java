package com.melsaro.topaz.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.webapp.WebApp;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The site's login through the web application (TopazSiteServlet, requestType=login) against the
 * administrator of the shipped management database, the shipped customer it opens, and a site servlet in the
 * session.
 */
public class SiteLoginTest {

    private static WebApp webApp;

    /**
     * Stands for the site's pages: writes the page's path, its error, the user the login left in the session and
     * the customers DefaultCustomer.jsp offers, or the customer the user has opened.
     */
    private static final class PageServlet extends HttpServlet {
        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
            // The body starts with the servlet path so an assertion can tell which page the site
            // reached, e.g. "/login.jsp ErrorID=1" after a wrong password.
            StringBuilder page = new StringBuilder(request.getServletPath());
            if (request.getParameter("ErrorID") != null) {
                page.append(" ErrorID=").append(request.getParameter("ErrorID"));
            }
            HttpSession session = request.getSession(false);
            UserSettings user = session == null ? null : (UserSettings) session.getAttribute("user_settings");
            if (user != null) {
                page.append(" user=").append(user.getUserName()).append('/').append(user.getUserID())
                    .append(" loggedIn=").append(session.getAttribute("IS_LOGGED_IN"));
                try {
                    // On DefaultCustomer.jsp the customers are read through ManagementProxy for
                    // this request, e.g. "{1=Default Client}"; on any other page the user's active
                    // customer ID is written instead.
                    page.append(request.getServletPath().equals("/DefaultCustomer.jsp")
                        ? " customers=" + new ManagementProxy(request).getCustomers()
                        : " customer=" + user.getActiveCustomerID());
                } catch (TopazSiteException e) {
                    // TopazSiteException is checked and not allowed by service's signature, so it
                    // is wrapped as a ServletException.
                    throw new ServletException(e);
                }
            }
            response.setContentType("text/plain");
            response.getWriter().print(page);
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        webApp = new WebApp();
        // Each page path gets its own servlet instance: the login page for failures, the customer
        // choice after a login, and the page reached after opening a customer.
        webApp.addServlet(new PageServlet(), "/login.jsp");
        webApp.addServlet(new PageServlet(), "/DefaultCustomer.jsp");
        webApp.addServlet(new PageServlet(), "/jsp/aw/package_expiration.jsp");
    }

    @AfterClass
    public static void stop() throws Exception {
        webApp.stop();
    }

    private static WebApp.Response login(String password) throws IOException {
        // The password goes into the query string unencoded, which works for the plain values the
        // tests pass; the null body means no request data.
        return webApp.request("GET", "/TopazSiteServlet?requestType=login&createSession=true&userlogin=admin&userpassword="
            + password, null);
    }

    /** The session cookie the login sets (it also sets lastlogin). */
    private static Map<String, String> session(WebApp.Response login) {
        // Returns the first JSESSIONID cookie cut at its first ';', which drops attributes such as
        // the path, e.g. "JSESSIONID=abc; Path=/" becomes "JSESSIONID=abc".
        for (String cookie : login.headers.get("Set-Cookie")) {
            if (cookie.startsWith("JSESSIONID=")) {
                return Collections.singletonMap("Cookie", cookie.split(";")[0]);
            }
        }
        // Any other cookie, such as lastlogin, is skipped; without a session cookie the test fails
        // with all the headers in the message.
        throw new AssertionError("no session: " + login.headers);
    }

    @Test
    public void theAdministratorLogsInAndAWrongPasswordGoesBackToTheLoginPage() throws Exception {
        WebApp.Response in = login("admin");
        assertEquals(in.body, 200, in.status);
        // The whole body is compared, so the page, user name and ID 1, the logged-in flag and the
        // single shipped customer must all match.
        assertEquals("/DefaultCustomer.jsp user=admin/1 loggedIn=true customers={1=Default Client}", in.body);
        WebApp.Response wrong = login("wrong");
        assertEquals(wrong.body, 200, wrong.status);
        assertEquals("/login.jsp ErrorID=1", wrong.body);
    }

    @Test
    public void theAdministratorOpensTheShippedCustomer() throws Exception {
        WebApp.Response customer = webApp.request("GET", "/TopazSiteServlet?requestType=DefaultCust&customer=1", null,
            session(login("admin")));
        assertEquals(customer.body, 200, customer.status);
        assertEquals("/jsp/aw/package_expiration.jsp user=admin/1 loggedIn=true customer=1", customer.body);
    }

    @Test
    public void aSiteServletOfTheSessionSendsAMissingReportBackToTheLogoutInsideTheSite() throws Exception {
        // No reportName is sent, so FrameworkServlet redirects with 302 to the logout under
        // /topaz. Only the start of Location is checked, because the message text follows it.
        WebApp.Response framework = webApp.request("GET", "/FrameworkServlet", null, session(login("admin")));
        assertEquals(framework.body, 302, framework.status);
        assertTrue(framework.header("Location"),
            framework.header("Location").contains("/topaz/TopazSiteServlet?requestType=logout&logoutMessage="));
    }
}
