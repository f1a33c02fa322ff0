/*
 * Copies a fixed list of settings in the "cmdb" context from the default customer to one given
 * customer. copyCmdbDalSettings creates a single settings handle and passes it to copySettings
 * once per setting name; each call reads the default customer's value and writes it under the
 * target customer only when a value exists. Any exception from creating the handle, reading or
 * writing propagates at once, so settings copied before the failure stay written and the later
 * ones are not copied.
 */
package com.melsaro.topaz.admincenter.adapters.customer;

import com.melsaro.topaz.settings.SettingInvalidTypeException;
import com.melsaro.topaz.settings.SettingsFactory;
import com.melsaro.topaz.settings.SettingsTBP;
import com.melsaro.topaz.settings.bean.SettingsConstants;
import com.melsaro.topaz.settings.utils.ErrorReadingSettingException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Category;

public class CustmerSettingsHelper {
    /**
     * Context name shared by every setting this class copies.
     */
    private static final String CMDB_CONTEXT = "cmdb";

    /**
     * Copies a list of "cmdb" settings from the default customer id to the specified customer id.
     */
    public static void copyCmdbDalSettings(int customerId, Category log) throws IllegalAccessException, NamingException, RemoteException, InstantiationException, ClassNotFoundException, CreateException, ErrorReadingSettingException, SettingInvalidTypeException {
        // One handle is created here and reused for all thirty copies below rather than being
        // created per setting.
        SettingsTBP settingsTbp = SettingsFactory.create();
        // Each call is independent of the others, so the order only decides which settings are
        // already copied if a later call throws.
        copySettings(settingsTbp, customerId, CMDB_CONTEXT, "dal.datamodel.dao.type", log);
        copySettings(settingsTbp, customerId, CMDB_CONTEXT, "dal.classmodel.dao.type", log);
        copySettings(settingsTbp, customerId, CMDB_CONTEXT, "dal.classmodel.deployment.dao.type", log);
        copySettings(settingsTbp, customerId, CMDB_CONTEXT, "dal.classmodel.filesystem.file.name", log);
        copySettings(settingsTbp, customerId, CMDB_CONTEXT, "dal.classmodel.deployment.file.name", log);
        copySettings(settingsTbp, customerId, CMDB_CONTEXT, "dal.classmodel.db.name", log);
        copySettings(settingsTbp, customerId, CMDB_CONTEXT, "dal.classmodel.host.name", log);
        copySettings(settingsTbp, customerId, CMDB_CONTEXT, "dal.classmodel.user.name", log);
        copySettings(settingsTbp, customerId, CMDB_CONTEXT, "dal.classmodel.password", log);
        copySettings(settingsTbp, customerId, CMDB_CONTEXT, "dal.classmodel.server", log);
        copySettings(settingsTbp, customerId, CMDB_CONTEXT, "dal.classmodel.sid", log);
        copySettings(settingsTbp, customerId, CMDB_CONTEXT, "dal.classmodel.port", log);
        copySettings(settingsTbp, customerId, CMDB_CONTEXT, "dal.classmodel.db.type", log);
        copySettings(settingsTbp, customerId, CMDB_CONTEXT, "dal.datamodel.db.name", log);
        copySettings(settingsTbp, customerId, CMDB_CONTEXT, "dal.datamodel.host.name", log);
        copySettings(settingsTbp, customerId, CMDB_CONTEXT, "dal.datamodel.user.name", log);
        copySettings(settingsTbp, customerId, CMDB_CONTEXT, "dal.datamodel.password", log);
        copySettings(settingsTbp, customerId, CMDB_CONTEXT, "dal.datamodel.server", log);
        copySettings(settingsTbp, customerId, CMDB_CONTEXT, "dal.datamodel.sid", log);
        copySettings(settingsTbp, customerId, CMDB_CONTEXT, "dal.datamodel.port", log);
        copySettings(settingsTbp, customerId, CMDB_CONTEXT, "dal.datamodel.db.type", log);
        copySettings(settingsTbp, customerId, CMDB_CONTEXT, "dal.datamodel.data.tablespace.name", log);
        copySettings(settingsTbp, customerId, CMDB_CONTEXT, "dal.datamodel.index.tablespace.name", log);
        copySettings(settingsTbp, customerId, CMDB_CONTEXT, "dal.in.clause.threshold", log);
        copySettings(settingsTbp, customerId, CMDB_CONTEXT, "dal.num.of.in.chunks", log);
        copySettings(settingsTbp, customerId, CMDB_CONTEXT, "dal.use.dirty.read", log);
        copySettings(settingsTbp, customerId, CMDB_CONTEXT, "dal.datamodel.max.name.length.allow", log);
        copySettings(settingsTbp, customerId, CMDB_CONTEXT, "dal.classmodel.use.idgen", log);
        copySettings(settingsTbp, customerId, CMDB_CONTEXT, "dal.datamodel.createtime.attribute.name", log);
        copySettings(settingsTbp, customerId, CMDB_CONTEXT, "dal.datamodel.updatetime.attribute.name", log);
    }

    /**
     * Copies one setting for one customer; the source is always the default customer id.
     */
    private static void copySettings(SettingsTBP settingsTbp, int custId, String settingContext, String settingName, Category log) throws RemoteException, SettingInvalidTypeException, ErrorReadingSettingException {
        // A null result means the default customer has no value for this name.
        String settingValue = settingsTbp.getVariable(settingContext, settingName, SettingsConstants.DEFAULT_CUSTOMER_ID);
        // When the default has no value nothing is written or logged, and whatever the target
        // customer already holds is left as it is.
        if (settingValue != null) {
            // setting found
            settingsTbp.setVariable(settingContext, settingName, custId, settingValue);
            // password values are masked in the log
            String loggedValue = settingName.indexOf("password") > -1 ? "****" : settingValue;
            // For example, "dal.classmodel.password" contains "password", so its value is logged
            // as "****", while "dal.classmodel.port" is logged as its real value.
            log.debug("Customer setting was copied successfully from default customer to customer id: " + custId + " context: " + settingContext + " name: " + settingName + " value: " + loggedValue);
        }
    }

}
