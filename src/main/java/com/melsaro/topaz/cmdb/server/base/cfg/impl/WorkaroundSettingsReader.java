/*
 * Serves configuration values from one static Properties table, filled once when the class loads,
 * so every instance reads the same values. Each typed getter goes through getString and the
 * private getProperty lookup, then parses the text it gets back. The overloads that take a default
 * catch any Throwable, so a missing key and text that does not parse both give the default.
 */
package com.melsaro.topaz.cmdb.server.base.cfg.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;

import java.util.NoSuchElementException;
import java.util.Properties;

/**
 * Settings reader backed by a fixed, in-memory set of values.
 */
public class WorkaroundSettingsReader implements SettingsReader {

    /**
     * Shared by all instances and written only by the static block below.
     */
    private static Properties _settings = new Properties();

    static {
        _settings.put("notification.number.of.publish.tasks","20");
        _settings.put("notification.jms.connection.factory","ConnectionFactory");
        _settings.put("notification.topic.jndi.name","topic/CMDB_NOTIFICATION");

        // The topaz.home system property is read once, at class load time, so setting it later
        // does not change this path.
        _settings.put("classmodel.persistency.file",System.getProperty("topaz.home") + "/cmdb/classmodel/persistency/classmodel.xml");

        _settings.put("tql.threads.pool.size","2");
        _settings.put("tql.scheduler.timer.time","2000");

        _settings.put("dal.classmodel.db.name","cmdb");
        _settings.put("dal.classmodel.db.type","ORACLE Server");
        _settings.put("dal.classmodel.host.name","db-host.example");
        _settings.put("dal.classmodel.user.name","cmdb");
        _settings.put("dal.classmodel.password","PASSWORD_PLACEHOLDER");
        _settings.put("dal.classmodel.server","db-host.example");
        _settings.put("dal.classmodel.sid","cmdb");
        _settings.put("dal.classmodel.port","1521");

        _settings.put("dal.datamodel.db.name","cmdb");
        _settings.put("dal.datamodel.db.type","ORACLE Server");
        _settings.put("dal.datamodel.host.name","db-host.example");
        _settings.put("dal.datamodel.user.name","cmdb");
        _settings.put("dal.datamodel.password","PASSWORD_PLACEHOLDER");
        _settings.put("dal.datamodel.server","db-host.example");
        _settings.put("dal.datamodel.sid","cmdb");
        _settings.put("dal.datamodel.port","1521");
    }

    /**
     * Throws NoSuchElementException for an absent key and NumberFormatException for text that is
     * not an integer; for example, "tql.scheduler.timer.time" gives 2000.
     */
    public int getInt(String paramName) throws NoSuchElementException
    {
        return Integer.parseInt(getString(paramName));
    }

    public long getLong(String paramName) throws NoSuchElementException
    {
        return Long.parseLong(getString(paramName));
    }

    /**
     * Because any Throwable is caught, both a missing key and bad text return defaultValue; for
     * example, "tql.threads.pool.size" with default 5 gives 2, and an unknown key gives 5.
     */
    public int getInt(String paramName, int defaultValue)
    {
        try
        {
            return getInt(paramName);
        }
        catch (Throwable t)
        {
            return defaultValue;
        }
    }

    public long getLong(String paramName, long defaultValue)
    {
        try
        {
            return getLong(paramName);
        }
        catch (Throwable t)
        {
            return defaultValue;
        }
    }

    public float getFloat(String paramName) throws NoSuchElementException
    {
        return Float.parseFloat(getString(paramName));
    }

    public float getFloat(String paramName, float defaultValue)
    {
        try
        {
            return getFloat(paramName);
        }
        catch (Throwable t)
        {
            return defaultValue;
        }
    }

    /**
     * Boolean.valueOf is true only for "true" in any letter case, and any other stored text gives
     * false, so only an absent key makes this throw.
     */
    public boolean getBoolean(String paramName) throws NoSuchElementException
    {
        return Boolean.valueOf(getString(paramName)).booleanValue();
    }

    /**
     * Parsing a boolean never fails, so the default is returned only when the key is missing.
     */
    public boolean getBoolean(String paramName, boolean defaultValue)
    {
        try
        {
            return getBoolean(paramName);
        }
        catch (Throwable t)
        {
            return defaultValue;
        }
    }

    public String getString(String paramName, String defaultValue)
    {
        try
        {
            return getString(paramName);
        }
        catch (Throwable t)
        {
            return defaultValue;
        }
    }

    public String getString(String paramName) throws NoSuchElementException
    {
        return getProperty(paramName);
    }

    /**
     * The key is trimmed before the lookup, so " tql.threads.pool.size " still finds its entry,
     * while the error message shows the name as it was passed.
     */
    private String getProperty(String paramName) throws NoSuchElementException
    {
        String parametrValue = _settings.getProperty(paramName.trim());
        if (parametrValue == null)
        {
            String exceptionMessage = "parametr[" + paramName
                + "] doesn't exist in configuration.";
            throw new NoSuchElementException(exceptionMessage);
        }
        return parametrValue;
    }

    public String getTopazHome()
    {
        throw new UnsupportedOperationException("wasn't implemented");
    }

    public boolean isExist(String paramName) throws NoSuchElementException
    {
        return getProperty(paramName) != null;
    }
}
