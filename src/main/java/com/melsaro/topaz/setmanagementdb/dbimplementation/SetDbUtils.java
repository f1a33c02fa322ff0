package com.melsaro.topaz.setmanagementdb.dbimplementation;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.setmanagementdb.dbinterface.SetMngDbContext;
import com.melsaro.topaz.settings.BootSettingLoader;
import com.melsaro.topaz.settings.Setting;
import com.melsaro.topaz.settings.utils.ErrorReadingSettingException;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.DbContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

public class SetDbUtils
{
    private static Log logger = LogFactory.getEasyLog(SetDbUtils.class);

    /**
     * Check if the given component was installed. <br>
     * The input SetMngDbContext must contain SetupIni properties
     *
     * @param installedComponent component to check
     * @param setDbContext params context
     * @return true is installed
     */
    public static boolean isComponentInstalled(String installedComponent, SetMngDbContext setDbContext)
    {
        // Only the exact string "1" counts as installed; a missing key falls back to "0", so
        // absent, "true" or " 1" all give false. The context must hold a Properties under
        // SETUP_INI_PROPERTIES, or the cast or lookup fails.
        if(((Properties)setDbContext.get(SetMngDbContext.SETUP_INI_PROPERTIES)).getProperty(installedComponent,"0").equals("1"))
            return true;
        return false;
    }

    /**
     * Check if the server setting exists in the DB.
     *
     * @param loader bootSettingLoader that loads the setting.
     * @param setting to test.
     * @param hostName host name
     * @throws ErrorReadingSettingException
     * @throws Exception
     */
    public static boolean isServerSettingExist(BootSettingLoader loader, Setting setting, String hostName, DbContext mngDbContext, boolean valueExists) throws ErrorReadingSettingException, Exception
    {
        String existingValue = BootSettingLoader.getVariable(setting.getContext(), hostName, setting.getName(), (mngDbContext));
        if (null == existingValue || 0 == existingValue.length())
        {
            // The caller's flag is returned unchanged when a non-empty value is found, so passing
            // false always yields false; an empty string counts the same as null.
            valueExists = false;
        }
        return valueExists;
    }

     /**
     * Check if the global setting exists in the DB.
     *
     * @param loader bootSettingLoader that loads the setting.
     * @param setting to test.
     * @throws Exception
     */
    public static boolean isGlobalSettingExist(BootSettingLoader loader, Setting setting, DbContext mngDbContext, boolean valueExists) throws Exception
    {
        String existingValue = BootSettingLoader.getGlobalVariable(setting.getContext(), setting.getName(), (mngDbContext));
        if (null == existingValue || 0 == existingValue.length())
        {
            // As for server settings, the result can only clear the caller's flag, never set it,
            // and the loader argument is not used.
            valueExists = false;
        }
        return valueExists;
    }

    /**
     * Returns the value of the first row whose name matches key, or defaultValue when no row
     * matches or an SQLException occurs. A stored null comes back as null, not as the default.
     */
    public static String getSystemKey(String key, DbContext mngDbCtx, String defaultValue){
        SelectQuery select = null;
        QueryExecutor exec = null;
        String value = defaultValue;

        try{
            select = DatabaseQueryFactory.createSelect();
            select.addField(DBScheme.MngObj.SYSTEM_cols.SYS_VALUE);
            select.addCondition(DBScheme.MngObj.SYSTEM_cols.SYS_NAME, Condition.EQ, key);
            exec = QueryExecutorFactory.create(mngDbCtx, select);

            // execute
            ResultSet rs = exec.executeAndGetResultSet();
            if(rs.next()){
                value = rs.getString(1);
            }
        } catch (SQLException e){
            // Failures are logged only at debug level and then swallowed, so callers cannot tell a
            // read error apart from a missing key.
            logger.debug("Failed to read system key:" + key + ", due to exception:" + e.getMessage());
        } finally {
            // The query and executor are recycled on every path, including when creating either
            // one fails and leaves it null.
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        return value;
    }

}
