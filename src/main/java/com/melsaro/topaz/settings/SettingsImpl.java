package com.melsaro.topaz.settings;

import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.topaz.settings.bean.SettingsBeanDecorator;
import com.melsaro.topaz.settings.bean.SettingsConstants;
import com.melsaro.topaz.settings.utils.DBSettingsCache;
import com.melsaro.topaz.settings.utils.ErrorReadingSettingException;
import com.melsaro.topaz.settings.utils.SettingsUtil;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionGroup;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQuery;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.IsNull2;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.SQLObjectFactory;

import java.rmi.RemoteException;
import java.sql.Clob;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.jms.BytesMessage;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;

/**
 * Settings access implementation: setting definitions come from the context XML,
 * values are read from and written to the management database.
 */

public class SettingsImpl extends SettingsBeanDecorator implements SettingsTBP {

    protected static Log CAT = LogFactory.getEasyLog((SettingsImpl.settingsUtilClass == null ? (SettingsImpl.settingsUtilClass = classForName("com.melsaro.topaz.settings.utils.SettingsUtil")) : SettingsImpl.settingsUtilClass));
    private static boolean m_busRegistrationDone = false;

    static synchronized void preformBusRegistration() {
        try  {
            // The listener drops cached maps when another process reports a change, so values read
            // later come fresh from the DB.
            m_busListener = new SettingsBusListener() {
                public void onChange(String contextName, String settingName, String server) {
                    DBSettingsCache.clearContextVariables(contextName, server);
                }

                public void onChange(String contextName, String settingName, int customerID) {
                    boolean isMMS = TMCUtil.isMMS();
                       // On MMS a change to the default customer affects every customer that
                       // inherits it, so all customers' caches are cleared, not just the default
                       // one.
                       if((isMMS) && (customerID == SettingsConstants.DEFAULT_CUSTOMER_ID)) {
                            clearCustomersCash(contextName);
                            DBSettingsCache.clearContextVariables(contextName, customerID);
                        }
                    // Runs in all cases; in the MMS branch the default customer's cache is cleared
                    // twice, which is harmless.
                    DBSettingsCache.clearContextVariables(contextName, customerID);
                }
            };
            // Set only when listener creation succeeds, so a failure is retried on the next
            // getVariable call.
            m_busRegistrationDone = true;
            CAT.debug("bus listener initilized");
        }  catch (Exception e)  {
            CAT.error("failed to initlize bus listener", e);
        }
    }

    /**
     * Errors reading customer ids are logged and swallowed so a bus callback never throws.
     */
    private static void clearCustomersCash(String contextName) {
        try {
            Set setIds = SettingsUtil.getCustomersIds();
            Iterator iterator = setIds.iterator();
            for (;iterator.hasNext();) {
                Integer o = (Integer) iterator.next();
                int customerIDToClear = o.intValue();
                DBSettingsCache.clearContextVariables(contextName, customerIDToClear);
            }
        } catch (ErrorReadingSettingException e) {
            CAT.error("Fail to clear the cash", e);
        }
    }

    /**
     * Get a mercury group-variable by name. Setting values can change by agent type.
     *
     * @param context the context (project) that the setting belongs to - e.g. "Diagnostics"
     * @param name    the setting name - e.g. MQBeans
     * @return the value of the setting, or null if doesn't exist.
     * @throws ErrorReadingSettingException if failed to read settings from database.
     */
    public String getGlobalVariable(String context, String name)
    throws ErrorReadingSettingException, RemoteException {
        return getVariable(context, name, (String) null); //special case
    }

    /**
     * Get a mercury group-variable by name. Setting values can change by agent type.
     *
     * @param context    the context (project) that the setting belongs to - e.g. "Diagnostics"
     * @param name       the setting name - e.g. MQBeans
     * @param serverName the name of the agent to get the specific agent override value or null the default value
     * @return the value of the setting, or null if doesn't exist.
     * @throws ErrorReadingSettingException if failed to read settings from database.
     */
    public String getVariable(String context, String name, String serverName)
    throws ErrorReadingSettingException, RemoteException {
        // Registration is lazy on first read; the check is unsynchronized but the method itself is
        // synchronized.
        if (!m_busRegistrationDone) {
        	preformBusRegistration();
        }

        if (!this.doesContextExist(context))
            throw new ErrorReadingSettingException("Context '" + context + "' does not exist.");

        String value = null;
        Map vars = getVariables(context, serverName); //implicitly caches the data

        Object res = vars.get(name);
        if (res != null)
            value = res.toString();

        if (CAT.isDebugEnabled()) {
            // The new Exception is logged only to record the caller's stack trace, not as an
            // error.
            CAT.debug("get variable for " + context + ":" + name + "(" + serverName + ") returns " + value,
                      new Exception());
        }

        return value;
    }

    /**
     * Get a mercury group-variable by name
     *
     * @param context    the context (project) that the setting belongs to - e.g. "Diagnostics"
     * @param name       the setting name - e.g. MQBeans
     * @param customerID the ID of the customer to get the specific customer override value
     * @return the value of the setting or null if it does NOT exists.
     * @throws SettingInvalidTypeException  if the setting is not of customer type.
     * @throws ErrorReadingSettingException if failed to read settings from database.
     */
    public String getVariable(String context, String name, int customerID)
    throws SettingInvalidTypeException, ErrorReadingSettingException, RemoteException {
        if (!m_busRegistrationDone) {
        	preformBusRegistration();
        }

        if (!this.doesContextExist(context))
            throw new ErrorReadingSettingException("Context '" + context + "' does not exist.");

        //throws if the setting is not defined or not of customer type
        validateCustomerTypeSetting(context, name);

        String value = null;
        Map vars = getVariables(context, customerID);//implicitly caches the data

        Object res = vars.get(name);
        if (res != null)
            value = res.toString();

        if (CAT.isDebugEnabled()) {
            CAT.debug("get variable for " + context + ":" + name + "(customerID-" + customerID + ") returns " + value,
                      new Exception());
        }
        return value;
    }

    /**
     * Get a mercury group-variable by name
     *
     * @param context    the context (project) that the setting belongs to - e.g. "Diagnostics"
     * @param name       the setting name - e.g. MQBeans
     * @param customerID the ID of the customer to get the specific customer override value
     * @return the value of the setting or null if it does NOT exists.
     * @throws SettingInvalidTypeException  if the setting is not of customer type.
     * @throws ErrorReadingSettingException if failed to read settings from database.
     */
    public String getVariable(String context, String name, Integer customerID)
    throws RemoteException, SettingInvalidTypeException, ErrorReadingSettingException {
        // A null Integer throws NullPointerException on unboxing.
        return getVariable(context, name, customerID.intValue()); //implicitly caches the data
    }


    /**
     * Get a set of mercury variables for a certain customer
     *
     * @param contextName the context (project) that the setting belongs to - e.g. "Diagnostics"
     * @param customerID  the customer id to get the specific customer values
     * @return a hashmap, key is the name (name=value), value is the value (name=value).
     * @throws ErrorReadingSettingException if failed to read settings from database.
     */
    public Map getVariables(String contextName, int customerID) throws ErrorReadingSettingException, RemoteException {
        if (!this.doesContextExist(contextName))
            throw new ErrorReadingSettingException("Context '" + contextName + "' does not exist.");

        //check in cache if not exist then get content and add it to cache
        HashMap cachedSettings = DBSettingsCache.getContextVariables(contextName, customerID);
        if (cachedSettings != null) {
            return cachedSettings;
        }

        Context context = SettingsSingleton.getInstance().getContext(contextName);

        //first get customer and default values from DB
        HashMap valueHash = getVariablesFromDB(contextName, null, customerID);
        // The null customer id resolves to the server-name overload, so this reads the
        // host-independent rows as the fallback layer.
        HashMap defaultValueHash = getVariablesFromDB(contextName, null, null);

        //now fill in the settings missing from DB
        String[] names = context.getSettingNames();
        for (int i = 0; i < names.length; i++) {
            if (CAT.isDebugEnabled()) {
                CAT.debug("getVariables found setting " + names[i] + ". found in DB: " +
                          valueHash.containsKey(names[i]));
            }

            //if this settings value was found in db, we don't want to override it
            if (!valueHash.containsKey(names[i])) {
                //set default values only if not found in db, as the xml might be outdated.
                if (defaultValueHash.containsKey(names[i])) {
                    valueHash.put(names[i], defaultValueHash.get(names[i]));
                } else {
                    // Every name declared in the context gets an entry, so the map may hold null
                    // values when there is no default.
                    valueHash.put(names[i], context.get(names[i]).getDefaultValue());
                }
            }
        } //for

        //before returning the value set cache
        DBSettingsCache.setContextVariables(contextName, customerID, valueHash);

        return valueHash;
    }

    private boolean isVariableExistInDb(String contextName, String settingName, String serverName)
    throws ErrorReadingSettingException {
        boolean isVariableExistInDb = false;
        HashMap hash = getVariablesFromDB(contextName, null, serverName);
        isVariableExistInDb = hash.containsKey(settingName);
        return isVariableExistInDb;
    }

    private boolean isVariableExistInDb(String contextName, String settingName, int customerID)
    throws ErrorReadingSettingException {
        boolean isVariableExistInDb = false;
        HashMap hash = getVariablesFromDB(contextName, null, customerID);
        isVariableExistInDb = hash.containsKey(settingName);
        return isVariableExistInDb;
    }

    private boolean isHostVariableExistInDb(String contextName, String settingName, int hostId)
    throws ErrorReadingSettingException {
        SelectQuery select = null;
        QueryExecutor exec = null;
        try {
            select = DatabaseQueryFactory.createSelect();
            select.addField(SettingsConstants.SETTING_PARAMETERS_cols.SP_NAME);
            select.addCondition(SettingsConstants.SETTING_PARAMETERS_cols.SP_CONTEXT, Condition.EQ, contextName);
            select.addCondition(SettingsConstants.SETTING_PARAMETERS_cols.SP_NAME, Condition.EQ, settingName);
            select.addCondition(new ConditionImpl(SettingsConstants.SETTING_PARAMETERS_cols.SP_HOST_ID, Condition.EQ, hostId));
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            return exec.executeAndGetResultSet().next();
        } catch (Exception e) {
            CAT.error("Cant read Setting from database.", e);
            throw new ErrorReadingSettingException("Cant read Setting from database.");
        } finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
    }


    private String getVariableFromDB(String contextName, String setttingName, int customerID)
    throws ErrorReadingSettingException {
        HashMap hash = getVariablesFromDB(contextName, null, customerID);
        return (String) hash.get(setttingName);
    }

    private HashMap getVariablesFromDB(String contextName, String settingName, int customerID)
    throws ErrorReadingSettingException {
        return getVariablesFromDB(contextName, settingName, customerID, SettingsUtil.getTopazVersion());
    }

    private HashMap getVariablesFromDB(String contextName, String settingName, int customerID, String topazVersion)
    throws ErrorReadingSettingException {
        SelectQuery select = null;
        QueryExecutor exec = null;
        HashMap hash = new HashMap();

        //if working with no db then we have no way of reading from DB and we do not want to scare the client with exceptions.
        if (!SettingsSingleton.getInstance().getUseDB())
            return hash;

        try {
            //query for name and context matches (must for both select and update)
            select = DatabaseQueryFactory.createSelect();
            select.addField(SettingsConstants.SETTING_PARAMETERS_cols.SP_VALUE_CLOB);
            select.addField(SettingsConstants.SETTING_PARAMETERS_cols.SP_VALUE);
            select.addField(SettingsConstants.SETTING_PARAMETERS_cols.SP_NAME);

            // Condition.EQ is the one used for every equality-style match on this table.
            select.addCondition(SettingsConstants.SETTING_PARAMETERS_cols.SP_CONTEXT, Condition.EQ, contextName);
            if (settingName != null) {
                select.addCondition(SettingsConstants.SETTING_PARAMETERS_cols.SP_NAME, Condition.EQ, settingName);
            }
            // The customer id is always filtered, so this overload never returns host-keyed or
            // global rows of other customers.
            Condition con = new ConditionImpl(SettingsConstants.SETTING_PARAMETERS_cols.SP_CUSTOMER_ID, Condition.EQ, customerID);
            select.addCondition(con);
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);

            ResultSet rs = exec.executeAndGetResultSet();
            while (rs.next()) {
                String name = rs.getString(SettingsConstants.SETTING_PARAMETERS_cols.SP_NAME.getName());

                //discover if setting is xml in order to query the clomn with clob or without.
                Setting setting = SettingsSingleton.getInstance().getTopazSetting(contextName, name);
                // Only XML-typed settings are read from the CLOB column; names unknown to the
                // context XML fall back to the plain value column.
                boolean useClob = (setting != null && setting.getValueType() == Setting.DataType.XML);

                String value = null;
                if (useClob) {
                    value = SettingsUtil.readClob(rs.getClob(SettingsConstants.SETTING_PARAMETERS_cols.SP_VALUE_CLOB.getName()));
                } else {
                    value = rs.getString(SettingsConstants.SETTING_PARAMETERS_cols.SP_VALUE.getName());
                }

                if (CAT.isDebugEnabled()) {
                    CAT.debug("getVariablesFromDB retrieved setting " + name + " = " + value);
                }

                hash.put(name, value);
            } //while
        } catch (Exception e) {
            CAT.error("Cant read Setting from database.", e);
            throw new ErrorReadingSettingException("Cant read Setting from database.");
        } finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        return hash;
    }

    /**
     * Set a mercury group-variable by name
     *
     * @param contextName the context (project) that the setting belongs to - e.g. "Diagnostics"
     * @param settingName the setting or function-call to retrieve - e.g. MQBeans or sum(MQBeans)
     * @param customerID  the ID of the customer to set the specific customer override value
     * @param value       the value to set - should be string even for function calls like sum(MQBeans).
     * @throws SettingInvalidTypeException  if the setting is not of customer type.
     * @throws ErrorReadingSettingException if failed to read settings from database.
     */
    public void setVariable(String contextName, String settingName, int customerID, String value)
    throws SettingInvalidTypeException, ErrorReadingSettingException, RemoteException {
        setVariable(contextName, settingName, customerID, value, true);
    }

    /**
     * Set a mercury group-variable by name
     *
     * @param contextName the context (project) that the setting belongs to - e.g. "Diagnostics"
     * @param settingName the setting or function-call to retrieve - e.g. MQBeans or sum(MQBeans)
     * @param customerID  the ID of the customer to set the specific customer override value
     * @param value       the value to set - should be string even for function calls like sum(MQBeans).
     * @param notifyChange if TRUE the method will send a notification to all applications that settings were changed.
     * @throws SettingInvalidTypeException  if the setting is not of customer type.
     * @throws ErrorReadingSettingException if failed to read settings from database.
     */
    public void setVariable(String contextName, String settingName, int customerID, String value, boolean notifyChange)
    throws SettingInvalidTypeException, ErrorReadingSettingException, RemoteException {
        if (!this.doesContextExist(contextName))
            throw new ErrorReadingSettingException("Context '" + contextName + "' does not exist.");

        //throws if the setting is not defined or not of customer type
        validateCustomerTypeSetting(contextName, settingName);

        Setting setting = SettingsSingleton.getInstance().getTopazSetting(contextName, settingName);
        boolean useClob = (setting != null && setting.getValueType() == Setting.DataType.XML);

        DatabaseQuery query=null;
        InsertQuery insert = null;
        UpdateQuery update = null;
        DbContext managementDbCtx = TMCUtil.getManagementDbContext();
        QueryExecutor exec = QueryExecutorFactory.create(managementDbCtx);

        Vector params = new Vector();
        try {
            // try to update a record, if not exist, open a new record
            boolean isVariableExistInDb = isVariableExistInDb(contextName, settingName, customerID);
            if (!isVariableExistInDb) {
                insert = DatabaseQueryFactory.createInsert(managementDbCtx.getDbType(),
                        SettingsConstants.SETTING_PARAMETERS.getName());
                // The row id comes from the singleton's id generator and must be unique in the
                // table.
                insert.addFieldValue(SettingsConstants.SETTING_PARAMETERS_cols.SP_ID, SettingsSingleton.getInstance().getId());
                insert.addFieldValue(SettingsConstants.SETTING_PARAMETERS_cols.SP_NAME, settingName);
                insert.addFieldValue(SettingsConstants.SETTING_PARAMETERS_cols.SP_CONTEXT, contextName);

                insert.addFieldValue(SettingsConstants.SETTING_PARAMETERS_cols.SP_CUSTOMER_ID, customerID);

                insert.addFieldValue(SettingsConstants.SETTING_PARAMETERS_cols.SP_VERSION, SettingsUtil.getTopazVersion());

                if (useClob) {
                    // CLOB values go through a bound parameter with the Clob object passed at
                    // execution, since the text cannot be inlined into the statement.
                    insert.addFieldValue(SettingsConstants.SETTING_PARAMETERS_cols.SP_VALUE_CLOB, new BoundParameter("clob"));
                    Clob clob = SQLObjectFactory.createClob(managementDbCtx, value);
                    params.add(clob);
                } else {
                    insert.addFieldValue(SettingsConstants.SETTING_PARAMETERS_cols.SP_VALUE, value);
                }

                query = insert;
            } else {
                //we already have a record of this setting in the DB, therefor, we can make a simple update
                update = DatabaseQueryFactory.createUpdate(managementDbCtx.getDbType(),
                        SettingsConstants.SETTING_PARAMETERS.getName());

                update.addCondition(SettingsConstants.SETTING_PARAMETERS_cols.SP_NAME, Condition.EQ, settingName);
                update.addCondition(SettingsConstants.SETTING_PARAMETERS_cols.SP_CONTEXT, Condition.EQ, contextName);

                update.addCondition(SettingsConstants.SETTING_PARAMETERS_cols.SP_CUSTOMER_ID, Condition.EQ, customerID);

                // a bit tricky here: if setting is XML, we have to use CLOB column.
                // And, because we're not insterting "real" text, we have to do some SQL trick
                // be replacing the strings with ? and manually add the value as Clob to the PreparedStatement.
                if (useClob) {
                    update.addFieldValue(SettingsConstants.SETTING_PARAMETERS_cols.SP_VALUE_CLOB, new BoundParameter("clob"));
                    Clob clob = SQLObjectFactory.createClob(managementDbCtx, value);
                    params.add(clob);
                } else {
                    update.addFieldValue(SettingsConstants.SETTING_PARAMETERS_cols.SP_VALUE, value);
                }

                query = update;
            }

            if (CAT.isDebugEnabled()) {
                String msg = "setVariable about to ";

                if (!isVariableExistInDb) {
                    msg += " insert ";
                } else {
                    msg += " update ";
                }

                // Reports the rows affected before the query has run, so this logged count
                // reflects the executor's prior state.
                msg += "DB, rows affected:" + exec.getRowsAffected() + " Context: " + contextName + " setting: " + settingName;

                if (useClob)
                    msg += " (CLOB) ";

                msg += " value:" + value;

                        msg += " for customer " + customerID;


                CAT.debug(msg);
            } //if CAT

            //do update or insert we're ready!!!
            exec.setQuery(query);
            exec.execute(params.elements());

            //if not 1 then this could be a bad thing
            if (exec.getRowsAffected() != 1) {
                String msg = "setVariable Failed !";
                CAT.error(msg);
                throw new ErrorReadingSettingException(msg);
            }

            // Only this customer's cache entry is cleared locally; other processes rely on the
            // notification below.
            DBSettingsCache.clearContextVariables(contextName, customerID);//clear cache on update/insert only

            //if it was succesful, inform other applications that a change has occured
            if (notifyChange) {
                notifySettingChange(contextName, settingName, customerID);
            }
        } catch (Exception e) {
            String msg = "Cant write to Topaz Settings table. Context: " + contextName + " setting: " + settingName;
            CAT.error(msg, e);
            throw new ErrorReadingSettingException(msg);
        } finally {
            DSUtil.recycle(query);
            DSUtil.recycle(exec);
        }
    }

    /**
     * Return the context
     *
     * @param contextName the context (project) that the setting belongs to - e.g. "Diagnostics"
     * @param customerID  the customer id to get the specific customer values
     * @return the context with all of its settings.
     * @throws ErrorReadingSettingException if failed to read settings from database.
     */
    public Context getContext(String contextName, int customerID) throws ErrorReadingSettingException, RemoteException {
        if (!this.doesContextExist(contextName))
            throw new ErrorReadingSettingException("Context '" + contextName + "' does not exist.");

        //default values from XML
        Context contextFromXML = SettingsSingleton.getInstance().getContext(contextName);

        //if in remote mode dont fetch the DB data
        if (!SettingsSingleton.getInstance().getUseDB())
            return contextFromXML;

        //merge values from DB and return
        Context contextFromDB = getContextFromDB(contextName, null, customerID); //null - means get all settings
        return mergeContexts(contextFromDB, contextFromXML);
    }


    private void notifySettingChange(String cotnextName, String settingName, int customerID) {
        try {
            TopicConnection connection = SettingsSingleton.getTopicConnectionInstance();

            // A fresh non-transacted session per notification, closed after send; errors are
            // logged and swallowed so a write never fails on notification.
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);

            // Published on a wildcard-named topic whose subscribers decode the sample type below.
            Topic topic = session.createTopic("Notification/*");
            MessageProducer producer = session.createProducer(topic);
            BytesMessage message = session.createBytesMessage();

            sample_t sample = new sample_t();

            PropertyBag propBag = new PropertyBag();
            sample.set_type("TopazSettingChangeNotification");

            Variant contextNameVar = new Variant();
            contextNameVar.set_as_string(cotnextName);
            propBag.set("contextName", contextNameVar);

            Variant settingNameVar = new Variant();
            settingNameVar.set_as_string(settingName);
            propBag.set("settingName", settingNameVar);

            Variant customerVar = new Variant();
            customerVar.set_as_int(customerID);
            propBag.set("customer", customerVar);

            //add the property bag to the sample
            sample.set_property_bag(propBag);

            //add the sample to the message and send it
            message.writeBytes(sample.encode());
            producer.send(message);

            session.close();
        } catch (Exception e) {
            CAT.error("Error sending setting change notification BUS.", e);
        }
    }

    private void validateCustomerTypeSetting(String contextName, String settingName)
    throws SettingInvalidTypeException, ErrorReadingSettingException {

        Setting setting = SettingsSingleton.getInstance().getTopazSetting(contextName, settingName);
        if (setting == null)
            throw new ErrorReadingSettingException("Setting: " + settingName + " was not defined in context: " +
                                                   contextName);

        if (!Setting.SettingType.CUSTOMER.equals(setting.getSettingType()))
            throw new SettingInvalidTypeException("Setting from context: " + contextName + ", named: " + settingName +
                                                  " is not of type CUSTOMER");
    }

    //TMC SUPPORT
    /**
     * Get a mercury variable of a certain server, for the TMC API (returns xml)
     *
     * @param context    the context (project) that the setting belongs to - e.g. "Diagnostics"
     * @param name       the setting name - e.g. MQBeans
     * @param serverName the name of the agent to get the specific agent override value or null the default value
     * @return a success response with the value, or a failure response if reading failed.
     */
    public TMCResponse getVariableAPI(String context, String name, String serverName) {
        try {
            // An empty server name is treated as null, meaning the default value.
            if (serverName != null && serverName.length() == 0) {
                serverName = null;
            }
            // A missing setting yields the literal text null inside the settings element.
            return new TMCResponseSuccess("<settings>" + getVariable(context, name, serverName) + "</settings>");
        } catch (Exception e) {
            return new TMCResponseFailure(-1L, "failed to get variable " + e);
        }

    }

    private String getVariableFromDB(String contextName, String setttingName, String serverName)
    throws ErrorReadingSettingException {
        HashMap hash = getVariablesFromDB(contextName, null, serverName);
        return (String) hash.get(setttingName);
    }

    private HashMap getVariablesFromDB(String contextName, String settingName, String serverName)
    throws ErrorReadingSettingException {
        return getVariablesFromDB(contextName, settingName, serverName, SettingsUtil.getTopazVersion());
    }

    private HashMap getVariablesFromDB(String contextName, String settingName, String serverName, String topazVersion)
    throws ErrorReadingSettingException {
        SelectQuery select = null;
        QueryExecutor exec = null;
        HashMap hash = new HashMap();

        //if working with no db then we have no way of reading from DB and we do not want to scare the client with exceptions.
        if (!SettingsSingleton.getInstance().getUseDB())
            return hash;

        try {
            //query for name and context matches (must for both select and update)
            select = DatabaseQueryFactory.createSelect();
            select.addField(SettingsConstants.SETTING_PARAMETERS_cols.SP_VALUE_CLOB);
            select.addField(SettingsConstants.SETTING_PARAMETERS_cols.SP_VALUE);
            select.addField(SettingsConstants.SETTING_PARAMETERS_cols.SP_NAME);
                select.addField(SettingsConstants.SETTING_PARAMETERS_cols.SP_CUSTOMER_ID);
            select.addField(SettingsConstants.SETTING_PARAMETERS_cols.SP_HOST_ID);

            select.addCondition(SettingsConstants.SETTING_PARAMETERS_cols.SP_CONTEXT, Condition.EQ, contextName);
            if (settingName != null) {
                select.addCondition(SettingsConstants.SETTING_PARAMETERS_cols.SP_NAME, Condition.EQ, settingName);
            }

            // With a server named, both that host's rows and the host-less default rows are
            // selected; the group joins the two conditions, and a host row takes precedence over
            // the default row for the same name. Without a server only the default rows are read.
            if (serverName == null) {
                select.addCondition(new IsNull2(SettingsConstants.SETTING_PARAMETERS_cols.SP_HOST_ID));
            } else {
                //query by name and also get all default values
                int hostId = SettingsUtil.findHostId(serverName);

                Condition c1 = new ConditionImpl(SettingsConstants.SETTING_PARAMETERS_cols.SP_HOST_ID, Condition.EQ, hostId);
                Condition hostIsNull = new IsNull2(SettingsConstants.SETTING_PARAMETERS_cols.SP_HOST_ID);
                ConditionGroup cg = new ConditionGroup(ConditionGroup.OR);
                cg.add(c1);
                cg.add(hostIsNull);
                select.addCondition(cg);
            }

            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);

            ResultSet rs = exec.executeAndGetResultSet();
            while (rs.next()) {
                boolean isRelevant = true;
                String name = rs.getString(SettingsConstants.SETTING_PARAMETERS_cols.SP_NAME.getName());

                //discover if setting is xml in order to query the clomn with clob or without.
                Setting setting = SettingsSingleton.getInstance().getTopazSetting(contextName, name);

                // Rows for names not defined in the context XML are skipped.
                if (setting == null) {
                    isRelevant = false;
                }
                else if (setting.isCustomer()) {
                    int custId = rs.getInt(SettingsConstants.SETTING_PARAMETERS_cols.SP_CUSTOMER_ID.getName());
                    if (-1 == custId) {
                        isRelevant = true;
                    }
                    else if (custId > SettingsConstants.DEFAULT_CUSTOMER_ID) {
                        isRelevant = false;
                    }
                }

                if (isRelevant && serverName != null && hash.containsKey(name)) {
                    String rowHostId = rs.getString(SettingsConstants.SETTING_PARAMETERS_cols.SP_HOST_ID.getName());
                    if (rowHostId == null || rowHostId.length() == 0) {
                        isRelevant = false;
                    }
                }

                if (isRelevant) {
                    boolean useClob = (setting != null && setting.getValueType() == Setting.DataType.XML);

                    String value = null;
                    if (useClob) {
                        value = SettingsUtil.readClob(rs.getClob(SettingsConstants.SETTING_PARAMETERS_cols.SP_VALUE_CLOB.getName()));
                    } else {
                        value = rs.getString(SettingsConstants.SETTING_PARAMETERS_cols.SP_VALUE.getName());
                    }

                    if (CAT.isDebugEnabled()) {
                        CAT.debug("getVariablesFromDB retrieved setting " + name + " = " + value);
                    }

                    hash.put(name, value);
                }
            } //while
        } catch (Exception e) {
            CAT.error("Cant read Setting from database.", e);
            throw new ErrorReadingSettingException("Cant read Setting from database.");
        } finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        return hash;
    }


    /**
     * Get a set of mercury variables to a certain server
     *
     * @param contextName the context (project) that the setting belongs to - e.g. "Diagnostics"
     * @param serverName  the server (product) that the setting belongs to - e.g. "Topaz"
     * @return a hashmap, key is the name (name=value), value is the value (name=value).
     * @throws ErrorReadingSettingException if failed to read settings from database.
     */
    public Map getVariables(String contextName, String serverName) throws ErrorReadingSettingException, RemoteException {
        if (!this.doesContextExist(contextName))
            throw new ErrorReadingSettingException("Context '" + contextName + "' does not exist.");

        //check in cache if not exist then get content and add it to cache
        HashMap cachedSettings = DBSettingsCache.getContextVariables(contextName, serverName);
        if (cachedSettings != null) {
            return cachedSettings;
        }

        Context context = SettingsSingleton.getInstance().getContext(contextName);

        //first get DB values
        HashMap valueHash = getVariablesFromDB(contextName, null, serverName);

        //now fill in the settings missing from DB
        String[] names = context.getSettingNames();
        for (int i = 0; i < names.length; i++) {
            if (CAT.isDebugEnabled()) {
                CAT.debug("getVariables found setting " + names[i] + ". found in DB: " +
                          valueHash.containsKey(names[i]));
            }

            //if this settings value was found in db, we don't want to override it
            if (!valueHash.containsKey(names[i])) {
                //set default values only if not found in db, as the xml might be outdated.
                valueHash.put(names[i], context.get(names[i]).getDefaultValue());
            }
        } //for

        //before returning the value set cache
        DBSettingsCache.setContextVariables(contextName, serverName, valueHash);

        return valueHash;
    }

    // TMC SUPPORT
    /**
     * Get a set of TOPAZ  variables to a certain server, for the TMC API
     *
     * @param context    the context (project) that the setting belongs to - e.g. "Diagnostics"
     * @param serverName the server (product) that the setting belongs to - e.g. "Topaz"
     * @return a success response with the encoded property bag of name/value pairs, or a failure response.
     */
    public TMCResponse getVariablesAPI(String context, String serverName) {
        try {
            if (serverName != null && serverName.length() == 0) {
                serverName = null;
            }
            Map map = getVariables(context, serverName);

            PropertyBag res = new PropertyBag();
            Iterator iter = map.keySet().iterator();
            while (iter.hasNext()) {
                String keyName = (String) iter.next();
                String v = (String) map.get(keyName);

                // Entries with null values are omitted from the property bag.
                if (keyName != null && v != null) {
                    if (CAT.isDebugEnabled()) {
                        CAT.debug("getVariablesAPI returning " + keyName + " = " + v);
                    }

                    Variant val = new Variant();
                    val.set_as_string(v);
                    res.set(keyName, val);
                }
            }

            return new TMCResponseSuccess(res.encode());
        } catch (Exception e) {
            CAT.error("failed to get variables for " + context, e);
            return new TMCResponseFailure(-1L, "failed to get variables " + e);
        }

    }


    /**
     * Return the context
     *
     * @param contextName the context (project) that the setting belongs to - e.g. "Diagnostics"
     * @return the context with all of its settings.
     * @throws ErrorReadingSettingException if failed to read settings from database.
     */
    public Context getContext(String contextName) throws ErrorReadingSettingException, RemoteException {
        if (!this.doesContextExist(contextName))
            throw new ErrorReadingSettingException("Context '" + contextName + "' does not exist.");

        //default values from XML
        Context contextFromXML = SettingsSingleton.getInstance().getContext(contextName);

        //if in remote mode dont fetch the DB data
        if (!SettingsSingleton.getInstance().getUseDB())
            return contextFromXML;

        //merge values from DB and return
        Context contextFromDB = getContextFromDB(contextName, null); //null - means get all settings
        return mergeContexts(contextFromDB, contextFromXML);
    }


    /**
     * Get a single mercury setting by name.
     * This method returns an aggregated setting object.
     * If a setting was NOT declared in <context>.xml but IS in Database, this setting will NOT be retrieved.
     *
     * @param contextName the context (project) that the setting belongs to - e.g. "Diagnostics"
     * @param settingName the setting name - e.g. MQBeans
     * @return the setting.
     * @throws ErrorReadingSettingException if the setting is not defined or failed to read settings from database.
     */
    public Setting getSetting(String contextName, String settingName) throws ErrorReadingSettingException, RemoteException {
        return getSetting(contextName, settingName, SettingsConstants.DEFAULT_CUSTOMER_ID);
    }


    /**
     * Get a single mercury setting by name.
     * This method returns an aggregated setting object.
     * If a setting was NOT declared in <context>.xml but IS in Database, this setting will NOT be retrieved.
     *
     * @param contextName the context (project) that the setting belongs to - e.g. "Diagnostics"
     * @param settingName the setting name - e.g. MQBeans
     * @param customerID the customer id to get the specific customer value
     * @return the setting.
     * @throws ErrorReadingSettingException if the setting is not defined or failed to read settings from database.
     */
    public Setting getSetting(String contextName, String settingName, int customerID) throws ErrorReadingSettingException, RemoteException {
        if (!this.doesContextExist(contextName))
            throw new ErrorReadingSettingException("Context '" + contextName + "' does not exist.");

        //default values from XML
        Context contextFromXML = SettingsSingleton.getInstance().getContext(contextName);
        // Only settings declared in the XML are returned; DB-only rows are ignored.
        Setting settingFromXML = contextFromXML.get(settingName);

        //if not found in xml cant continue
        if (settingFromXML == null)
            throw new ErrorReadingSettingException("Setting: " + settingName + " was not defined in context: " + contextName);

        //if working in remote mode (and not along with the setting bean) then just return
        if (!SettingsSingleton.getInstance().getUseDB())
            return settingFromXML;

        //merge values from DB and return
        Context contextFromDB = getContextFromDB(contextName, settingName, customerID);
        Setting settingFromDB = contextFromDB.get(settingName);

        //we dont want to pollute the context from xml cache!
        Setting cloneSettingFromXml = (Setting) settingFromXML.clone();
        mergeSettings(settingFromDB, cloneSettingFromXml);

        return cloneSettingFromXml;
    }

    //merges contexts from DB and XML, priority is given to DB
    //it assumes that the contexts are of the same name
    private Context mergeContexts(Context contextFromDB, Context contextFromXML) {
        // The result contains only settings declared in the XML, each overlaid with DB values
        // where present.
        Context returnedContext = new Context(contextFromXML.getName());
        returnedContext.setNameResource(contextFromXML.getNameResource());

        //1. put the XML settings in context so script can find them
        //(they will get replaced below with values from DB)
        String[] names = contextFromXML.getSettingNames();
        for (int i = 0; i < names.length; i++) {
            //get setting from XML and DB
            Setting settingFromDB = contextFromDB.get(names[i]);
            Setting settingFromXML = contextFromXML.get(names[i]);

            //we dont want to pollute the context from xml cache!
            Setting cloneSettingFromXml = (Setting) settingFromXML.clone();
            returnedContext.put(cloneSettingFromXml);
            mergeSettings(settingFromDB, cloneSettingFromXml);
        }

        return returnedContext;
    }

    //merges settings from DB and XML, priority is given to DB
    private void mergeSettings(Setting settingFromDB, Setting settingFromXML) {
        //set values from DB - priority is given to DB.
        if (settingFromDB != null) {

            if (settingFromXML.isGlobal()) {
                settingFromXML.setGlobalValue(settingFromDB.getGlobalValue());
            }
            else if (settingFromXML.isCustomer()) {
                // A customer setting's default is overridden only when the DB supplied one;
                // otherwise the XML default stays.
                settingFromXML.setCustomerValue(settingFromDB.getCustomerValue());

                //if we found a default value, we can override what we got from settings.xml
                if (settingFromDB.getDefaultValue() != null) {
                    settingFromXML.setDefaultValue(settingFromDB.getDefaultValue());
                }

            }

            else { //SERVER Setting.
                //see that all settings declared in xml are defined
                settingFromXML.importServerValues(settingFromDB);

                // After importing DB server values, every server matching the setting's
                // server-type mask without a value gets the default, so callers see a value for
                // each server.
                ArrayList servers = SettingsUtil.getServerNames(settingFromXML.getServerType().getMask());
                for (int i = 0; i < servers.size(); i++) {
                    String server = (String) servers.get(i);
                    if (settingFromXML.getServerValue(server) == null) {
                        settingFromXML.setServerValue(server, settingFromXML.getDefaultValue());
                    }
                }
            }
        }//if dbSetting not null
        else {
            //if nothing found in DB (new setting added to XML)
            //and setting is global then the default value should be applied
            if (settingFromXML.isGlobal()) {
                // No DB row: global settings take the XML default, server settings get it for all
                // servers, and customer settings are left as in the XML.
                settingFromXML.setGlobalValue(settingFromXML.getDefaultValue());
            } else if (!settingFromXML.isCustomer()) {
                SettingsUtil.addValueForAllServers(settingFromXML, settingFromXML.getDefaultValue(),
                                                   settingFromXML.getServerType());
            }
        }
    }

    //called when working in local mode and reading from DB
    private Context getContextFromDB(String contextName, String settingName)
    throws ErrorReadingSettingException {
        // -2 is used as the customer id here, so in the loop below customer-specific rows match
        // only when a row carries that id.
        return getContextFromDB(contextName, settingName, -2);
    }

    //called when working in local mode and reading from DB
    private Context getContextFromDB(String contextName, String settingName, int customerID)
    throws ErrorReadingSettingException {
        Context context = new Context(contextName);

        SelectQuery select = null;
        QueryExecutor exec = null;

        try {
            select = DatabaseQueryFactory.createSelect();
            select.addField(SettingsConstants.SETTING_PARAMETERS_cols.SP_NAME);
            select.addField(SettingsConstants.SETTING_PARAMETERS_cols.SP_SUB_CONTEXT);
            select.addField(SettingsConstants.SETTING_PARAMETERS_cols.SP_VALUE);
            select.addField(SettingsConstants.SETTING_PARAMETERS_cols.SP_VALUE_CLOB);
            select.addField(SettingsConstants.SETTING_PARAMETERS_cols.SP_HOST_ID);
            select.addField(SettingsConstants.SETTING_PARAMETERS_cols.SP_CUSTOMER_ID);

            BoundParameter contextParam = new BoundParameter("SP_CONTEXT");
            Vector boundParams = new Vector();
            // The leading null is followed by the context name that binds to the SP_CONTEXT
            // parameter; this order must match what executeAndGetResultSet expects.
            boundParams.add(null);
            boundParams.add(contextName);

            select.addCondition(SettingsConstants.SETTING_PARAMETERS_cols.SP_CONTEXT, Condition.EQ, contextParam);
            if (settingName != null) {
                select.addCondition(SettingsConstants.SETTING_PARAMETERS_cols.SP_NAME, Condition.EQ, settingName);
            }

            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            ResultSet rs = exec.executeAndGetResultSet(boundParams);
            while (rs.next()) {
                boolean isValidSetting = true;

                String hostId = rs.getString(SettingsConstants.SETTING_PARAMETERS_cols.SP_HOST_ID.getName());

                String customerIdStr = rs.getString(SettingsConstants.SETTING_PARAMETERS_cols.SP_CUSTOMER_ID.getName());


                String name = rs.getString(SettingsConstants.SETTING_PARAMETERS_cols.SP_NAME.getName());

                //discover if setting is xml in order to query the clomn with clob or without.
                Setting settingDef = SettingsSingleton.getInstance().getTopazSetting(contextName, name);
                boolean useClob = (settingDef != null && settingDef.getValueType() == Setting.DataType.XML);

                String value = null;
                if (useClob) {
                    value = SettingsUtil.readClob(rs.getClob(SettingsConstants.SETTING_PARAMETERS_cols.SP_VALUE_CLOB.getName()));
                } else {
                    value = rs.getString(SettingsConstants.SETTING_PARAMETERS_cols.SP_VALUE.getName());
                }

                Setting setting = null;

                // An empty or null host id means the row applies to all servers: it is either
                // global or a customer row.
                if (hostId == null || hostId.length() == 0) {
                    //global or customer
                    int custId = SettingsConstants.DEFAULT_CUSTOMER_ID;
                    if (customerIdStr != null && customerIdStr.length() > 0) {
                        try {
                            // An unparsable customer id falls back to the default customer id
                            // rather than failing the read.
                            custId = Integer.parseInt(customerIdStr);
                        } catch (Exception e) {
                            //keep the default customer id
                        }
                    }

                    setting = context.get(name);
                    if (setting == null) {
                        setting = new Setting(contextName, name);
                    }

                    // A row whose customer id equals the requested one, other than the default id,
                    // becomes this customer's own value; with the default -2 request id no
                    // customer row can match.
                    if ((custId == customerID) && (custId != SettingsConstants.DEFAULT_CUSTOMER_ID)) {  //then return this customer specific value
                        setting.setSettingType("customer");
                        setting.setCustomerValue(value);
                        setting.setCustomerID(custId);

                    } else if ((setting.getSettingType() == null) && (customerIdStr == null)) {
                        setting.setSettingType("global");
                        setting.setGlobalValue(value);

                    } else if (custId == SettingsConstants.DEFAULT_CUSTOMER_ID) {
                        setting.setSettingType("customer");
                        setting.setDefaultValue(value);
                    } else {
                        isValidSetting = false;
                    }

            } else {
                //server name
				String hostName = SettingsUtil.findHostName(Integer.parseInt(hostId));
				setting = context.get(name);
				if(setting == null) {
					setting = new Setting(contextName, name);
					context.put(setting);
				}

				 setting.setSettingType("server");
				setting.setServerValue(hostName, value);
			}
                if (isValidSetting) {
                    context.put(setting);
                 }
            } //while
        } catch (Exception e) {
            String msg = "Cant read settings or setting from Topaz Settings table. Context: " + contextName + " setting: " +
                         settingName;
            CAT.error(msg, e);
            throw new ErrorReadingSettingException(msg);
        } finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }

        return context;
    }

    /**
     * Set a mercury group-variable by name
     *
     * @param contextName the context (project) that the setting belongs to - e.g. "Diagnostics"
     * @param settingName the setting or function-call to retrieve - e.g. MQBeans or sum(MQBeans)
     * @param value       the value to set - should be string even for function calls like sum(MQBeans).
     * @throws ErrorReadingSettingException if failed to read settings from database.
     */
    public void setGlobalVariable(String contextName, String settingName, String value)
    throws ErrorReadingSettingException, RemoteException {
        // Passes a null server name, which resolves to the String overload; with a null server no
        // host id column is written and only the host-less row is updated, so the row becomes the
        // all-servers default.
        setVariable(contextName, settingName, null, value, true);
    }
    public void setGlobalVariableSilent(String contextName, String settingName, String value)
    throws ErrorReadingSettingException, RemoteException {
        setVariable(contextName, settingName, null, value, false);
    }

    /**
     * Set a mercury group-variable by name
     *
     * @param contextName the context (project) that the setting belongs to - e.g. "Diagnostics"
     * @param settingName the setting or function-call to retrieve - e.g. MQBeans or sum(MQBeans)
     * @param serverName  the server (product) that the setting belongs to - e.g. "Topaz" or null for the default value
     * @param value       the value to set - should be string even for function calls like sum(MQBeans).
     * @throws ErrorReadingSettingException if failed to read settings from database.
     */
    public void setVariable(String contextName, String settingName, String serverName, String value)
    throws ErrorReadingSettingException, RemoteException {
        setVariable(contextName, settingName, serverName, value, true);
    }

    /**
     * Set a mercury group-variable by name
     *
     * @param contextName the context (project) that the setting belongs to - e.g. "Diagnostics"
     * @param settingName the setting or function-call to retrieve - e.g. MQBeans or sum(MQBeans)
     * @param serverName  the server (product) that the setting belongs to - e.g. "Topaz" or null for the default value
     * @param value       the value to set - should be string even for function calls like sum(MQBeans).
     * @param notifyChange if TRUE we will also notify other application about the change, otherwise we will not.
     * @throws ErrorReadingSettingException if failed to read settings from database.
     */
    public void setVariable(String contextName, String settingName, String serverName, String value, boolean notifyChange)
    throws ErrorReadingSettingException, RemoteException {
        // -1 stands for no host and is used only when the server name is null, in which case no
        // host column is written.
        int hostId = -1;

        if (serverName != null)
            hostId = SettingsUtil.findHostId(serverName);

        if (!this.doesContextExist(contextName))
            throw new ErrorReadingSettingException("Context '" + contextName + "' does not exist.");

        Setting setting = SettingsSingleton.getInstance().getTopazSetting(contextName, settingName);
        boolean useClob = (setting != null && setting.getValueType() == Setting.DataType.XML);

        DatabaseQuery query=null;
        InsertQuery insert = null;
        UpdateQuery update = null;
        DbContext managementDbCtx = TMCUtil.getManagementDbContext();
        QueryExecutor exec = QueryExecutorFactory.create(managementDbCtx);

        Vector params = new Vector();

        try {
            // try to update a record, if not exist, open a new record
            boolean isVariableExistInDb;
            if (serverName != null) {
                isVariableExistInDb = isHostVariableExistInDb(contextName, settingName, hostId);
            } else if (setting.isCustomer()) {
                isVariableExistInDb = isVariableExistInDb(contextName, settingName, SettingsConstants.DEFAULT_CUSTOMER_ID);
            } else {
                isVariableExistInDb = isVariableExistInDb(contextName, settingName, serverName);
            }

            //a customer setting updates its default-customer row when one exists
            if (isVariableExistInDb) {
                //we already have a record of this setting in the DB, therefor, we can make a simple update
                update = DatabaseQueryFactory.createUpdate(managementDbCtx.getDbType(),
                        SettingsConstants.SETTING_PARAMETERS.getName());

                update.addCondition(SettingsConstants.SETTING_PARAMETERS_cols.SP_NAME, Condition.EQ, settingName);
                update.addCondition(SettingsConstants.SETTING_PARAMETERS_cols.SP_CONTEXT, Condition.EQ, contextName);

                // For customer settings only the default-customer row is updated; the per-customer
                // rows are written by the int overload of setVariable.
                if (setting.isCustomer()) {
                    update.addCondition(SettingsConstants.SETTING_PARAMETERS_cols.SP_CUSTOMER_ID, Condition.EQ,
                                        SettingsConstants.DEFAULT_CUSTOMER_ID);
                }

                // a bit tricky here: if setting is XML, we have to use CLOB column.
                // And, because we're not insterting "real" text, we have to do some SQL trick
                // be replacing the strings with ? and manually add the value as Clob to the PreparedStatement.
                if (useClob) {
                    update.addFieldValue(SettingsConstants.SETTING_PARAMETERS_cols.SP_VALUE_CLOB, new BoundParameter("clob"));
                    Clob clob = SQLObjectFactory.createClob(managementDbCtx, value);
                    params.add(clob);
                } else {
                    update.addFieldValue(SettingsConstants.SETTING_PARAMETERS_cols.SP_VALUE, value);
                }

                // A named server updates its own host row; a null server updates only the
                // host-less default row, leaving the per-host overrides as they are.
                if (serverName != null) {
                    update.addCondition(SettingsConstants.SETTING_PARAMETERS_cols.SP_HOST_ID, Condition.EQ, hostId);
                } else {
                    update.addCondition(new IsNull2(SettingsConstants.SETTING_PARAMETERS_cols.SP_HOST_ID));
                }
                query = update;
            } else {
                insert = DatabaseQueryFactory.createInsert(managementDbCtx.getDbType(),
                        SettingsConstants.SETTING_PARAMETERS.getName());

                insert.addFieldValue(SettingsConstants.SETTING_PARAMETERS_cols.SP_ID, SettingsSingleton.getInstance().getId());
                insert.addFieldValue(SettingsConstants.SETTING_PARAMETERS_cols.SP_NAME, settingName);
                insert.addFieldValue(SettingsConstants.SETTING_PARAMETERS_cols.SP_CONTEXT, contextName);

                insert.addFieldValue(SettingsConstants.SETTING_PARAMETERS_cols.SP_VERSION, SettingsUtil.getTopazVersion());

                if (setting.isCustomer()) {
                    insert.addFieldValue(SettingsConstants.SETTING_PARAMETERS_cols.SP_CUSTOMER_ID,
                                         SettingsConstants.DEFAULT_CUSTOMER_ID);
                }

                // a bit tricky here: if setting is XML, we have to use CLOB column.
                // And, because we're not insterting "real" text, we have to do some SQL trick
                // be replacing the strings with ? and manually add the value as Clob to the PreparedStatement.
                if (useClob) {
                    insert.addFieldValue(SettingsConstants.SETTING_PARAMETERS_cols.SP_VALUE_CLOB, new BoundParameter("clob"));
                    Clob clob = SQLObjectFactory.createClob(managementDbCtx, value);
                    params.add(clob);
                } else {
                    insert.addFieldValue(SettingsConstants.SETTING_PARAMETERS_cols.SP_VALUE, value);
                }

                if (serverName != null) {
                    insert.addFieldValue(SettingsConstants.SETTING_PARAMETERS_cols.SP_HOST_ID, hostId);
                }
                query = insert;
            }

            if (CAT.isDebugEnabled()) {
                String msg = "setVariable about to ";

                if (!isVariableExistInDb) {
                    msg += " insert ";
                } else {
                    msg += " update ";
                }

                msg += "DB, rows affected:" + exec.getRowsAffected() + " Context: " + contextName + " setting: " + settingName;

                if (useClob)
                    msg += " (CLOB) ";

                msg += " value:" + value;

                if (serverName != null)
                    msg += " for server " + serverName;


                CAT.debug(msg);
            } //if CAT

            //do update or insert we're ready!!!
            exec.setQuery(query);
            exec.execute(params.elements());

            //if not 1 then this could be a bad thing
            if (exec.getRowsAffected() != 1) {
                String msg = "setVariable Failed !";
                CAT.error(msg);
                throw new ErrorReadingSettingException(msg);
            }

            // The cache is cleared only after the single-row check passes, so a failed write
            // leaves the cached values untouched.
            DBSettingsCache.clearContextVariables(contextName, serverName);//clear cache on update/insert only

            //if it was succesful, inform other applications that a change has occured
            if (notifyChange) {
                // Both the server and the default-customer notifications go out, so listeners
                // keyed by either server or customer drop their cached values.
                notifySettingChange(contextName, settingName, serverName);
                notifySettingChange(contextName, settingName, SettingsConstants.DEFAULT_CUSTOMER_ID);
            }
        } catch (Exception e) {
            String msg = "Cant write to Topaz Settings table. Context: " + contextName + " setting: " + settingName;
            CAT.error(msg, e);
            throw new ErrorReadingSettingException(msg);
        } finally {
            DSUtil.recycle(query);
            DSUtil.recycle(exec);
        }
    }

    private void notifySettingChange(String cotnextName, String settingName, String server) {
        try {
            TopicConnection connection = SettingsSingleton.getTopicConnectionInstance();

            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);

            Topic topic = session.createTopic("Notification/*");
            MessageProducer producer = session.createProducer(topic);
            BytesMessage message = session.createBytesMessage();

            sample_t sample = new sample_t();

            PropertyBag propBag = new PropertyBag();
            sample.set_type("TopazSettingChangeNotification");

            Variant contextNameVar = new Variant();
            contextNameVar.set_as_string(cotnextName);
            propBag.set("contextName", contextNameVar);

            Variant settingNameVar = new Variant();
            settingNameVar.set_as_string(settingName);
            propBag.set("settingName", settingNameVar);

            Variant serverVar = new Variant();
            serverVar.set_as_string(server);
            propBag.set("server", serverVar);

            //add the property bag to the sample
            sample.set_property_bag(propBag);

            //add the sample to the message and send it
            message.writeBytes(sample.encode());
            producer.send(message);

            session.close();
        } catch (Exception e) {
            CAT.error("Error sending setting change notification BUS.", e);
        }
    }


    /**
     * Callback for a deleted host; no data is removed.
     *
     * @param serverName the server name
     */

    public void onDeleteHost(String serverName) {
    }


    /**
     * Check whether a context exists.
     *
     * @param contextName - the name of the context to check
     * @return TRUE if context exists, otherwise FALSE.
     */

    public boolean doesContextExist(String contextName) throws RemoteException {
        return SettingsUtil.hasContext(contextName);
    }


    public void setUseDB(boolean value) throws RemoteException {
        SettingsSingleton.getInstance().setUseDB(value);
    }

    public boolean getUseDB() throws RemoteException {
        return SettingsSingleton.getInstance().getUseDB();
    }

    //internal
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static SettingsBusListener m_busListener;
    static Class settingsUtilClass;
}
