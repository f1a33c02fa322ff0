/*
 * Checks how ManagementDBCreatorFactory chooses its implementation, and how creation and the
 * SetMngDB tool report failures. With the second argument true, both database types get a
 * BasicManagementDatabaseMover; with it false, the context's database type picks the MS SQL or
 * Oracle creator. The failure cases run against a temporary topaz.home holding only an empty conf
 * directory, which createTopazHome sets as a system property. restoreTopazHome puts back the value
 * read when the class loaded after every test.
 */
package com.melsaro.topaz.setmanagementdb.dbimplementation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melsaro.topaz.setmanagementdb.dbinterface.DatabaseCreator;
import com.melsaro.topaz.setmanagementdb.errors.ErrorCodes;
import com.melsaro.topaz.tmc.datastore.dbscheme.OracleDbContext;
import com.melsaro.topaz.util.DatabaseProducts;
import com.melsaro.topaz.util.DbContext;

import java.io.File;
import java.net.ServerSocket;

import org.apache.log4j.Category;
import org.junit.After;
import org.junit.Test;

public class ManagementDBCreatorFactoryTest
{
    /**
     * The log4j category is passed both to the Oracle context and to the MS SQL creator.
     */
    private static final Category CATEGORY = Category.getInstance(ManagementDBCreatorFactoryTest.class.getName());

    @Test
    public void choosesTheCreatorByModeAndDatabaseType()
    {
        // Apart from the database type, the two contexts differ only in connection details; the
        // tests look at the type of the result, never at a connection.
        DbContext msSql = new DbContext(DatabaseProducts.MS_SQL, "localhost", "MNG", "sa", "pwd", "localhost", "", "1433");
        OracleDbContext oracle = new OracleDbContext(DatabaseProducts.ORACLE, "localhost", "MNG", "MNG", "pwd", "orcl", "orcl",
                "1521", CATEGORY, "system", "manager", "USERS", "TEMP", false);

        assertTrue(ManagementDBCreatorFactory.create(msSql, false) instanceof MsSQLManagementDatabaseCreator);
        assertTrue(ManagementDBCreatorFactory.create(oracle, false) instanceof OracleManagementDatabaseCreator);
        // The mode flag takes precedence over the database type: both contexts get the mover.
        assertTrue(ManagementDBCreatorFactory.create(msSql, true) instanceof BasicManagementDatabaseMover);
        assertTrue(ManagementDBCreatorFactory.create(oracle, true) instanceof BasicManagementDatabaseMover);
    }

    @Test
    public void createModeOnUnreachableServerReportsNoConnectionAndRegistersNothing() throws Exception
    {
        File home = createTopazHome();
        int closedPort;
        // Binding port 0 lets the system pick a free port. Closing the socket at once leaves a
        // port that nothing listens on, so connecting fails quickly.
        ServerSocket socket = new ServerSocket(0);
        closedPort = socket.getLocalPort();
        socket.close();

        DatabaseCreator creator = ManagementDBCreatorFactory.createMSSQL("localhost", "MNG", String.valueOf(closedPort),
                CATEGORY, "sa", "pwd", false);
        File topazInfraIni = new File(home, "conf/TopazInfra.ini");
        ((ManagementDatabaseCreator) creator).setConfigurationFile(topazInfraIni.getPath());

        // Creation stops at the connection and reports SETMNGDB_NO_CONNECTION.
        assertEquals(ErrorCodes.SETMNGDB_NO_CONNECTION, creator.doCreateDatabase());
        // The configuration file named by setConfigurationFile is not written when creation fails.
        assertFalse(topazInfraIni.exists());
    }

    @Test
    public void toolRejectsMissingParametersAndNamedInstances() throws Exception
    {
        createTopazHome();
        // Only the type and host are given, so the tool answers with the missing-parameters code.
        assertEquals(ErrorCodes.SETMNGDB_NOT_ALL_PARAMETERS_SENT,
                SetMngDB.run(new String[] {"-mode", "create", "-dbType", "mssql", "-dbHost", "localhost"}));
        // A backslash in the host marks a named MS SQL instance, which the tool rejects even with
        // every other parameter present.
        assertEquals(ErrorCodes.SETMNGDB_NAMED_INSTANCES_NOT_SUPPORTED,
                SetMngDB.run(new String[] {"-mode", "create", "-dbType", "mssql", "-dbHost", "localhost\\INSTANCE", "-dbPort", "1433",
                        "-dbUser", "sa", "-dbPassword", "pwd", "-dbName", "MNG"}));
    }

    /**
     * Read once when the class loads, before any test changes the property.
     */
    private static final String TOPAZ_HOME = System.getProperty("topaz.home");

    @After
    public void restoreTopazHome()
    {
        System.setProperty("topaz.home", TOPAZ_HOME);
    }

    private static File createTopazHome() throws Exception
    {
        // createTempFile yields a unique name. Its file is deleted so that the same path can
        // become a directory holding conf.
        File home = File.createTempFile("topaz-home", "");
        home.delete();
        new File(home, "conf").mkdirs();
        home.deleteOnExit();
        // The code under test finds its home through this property, so each test must run after it
        // is set.
        System.setProperty("topaz.home", home.getPath());
        return home;
    }
}
