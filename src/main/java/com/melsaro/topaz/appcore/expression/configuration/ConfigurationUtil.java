/*
 * Finds and instantiates the ConfigurationSupplier configured for a sample type field. The
 * CONF_PROVIDER attribute of the field's metadata, looked up through RegistrationProxy, holds a
 * class name. That class is then loaded and instantiated by reflection. A field without that
 * attribute is logged and yields null rather than an exception.
 */
package com.melsaro.topaz.appcore.expression.configuration;

import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.appcore.gdata.RegistrationProxy;

public class ConfigurationUtil
{
    /**
     * The ternary fills configurationUtilClass on first use, so the logger is keyed by this class.
     */
    protected static final Log CAT = LogFactory.getEasyLog(ConfigurationUtil.configurationUtilClass == null ? (configurationUtilClass = classForName("com.melsaro.topaz.appcore.expression.configuration.ConfigurationUtil")) : ConfigurationUtil.configurationUtilClass);
    
    public static String getFieldSupplierClassName(String sampleTypeName, String fieldName) throws Exception
    {
        DCField field =  RegistrationProxy.getInstance().getFieldByName(sampleTypeName, fieldName);
        // The attribute value must be a String or the cast throws ClassCastException.
        return (String)field.getAttribute("CONF_PROVIDER");
    }

    public static boolean fieldHasSupplierClass(String sampleTypeName, String fieldName) throws Exception
    {
        String c = getFieldSupplierClassName(sampleTypeName, fieldName);
        return (c != null);
    }

    public static ConfigurationSupplier getConfiguraionSupplier(String sampleType, String fieldId) throws Exception
    {
        String className = getFieldSupplierClassName(sampleType, fieldId);

        if(null == className)
        {
            CAT.error("ConfigurationSupplier not found in MetaData (Required). SamepleType:" + sampleType + " FieldName:" + fieldId);
            return null;
        }

        // The named class needs a public no-argument constructor and must implement
        // ConfigurationSupplier; load, instantiation and cast failures propagate to the caller.
        return (ConfigurationSupplier) Class.forName(className).newInstance();
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so a failure while
     * initialising CAT surfaces as an Error.
     */
    static Class classForName(String className) {    try {      return Class.forName(className);    } catch (ClassNotFoundException e) {      throw new NoClassDefFoundError(e.getMessage());    }}
    static Class configurationUtilClass;}
