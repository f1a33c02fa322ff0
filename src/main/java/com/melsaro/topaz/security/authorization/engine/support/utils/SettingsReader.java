/*
 * Reads a named setting for one customer in the "platform" context from a settings service that is
 * reached only through reflection, by class and method names given as strings. getVariable first
 * calls init, which resolves the service's static create method and its getVariable(String,
 * String, Integer) method once and caches both in static fields. getVariable then creates a
 * settings object and asks it for the value. If the service method itself throws, the value is
 * read from BacEnvironmentSettingsWrapper instead. Any other failure is logged and null is
 * returned.
 */
package com.melsaro.topaz.security.authorization.engine.support.utils;

import com.melsaro.infra.utils.exceptions.MConfigurationException;
import com.melsaro.topaz.util.BacEnvironmentSettingsWrapper;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.log4j.Category;

public class SettingsReader
{

    /**
     * The anonymous Object's enclosing class is SettingsReader, so the category is named after
     * this class without the class being written out.
     */
    private static final org.apache.log4j.Category _category = Log4jCategoryFactory.getInstance(
        new Object() { }
            .getClass().getEnclosingClass());

    private static Method _factoryMethod;
    /**
     * A non-null value here marks the reflective lookup as finished.
     */
    private static Method _getVariableMethod;
    private static final String CONTEXT_NAME = "platform";
    public static final String MAX_CACHE_SIZE_SETTING_NAME = "tas.maximalOperationsCacheSize";

    /**
     * Gets a variable value from the settings repository based on the name of the variable to get.
     *
     * @param variableName name of the variable to get the value for
     * @param customerId id of the customer to get the variable value for
     * @return a variable value from the settings repository
     */
    public static String getVariable(String variableName, int customerId)
    {
        // Stays null when neither source yields a value, and that null is what callers receive.
        String value = null;

        try
        {
            init();
            // create is static, so it is invoked with a null target, and a new settings object is
            // obtained on every call.
            Object settingsTbp = _factoryMethod.invoke(null);
            // customerId is boxed to match the Integer parameter, so getVariable("x", 7) calls
            // getVariable("platform", "x", 7) on the service.
            value = (String) _getVariableMethod
                .invoke(settingsTbp, CONTEXT_NAME, variableName, new Integer(customerId));
        }
        catch (InvocationTargetException e)
        {
            // the settings service itself failed; fall back to the environment settings
            try
            {
                value = BacEnvironmentSettingsWrapper.getVariable(CONTEXT_NAME, variableName,
                    customerId);
            }
            catch (MConfigurationException e1)
            {
                // When the fallback also fails, only the log records it and null is returned.
                _category.error("Failed to get a value from the settings repository", e1);
            }
        }
        catch (Exception e)
        {
            // This covers reflection errors, a non-String result, and handles left null by a
            // failed init, where invoke throws NullPointerException.
            _category.error("Failed to get a value from the settings repository", e);
        }
        return value;
    }

    private static void init()
    {
        try
        {
            // If an earlier attempt failed, this handle is still null, so the lookup is retried on
            // the next call.
            if (_getVariableMethod != null)
                return;
            Class settingsFactoryClass = Class
                .forName("com.melsaro.topaz.settings.SettingsFactory");
            _factoryMethod = settingsFactoryClass.getMethod("create");

            Class settingsTbpClass = Class.forName("com.melsaro.topaz.settings.SettingsTBP");
            // The String and Integer parameter types are loaded on first use and then reused from
            // the static fields below.
            _getVariableMethod = settingsTbpClass.getMethod("getVariable", new Class[]
                {stringClass == null ? (stringClass = loadClass("java.lang.String"))
                    : stringClass, stringClass == null ? (stringClass = loadClass("java.lang.String"))
                    : stringClass, integerClass == null ? (integerClass = loadClass("java.lang.Integer"))
                    : integerClass});
        }
        catch (Exception e)
        {
            _category.error("Failed to get a value from the settings repository", e);
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so it passes through catch
     * (Exception) handlers.
     */
    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static java.lang.Class stringClass;
    static java.lang.Class integerClass;
}
