/*
 * Loads one customer's settings from the Topaz "cmdb" context and relies on the base class for
 * copying, logging and fallback.
 */
package com.melsaro.topaz.cmdb.server.base.cfg.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsLoader;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.settings.SettingsTBP;

import java.util.Map;

class PropertiesCustomerTopazSettingsLoader extends AbstractTopazSettingsLoader implements SettingsLoader {
    CmdbCustomerID _customerID;

    /**
     * The base constructor runs first, so a null SettingsTBP is rejected before the customer ID is
     * checked.
     */
    PropertiesCustomerTopazSettingsLoader(CmdbCustomerID customerID, SettingsTBP settingsTBP) {
        super(settingsTBP);
        setCustomerID(customerID);

    }

    protected Map getVariables() throws Exception {
        SettingsTBP settingsTBP = getSettingsTBP();
        // Looks up by the customer's getID value, while the log prefix shows the customer object's
        // string form instead.
        return settingsTBP.getVariables(CMDB_CONTEXT_NAME, getCustomerID().getID());
    }

    protected String getLogMessagePrefix() {
        return "Properties were laoded from Topaz settings for customer [" + getCustomerID() + "].";
    }

    private CmdbCustomerID getCustomerID() {
        return _customerID;
    }

    private void setCustomerID(CmdbCustomerID customerID) {
        if (customerID == null) {
            throw new IllegalArgumentException("Customer id can't be null");
        }
        _customerID = customerID;
    }

}
