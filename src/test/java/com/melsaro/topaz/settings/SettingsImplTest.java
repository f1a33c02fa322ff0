/*
 * Each test starts with a single host override row for one platform setting and ends with no rows
 * for it. aHostOverride clears the setting's rows and inserts the override, and removeTheRows
 * deletes them again. CONTEXT, NAME, ROWS, hostValue and sql are package-level, so
 * BootSettingLoaderTest reuses them through an instance of this class.
 */
package com.melsaro.topaz.settings;

import static org.junit.Assert.assertEquals;

import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Values of a platform setting in the management database: an override row of host 6201 and the
 * value for all servers.
 */
public class SettingsImplTest {

    static final String CONTEXT = "platform";
    static final String NAME = "virtual.centers.server.url";
    /**
     * The shared tail of each statement starts with a space so it can follow delete or select
     * SP_VALUE directly. Without a host filter it matches the setting's rows for every host.
     */
    static final String ROWS = " from SETTING_PARAMETERS where SP_CONTEXT='" + CONTEXT + "' and SP_NAME='" + NAME + "'";

    @Before
    public void aHostOverride() throws Exception {
        sql("delete" + ROWS);
        // This row belongs to host 6201 only, and hostValue reads it back by that host id.
        sql("insert into SETTING_PARAMETERS (SP_ID, SP_CONTEXT, SP_NAME, SP_HOST_ID, SP_VALUE) values (-6201, '"
            + CONTEXT + "', '" + NAME + "', 6201, 'http://host')");
    }

    @After
    public void removeTheRows() throws Exception {
        sql("delete" + ROWS);
    }

    /** Setting the value for all servers adds it beside the host's own value, which stays. */
    @Test
    public void theGlobalValueLeavesTheHostOverride() throws Exception {
        SettingsImpl settings = new SettingsImpl();
        settings.setGlobalVariable(CONTEXT, NAME, "http://all");

        assertEquals("http://all", settings.getGlobalVariable(CONTEXT, NAME));
        // The override must keep its own value after the global value is set.
        assertEquals("http://host", hostValue());
    }

    static String hostValue() throws Exception {
        Connection con = DSUtil.getPrivateConnection(TMCUtil.getManagementDbContext(), true);
        // The result set is read without a loop because the host filter picks out the single
        // override row.
        try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery("select SP_VALUE" + ROWS + " and SP_HOST_ID=6201")) {
            rs.next();
            return rs.getString(1);
        } finally {
            // The statement and result set close first through try-with-resources, and the private
            // connection is then released even when the query fails.
            DSUtil.releasePrivateConnection(con);
        }
    }

    static void sql(String statement) throws Exception {
        Connection con = DSUtil.getPrivateConnection(TMCUtil.getManagementDbContext(), true);
        try (Statement st = con.createStatement()) {
            st.executeUpdate(statement);
        } finally {
            DSUtil.releasePrivateConnection(con);
        }
    }
}
