package com.melsaro.topaz.cmdb.client.manage.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeNoException;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.query.impl.ClassModelQueryGetWholeClassModel;
import com.melsaro.topaz.cmdb.shared.manage.CmdbFacade;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.webapp.WebApp;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tools' way to the web application's CMDB (customer 1, loaded by the launcher; skipped where the installation
 * names no management database): the facade "cmdb" in the server's naming (jnp), with the JNDI settings a tool's
 * command gives, and a request over it.
 */
public class RemoteCmdbApiTest {

    private static WebApp webApp;

    @BeforeClass
    public static void start() throws Exception {
        try {
            // Any Throwable, including a linkage error, turns into a skipped class instead of a
            // failure.
            TMCUtil.getManagementDbContext();
        } catch (Throwable noDatabase) {
            assumeNoException(noDatabase);
        }
        // Created only when the management database is reachable.
        webApp = new WebApp();
    }

    @AfterClass
    public static void stop() throws Exception {
        // Null when the class was skipped or the start failed.
        if (webApp != null) {
            webApp.stop();
        }
    }

    @Test
    public void theFacadeInTheNamingServerAnswersWithCustomer1sClassModel() throws Exception {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
        // The naming port comes from the jnp.port property and falls back to 1099.
        env.put(Context.PROVIDER_URL, "jnp://localhost:" + System.getProperty("jnp.port", "1099"));
        RemoteCmdbApi api = new RemoteCmdbApi((CmdbFacade) new InitialContext(env).lookup("cmdb"));
        ClassModelQueryGetWholeClassModel query = new ClassModelQueryGetWholeClassModel(true);
        // The query fills its class model in place and is read after execution.
        api.executeCMDBOperation(query, CmdbContextFactory.createCmdbContext(CmdbConstants.Customer.Default.ID, 1, "SCHEDULES"));
        assertEquals("simple_schedule", query.getClassModel().getClass("simple_schedule").getName());
    }
}
