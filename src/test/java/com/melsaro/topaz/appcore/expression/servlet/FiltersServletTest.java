package com.melsaro.topaz.appcore.expression.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melsaro.infra.utils.db.pools.ConnectionManager;
import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.topaz.appcore.expression.beans.FiltersMainBean;
import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.webapp.WebApp;

import java.io.IOException;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The site's filters page after the login (skipped where the installation names no management database): a filter
 * saved, updated, duplicated and removed through FiltersServlet is a row of the management database and a
 * udx_monitor of the customer's CMDB (loaded by the launcher); CategoriesServlet adds and deletes a category.
 */
public class FiltersServletTest {

    /**
     * Started once for the class and left null if startup throws, which is why stop checks it.
     */
    private static WebApp webApp;

    /**
     * Stands for the pages (the embedded server has no JSP): the filters page puts its data into the session as
     * FiltersMainPage.jsp does; the others write their path and command.
     */
    private static final class PageServlet extends HttpServlet {
        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
            // getSession(false) creates no session, so the filters page branch depends on the
            // session made at login and on its user_settings.
            HttpSession session = request.getSession(false);
            // The bean is made once per session, from the logged-in user's ID and active customer,
            // and is left alone on later visits.
            if (request.getServletPath().endsWith("FiltersMainPage.jsp") && session.getAttribute("filterMainData") == null) {
                UserSettings user = (UserSettings) session.getAttribute("user_settings");
                FiltersMainBean data = new FiltersMainBean();
                data.setUserID(user.getUserID());
                data.setCustomerID(user.getActiveCustomerID());
                session.setAttribute("filterMainData", data);
            }
            response.setContentType("text/plain");
            response.getWriter().print(request.getServletPath() + " " + request.getParameter("command"));
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        webApp = WebApp.withManagementDatabase();
        for (String page : new String[] {"/DefaultCustomer.jsp", "/jsp/aw/package_expiration.jsp",
            "/uicomponents/filtersMain/FiltersMainPage.jsp", "/uicomponents/filters/Filter.jsp",
            "/uicomponents/filtersMain/NewCategory.jsp", "/uicomponents/filtersMain/CategoriesManager.jsp"}) {
            webApp.addServlet(new PageServlet(), page);
        }
    }

    @AfterClass
    public static void stop() throws Exception {
        if (webApp != null) {
            webApp.stop();
        }
    }

    /**
     * Holds a Cookie header with only the JSESSIONID pair; the test sets it after login and every
     * post sends it.
     */
    private static Map<String, String> session;

    /**
     * Parameters come in name, value pairs, and only the values are URL-encoded. For example,
     * post("FiltersServlet", "command", "remove", "ExpressionId", "7") sends
     * command=remove&ExpressionId=7. Any status other than 200 fails, with the response body as
     * the message.
     */
    private static String post(String servlet, String... parameters) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < parameters.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(parameters[i]).append('=').append(URLEncoder.encode(parameters[i + 1], "UTF-8"));
        }
        WebApp.Response response = webApp.request("POST", "/" + servlet, body.toString(), session);
        assertEquals(response.body, 200, response.status);
        return response.body;
    }

    @Test
    public void aFilterIsSavedUpdatedDuplicatedAndRemovedInTheDatabaseAndTheCmdb() throws Exception {
        WebApp.Response login = webApp.request("GET",
            "/TopazSiteServlet?requestType=login&createSession=true&userlogin=admin&userpassword=admin", null);
        // Keeps only the name=value part before the first semicolon, dropping cookie attributes
        // such as Path.
        for (String cookie : login.headers.get("Set-Cookie")) {
            if (cookie.startsWith("JSESSIONID=")) {
                session = Collections.singletonMap("Cookie", cookie.split(";")[0]);
            }
        }
        webApp.request("GET", "/TopazSiteServlet?requestType=DefaultCust&customer=1", null, session);
        // Visiting the filters page puts filterMainData into the session before any FiltersServlet
        // command runs.
        webApp.request("GET", "/uicomponents/filtersMain/FiltersMainPage.jsp", null, session);
        // nanoTime makes the name unique, so lookups by name find only this run's filter and
        // category.
        String name = "filters test " + System.nanoTime();

        assertEquals("/uicomponents/filters/Filter.jsp closeAndRefresh", post("FiltersServlet", "command", "saveNew",
            "ExpressionName", name, "ExpressionDataType", "trans_t", "ExpressionString", "status == 1", "availExpression", ""));
        // The expression row's EXP_ID is then used as the CMDB monitor_id.
        long id = Long.parseLong(select("SELECT EXP_ID FROM EXPRESSIONS WHERE EXP_NAME=?", name));
        assertEquals(name + " trans_t", monitor(id, "CONCAT(name, ' ', data_type)"));
        // The expression status == 1 is stored as an EQ selector with a Double value of 1.0.
        assertTrue(monitor(id, "selector_expression"), monitor(id, "selector_expression").contains("key=\"status\" op=\"EQ\" type=\"Double\" value=\"1.0\""));

        assertEquals("/uicomponents/filters/Filter.jsp closeAndRefresh", post("FiltersServlet", "command", "update",
            "ExpressionId", String.valueOf(id), "ExpressionName", name + " b", "ExpressionString", "status == 2", "availExpression", ""));
        assertEquals(name + " b", monitor(id, "name"));
        assertTrue(monitor(id, "selector_expression"), monitor(id, "selector_expression").contains("value=\"2.0\""));

        // The duplicate gets its own row and id and keeps the data type trans_t, although the
        // request names no data type.
        assertEquals("/uicomponents/filters/Filter.jsp closeAndRefresh", post("FiltersServlet", "command", "duplicate",
            "ExpressionId", String.valueOf(id), "ExpressionName", name + " copy", "ExpressionString", "status == 2", "availExpression", ""));
        long copy = Long.parseLong(select("SELECT EXP_ID FROM EXPRESSIONS WHERE EXP_NAME=?", name + " copy"));
        assertEquals(name + " copy trans_t", monitor(copy, "CONCAT(name, ' ', data_type)"));

        // The copy is removed before the original, and each must be gone from both the expressions
        // table and the CMDB.
        for (long removed : new long[] {copy, id}) {
            assertEquals("/uicomponents/filtersMain/FiltersMainPage.jsp remove", post("FiltersServlet", "command", "remove",
                "ExpressionId", String.valueOf(removed)));
            assertNull(select("SELECT EXP_NAME FROM EXPRESSIONS WHERE EXP_ID=?", removed));
            assertNull(monitor(removed, "name"));
        }

        assertEquals("/uicomponents/filtersMain/NewCategory.jsp closeAndRefresh", post("CategoriesServlet", "command", "saveNew",
            "CategoryName", name));
        // The category's id, read as text, is the value the delete command takes.
        String category = select("SELECT CAT_ID FROM EXPRESSION_CATEGORIES WHERE CAT_NAME=?", name);
        assertEquals("/uicomponents/filtersMain/CategoriesManager.jsp delete", post("CategoriesServlet", "command", "delete",
            "CategoryId", category));
        assertNull(select("SELECT CAT_ID FROM EXPRESSION_CATEGORIES WHERE CAT_NAME=?", name));
    }

    /** A column of the filter's udx_monitor in the CMDB's data model, null when it has none. */
    private static String monitor(long id, String column) throws Exception {
        // The column text is joined into the SQL, so it may be an expression such as CONCAT; only
        // the id is bound.
        return select("SELECT " + column + " FROM CDM_UDX_MONITOR WHERE monitor_id=?", id);
    }

    /**
     * Binds the single value and returns the first column of the first row, or null when there is
     * no row. The pooled connection is released in finally, even when the query throws.
     */
    private static String select(String sql, Object value) throws Exception {
        DbContext database = TMCUtil.getManagementDbContext();
        Connection connection = ConnectionManager.getConnection(database);
        try (PreparedStatement select = connection.prepareStatement(sql)) {
            select.setObject(1, value);
            ResultSet row = select.executeQuery();
            return row.next() ? row.getString(1) : null;
        } finally {
            ConnectionManager.releaseConnection(database, connection);
        }
    }
}
