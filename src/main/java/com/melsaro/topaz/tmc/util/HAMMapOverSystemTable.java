/*
 * Stores a two-level map of string values as rows of the SYSTEM table, folding category and key
 * into one row name: the prefix, the category, a colon, then the key. Writes and single reads go
 * through TMCUtil system-key helpers. Removal and the bulk listings build delete and select
 * queries directly and recycle them afterwards. The database context is a static field reassigned
 * by each constructor call, so all instances share the most recently obtained one.
 */
package com.melsaro.topaz.tmc.util;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLWildcardString;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.DbContext;

import java.sql.ResultSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.Vector;

public class HAMMapOverSystemTable{
    private static String BAC_BUS_VERSION_PREFIX = "HAM_BAC_6.0_";
    /**
     * Evaluates to HAM_BAC_6.0_MAP., so category c with key k is stored under HAM_BAC_6.0_MAP.c:k.
     */
    private static final String HA_PREFIX = BAC_BUS_VERSION_PREFIX + "MAP.";
    private static DbContext _dbCtx;

    public HAMMapOverSystemTable(){
        _dbCtx = TMCUtil.getManagementDbContext();
    }

    public void put(String category,String key,String value) throws Exception{
        String syskey = getSystemName(category, key);
        TMCUtil.setSystemKey(syskey, value);
    }

    public String get(String category,String key) throws Exception{
        String syskey = getSystemName(category, key);
        String sysval = TMCUtil.getSystemKey(syskey);
        return sysval;
    }


    public void remove(String category, String key) throws Exception {
        QueryExecutor managExecuter = null;
        DeleteQuery delete = null;
        String syskey = getSystemName(category, key);

        try {
            delete = DatabaseQueryFactory.
                                   createDelete(DBScheme.MngObj.SYSTEM.getName());
            delete.addCondition(DBScheme.MngObj.SYSTEM_cols.SYS_NAME,
                                Condition.EQ, syskey);

            managExecuter = QueryExecutorFactory.create(_dbCtx, delete);
            managExecuter.execute();
            // When no row matches, the method throws an Exception naming the category and key, so
            // removing an absent entry fails instead of passing silently.
            if (managExecuter.getRowsAffected() == 0) {
                throw new Exception("Record with category - " + category +
                                    " and key - " + key +
                                    " cound not be removed");
            }

        } finally {
            // Recycling runs in finally, so the executor and the query are released on success and
            // on failure alike.
            DSUtil.recycle(managExecuter);
            DSUtil.recycle(delete);
        }
    }

    /** returns colleciton of Strings */
    public Collection getAllKeys(String category) throws Exception{
        // Matching is by category name followed by the separator, so category "a" returns only its own keys.
        Vector sysNames = getAllSomething(category, DBScheme.MngObj.SYSTEM_cols.SYS_NAME);

        // Each name is cut after its last colon, so HAM_BAC_6.0_MAP.c:k yields k.
        Vector results=new Vector();
        for (int i=0; i<sysNames.size(); i++) {
            String sysName = String.valueOf(sysNames.elementAt(i));
            results.add(getKeyFromSystemName(sysName));
        }

        return results;
    }

    /** returns colleciton of Strings */
    public Collection getAllValues(String category) throws Exception{
        // Same matching as getAllKeys, so only values of this category are included.
        return getAllSomething(category, DBScheme.MngObj.SYSTEM_cols.SYS_VALUE);
    }


    public Collection getAllCategories() throws Exception{

        // Uses a context fetched for this call rather than the shared field.
        DbContext dbCtx = TMCUtil.getManagementDbContext( );
        SelectQuery select = null;
        QueryExecutor exec = null;
        try {
            select = DatabaseQueryFactory.createSelect();

            select.addTable(DBScheme.MngObj.SYSTEM);
            select.addField(DBScheme.MngObj.SYSTEM_cols.SYS_NAME);
            select.addCondition(DBScheme.MngObj.SYSTEM_cols.SYS_NAME,
                Condition.LIKE, new SQLWildcardString(HA_PREFIX + "*"));
            exec = QueryExecutorFactory.create(dbCtx);
            exec.setQuery(select);
            ResultSet rs = exec.executeAndGetResultSet();
            // The set collapses duplicates, so each category appears once however many keys it
            // has, in no fixed order.
            HashSet keys = new HashSet();
             while (rs.next()) {
                String key = rs.getString(1);
                if (key != null && key.length() > 0) {
                   key = getCategoryFromSystemName(key);
                   keys.add(key);
                }
             }
             return keys;
        } finally{
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
    }



    /**
     * Runs a LIKE select on the row name for one category and returns the requested column as
     * strings, skipping null and empty values. No ordering is requested, and getAllKeys and
     * getAllValues each run their own query, so their results are not guaranteed to pair up by
     * position. A null or empty value drops out of getAllValues while its key remains in
     * getAllKeys.
     */
    private Vector getAllSomething(String category, Field neededField) throws Exception{
        SelectQuery select = null;
       QueryExecutor exec = null;
       // The separator follows the category, so the pattern matches only this category's
       // entries.
       String sysNameLike = getSystemName(category, "*");

       try {
           select = DatabaseQueryFactory.createSelect();
           select.addTable("SYSTEM");
           select.addField(neededField);

           select.addCondition(DBScheme.MngObj.SYSTEM_cols.SYS_NAME, Condition.LIKE, new SQLWildcardString(sysNameLike));
           exec = QueryExecutorFactory.create(_dbCtx);
           exec.setQuery(select);
           ResultSet rs = exec.executeAndGetResultSet();
           Vector keys = new Vector();
           while (rs.next()) {
               String key = rs.getString(1);
               if (key != null && key.length() > 0) {
                   keys.add(key);
               }
           }
           return keys;
       } finally{
           DSUtil.recycle(select);
           DSUtil.recycle(exec);
       }

    }

    private String getSystemName(String category,String key){
        return HA_PREFIX + category + ":" + key;
    }

   private String getCategoryFromSystemName(String syskey) {
         // Category and key are split at the last colon, so they round-trip exactly only when the
         // key has no colon; a colon inside the category stays with the category.
         return syskey.substring(HA_PREFIX.length(), syskey.lastIndexOf(":"));
   }

    private String getKeyFromSystemName(String syskey) {
          return syskey.substring(syskey.lastIndexOf(":")+1);
    }
}
