/*
 * Calls the /vm and /repositories Struts actions over HTTP on a WebApp started without a
 * management database, with the ViewServlet answering every *.jsp forward with the view path and
 * the form, error and session values the action left. A test logs in either by adding the
 * base64_session parameter or by sending the session cookie of an earlier response, so calls made
 * with the same cookie share one HTTP session. Several tests chain calls this way to check state
 * that one action leaves in the session for the next.
 */
package com.melsaro.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melsaro.am.admin.viewmanagerui.forms.ViewPropertiesForm;
import com.melsaro.topaz.bac.repositories.shared.entities.rule.Parameter;
import com.melsaro.topaz.webinfra.session.Base64Encoder;
import com.melsaro.topaz.webinfra.session.SessionHolder;
import com.melsaro.topaz.webinfra.session.SessionUserDataImpl;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.util.MessageResources;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The view manager's (/vm) and the repositories' (/repositories) Struts actions, reached through the ActionServlet. */
public class ViewManagerRepositoriesActionsTest {

    private static WebApp webApp;

    /** Stands for the JSP views: writes the view's path and what the action left for it. */
    private static final class ViewServlet extends HttpServlet {
        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
            response.setContentType("text/plain");
            PrintWriter out = response.getWriter();
            // Path info is appended, so a forward to a path with extra segments still shows in
            // full.
            out.print(request.getServletPath() + (request.getPathInfo() == null ? "" : request.getPathInfo()));
            ActionMessages errors = (ActionMessages) request.getAttribute(Globals.ERROR_KEY);
            if (errors != null) {
                MessageResources texts = (MessageResources) getServletContext().getAttribute(Globals.MESSAGES_KEY);
                // Error messages are printed as their resolved texts, one " error=" part each.
                for (Iterator<?> i = errors.get(); i.hasNext(); ) {
                    out.print(" error=" + texts.getMessage(((ActionMessage) i.next()).getKey()));
                }
            }
            ViewPropertiesForm view = (ViewPropertiesForm) request.getAttribute("viewPropertiesForm");
            // The view properties part appears only once the form has its assigned application
            // names; it prints caption/type label, the form's action and the names as a list.
            if (view != null && view.getAssignedApplicationNames() != null) {
                out.print(" " + view.getCaption() + "/" + view.getViewTypeLabel() + " action=" + view.getAction()
                        + " applications=" + Arrays.asList(view.getAssignedApplicationNames()));
            }
            // Echoes the targetAction request parameter seen by the view, which after a forward
            // can differ from the one the client sent.
            if (request.getParameter("targetAction") != null) {
                out.print(" targetAction=" + request.getParameter("targetAction"));
            }
            List<?> ruleParameters = (List<?>) request.getSession().getAttribute("ruleParameters");
            // Rule parameters are printed from the session only on pages that have a ruleForm; an
            // empty list still prints "ruleParameters=" with nothing after it.
            if (ruleParameters != null && request.getAttribute("ruleForm") != null) {
                out.print(" ruleParameters=");
                for (Object parameter : ruleParameters) {
                    out.print(((Parameter) parameter).getName() + ":" + ((Parameter) parameter).getType() + ";");
                }
            }
            List<?> objectiveParameters = (List<?>) request.getSession().getAttribute("objectiveParameters");
            // Objective parameters are printed only when the list is non-empty, so their absence
            // shows an empty or missing list.
            if (objectiveParameters != null && !objectiveParameters.isEmpty() && request.getAttribute("ruleForm") != null) {
                out.print(" objectiveParameters=");
                for (Object parameter : objectiveParameters) {
                    out.print(((Parameter) parameter).getName() + ";");
                }
            }
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        webApp = new WebApp();
        webApp.addServlet(new ViewServlet(), "*.jsp");
    }

    @AfterClass
    public static void stop() throws Exception {
        webApp.stop();
    }

    /** A logged-in user's session, as the SessionExtractionFilter takes it from the request parameter base64_session. */
    private static String session() {
        // The settings carry the user name and customer 1 but no user id; the result is a
        // query-string fragment to append to a path.
        SessionUserDataImpl user = new SessionUserDataImpl();
        user.setUserName("admin");
        user.setActiveCustomerID(1);
        SessionHolder holder = new SessionHolder();
        holder.setAttribute("user_settings", user);
        return "base64_session=" + URLEncoder.encode(Base64Encoder.encode(holder), StandardCharsets.UTF_8);
    }

    private static WebApp.Response get(String path, String cookie) throws IOException {
        // Without a cookie the request goes out with no extra headers and so starts a new session.
        return webApp.request("GET", path, null,
                cookie == null ? Collections.<String, String>emptyMap() : Collections.singletonMap("Cookie", cookie));
    }

    private static String cookie(WebApp.Response response) {
        // Keeps the cookie's name=value part for sending back as the Cookie header.
        return response.header("Set-Cookie").split(";")[0];
    }

    @Test
    public void newViewPropertiesOfTheSelectedFolder() throws Exception {
        // No session cookie is sent; the cookie of this answer carries the selected folder into
        // the next request.
        WebApp.Response selected = get("/vm/SetSelectedFolderAction.do?cmdbId=folder1", null);
        assertEquals(selected.body, 200, selected.status);
        assertEquals("/vm/viewList.jsp", selected.body.split(" ")[0]);

        WebApp.Response properties = get("/vm/ViewManagementMultiAction.do?action=displayNewView&viewType=PatternView",
                cookie(selected));
        assertEquals(properties.body, 200, properties.status);
        // A new pattern view of that folder offers the IT Universe and Dashboard applications.
        assertEquals("/vm/viewProperties.jsp New View Properties/Pattern View action=createViewProperties"
                + " applications=[IT Universe, Dashboard]", properties.body);
    }

    @Test
    public void viewPropertiesWithoutAViewShowTheGeneralError() throws Exception {
        // loadView without a view parameter ends on the error page with the general message.
        WebApp.Response response = get("/vm/ViewManagementMultiAction.do?action=loadView", null);
        assertEquals(response.body, 200, response.status);
        assertEquals("/vm/error.jsp error=The view manager could not complete the operation.", response.body);
    }

    @Test
    public void ruleParameterSavedInTheSessionRefreshesTheRuleEditor() throws Exception {
        // The first call logs in through the parameter; the rule page starts with no rule
        // parameters.
        WebApp.Response rule = get("/repositories/RuleAction.do?" + session(), null);
        assertEquals(rule.body, 200, rule.status);
        assertEquals("/repositories/rule.jsp ruleParameters=", rule.body);
        String cookie = cookie(rule);

        // The saved parameter is threshold of type Integer; the refresh view then sees
        // targetAction=submit_parameter, not the submit the client sent.
        WebApp.Response saved = get("/repositories/RuleParameterAction.do?targetAction=submit&paramType=rule"
                + "&parameterIndex=-1&name=threshold&type=Integer", cookie);
        assertEquals(saved.body, 200, saved.status);
        assertEquals("/repositories/refresh.jsp targetAction=submit_parameter", saved.body);

        // Reloading the rule page with that target lists the parameter kept in the session.
        WebApp.Response refreshed = get("/repositories/RuleAction.do?targetAction=submit_parameter", cookie);
        assertEquals("/repositories/rule.jsp targetAction=submit_parameter ruleParameters=threshold:Integer;",
                refreshed.body);
    }

    /** A new rule's form starts with no objective parameters, not with those of the rule edited before it. */
    @Test
    public void aNewRuleStartsWithoutTheObjectivesOfThePreviousRule() throws Exception {
        // An objective parameter critical is saved and shown, then a plain RuleAction call must
        // show no objective parameters.
        String cookie = cookie(get("/repositories/RuleAction.do?" + session(), null));
        WebApp.Response saved = get("/repositories/RuleParameterAction.do?targetAction=submit&paramType=objective"
                + "&parameterIndex=-1&name=critical&type=Float", cookie);
        assertEquals("/repositories/refresh.jsp targetAction=submit_parameter", saved.body);
        assertEquals("/repositories/rule.jsp targetAction=submit_parameter ruleParameters= objectiveParameters=critical;",
                get("/repositories/RuleAction.do?targetAction=submit_parameter", cookie).body);

        WebApp.Response newRule = get("/repositories/RuleAction.do", cookie);
        assertEquals("/repositories/rule.jsp ruleParameters=", newRule.body);
    }

    /**
     * BaseAction's path "error" is relative to the request: it reaches web.xml's view of /repositories/error (a JSP
     * servlet, which this server without JSP support names in its answer), not "no dispatcher for path error".
     */
    @Test
    public void repositoriesWithoutAUserReachTheErrorView() throws Exception {
        // With no session user, the error view must be reached; its answer names the
        // RepositoriesError servlet.
        WebApp.Response response = get("/repositories/RuleAction.do", null);
        assertTrue(response.body, response.body.contains("<th>SERVLET:</th><td>RepositoriesError</td>"));
    }
}
