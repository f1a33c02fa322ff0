/*
 * Maps logical Remedy property names to physical field names, form names, schema names and field
 * IDs for three sections, Assets, HelpDesk and Association, and keeps the server connection
 * settings. The private constructor first builds a built-in table for each section. It then wraps
 * each one in a live table that uses it as defaults, so entries read by load override built-in
 * values while unset names still resolve. getProperty and getPropertyNameByValue look names up in
 * either direction, and putProperty translates logical names into physical ones when filling
 * request properties. One instance is shared through getInstance.
 */
package com.melsaro.sitescope.ems.remedy.settings;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.probe.expression.CompilationError;
import com.melsaro.sitescope.ems.core.probe.util.ini.IniEntry;
import com.melsaro.sitescope.ems.core.probe.util.ini.IniFile;
import com.melsaro.sitescope.ems.core.probe.util.ini.IniSection;
import com.melsaro.sitescope.ems.core.probe.util.ini.ParserAdapter;

import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class RemedyConfiguration {

    /*************************************************************************************
    *    Constants:    
    *************************************************************************************/

    public static final String DEFAULT_CONFIGURATION_FILE_NAME = "Remedy.def";

    // Property types (and section names, for standard property types)    
    public static final String PT_ASSETS = "Assets";
    /**
     * Like PT_ASSETS, these names key m_hmRemedyProperties exactly; getProperty and
     * loadConfigurationFileSection look them up case-sensitively, so callers must pass them as
     * written here.
     */
    public static final String PT_HELPDESK = "HelpDesk";
    public static final String PT_ASSOCIATION = "Association";

    // Form and schema properties
    public static final String PN_FORM = "Form";
    public static final String PN_SCHEMA = "Schema";

    // Asset properties
    public static final String PN_ASSET_ID = "AssetID";
    public static final String PN_CATEGORY = "Category";
    public static final String PN_TYPE = "Type";
    public static final String PN_ITEM = "Item";
    public static final String PN_SERIAL_NUMBER = "SerialNumber";

    public static final String PN_NAME = "Name";

    // Ticket properties
    public static final String PN_SUMMARY = "Summary";
    /**
     * HelpDesk logical names; each resolves through the HelpDesk table to a physical field name
     * such as "Case ID+" for CaseID.
     */
    public static final String PN_CASE_ID = "CaseID";    
    public static final String PN_PRIORITY = "Priority";
    public static final String PN_STATUS = "Status";
    public static final String PN_CREATE_TIME = "CreateTime";
    public static final String PN_ESTIMATED_TOTAL_TIME = "EstimatedTotalTime";
    public static final String PN_REQUEST_URGENCY = "RequestUrgency";
    public static final String PN_ASSIGNED_TO = "AssignedTo";
    public static final String PN_REGION = "Region";
    public static final String PN_SITE = "Site";
    public static final String PN_DEPARTMENT = "Department";
    public static final String PN_STATUS_HISTORY = "StatusHistory";
    
    // Association history properties
    public static final String PN_ID_1 = "ID1";
    public static final String PN_ID_2 = "ID2";
    public static final String PN_SCHEMA_1 = "Schema1";
    public static final String PN_SCHEMA_2 = "Schema2";
    public static final String PN_SERVER_1 = "Server1";
    public static final String PN_SERVER_2 = "Server2";
    public static final String PN_ITEM_1 = "Item1";
    public static final String PN_ITEM_2 = "Item2";
    public static final String PN_SUBMITTER = "Submitter";
    public static final String PN_DESCRIPTION = "Description";
    public static final String PN_ACTIVE_STATUS = "ActiveStatus";

    // Field IDs for special Asset fields
    public static final String PID_ASSETID = "AssetID_ID";
    /**
     * The PID_ keys sit in the Assets table beside the names they give IDs for, and
     * getAssetProperties removes all four by name from its copy.
     */
    public static final String PID_CATEGORY = "Category_ID";
    public static final String PID_TYPE = "Type_ID";
    public static final String PID_ITEM = "Item_ID";

    // Field IDs for special Association fields
    public static final String PID_ID_1 = "ID1_ID";


    public static final String DEFAULT_INTERESTING_TICKETS_QUERY = "'Status'<=\"Resolved\"";
    
	public static final String DEFAULT_VALUE = "Default";

    
	/*************************************************************************************
	 *  Inner classes:
	 *************************************************************************************/

    public class _BACReservedProperties {
        // Pseudoproperties reserved for BAC
        public static final String ASSET_ID = "Asset_ID_";
        public static final String SERIAL_NUMBER = "Serial_Number";
    }

    /**
     * Holds the built-in values that BuildDefaultProperties copies into the per-section default
     * tables. An inner class can declare these static only because each is a compile-time
     * constant.
     */
    private class _DefaultRemedyProperties {
		/*************************************************************************************
		*  Constants:
		*************************************************************************************/
		// Default value of a property
		public static final String DEFAULT_VALUE = "Default";

		// Default section names and their properties    
		public static final String DEFAULT_ASSETS_FORM = "AST:Asset";
		public static final String DEFAULT_HELPDESK_FORM = "HPD:HelpDesk";
		public static final String DEFAULT_ASSOCIATION_FORM = "SHR:Association";

		public static final String DEFAULT_ASSETS_SCHEMA = "MAINASSET";
		public static final String DEFAULT_HELPDESK_SCHEMA = "MAINHELPDESK";

		public static final String DEFAULT_ASSET_ID = "Asset ID+";
		public static final String DEFAULT_CATEGORY = "Category";
		public static final String DEFAULT_TYPE = "Type";
		public static final String DEFAULT_ITEM = "Item";
		public static final String DEFAULT_SERIAL_NUMBER = "Serial Number";
		public static final String DEFAULT_NAME = "Name";

		public static final String DEFAULT_SUMMARY = "Summary";
		public static final String DEFAULT_CASE_ID = "Case ID+";
		public static final String DEFAULT_PRIORITY = "Priority";
		public static final String DEFAULT_STATUS = "Status";
		public static final String DEFAULT_CREATE_TIME = "Arrival Time";
		public static final String DEFAULT_ESTIMATED_TOTAL_TIME = "Estimated Total Time";
		public static final String DEFAULT_REQUEST_URGENCY = "Request Urgency";
		public static final String DEFAULT_ASSIGNED_TO = "Assigned To Individual+";
		public static final String DEFAULT_REGION = "Region";
		public static final String DEFAULT_SITE = "Site";
		public static final String DEFAULT_DEPARTMENT = "Department";
		public static final String DEFAULT_STATUS_HISTORY = "Status-History";

		public static final String DEFAULT_ID_1 = "ID 1";
		public static final String DEFAULT_ID_2 = "ID 2";
		public static final String DEFAULT_SCHEMA_1 = "Schema 1";
		public static final String DEFAULT_SCHEMA_2 = "Schema 2";
		public static final String DEFAULT_SERVER_1 = "Server 1";
		public static final String DEFAULT_SERVER_2 = "Server 2";
		public static final String DEFAULT_ITEM_1 = "Item 1";
		public static final String DEFAULT_ITEM_2 = "Item 2";
		public static final String DEFAULT_SUBMITTER = "Submitter";
		public static final String DEFAULT_DESCRIPTION = "Description";
		public static final String DEFAULT_ACTIVE_STATUS = "Active";

		// Field IDs for standard properties in the Asset section
		public static final String DEFAULT_ID_ASSETID = "210000000";
		public static final String DEFAULT_ID_CATEGORY = "200000003";
		public static final String DEFAULT_ID_TYPE = "200000004";
		public static final String DEFAULT_ID_ITEM = "200000005";

		// Field IDs for standard properties in the Association section
		public static final String DEFAULT_ID_ID_1 = "230000002";

		public static final String DEFAULT_INTERESTING_TICKETS_QUERY = "'Status'<=\"Resolved\"";

		// Default authentication and language
		private static final String DEFAULT_AUTHENTICATION = "";
		private static final String DEFAULT_LANGUAGE = "";
    }


    /*************************************************************************************
    *  Members:
    *************************************************************************************/
    private static RemedyConfiguration s_Instance = null;

    /**
     * Section name to that section's live Properties; each has its built-in table as defaults, and
     * load writes file entries into it.
     */
    private HashMap m_hmRemedyProperties;
    /**
     * Section name to the built-in table; after construction it is reached only through the
     * defaults of the live tables, so load never changes it.
     */
    private HashMap m_hmDefaultRemedyProperties;

    private String m_sServerName;
    private String m_sUserName;
    private String m_sPassword;
    private String m_sAuthentication;
    private String m_sLanguage;

    /**
     * Starts null, so _InterestingTicketsQuery is reported only after setTicketsQuery gives it a
     * value.
     */
    private String m_sTicketsQuery;

    private static Log s_Logger = LogFactory.getEasyLog(
            RemedyConfiguration.class);

    /*************************************************************************************
    *  Public static members:
    *************************************************************************************/

    public static RemedyConfiguration getInstance() {
        // The constructor is private, so this is the only way to get an instance; the first call
        // builds every default table.
        if (s_Instance == null) {
            s_Instance = new RemedyConfiguration();
        }
        return s_Instance;
    }

    public static Properties valuesToKeys(Properties properties) {

        if (properties == null) {
            return null;
        }

        // Each value of the input becomes a key mapped to an empty string, so duplicate values
        // collapse into one key; e.g. {Summary=Summary, CaseID=Case ID+} gives {Summary="", Case
        // ID+=""}. values() covers only the input's own entries, not its defaults.
        Properties resultProperties = new Properties();
        Collection values = properties.values();
        Iterator iter = values.iterator();
        while (iter.hasNext()) {
            resultProperties.put(iter.next(), "");
        }

        return resultProperties;
    }

    public static boolean isSpecialProperty(String sPropertyName) {
        // The match is exact and case-sensitive, so "assetid" or "Asset_ID" is not special.
        return "ettr".equals(sPropertyName) || "assetID".equals(sPropertyName) ||
               "asset_id".equals(sPropertyName);
    }

    public static boolean isValidPropertyValue(String sValue) {
        // An empty string fails, which is the same test containsProperty applies to a looked-up
        // value.
        return sValue != null && sValue.length() > 0;
    }

    /*************************************************************************************
    *  Public methods:
    *************************************************************************************/

    public boolean load(String sFileName) {

        // A null name returns false at once, without logging.
        if (sFileName == null) {
            return false;
        }

        s_Logger.debug("Loading Remedy configuration");

        try {
            ParserAdapter parserAdapter = new ParserAdapter();
            // A missing file surfaces here as FileNotFoundException, and that makes load return
            // false.
            IniFile iniFile = parserAdapter.parse(sFileName, s_Logger);
            Enumeration eIniFileSections = iniFile.sections();
            IniSection section = null;

            // Sections are merged into the existing tables, which are never cleared first, so
            // after two calls to load the table keeps any key from the first file that the second
            // does not set.
            while (eIniFileSections.hasMoreElements()) {
                section = (IniSection) eIniFileSections.nextElement();
                String sSectionName = section.name();
                // This test ignores case, but loadConfigurationFileSection looks the name up
                // exactly, so a section written as [assets] passes here and is then logged as
                // unknown and skipped.
                if (PT_ASSETS.equalsIgnoreCase(sSectionName) ||
                    PT_HELPDESK.equalsIgnoreCase(sSectionName) ||
                    PT_ASSOCIATION.equalsIgnoreCase(sSectionName)) {
                    loadConfigurationFileSection(section);
                } else {
                    // Entries of an unknown section are dropped, and loading goes on with the next
                    // section.
                    s_Logger.info("Warning: Invalid Remedy configuration section found: " + section.name());
                }
            }
        } catch (FileNotFoundException e) {
            s_Logger.error("Cannot find the Remedy configuration file " + sFileName, e);
            return false;
        } catch (CompilationError e) {
            s_Logger.error("Compilation error while reading the Remedy configuration file " + sFileName, e);
        }
        return true;
    }

    public String getServerName() {
        return m_sServerName;
    }

    public void setServerName(String sServerName) {
        m_sServerName = sServerName;
        s_Logger.debug("Setting Remedy server to " + sServerName);
    }

    public String getUserName() {
        return m_sUserName;
    }

    public void setUserName(String sUserName) {
        m_sUserName = sUserName;
        s_Logger.debug("Setting Remedy user name to " + sUserName);
    }

    public String getPassword() {
        return m_sPassword;
    }

    public void setPassword(String sPassword) {
        m_sPassword = sPassword;
        // Unlike the other setters, this leaves the value out of the log message.
        s_Logger.debug("Setting Remedy password");
    }

    public String getAuthentication() {
        return m_sAuthentication;
    }

    public void setAuthentication(String sAuthentication) {
        m_sAuthentication = sAuthentication;
        s_Logger.debug("Setting Remedy authentication to " + sAuthentication);
    }

    public String getLanguage() {
        return m_sLanguage;
    }

    public void setLanguage(String sLanguage) {
        m_sLanguage = sLanguage;
        s_Logger.debug("Setting Remedy language to " + sLanguage);
    }

    public String getTicketsQuery() {
        return m_sTicketsQuery;
    }

    public void setTicketsQuery(String sTicketsQuery) {
        m_sTicketsQuery = sTicketsQuery;
        s_Logger.debug("Setting Remedy tickets query to " + sTicketsQuery);
    }

    public String getAssetsFormName() {
        // Resolves through getProperty, so a Form entry in the file's Assets section wins over the
        // default AST:Asset.
        return getProperty(PT_ASSETS, PN_FORM);
    }

    public String getHelpDeskFormName() {
        return getProperty(PT_HELPDESK, PN_FORM);
    }

    public String getAssociationFormName() {
        return getProperty(PT_ASSOCIATION, PN_FORM);
    }

    public String getAssetsSchemaName() {
        return getProperty(PT_ASSETS, PN_SCHEMA);
    }

    public String getHelpDeskSchemaName() {
        return getProperty(PT_HELPDESK, PN_SCHEMA);
    }

    /**
     * Returns null, and logs an error, for a null argument or an unknown section. It also returns
     * null when the property is in neither that section's own table nor its defaults.
     */
    public String getProperty(String sSectionName, String sPropertyName) {

        Properties properties = null;

        if (sSectionName == null || sPropertyName == null) {
            s_Logger.error("RemedyConfiguration::getProperty: section name = " + sSectionName + ", property name = " + sPropertyName);
            return null;
        }

        // The map holds only the three section names set up in the constructor; any other name,
        // including one cased differently, ends here.
        if ((properties = (Properties) m_hmRemedyProperties.get(sSectionName)) == null) {
            s_Logger.error("RemedyConfiguration::getProperty: cannot find properties for "
                           + sSectionName);
            return null;
        }

        // This uses getProperty, which reads the section's own entries and then the defaults
        // it was built on.
        return properties.getProperty(sPropertyName);
    }

    /**
     * This is a reverse lookup from a field value to its logical name. It enumerates the
     * section's own keys and those of its defaults.
     */
    public String getPropertyNameByValue(String sSectionName, String sPropertyValue) {
        Properties properties = null;
        String sPropertyName = null;
        String sValue = null;
        if (sSectionName == null || sPropertyValue == null) {
            s_Logger.error("RemedyConfiguration::getPropertyNameByValue: section name = " + sSectionName + ", property value = " + sPropertyValue);
            return null;
        }

        if ((properties = (Properties) m_hmRemedyProperties.get(sSectionName)) == null) {
            s_Logger.error("RemedyConfiguration::getPropertyNameByValue:: cannot find properties for "
                           + sSectionName);
            return null;
        }

        Enumeration eKeys = properties.propertyNames();
        // The enumeration follows hash order, so when two names share a value, which one is
        // returned is not fixed.
        while (eKeys.hasMoreElements()) {
            sPropertyName = (String) eKeys.nextElement();
            // getProperty returns the loaded value for an overridden name, so a default hidden by
            // an override no longer matches; e.g. in HelpDesk, "Arrival Time" yields CreateTime
            // unless the file redefines CreateTime.
            if (sPropertyName != null && (sValue = properties.getProperty(sPropertyName)) != null &&
                sPropertyValue.equals(sValue)) {
                s_Logger.debug("Found property " + sPropertyValue + 
                               " (name = " + sPropertyName + 
                               ", section = " + sSectionName + ")");
                return sPropertyName;
            }
        }
        return null;
    }

    public Properties getRemedyMonitorProperties() {

        Properties properties = new Properties();

        // putProperty logs and skips null values, so on a fresh instance, where all four settings
        // are null, the result is empty and four errors are logged.
        putProperty(properties, "_EmsHostServer",
                    getServerName());
        putProperty(properties, "_EmsUser", getUserName());
        putProperty(properties, "_EmsPassword", getPassword());
        putProperty(properties, "_InterestingTicketsQuery", getTicketsQuery());

        return properties;
    }

    public boolean containsProperty(String sPropertyType,
                                    String sPropertyName) {
        String sPropertyValue = getProperty(sPropertyType, sPropertyName);

        // A name mapped to an empty string counts as absent here, even though getProperty returns
        // that empty string.
        return sPropertyValue != null && sPropertyValue.length() > 0;
    }

    public boolean containsPropertyValue(String sPropertyType,
                                         String sPropertyValue) {
        // True when any logical name in the section currently maps to this physical value.
        return getPropertyNameByValue(sPropertyType, sPropertyValue) != null;
    }

    public Properties getAssetProperties() {
        // getProperties returns a clone, so the removals below work on the copy and leave the live
        // section table as it is. Form, Schema and the four field-ID keys are removed by name.
        Properties properties = getProperties(PT_ASSETS);

        if (properties != null) {
            properties.remove(PN_FORM);
            properties.remove(PN_SCHEMA);

            properties.remove(PID_ASSETID);
            properties.remove(PID_CATEGORY);
            properties.remove(PID_TYPE);
            properties.remove(PID_ITEM);
        }
        return properties;
    }

    public Properties getInterestingTicketProperties() {
        Properties properties = getProperties(PT_HELPDESK);

        if (properties != null) {
            // Same pattern as getAssetProperties: Form, Schema and StatusHistory are removed by
            // name from a clone of the HelpDesk table.
            properties.remove(PN_FORM);
            properties.remove(PN_SCHEMA);
            properties.remove(PN_STATUS_HISTORY);
        }
        return properties;
    }

    public boolean isValidPropertyNameForTopaz(String sPropertyName) {
        // Checks HelpDesk names, then Assets names, then the three special names; Association
        // names are not consulted. A null name makes both lookups log an error and return null,
        // and isSpecialProperty(null) is false.
        return getProperty(PT_HELPDESK, sPropertyName) != null ||
               getProperty(PT_ASSETS, sPropertyName) != null ||
               isSpecialProperty(sPropertyName);
    }

    public boolean isValidPropertyValueForTopaz(String sPropertyValue) {
        // Matches against physical field names in HelpDesk and Assets; the special names are
        // accepted as values too, so "asset_id" passes even when no field has that name.
        return getPropertyNameByValue(PT_HELPDESK, sPropertyValue) != null ||
               getPropertyNameByValue(PT_ASSETS, sPropertyValue) != null ||
               isSpecialProperty(sPropertyValue);
    }

    public boolean putProperty(Properties properties, String sPropertyName,
                               String sPropertyValue) {
        // Properties is a Hashtable and would throw NullPointerException on a null key or value,
        // so nulls are logged and refused here.
        if (properties == null || sPropertyName == null ||
            sPropertyValue == null) {
            s_Logger.error("RemedyConfiguration::putProperty:: trying to put " + sPropertyValue +
                           " into " + sPropertyName);
            return false;
        }

        properties.put(sPropertyName, sPropertyValue);
        return true;
    }

    public boolean putProperty(Properties properties, String sPropertyType,
                               String sLogicalPropertyName,
                               String sPropertyValue) {

        String sPhysicalPropertyName = null;

        // Translates the logical name into the section's physical field name before storing; e.g.
        // (HelpDesk, CaseID, v) stores "Case ID+" = v. A null argument stops the check before
        // getProperty runs, so it returns false without logging, as does an unmapped name; only an
        // unknown section is logged, by getProperty.
        if (properties == null || sPropertyType == null ||
            sLogicalPropertyName == null || sPropertyValue == null ||
            (sPhysicalPropertyName =
             getProperty(sPropertyType, sLogicalPropertyName)) == null) {
            return false;
        }

        properties.put(sPhysicalPropertyName, sPropertyValue);
        return true;
    }

    

    /*************************************************************************************
    *  Non-public methods:
    *************************************************************************************/

    private RemedyConfiguration() {

        // Must run first: the section tables below take their defaults from
        // m_hmDefaultRemedyProperties, and get on it would throw NullPointerException before this
        // call.
        BuildDefaultProperties();

        m_hmRemedyProperties = new HashMap();

        // new Properties(defaults) makes each live table start empty with the built-in table
        // behind it, so loaded entries override and unset names fall back.
        m_hmRemedyProperties.put(PT_ASSETS,
                                 new Properties((Properties) m_hmDefaultRemedyProperties.get(PT_ASSETS)));
        m_hmRemedyProperties.put(PT_HELPDESK,
                                 new Properties((Properties) m_hmDefaultRemedyProperties.get(PT_HELPDESK)));
        m_hmRemedyProperties.put(PT_ASSOCIATION,
                                 new Properties((Properties) m_hmDefaultRemedyProperties.get(PT_ASSOCIATION)));

        // The connection settings start null and stay out of getRemedyMonitorProperties until they
        // are set.
        setServerName(null);
        setUserName(null);
        setPassword(null);

        setAuthentication(_DefaultRemedyProperties.DEFAULT_AUTHENTICATION);
        setLanguage(_DefaultRemedyProperties.DEFAULT_LANGUAGE);

        setTicketsQuery(null);
    }

    private void BuildDefaultProperties() {

        Properties properties = null;

        m_hmDefaultRemedyProperties = new HashMap();

        // Each section gets its own Properties object; Status, ID1 and ID2 appear in several
        // sections as separate entries, so overriding one section's value leaves the others
        // unchanged.
        properties = new Properties();
        properties.put(PN_FORM, _DefaultRemedyProperties.DEFAULT_ASSETS_FORM);
        properties.put(PN_SCHEMA, _DefaultRemedyProperties.DEFAULT_ASSETS_SCHEMA);
        properties.put(PN_NAME, _DefaultRemedyProperties.DEFAULT_NAME);
        properties.put(PN_ASSET_ID, _DefaultRemedyProperties.DEFAULT_ASSET_ID);
        properties.put(PID_ASSETID, _DefaultRemedyProperties.DEFAULT_ID_ASSETID);
        properties.put(PN_CATEGORY, _DefaultRemedyProperties.DEFAULT_CATEGORY);
        properties.put(PID_CATEGORY, _DefaultRemedyProperties.DEFAULT_ID_CATEGORY);
        properties.put(PN_TYPE, _DefaultRemedyProperties.DEFAULT_TYPE);
        properties.put(PID_TYPE, _DefaultRemedyProperties.DEFAULT_ID_TYPE);
        properties.put(PN_ITEM, _DefaultRemedyProperties.DEFAULT_ITEM);
        properties.put(PID_ITEM, _DefaultRemedyProperties.DEFAULT_ID_ITEM);
        properties.put(PN_REGION, _DefaultRemedyProperties.DEFAULT_REGION);
        properties.put(PN_SITE, _DefaultRemedyProperties.DEFAULT_SITE);
        properties.put(PN_DEPARTMENT, _DefaultRemedyProperties.DEFAULT_DEPARTMENT);
        properties.put(PN_STATUS, _DefaultRemedyProperties.DEFAULT_STATUS);
        properties.put(PN_SERIAL_NUMBER, _DefaultRemedyProperties.DEFAULT_SERIAL_NUMBER);
        properties.put(PN_ID_1, _DefaultRemedyProperties.DEFAULT_ID_1);
        properties.put(PID_ID_1, _DefaultRemedyProperties.DEFAULT_ID_ID_1);
        properties.put(PN_ID_2, _DefaultRemedyProperties.DEFAULT_ID_2);
        m_hmDefaultRemedyProperties.put(PT_ASSETS, properties);

        properties = new Properties();
        properties.put(PN_FORM, _DefaultRemedyProperties.DEFAULT_HELPDESK_FORM);
        properties.put(PN_SCHEMA, _DefaultRemedyProperties.DEFAULT_HELPDESK_SCHEMA);
        properties.put(PN_CASE_ID, _DefaultRemedyProperties.DEFAULT_CASE_ID);
        properties.put(PN_SUMMARY, _DefaultRemedyProperties.DEFAULT_SUMMARY);
        properties.put(PN_STATUS, _DefaultRemedyProperties.DEFAULT_STATUS);
        properties.put(PN_PRIORITY, _DefaultRemedyProperties.DEFAULT_PRIORITY);
        properties.put(PN_CREATE_TIME, _DefaultRemedyProperties.DEFAULT_CREATE_TIME);
        properties.put(PN_ESTIMATED_TOTAL_TIME, _DefaultRemedyProperties.DEFAULT_ESTIMATED_TOTAL_TIME);
        properties.put(PN_REQUEST_URGENCY, _DefaultRemedyProperties.DEFAULT_REQUEST_URGENCY);
        properties.put(PN_ASSIGNED_TO, _DefaultRemedyProperties.DEFAULT_ASSIGNED_TO);
        properties.put(PN_STATUS_HISTORY, _DefaultRemedyProperties.DEFAULT_STATUS_HISTORY);
        m_hmDefaultRemedyProperties.put(PT_HELPDESK, properties);

        properties = new Properties();
        // Association gets a Form default but no Schema default, so getProperty(PT_ASSOCIATION,
        // PN_SCHEMA) returns null unless the file sets one.
        properties.put(PN_FORM, _DefaultRemedyProperties.DEFAULT_ASSOCIATION_FORM);
        properties.put(PN_DESCRIPTION, _DefaultRemedyProperties.DEFAULT_DESCRIPTION);
        properties.put(PN_SUBMITTER, _DefaultRemedyProperties.DEFAULT_SUBMITTER);
        properties.put(PN_ID_1, _DefaultRemedyProperties.DEFAULT_ID_1);
        properties.put(PN_ID_2, _DefaultRemedyProperties.DEFAULT_ID_2);
        properties.put(PN_SCHEMA_1, _DefaultRemedyProperties.DEFAULT_SCHEMA_1);
        properties.put(PN_SCHEMA_2, _DefaultRemedyProperties.DEFAULT_SCHEMA_2);
        properties.put(PN_ITEM_1, _DefaultRemedyProperties.DEFAULT_ITEM_1);
        properties.put(PN_ITEM_2, _DefaultRemedyProperties.DEFAULT_ITEM_2);
        properties.put(PN_SERVER_1, _DefaultRemedyProperties.DEFAULT_SERVER_1);
        properties.put(PN_SERVER_2, _DefaultRemedyProperties.DEFAULT_SERVER_2);
        properties.put(PN_STATUS, _DefaultRemedyProperties.DEFAULT_STATUS);
        properties.put(PN_ACTIVE_STATUS, _DefaultRemedyProperties.DEFAULT_ACTIVE_STATUS);
        m_hmDefaultRemedyProperties.put(PT_ASSOCIATION, properties);
    }


    private boolean loadConfigurationFileSection(IniSection section) {
        Properties sectionProperties = null;
        IniEntry entry = null;
        if (section == null) {
            s_Logger.error("RemedyConfiguration::loadConfigurationFileSection: null section encountered");
            return false;
        }

        String sSectionName = section.name();
        Enumeration eIniFileSections = section.entries();

        s_Logger.debug("Loading Remedy section " + sSectionName);
        // Only the three live tables built by the constructor accept entries; any other name
        // returns false here, and load does not check that result.
        if (sSectionName == null ||
            (sectionProperties =
             (Properties) m_hmRemedyProperties.get(sSectionName)) == null) {
            s_Logger.error("RemedyConfiguration::loadConfigurationFileSection: cannot find properties for the section " +
                           sSectionName);
            return false;
        }

        while (eIniFileSections.hasMoreElements()) {
            entry = (IniEntry) eIniFileSections.nextElement();
            String sEntryName = entry.name();
            String sEntryValue = entry.value();

            // Entries missing a name or value are logged and skipped. The rest are stored trimmed,
            // so " Summary = Short Description " becomes Summary=Short Description, and a repeated
            // name keeps the last value read.
            if (sEntryName != null && sEntryValue != null) {
                sectionProperties.put(sEntryName.trim(), sEntryValue.trim());
                s_Logger.debug("Loading " + sEntryName + " = " +
                               sEntryValue);
            } else {
                s_Logger.error("RemedyConfiguration::loadConfigurationFileSection: sEntryName = " +
                               sEntryName + " sEntryValue = " + sEntryValue);
            }
        }

        return true;
    }

    private Properties getProperties(String sPropertiesType) {
        Properties properties =
            (Properties) m_hmRemedyProperties.get(sPropertiesType);

        // Returns a shallow clone, so callers can remove keys without changing the live table's
        // own entries; an unknown type yields null, which both callers check.
        return properties != null ? (Properties) properties.clone() : null;
    }

}
