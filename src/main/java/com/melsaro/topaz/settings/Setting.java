/*
 * Describes one configuration setting: its identity (context and name), its classification and
 * display metadata, and its values at several levels (default, XML, global, customer and
 * per-server, keyed by server name). The nested constant classes stand in for enums. Each has a
 * parseStr method, and the String setters use it, so unknown text throws IllegalArgumentException
 * and the field keeps its old value. Enumeration choices come from a SettingEnumerator loaded by
 * class name or, failing that, from the list filled by addEnumValue. The selected-index methods
 * search whichever of the two getEnumValues returns. clone yields a separate Setting whose list
 * and server map can change without touching the original.
 */
package com.melsaro.topaz.settings;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.settings.utils.SettingsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class Setting implements java.io.Serializable, Cloneable {

    /**
     * Loads the class through classForName and caches it in settingClass. The one logger is shared
     * by every Setting and is used when loading an enumerator fails.
     */
    protected static Log CAT = LogFactory.getEasyLog(Setting.settingClass == null
        ? (Setting.settingClass = classForName("com.melsaro.topaz.settings.Setting"))
        : Setting.settingClass);

    /**
     * Fixed set of value types built through a private constructor. equals is not overridden, so
     * instances compare by identity, and a deserialized instance is a new object that matches none
     * of these constants.
     */
    public static class DataType implements java.io.Serializable {

        public final static DataType NUMBER =
            new DataType("number");
        public final static DataType BOOLEAN =
            new DataType("boolean ");
        public final static DataType ENUMERATION =
            new DataType("enumeration");
        public final static DataType ALPHANUMERIC =
            new DataType("alphanumeric");
        public final static DataType STRING =
            new DataType("string");

        public final static DataType FLOAT =
            new DataType("float");
            
        public final static DataType XML =
            new DataType("XML");
        public final static DataType PASSWORD =
            new DataType("password");

        private final String myName;

        /**
         * Matches case-insensitively and returns the shared constant, e.g. "Float" gives FLOAT.
         * Null or any other text throws IllegalArgumentException, which setValueType lets
         * propagate.
         */
        public static DataType parseStr(String str) {
            if ("number".equalsIgnoreCase(str))
                return NUMBER;
            if ("enumeration".equalsIgnoreCase(str))
                return ENUMERATION;
            if ("boolean".equalsIgnoreCase(str))
                return BOOLEAN;
            if ("alphanumeric".equalsIgnoreCase(str))
                return ALPHANUMERIC;
            if ("string".equalsIgnoreCase(str))
                return STRING;
            if ("float".equalsIgnoreCase(str))
                return FLOAT;
            if ("XML".equalsIgnoreCase(str))
                return XML;
            if ("password".equalsIgnoreCase(str))
                return PASSWORD;
            throw new IllegalArgumentException("Invalid data type: " + str);
        }

        private DataType(String name) {

            myName = name;
        }

        public String toString() {
            return myName;
        }

    }

    /**
     * Unlike the other constant classes, equals compares names, so a separately created or
     * deserialized instance named "customer" still equals CUSTOMER in isCustomer.
     */
    public static class SettingType implements java.io.Serializable {

        public final static SettingType GLOBAL =
            new SettingType("global");
        public final static SettingType CUSTOMER =
            new SettingType("customer");

        public final static SettingType SERVER =
            new SettingType("server");

        public static SettingType parseStr(String str) {
            if ("global".equalsIgnoreCase(str))
                return GLOBAL;
            if ("customer".equalsIgnoreCase(str))
                return CUSTOMER;
            if ("server".equalsIgnoreCase(str))
                return SERVER;
            throw new IllegalArgumentException("Invalid setting type: " + str);
        }

        private final String myName;

        private SettingType(String name) {
            myName = name;
        }

        public String toString() {
            return myName;
        }

        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof SettingType))
                return false;
            else
                return toString().equals(obj.toString());
        }

    }

    /**
     * Without an equals override, these constants are compared by name in notifyChange.
     */
    public static class RefreshRate implements java.io.Serializable {

        public final static RefreshRate IMMIDIATE =
            new RefreshRate("immediate");
        public final static RefreshRate LOGIN =
            new RefreshRate("login ");
        public final static RefreshRate RESTART =
            new RefreshRate("reboot");

        public final static RefreshRate MINUTES =
            new RefreshRate("minutes");

        /**
         * Two spellings map to IMMIDIATE, and every other constant matches exactly one text.
         * Anything else, including null, throws IllegalArgumentException.
         */
        public static RefreshRate parseStr(String str) {
            if ("immediate".equalsIgnoreCase(str))
                return IMMIDIATE;
            if ("Immidiatly".equalsIgnoreCase(str))
                return IMMIDIATE;
            if ("login".equalsIgnoreCase(str))
                return LOGIN;
            if ("reboot".equalsIgnoreCase(str))
                return RESTART;
            if ("minutes".equalsIgnoreCase(str))
                return MINUTES;
            throw new IllegalArgumentException("Invalid refresh rate: " + str);

        }

        private final String myName;

        private RefreshRate(String name) {
            myName = name;
        }

        public String toString() {
            return myName;
        }

    }

    /**
     * Each mask is one distinct bit (0x1000000 is 1 << 24, and CENTER and PROCESSING are the next
     * two bits), so masks of several types can be OR-ed together and told apart with &.
     */
    public static class ServerType implements java.io.Serializable {

        public final static ServerType CORE =
            new ServerType("core", 0x1000000);
        public final static ServerType CENTER =
            new ServerType("center", 0x2000000);
        public final static ServerType PROCESSING =
            new ServerType("processing", 0x4000000);

        public static ServerType parseStr(String str) {
            if ("core".equalsIgnoreCase(str))
                return CORE;
            if ("center".equalsIgnoreCase(str))
                return CENTER;
            if ("processing".equalsIgnoreCase(str))
                return PROCESSING;
            throw new IllegalArgumentException("Invalid server type: " + str);

        }

        private final String myName;

        private final int myMask;

        public int getMask() {
            return myMask;
        }

        private ServerType(String name, int typeMask) {
            myName = name;
            myMask = typeMask;
        }

        public String toString() {
            return myName;
        }

    }

    /**
     * Both stay null until their setters run; getters then return null, and isGlobal and
     * isCustomer return false.
     */
    private ServerType serverType = null;
    private SettingType _settingType = null;
    private String context;
    private String name;
    private String serverName;
    private String nameResourceKey;
    private String descResourceKey;
    private String section;
    private RefreshRate refreshRate;
    private int refreshRateValue;
    private boolean displayInUI;
    private String xmlValue;
    private String defaultValue;
    /**
     * Stored for any setting type, but getCustomerValue exposes it only for CUSTOMER settings.
     */
    private String _customerValue;
    private int _customerID;
    private String globalValue;
    private DataType valueType;
    private String validationClassName;
    private String enumerationClassName;
    /**
     * Boxed so either bound can be null; this class only stores and returns them.
     */
    private Double fromValue;
    private Double toValue;
    /**
     * Fallback choice list, used by getEnumValues only when no enumerator class is set or loading
     * it fails.
     */
    private ArrayList enumValues = new ArrayList();
    private boolean isDocumentaionOnly = false;

    /**
     * Maps server name to that server's value, with String keys and values as put by
     * setServerValue; getServers casts its keys to String.
     */
    private HashMap serverValues = new HashMap();

    private String dtdFileName = null;

    /**
     * Delegates to copy, which builds the object through the constructor instead of super.clone(),
     * so no CloneNotSupportedException can arise.
     */
    public Object clone() {
        return copy();
    }

    /**
     * Strings and the constant objects are shared, while the list and map are cloned, so a later
     * addEnumValue or setServerValue on either object does not reach the other.
     */
    private Setting copy() {
        Setting s = new Setting(getContext(), getName());
        s.serverType = serverType;

        s._settingType = _settingType;

        s.serverName = serverName;
        s.nameResourceKey = nameResourceKey;
        s.descResourceKey = descResourceKey;
        s.section = section;
        s.refreshRate = refreshRate;
        s.refreshRateValue = refreshRateValue;
        s.displayInUI = displayInUI;
        s.xmlValue = xmlValue;
        s.defaultValue = defaultValue;

        s._customerValue = _customerValue;
        s._customerID = _customerID;

        s.globalValue = globalValue;
        s.valueType = valueType;
        s.validationClassName = validationClassName;
        s.enumerationClassName = enumerationClassName;
        s.fromValue = fromValue;
        s.toValue = toValue;
        s.enumValues = (ArrayList) enumValues.clone();
        s.isDocumentaionOnly = isDocumentaionOnly;

        s.serverValues = (HashMap) serverValues.clone();
        s.dtdFileName = dtdFileName;
        return s;
    }

    public void setXmlValue(String value) {
        this.xmlValue = value;
    }

    public void setDefaultValue(String value) {
        this.defaultValue = value;
    }

    public Setting(String context, String name) {
        setContext(context);
        setName(name);
    }

    /**
     * Computed on each call by SettingsUtil instead of being stored.
     */
    public String getKey() {

        return SettingsUtil.getKey(this);
    }

    public String getContext() {
        return context;
    }

    public void setContext(String value) {

        this.context = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public ServerType getServerType() {
        return serverType;
    }

    /**
     * Unknown or null text throws IllegalArgumentException and leaves the previous type in place.
     */
    public void setServerType(String serverTypeStr) {
        this.serverType = ServerType.parseStr(serverTypeStr);
    }

    public SettingType getSettingType() {
        return _settingType;
    }

    public void setSettingType(String settingTypeStr) {
        this._settingType = SettingType.parseStr(settingTypeStr);
    }

    public String getNameResourceKey() {
        return nameResourceKey;
    }

    public void setNameResourceKey(String nameResourceKey) {
        this.nameResourceKey = nameResourceKey;
    }

    public String getDescResourceKey() {
        return descResourceKey;
    }

    public void setDescResourceKey(String descResourceKey) {
        this.descResourceKey = descResourceKey;
    }

    public String getSectionResourceKey() {
        return section;
    }

    public void setSectionResourceKey(String section) {
        this.section = section;
    }

    public RefreshRate getRefreshRate() {
        return refreshRate;
    }

    /**
     * Copies the map keys in HashMap iteration order, which is not the order the servers were
     * added; an empty map gives an empty array.
     */
    public String[] getServers() {
        Set keys = serverValues.keySet();
        Object[] objs = keys.toArray();
        String[] names = new String[objs.length];
        for (int i = 0; i < objs.length; i++)
            names[i] = (String) objs[i];
        return names;
    }

    public void setRefreshRate(String refreshRate) {
        this.refreshRate = RefreshRate.parseStr(refreshRate);
    }

    public boolean isDisplayInUI() {
        return displayInUI;
    }

    public void setDisplayInUI(boolean displayInUI) {
        this.displayInUI = displayInUI;
    }

    public String getXmlValue() {
        return xmlValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public int getRefreshRateValue() {
        return refreshRateValue;
    }

    public void setRefreshRateValue(int refreshRateValue) {
        this.refreshRateValue = refreshRateValue;
    }

    public String toString() {
        // Produces e.g. "{timeout core global:30 default:10}", with "null" printed for unset
        // fields; debug adds the value type and section.
        return new StringBuffer().append("{").append(this.name).append(" ").append(this.serverType).append(" global:").append(globalValue).append(" default:").append(defaultValue).append("}").toString();
    }

    public String debug() {
        return new StringBuffer().append("{").append(this.name).append(" ").append(this.serverType).append(" ").append(this.valueType).append(" global:").append(globalValue).append(" default:").append(defaultValue).append(" section:").append(section).append("}").toString();
    }

    public DataType getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = DataType.parseStr(valueType);
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * A null _settingType gives false, since equals rejects null.
     */
    public boolean isGlobal() {
        return SettingType.GLOBAL.equals(_settingType);
    }

    public void setGlobalValue(String value) {
        this.globalValue = value;
    }

    public String getGlobalValue() {
        return globalValue;
    }

    public boolean isCustomer() {
        return SettingType.CUSTOMER.equals(_settingType);
    }

    public void setCustomerValue(String value) {
        this._customerValue = value;
    }

    /**
     * Returns null for non-CUSTOMER settings even when a customer value was stored.
     */
    public String getCustomerValue() {
        String ret = null;
        if (isCustomer() && this._customerValue != null)
            ret = this._customerValue;
        return ret;
    }

    public void setCustomerID(int customerID) {
        this._customerID = customerID;
    }

    public int getCustomerID() {
        return _customerID;
    }

    /**
     * Returns null both when the server has no entry and when null was stored for it.
     */
    public String getServerValue(String serverName) {
        return (String) serverValues.get(serverName);
    }

    /**
     * Replaces any earlier value stored under the same server name.
     */
    public void setServerValue(String serverName, String value) {
        serverValues.put(serverName, value);
    }

    public String getValidationClassName() {
        return validationClassName;
    }

    public void setValidationClassName(String validationClassName) {
        this.validationClassName = validationClassName;
    }

    public String getEnumerationClassName() {
        return enumerationClassName;
    }

    public void setEnumerationClassName(String enumerationClassName) {
        // Null and names of three characters or fewer are ignored and the earlier name is kept,
        // e.g. "abc" is dropped.
        if (enumerationClassName != null && enumerationClassName.length() > 3)
            this.enumerationClassName = enumerationClassName;
    }

    /**
     * Builds a new instance on every call through the no-argument constructor. Any failure,
     * including a missing class or one that does not implement SettingEnumerator, is logged and
     * gives null.
     */
    public SettingEnumerator getSettingsEnumerator() {
        if (enumerationClassName == null)
            return null;
        SettingEnumerator ens = null;
        try {
            ens = (SettingEnumerator) Class.
                forName(enumerationClassName).newInstance();
        }
        catch (Throwable t) {
            CAT.warn("Failed to generate SettingEnumerator for "+
            		this.name+" of cntext "+
		               this.context, t);
        }
        return ens;
    }

    public Double getFromValue() {
        return fromValue;
    }

    public void setFromValue(Double fromValue) {
        this.fromValue = fromValue;
    }

    public Double getToValue() {
        return toValue;
    }

    public void setToValue(Double toValue) {
        this.toValue = toValue;
    }

    /**
     * Replaces the whole server map with a copy of the other setting's map, so servers present
     * only here are dropped; later changes to either map stay separate.
     */
    public void importServerValues(Setting settingFromDB) {

        serverValues = (HashMap) settingFromDB.serverValues.clone();

    }

    public void addEnumValue(String enumValue) {
        enumValues.add(enumValue);
    }

    /**
     * A loaded enumerator takes precedence over the added values, e.g. with no enumerator and "a",
     * "b" added, this returns {"a", "b"}.
     */
    public String[] getEnumValues() {
        SettingEnumerator enumerator = getSettingsEnumerator();
        if (enumerator != null)
            return enumerator.getAvailableValues();
        String[] values = new String[enumValues.size()];
        for (int i = 0; i < enumValues.size(); i++)
            values[i] = (String) enumValues.get(i);
        return values;
    }

    public int getSelectedEnumId() {
        return getSelectedEnumId(null);
    }

    /**
     * Returns the index of the default value in getEnumValues, e.g. values {"low", "high"} with
     * default "high" give 1. It returns -1 when no element equals the default, including when the
     * default is null.
     */
    public int getSelectedEnumId(String serverName) {
        String value;
        String[] values = getEnumValues();
        for (int i = 0; i < values.length; i++) {
            value = values[i];
            if (value.equals(getDefaultValue()))
                return i;
        }
        return -1;
    }

    /**
     * Runs the same search as getSelectedEnumId, but against the XML value instead of the default.
     */
    public int getXmlSelectedEnumId() {
        String value;
        String[] values = getEnumValues();
        for (int i = 0; i < values.length; i++) {
            value = values[i];
            if (value.equals(getXmlValue()))
                return i;
        }
        return -1;
    }

    /**
     * Compares by name because RefreshRate does not override equals. It is true only for IMMIDIATE
     * and MINUTES, and false when no rate is set.
     */
    public boolean notifyChange() {
        return refreshRate != null &&
               (RefreshRate.IMMIDIATE.toString().equals(refreshRate.toString()) ||
                RefreshRate.MINUTES.toString().equals(refreshRate.toString()));
    }

    public String getDTDFileName() {
        return dtdFileName;
    }

    public void setDTDFileName(String dtdFileName) {
        this.dtdFileName = dtdFileName;
    }

    public boolean getDocOnly() {
        return isDocumentaionOnly;
    }

    public void setDocOnly(boolean val) {
        isDocumentaionOnly = val;
    }

    /**
     * Turns the checked ClassNotFoundException into an Error so the call can sit inside a static
     * field initializer.
     */
    static Class classForName(String className)
	{
        try
		{
            return Class.forName(className);
        }
		catch (ClassNotFoundException e)
		{
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * This field has no initializer. Static initializers run in textual order, so adding "= null"
     * here would clear the value that CAT's initializer stored.
     */
    static Class settingClass;
}
