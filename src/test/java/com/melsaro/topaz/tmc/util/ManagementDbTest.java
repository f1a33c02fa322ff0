/*
 * Runs against the live management database, which is reached through
 * TMCUtil.getManagementDbContext() or through a WebApp built on it. The tests cover login of the
 * shipped administrator, generated ids and system keys, row limits, MySQL forms of joins and
 * functions, upgrade status, and two web APIs. One more test covers the conversion modes of the
 * string class. Query executors are released with DSUtil.recycle in finally blocks, and temporary
 * settings are restored there as well.
 */
package com.melsaro.topaz.tmc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melsaro.security.authentication.AuthenticationManager;
import com.melsaro.security.authentication.XMLAuthenticationConfigurator;
import com.melsaro.topaz.autoupgrade.UpgradeManager;
import com.melsaro.topaz.security.authentication.tmc.TMCLoginContext;
import com.melsaro.topaz.tmc.bizprocess.users.UsersFactory;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.Concat;
import com.melsaro.topaz.tmc.datastore.sql.functions.DateAdd;
import com.melsaro.topaz.tmc.datastore.sql.functions.Modulo;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.DatabaseProducts;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.webapp.WebApp;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.sql.ResultSet;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

/**
 * The management database of conf/TopazInfra.ini (MariaDB, made by .ci/run from the shipped
 * script), reached through TMCUtil.getManagementDbContext() and the pooled connections.
 */
public class ManagementDbTest
{
    @Test
    public void adminOfTheShippedScriptLogsInAndAWrongPasswordFails() throws Exception
    {
        // Confirms that the context uses the MySQL dialect before the rest of the test relies on
        // it.
        assertEquals(DatabaseProducts.MY_SQL, TMCUtil.getManagementDbContext().getDbType());
        String security = "<security><authentication><strategy domain='TMC' "
            + "class='com.melsaro.topaz.security.authentication.tmc.TMCAuthenticationStrategy'/></authentication></security>";
        // Only the TMC authentication strategy is configured, taken from the inline XML, before
        // any user is validated.
        AuthenticationManager.initialize(new XMLAuthenticationConfigurator(DocumentBuilderFactory.newInstance()
            .newDocumentBuilder().parse(new ByteArrayInputStream(security.getBytes("UTF-8")))));
        TopazConfiguration conf = TopazConfiguration.getInstance();
        // The current useEJB value is kept (yes if unset) and switched off temporarily; the
        // finally block puts it back.
        String useEJB = conf.get("global.configuration.topaz.useEJB", "yes");
        conf.setTemporary("global.configuration.topaz.useEJB", "no");
        try
        {
            assertTrue(UsersFactory.create().validateUser(new TMCLoginContext("admin", "admin")).isSuccess());
            assertTrue(UsersFactory.create().validateUser(new TMCLoginContext("admin", "wrong")).isFailure());
        }
        finally
        {
            conf.setTemporary("global.configuration.topaz.useEJB", useEJB);
        }
    }

    @Test
    public void anInsertReturnsTheNewIdOfItsRow() throws Exception
    {
        DbContext ctx = TMCUtil.getManagementDbContext();
        String key = "ManagementDbTest." + System.nanoTime();
        InsertQuery insert = DatabaseQueryFactory.createInsert("SYSTEM");
        insert.addFieldValue(DBScheme.MngObj.SYSTEM_cols.SYS_NAME, new BoundParameter("NAME"));
        insert.addFieldValue(DBScheme.MngObj.SYSTEM_cols.SYS_VALUE, new BoundParameter("VALUE"));
        Vector params = new Vector();
        // The first element is null here as well as in the delete below, where elements 0 and 1
        // serve its single NAME parameter; key and value follow.
        params.add(null);
        params.add(key);
        params.add("v");
        QueryExecutor exec = QueryExecutorFactory.create(ctx, insert);
        try
        {
            // Returns the generated id of the inserted row, which must be positive.
            int id = exec.executeAndGetNewId(params);
            assertTrue(id > 0);
            // setRecord finds the row by its name and reads its id back
            assertEquals(id, TMCUtil.setSystemKey(key, "w"));
            // Reads the new value back by name.
            assertEquals("w", TMCUtil.getSystemKey(key));
        }
        finally
        {
            // The executor is released first, and the row is then deleted by its nanoTime-based
            // name.
            DSUtil.recycle(exec);
            DeleteQuery delete = DatabaseQueryFactory.createDelete("SYSTEM");
            delete.addCondition(DBScheme.MngObj.SYSTEM_cols.SYS_NAME, Condition.EQ, new BoundParameter("NAME"));
            QueryExecutor deleter = QueryExecutorFactory.create(ctx, delete);
            // subList(0, 2) keeps the leading null and the key, which is the shape a query with
            // one bound NAME is given here.
            deleter.execute(new Vector(params.subList(0, 2)));
            DSUtil.recycle(deleter);
        }
    }

    @Test
    public void aLimitedSelectBringsNoMoreRowsThanItsLimit() throws Exception
    {
        TMCUtil.setSystemKey("ManagementDbTest.limit", "1"); // SYSTEM holds at least two rows
        SelectQuery select = DatabaseQueryFactory.createSelect();
        select.addField(DBScheme.MngObj.SYSTEM_cols.SYS_NAME);
        // With a limit of 1, the second next() must find nothing even though more rows exist.
        select.setMaxRecordsCount(1);
        QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
        try
        {
            ResultSet rs = exec.executeAndGetResultSet();
            assertTrue(rs.next());
            assertFalse(rs.next());
        }
        finally
        {
            DSUtil.recycle(exec);
        }
    }

    @Test
    public void theMySqlFormsOfAJoinAndOfTheFunctionsRunOnTheDatabase() throws Exception
    {
        SelectQuery select = DatabaseQueryFactory.createSelect();
        Vector items = new Vector();
        items.add(DBScheme.MngObj.USERS_cols.USER_LOGIN);
        items.add(DBScheme.MngObj.USERS_cols.USER_NAME);
        // The expected value, adminAdministrator, is the login directly followed by the name with
        // no separator.
        select.addFunction(new Concat(items, "LOGIN_AND_NAME"));
        // USER_ID modulo 2 is named ODD, and the admin row gives 1.
        select.addFunction(new Modulo(DBScheme.MngObj.USERS_cols.USER_ID, 2, "ODD"));
        // The assertion expects 2000-01-01 00:01:30, so the 90 is counted as seconds.
        select.addFunction(new DateAdd("'2000-01-01'", 90, "LATER"));
        select.addField(DBScheme.MngObj.CUSTOMERS_USERS_cols.CU_CUSTOMER_ID);
        // The left outer join keeps users that have no CUSTOMERS_USERS row; for admin it finds
        // customer 1.
        select.addJoin(new Join(DBScheme.MngObj.USERS_cols.USER_ID, DBScheme.MngObj.CUSTOMERS_USERS_cols.CU_USER_ID, Join.LEFT_OUTER_JOIN));
        select.addCondition(DBScheme.MngObj.USERS_cols.USER_LOGIN, Condition.EQ, "admin");
        QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
        try
        {
            ResultSet rs = exec.executeAndGetResultSet();
            assertTrue(rs.next());
            assertEquals("adminAdministrator", rs.getString("LOGIN_AND_NAME"));
            assertEquals(1, rs.getInt("ODD"));
            assertEquals("2000-01-01 00:01:30", rs.getString("LATER"));
            assertEquals(1, rs.getInt("CU_CUSTOMER_ID"));
        }
        finally
        {
            DSUtil.recycle(exec);
        }
    }

    @Test
    public void theUpgradesOfTheStartRunCleanOnTheShippedDatabase()
    {
        // each upgrade that fails rolls back and stays "Not Installed" (SQL_STATEMENTS keyed by the
        // three ids, GLB_ENTITY_TYPES present)
        String status = new UpgradeManager().getStatus();
        // Any upgrade still shown as Not Installed fails the test, and the whole status text is
        // used as the message.
        assertFalse(status, status.contains("Not Installed"));
    }

    @Test
    public void aLegacyApiByNameAndTheProfileLockStatusAnswerThroughTheTmcApi() throws Exception
    {
        // The web application is built on the management database, so its APIs answer from the
        // shipped rows.
        WebApp webApp = WebApp.withManagementDatabase();
        try
        {
            String request = "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body>"
                + "<PersistentVariantMap><API_NAME>GetCustomerList</API_NAME></PersistentVariantMap></SOAP-ENV:Body></SOAP-ENV:Envelope>";
            // Only API_NAME is given, with no business-process name or method. The answer must
            // list the shipped default customer with id 1.
            WebApp.Response customers = webApp.request("POST", "/API_InvokeServlet", "apiargs=" + URLEncoder.encode(request, "UTF-8"));
            assertTrue(customers.body, customers.body.contains("CCustID=\"1\" CCustName=\"Default Client\""));
            // a profile without a LOCKED_ENTITIES row is not locked
            assertEquals("0", webApp.request("GET", "/topaz_api/api_getprofilelockstatus.asp?sessionid=1", null).body);
        }
        finally
        {
            // Stopping in finally releases the application even when an assertion fails.
            webApp.stop();
        }
    }

    @Test
    public void plainAndLegacyCryptConvertWhileTheCipherStillFails()
    {
        // With 0 and false, the text comes back unchanged.
        assertEquals("topaz", new string("topaz", 0, false).toString());
        // With 2 and true, the result differs from the input, and converting it again with 2 and
        // false restores topaz.
        String stored = new string("topaz", 2, true).toString();
        assertFalse("topaz".equals(stored));
        assertEquals("topaz", new string(stored, 2, false).toString());
        // With 1 and true, the conversion yields null.
        assertNull(new string("topaz", 1, true).toString());
    }
}
