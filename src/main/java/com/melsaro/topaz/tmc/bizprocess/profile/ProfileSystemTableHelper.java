/*
 * Reads and writes per-profile name/value settings in the profile database's SYSTEM table, matched
 * by SESSION_ID and SYS_NAME. get returns SYS_VALUE as a String. The set overloads build on each
 * other: a profile ID resolves a DbContext through DbContextHelper, a DbContext borrows a pooled
 * connection that is released afterward, and the innermost overload writes through
 * DSUtil.setRecord and returns the row's SYS_ID. The AIMs default group helpers keep an int under
 * the fixed key "aims.master.group.id". Database errors surface as SQLExceptionTMC.
 */
package com.melsaro.topaz.tmc.bizprocess.profile;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.sql.Connection;
import java.util.HashMap;

import org.apache.log4j.Category;

public class ProfileSystemTableHelper
{
    private ProfileSystemTableHelper()
    {
    }

    /**
     * Looks up SYS_VALUE where SESSION_ID equals profileID and SYS_NAME equals key, using the
     * profile's own DbContext. The lookup is told to produce a String, and getAIMsDefaultGroupID
     * treats a null result as a missing entry.
     */
    public static String get(int profileID, String key)
        throws SQLExceptionTMC
    {
        WhereClause whereFilter = new WhereClauseImpl();
        Condition sessionConditon = new ConditionImpl(DBScheme.ProfObj.SYSTEM_cols.SESSION_ID, Condition.EQ, profileID);
        Condition paramNameConditon = new ConditionImpl(DBScheme.ProfObj.SYSTEM_cols.SYS_NAME, Condition.EQ, key);
        whereFilter.add(sessionConditon);
        whereFilter.add(paramNameConditon);
        Object o = DSUtil.dbLookup(getDbContext(profileID), new Field("SYS_VALUE", new Table("SYSTEM")), whereFilter, stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass);
        return (String)o;
    }

    /**
     * Resolves the profile's DbContext before delegating. Use this overload when the caller holds
     * neither a context nor a connection.
     */
    public static int set(int profileID, String key, String value, Category category)
        throws SQLExceptionTMC
    {
        return set(profileID, key, value, getDbContext(profileID), category);
    }

    /**
     * Borrows a connection from the pool for a single write. The finally block returns it even
     * when the write throws.
     */
    public static int set(int profileID, String key, String value, DbContext profDbCtx, Category category)
        throws SQLExceptionTMC
    {
        Connection profConn = getConnection(profDbCtx);
        try
        {
            return set(profileID, key, value, profDbCtx, profConn, category);
        }
        finally
        {
            DSUtil.releaseConnection(profDbCtx, profConn);
        }
    }

    /**
     * The key map names SESSION_ID, SYS_ID (as null) and SYS_NAME, while the value map sets
     * SESSION_ID, SYS_NAME and SYS_VALUE. DSUtil.setRecord returns a map, and a null map is turned
     * into an exception naming the profile, key and value. SYS_ID is read back through toString
     * and Double, so a stored numeric value such as "42" or "42.0" becomes the int 42.
     */
    public static int set(int profileID, String key, String value, DbContext profDbCtx, Connection profConn, Category category)
        throws SQLExceptionTMC
    {
        HashMap primaryKey = new HashMap();
        HashMap newValues = new HashMap();
        primaryKey.put("SESSION_ID", new Integer(profileID));
        primaryKey.put("SYS_ID", null);
        primaryKey.put("SYS_NAME", key);
        newValues.put("SESSION_ID", new Integer(profileID));
        newValues.put("SYS_NAME", key);
        newValues.put("SYS_VALUE", value);
        HashMap ret = DSUtil.setRecord(primaryKey, newValues, "SYSTEM", profDbCtx, profConn);
        if(null == ret)
            throw new SQLExceptionTMC(new StringBuffer().append("Profile's System key couldn't be udpated (profile ID=").append(profileID).append(", key='").append(key).append("', value='").append(value).append("')").toString());
        else
            return (new Double(ret.get("SYS_ID").toString())).intValue();
    }

    public static int getAIMsDefaultGroupID(int profileID)
        throws SQLExceptionTMC
    {
        // Returns -1, the same value as NON_EXISTING_INT_VALUE, when no entry exists. A stored
        // value that is not a decimal integer makes parseInt throw NumberFormatException.
        String groupIDstr = get(profileID, "aims.master.group.id");
        if(null == groupIDstr)
            return -1;
        else
            return Integer.parseInt(groupIDstr);
    }

    /**
     * Stores the group ID as a decimal string under the shared key. These three overloads differ
     * only in how much of the context and connection the caller already supplies.
     */
    public static void setAIMsDefaultGroupID(int profileID, int groupID, Category category)
        throws SQLExceptionTMC
    {
        set(profileID, "aims.master.group.id", Integer.toString(groupID), getDbContext(profileID), category);
    }

    public static void setAIMsDefaultGroupID(int profileID, int groupID, DbContext profDbCtx, Category category)
        throws SQLExceptionTMC
    {
        set(profileID, "aims.master.group.id", Integer.toString(groupID), profDbCtx, category);
    }

    public static void setAIMsDefaultGroupID(int profileID, int groupID, DbContext profDbCtx, Connection profConn, Category category)
        throws SQLExceptionTMC
    {
        set(profileID, "aims.master.group.id", Integer.toString(groupID), profDbCtx, profConn, category);
    }

    private static DbContext getDbContext(int profileID)
        throws SQLExceptionTMC
    {
        return DbContextHelper.getDbContext(profileID);
    }

    /**
     * Wraps the pool's own exception in SQLExceptionTMC so every public method throws a single
     * checked type.
     */
    private static Connection getConnection(DbContext profDbCtx)
        throws SQLExceptionTMC
    {
        try
        {
            return DSUtil.getConnection(profDbCtx);
        }
        catch(MultiDbConnectionPool.MultiDbConnectionPoolException e)
        {
            throw new SQLExceptionTMC(e);
        }
    }

    /**
     * Logger built from this class's Class object, resolved by name once and cached in
     * profileSystemTableHelperClass. stringClass caches String's Class in the same way for the
     * lookup in get.
     */
    private static Category _category = Log4jCategoryFactory.getInstance(ProfileSystemTableHelper.profileSystemTableHelperClass == null ? (ProfileSystemTableHelper.profileSystemTableHelperClass = loadClass("com.melsaro.topaz.tmc.bizprocess.profile.ProfileSystemTableHelper")) : ProfileSystemTableHelper.profileSystemTableHelperClass);
    public static final int NON_EXISTING_INT_VALUE = -1;
    static Class profileSystemTableHelperClass;
    static Class stringClass;

    /**
     * Resolves a class by name, rethrowing ClassNotFoundException as NoClassDefFoundError so the
     * static initializers need no checked handling.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
