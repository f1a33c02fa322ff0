/*
 * Calls the view traverse presentation change and the J2EE cockpit actions over HTTP, with
 * ViewServlet instances mapped to the exact JSP paths those actions forward to. The servlet prints
 * the path, the presentation form's view and mode, and the cockpit's tree captions and sub-node
 * names, which are sorted through a TreeSet so the text does not depend on node order.
 * LoginServlet only marks the session as logged in; its session cookie lets the cockpit test pass
 * the login check.
 */
package com.melsaro.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeNoException;

import com.melsaro.am.vt.web.forms.commandExecuter.ChangePresentationForm;
import com.melsaro.topaz.j2ee.aggregator.Node;
import com.melsaro.topaz.j2ee.cockpit.model.TreeCaptionEntity;
import com.melsaro.topaz.tmc.util.TMCUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The view traverse and J2EE cockpit actions of struts-config.xml, reached through the ActionServlet at *.do. */
public class VtAndCockpitActionsTest {

    private static WebApp webApp;

    /** Stands for the JSP views: writes the view's path and what the action left for it. */
    private static final class ViewServlet extends HttpServlet {
        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
            response.setContentType("text/plain");
            PrintWriter out = response.getWriter();
            out.print(request.getServletPath());
            // Prints vtId=mode from the presentation form when the action left one.
            ChangePresentationForm presentation = (ChangePresentationForm) request.getAttribute("changePresentationForm");
            if (presentation != null) {
                out.print(" " + presentation.getVtId() + "=" + presentation.getPresentationMode());
            }
            List<?> captions = (List<?>) request.getAttribute("left_tree_caption");
            if (captions != null) {
                for (Object caption : captions) {
                    out.print(" " + ((TreeCaptionEntity) caption).getCaption());
                }
                // Both root nodes are read only when captions are present, so the main cockpit
                // page must leave all three attributes together.
                out.print(" " + new TreeSet<Object>(((Node) request.getAttribute("left_root_node")).getSubNodeNames()));
                out.print(" " + new TreeSet<Object>(((Node) request.getAttribute("right_root_node")).getSubNodeNames()));
            }
            // Set by the drill-down action; its sub-node names are printed sorted.
            Node drilledInto = (Node) request.getAttribute("root_node");
            if (drilledInto != null) {
                out.print(" " + new TreeSet<Object>(drilledInto.getSubNodeNames()));
            }
        }
    }

    /** The site's login, as far as the cockpit asks for it. */
    private static final class LoginServlet extends HttpServlet {
        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response) {
            // Sets IS_LOGGED_IN and answers with an empty body; the session cookie it creates is
            // what the test keeps.
            request.getSession().setAttribute("IS_LOGGED_IN", Boolean.TRUE);
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        webApp = new WebApp();
        // Each view path gets its own servlet mapping, so a forward to any other JSP path is not
        // answered by these servlets.
        webApp.addServlet(new ViewServlet(), "/vt/changePresentation.jsp");
        webApp.addServlet(new ViewServlet(), "/j2ee/main.jsp");
        webApp.addServlet(new ViewServlet(), "/j2ee/secondLevel.jsp");
        webApp.addServlet(new ViewServlet(), "/j2ee/logout.jsp");
        webApp.addServlet(new LoginServlet(), "/test/login");
    }

    @AfterClass
    public static void stop() throws Exception {
        webApp.stop();
    }

    @Test
    public void changePresentationKeepsTheModeForTheViewAndInTheRecoveryCookie() throws Exception {
        // Sent without a session; the mode must reach the form and the recovery cookie.
        WebApp.Response response = webApp.request("GET", "/vt/ChangePresentation.do?vtId=vt_navigator&presentationMode=Classes", null);
        assertEquals(response.body, 200, response.status);
        assertEquals("/vt/changePresentation.jsp vt_navigator=Classes", response.body);
        // Drops the cookie attributes, leaving name=value.
        String cookie = response.header("Set-Cookie").replaceAll(";.*", "");
        // The cookie value is the Base64 form of "vtMode=Classes;".
        assertEquals("ha_vt=" + Base64.getEncoder().encodeToString("vtMode=Classes;".getBytes(StandardCharsets.UTF_8)), cookie);
    }

    /**
     * The shipped j2ee.properties: the trees of j2ee_trees.xml, filled by the simulated collector's replay of
     * j2eesimsamples.xml; the aggregators take samples up to 60 s ahead of the management database's time.
     */
    @Test
    public void cockpitShowsTheTreesOfTheRecordedSamplesToALoggedInSession() throws Exception {
        // Without a login, Initial.do forwards to the logout view; this part needs no database and
        // runs before the assumption below.
        assertEquals("/j2ee/logout.jsp", webApp.request("GET", "/j2ee/Initial.do", null).body);
        try {
            // Without a management database context the test is skipped rather than failed.
            TMCUtil.getManagementDbContext();
        } catch (Throwable noDatabase) {
            assumeNoException(noDatabase);
        }

        // Logs in through LoginServlet and keeps its session cookie for the cockpit requests.
        Map<String, String> session = Collections.singletonMap("Cookie",
            webApp.request("GET", "/test/login", null).header("Set-Cookie").replaceAll(";.*", ""));
        WebApp.Response response = webApp.request("GET", "/j2ee/Initial.do", null, session);
        // Asks again up to 20 times, 500 ms apart, until host1 appears in the trees.
        for (int i = 0; i < 20 && !response.body.contains("host1"); i++) {
            Thread.sleep(500); // a recorded chunk a second
            response = webApp.request("GET", "/j2ee/Initial.do", null, session);
        }
        assertEquals(response.body, 200, response.status);
        // The main page shows the captions Home and System, the hosts of the left tree and the
        // applications of the right tree.
        assertEquals("/j2ee/main.jsp Home System [host1, host2] [bank, petstore]", response.body);
        // Drilling into host1 of the left tree lists its sub-nodes, sorted.
        assertEquals("/j2ee/secondLevel.jsp [Entity Bean, Servlet/JSP]",
            webApp.request("GET", "/j2ee/FirstLevelDrillDown.do?aggrId=left_tree_aggr&path=;&nodeName=host1&subNodeName=",
                null, session).body);
    }
}
