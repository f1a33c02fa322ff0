package com.melsaro.topaz.settings;

import static org.junit.Assert.assertEquals;

import com.melsaro.topaz.tmc.util.TMCUtil;

import org.junit.After;
import org.junit.Test;

/**
 * Setting values written straight to the management database.
 */
public class BootSettingLoaderTest {

    private final SettingsImplTest rows = new SettingsImplTest();

    @After
    public void removeTheRows() throws Exception {
        rows.removeTheRows();
    }

    /** A new value for all servers is stored and the call returns normally. */
    @Test
    public void theGlobalValueIsStored() throws Exception {
        rows.removeTheRows();
        setGlobalValue();
    }

    /** Setting the value for all servers adds it beside a host's own value, which stays. */
    @Test
    public void theGlobalValueLeavesTheHostOverride() throws Exception {
        rows.aHostOverride();
        setGlobalValue();
        assertEquals("http://host", SettingsImplTest.hostValue());
    }

    private static void setGlobalValue() throws Exception {
        BootSettingLoader.setGlobalVariable(TMCUtil.getManagementDbContext(), SettingsImplTest.CONTEXT, SettingsImplTest.NAME, "http://all");
        assertEquals("http://all", BootSettingLoader.getGlobalVariable(SettingsImplTest.CONTEXT, SettingsImplTest.NAME, TMCUtil.getManagementDbContext()));
    }
}
