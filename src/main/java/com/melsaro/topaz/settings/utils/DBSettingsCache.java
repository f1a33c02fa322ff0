/*
 * Caches HashMaps of context variables in ObjectUniCache under one method name, keyed either by
 * context and server or by context and customer ID. Entries are stored for 3600 units, noted as
 * one hour. The get methods only return what is cached, cast to HashMap, and never load from the
 * database. Keys are lowercased, so lookups ignore case.
 */
package com.melsaro.topaz.settings.utils;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.util.ObjectUniCache;

import java.util.HashMap;

public class DBSettingsCache {
    protected static Log CAT = LogFactory.getEasyLog(DBSettingsCache.class);

    private static final String CACHE_METHOD = "TopazSettingDb";
    private static final int CACHING_TIME = 3600; // 1H

    /**
     * For example, context "Monitoring" with server "Host1" gives "monitoring_host1"; a null
     * server gives "monitoring_".
     */
    private static String getKey(String context, String server) {
        StringBuffer res = new StringBuffer();
        res.append(context.toLowerCase()).append("_");
        if (server != null)
            res.append(server.toLowerCase());
        return res.toString();
    }

    /**
     * A "." separator is used here instead of "_", so context "monitoring" with customer 7 gives
     * "monitoring.7", distinct from server keys.
     */
    private static String getKey(String context, int customerID) {
        StringBuffer res = new StringBuffer();
        res.append(context.toLowerCase()).append(".");
        res.append(customerID);
        return res.toString();
    }


   // SERVERRELATED

    public static HashMap getContextVariables(String context, String server) {
        return (HashMap) ObjectUniCache.get(DBSettingsCache.class, CACHE_METHOD, getKey(context, server));
    }

    public static void setContextVariables(String context, String server, HashMap values) {
        ObjectUniCache.put(values, CACHING_TIME, DBSettingsCache.class, CACHE_METHOD, getKey(context, server));
    }

    public static void clearContextVariables(String context, String server) {
        ObjectUniCache.clearObjectFromCache(DBSettingsCache.class, CACHE_METHOD, getKey(context, server));
    }


   // CUSTOMERRELATED

    public static HashMap getContextVariables(String context, int customerID) {
        return (HashMap) ObjectUniCache.get(DBSettingsCache.class, CACHE_METHOD, getKey(context, customerID));
    }

    public static void setContextVariables(String context, int customerID, HashMap values) {
        ObjectUniCache.put(values, CACHING_TIME, DBSettingsCache.class, CACHE_METHOD, getKey(context, customerID));
    }

    public static void clearContextVariables(String context, int customerID) {
        ObjectUniCache.clearObjectFromCache(DBSettingsCache.class, CACHE_METHOD, getKey(context, customerID));
    }

}
