package com.melsaro.topaz.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.webapp.WebApp;

import java.io.IOException;
import java.util.Collections;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The site's login through the web application (TopazSiteServlet, requestType=login) against the
 * administrator of the shipped management database, and a site servlet in the session it opens.
 */
public class SiteLoginTest {

    private static WebApp webApp;

    /** Stands for the site's pages: writes the page's path, its error and the user the login left in the session. */
    private static final class PageServlet extends HttpServlet {
        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
            StringBuilder page = new StringBuilder(request.getServletPath());
            if (request.getParameter("ErrorID") != null) {
                page.append(" ErrorID=").append(request.getParameter("ErrorID"));
            }
            HttpSession session = request.getSession(false);
            UserSettings user = session == null ? null : (UserSettings) session.getAttribute("user_settings");
            if (user != null) {
                page.append(" user=").append(user.getUserName()).append('/').append(user.getUserID())
                    .append(" loggedIn=").append(session.getAttribute("IS_LOGGED_IN"));
            }
            response.setContentType("text/plain");
            response.getWriter().print(page);
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        webApp = new WebApp();
        webApp.addServlet(new PageServlet(), "/login.jsp");
        webApp.addServlet(new PageServlet(), "/DefaultCustomer.jsp");
    }

    @AfterClass
    public static void stop() throws Exception {
        webApp.stop();
    }

    private static WebApp.Response login(String password) throws IOException {
        return webApp.request("GET", "/TopazSiteServlet?requestType=login&createSession=true&userlogin=admin&userpassword="
            + password, null);
    }

    @Test
    public void theAdministratorLogsInAndAWrongPasswordGoesBackToTheLoginPage() throws Exception {
        WebApp.Response in = login("admin");
        assertEquals(in.body, 200, in.status);
        assertEquals("/DefaultCustomer.jsp user=admin/1 loggedIn=true", in.body);
        WebApp.Response wrong = login("wrong");
        assertEquals(wrong.body, 200, wrong.status);
        assertEquals("/login.jsp ErrorID=1", wrong.body);
    }

    @Test
    public void aSiteServletOfTheSessionSendsAMissingReportBackToTheLogoutInsideTheSite() throws Exception {
        String session = login("admin").header("Set-Cookie").split(";")[0];
        WebApp.Response framework = webApp.request("GET", "/FrameworkServlet", null,
            Collections.singletonMap("Cookie", session));
        assertEquals(framework.body, 302, framework.status);
        assertTrue(framework.header("Location"),
            framework.header("Location").contains("/topaz/TopazSiteServlet?requestType=logout&logoutMessage="));
    }
}
