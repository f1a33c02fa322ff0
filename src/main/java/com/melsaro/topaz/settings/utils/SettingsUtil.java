/*
 * Loads settings definitions for the Topaz settings layer and answers related lookups against
 * files and the management database. buildContext reads one XML file per context from the settings
 * directory, turns each child element into a Setting through setSettingDefinitionFromElement and
 * then setSettingValueFromElement, and aborts the whole context on the first bad setting.
 * buildContextList finds context names by listing those XML files. Host, host-type, server-name
 * and customer lookups go through query executors or business-process objects, which are released
 * in finally blocks. getKey produces the map key that pairs a context with a setting name.
 */
package com.melsaro.topaz.settings.utils;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapper;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapperElement;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapperElementsList;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapperException;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapperFactory;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.settings.Context;
import com.melsaro.topaz.settings.Setting;
import com.melsaro.topaz.settings.SettingEnumerator;
import com.melsaro.topaz.settings.SettingsSingleton;
import com.melsaro.topaz.settings.bean.SettingsConstants;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.bizprocess.hosts.HostsFactory;
import com.melsaro.topaz.tmc.bizprocess.hosts.HostsTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCMapResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.XMLUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Element;

public class SettingsUtil {

    /**
     * Fixed version string returned by getTopazVersion; getServerNames filters hosts by
     * TopazVersion.getCurrentTopazVersion() instead, so the two values can differ.
     */
    private final static String TOPAZ_VERSION_FOR_SETTINGS = "5.0.0.0";

    static Class settingsUtilClass;
    /**
     * settingsUtilClass is still null while the class initializes, so the first branch runs,
     * resolves this class by name, caches it in the field, and names the logger after it.
     */
    protected static Log CAT = LogFactory.getEasyLog(settingsUtilClass == null ? (settingsUtilClass = classForName("com.melsaro.topaz.settings.utils.SettingsUtil")) : settingsUtilClass);
    public static String getTopazVersion() {
        return TOPAZ_VERSION_FOR_SETTINGS;
    }


    public static String getKey(Setting topazSetting) {
        return getKey(topazSetting.getContext(), topazSetting.getName());
    }

    /**
     * Joins context and name with a newline, e.g. context "Alerts" and name "Timeout" give
     * "Alerts\nTimeout"; keys stay distinct only while context names contain no newline.
     */
    public static String getKey(String context, String name) {
        return new StringBuffer().append(context).append('\n').append(name).toString();
    }

    public static String getSettingFilesDir() {
        // The result ends with a separator, so callers append a file or folder name directly, as
        // getContextResourceFileName and buildContext do.
        String topazConfDir = TopazConfiguration.getTopazConfigurationDir();
        return new StringBuffer().append(topazConfDir).append(File.separatorChar)
                    .append(SettingsConstants.SETTINGS_XML_DIRNAME).append(File.separatorChar).toString();
    }

    //gets the full path+name of the property file for this context.
    public static String getContextResourceFileName (String contextName) {
        String settingsDir = SettingsUtil.getSettingFilesDir();
        return new StringBuffer().append(settingsDir).append(contextName).append(".properties").toString();
    }
    //check if there is a prop file for this context.
    public static boolean hasPropFile (String contextName) {
        String fileName = SettingsUtil.getContextResourceFileName(contextName);
        File file = new File(fileName);
        return file.exists();
    }

    
    /*
    * read the context xml file with default values to create a Context object.
    *
     */
    public static Context buildContext(String contextName) throws ErrorReadingSettingException {
        // The context is filled from <settings dir>/<contextName>.xml: the root supplies
        // nameResource, and each root child element becomes one Setting.
        Context context = new Context(contextName);

        try {
            File xmlFile =  new File (new StringBuffer().append(SettingsUtil.getSettingFilesDir()).append(contextName).append(".xml").toString());
            XMLWrapper xml = XMLWrapperFactory.createXMLWrapper(xmlFile);

            XMLWrapperElement root = xml.getRootXMLWrapperElement();

            context.setNameResource(root.getAttributeValue("nameResource"));

            XMLWrapperElementsList settings = xml.getRootXMLWrapperElement().getChildElements();


            for (int i=0; i< settings.getLength() ; i++ ) {
                XMLWrapperElement settingEle =  settings.getItem(i);
                // The name is read here as well as in setSettingDefinitionFromElement, so the
                // error properties below can name the setting even when definition parsing fails.
                Setting setting = new Setting(contextName, settingEle.getAttributeValue("name"));

                try {

                    // Definition attributes are set before the value element is parsed, so
                    // attributes such as enumerationClass are already on the setting when
                    // setSettingValueFromElement runs.
                    setSettingDefinitionFromElement(setting, settingEle);

                    if ( settingEle.getChildElements().getLength()==0) {
                        throw new Exception("Missing Value element for setting " + setting);
                    }

                    // Only the first child of a setting element is treated as its value element;
                    // any further children are ignored.
                    XMLWrapperElement valueEle = settingEle.getChildElements().getItem(0);
                    setSettingValueFromElement(setting, valueEle);


                    if (CAT.isDebugEnabled()){
                        CAT.debug("Setting read from Context '"+context.getName() + "':" + setting.debug());
                    }

                    context.put(setting);

                } catch (Exception e) {
                    Properties prop = new Properties();
                    prop.put("Context Name", contextName);
                    prop.put("Setting Name", setting.getName());
                    String  msg = MessageRepository.getMessage("120357", prop);
                    ErrorReadingSettingException ex = new ErrorReadingSettingException(msg);
                    ex.initCause(e);
                    CAT.error(MessageRepository.getMessage("120357", prop), e);
                    throw ex;
                }
            }
            return context;
             
        } catch (ErrorReadingSettingException e) {
            // Rethrown as is so the general handler below does not replace the specific
            // per-setting message and its cause.
            throw e;
        } catch (Exception e) {
            // Reached for file-level failures, such as a missing or unparsable context file; only
            // the context name goes into the message.
            throw new ErrorReadingSettingException("Error reading context XML file:" + contextName);
        }
    }




    private static void setSettingValueFromElement(Setting setting, XMLWrapperElement valueEle) throws ErrorReadingSettingException {
        String value = null;

        String dataTypeStr = valueEle.getAttributeValue("type");
        setting.setValueType(dataTypeStr);
        // The raw type string is stored on the setting, and the parsed DataType picks which branch
        // below reads the value.
        Setting.DataType dataType = Setting.DataType.parseStr(dataTypeStr);

        String fromStr = valueEle.getAttributeValue("from");
        if (fromStr !=null && fromStr.length()>0) {
            // from and to must parse as doubles when present; a non-numeric value throws and fails
            // the context in buildContext.
            setting.setFromValue(new Double(fromStr));
        }
        String toStr = valueEle.getAttributeValue("to");
        if (toStr !=null && toStr.length()>0) {
            setting.setToValue(new Double(toStr));
        }

        if (dataType == Setting.DataType.ENUMERATION){
            //get enumerated value
            SettingEnumerator enumerator = setting.getSettingsEnumerator();
            // When the setting already supplies an enumerator, its default value is used and the
            // XML enum children are not read.
            if (enumerator != null) {
                value = enumerator.getDefaultValue();
            } else {
                XMLWrapperElementsList enums = valueEle.getChildElements();
                for (int i=0; i< enums.getLength(); i++){
                    XMLWrapperElement item = enums.getItem(i);
                    // Matching is case-insensitive, so <ENUM> and <enum> both count; every enum
                    // value is trimmed and added as an allowed value.
                    if (item.getElementName().equalsIgnoreCase("enum")) {
                        String defaultValue = item.getAttributeValue("default");
                        String enumValue = item.getAttributeValue("value");
                        enumValue = enumValue.trim();
                        // If several enums are marked default, the last one wins; if none is,
                        // value stays null and the default is null.
                        if("true".equalsIgnoreCase(defaultValue)){
                            value = enumValue;
                        }
                        setting.addEnumValue(enumValue);
                    }
                }
            }
        } else if (dataType == Setting.DataType.BOOLEAN){
            value = valueEle.getElementValue();

            // Boolean settings take their default from the element text and always list exactly
            // true and false as allowed values.
            setting.addEnumValue("true");
            setting.addEnumValue("false");
        } else if (dataType == Setting.DataType.XML) {

            String xmlFileName = valueEle.getAttributeValue("xmlFile");
            String dtdFileName = valueEle.getAttributeValue("dtdFile");
            // The XML value lives in a per-context subfolder, e.g. context "alerts" with xmlFile
            // "rules.xml" reads <settings dir>/alerts/rules.xml.
            File xmlFile = new File(new StringBuffer().append(SettingsUtil.getSettingFilesDir()).append(setting.getContext()).append(File.separatorChar).append(xmlFileName).toString());

            if (!xmlFile.exists()) {
                throw new ErrorReadingSettingException(new StringBuffer().append("Could not find setting XML file. Setting: ").append(setting.getName()).append(" xmlFile:").append(xmlFileName).toString());
            }

            XMLWrapper xml = null;
            try {
                xml = XMLWrapperFactory.createXMLWrapper(xmlFile);
                // The whole parsed document, serialized to a string, becomes the default value;
                // the DTD file name is only recorded, not used here.
                value=xml.toString();
                setting.setDTDFileName(dtdFileName);

            } catch (XMLWrapperException e) {
                throw new ErrorReadingSettingException(new StringBuffer().append("Invalid setting XML file. Setting: ").append(setting.getName()).append(" xmlFile:").append(xmlFileName).toString());
            }

        } else {

            Element ele = null;
            try {

                ele = valueEle.getDOMElement();
                value = XMLUtil.getText(ele);

            } catch (Exception e) {
                String eleStr = "";
                if (ele!=null) {
                    eleStr = XMLUtil.getXMLString(ele);
                }
                CAT.error("Error reading element from XML. Element:" + eleStr,e);
            }
        }

        // Trimming applies to every type, including serialized XML; the default and the XML value
        // are always set to the same string.
        if (value !=null) {
            value = value.trim();
        }
        setting.setDefaultValue(value);
        setting.setXmlValue(value);
    }

    private static void setSettingDefinitionFromElement(Setting setting, XMLWrapperElement settingEle) {
        setting.setName (settingEle.getAttributeValue("name"));
        setting.setNameResourceKey(settingEle.getAttributeValue("nameResource"));
        setting.setDescResourceKey(settingEle.getAttributeValue("descResource"));
        setting.setSectionResourceKey(settingEle.getAttributeValue("sectionResource"));

        String displayUI = settingEle.getAttributeValue("displayInUI");
        // displayInUI defaults to true; any non-empty value other than a case-insensitive "true"
        // gives false.
        boolean bDisplayUI = true;
        if(displayUI !=null && displayUI.length()>0) {
            bDisplayUI = Boolean.valueOf(displayUI).booleanValue();
        }
        setting.setDisplayInUI(bDisplayUI);

        String serverTypeStr = settingEle.getAttributeValue("serverType");
        if (serverTypeStr != null && serverTypeStr.length()>0) {
            setting.setServerType(serverTypeStr);
        }

        String settingTypeStr = settingEle.getAttributeValue("settingType");
        if (settingTypeStr != null && settingTypeStr.length()>0) {
            try {
                setting.setSettingType(settingTypeStr);
            } catch (Exception e) {
                Properties prop = new Properties();
                prop.put("Context name", setting.getContext());
                prop.put("Setting name", setting.getName());
                prop.put("Setting type <invalid>", settingTypeStr);
                CAT.error(MessageRepository.getMessage("120252", prop), e);
                setting.setSettingType("global");
            }
        } else {
            // Without an explicit settingType, a setting that names a serverType becomes a server
            // setting and any other becomes global.
            if (serverTypeStr != null && serverTypeStr.length()>0) {
                setting.setSettingType("server");
            } else {
                setting.setSettingType("global");
            }

        }

        setting.setRefreshRate(settingEle.getAttributeValue("refreshRate"));
        
        String refreshRateStr = settingEle.getAttributeValue("refreshRateValue");
        if(refreshRateStr !=null && refreshRateStr.length()>0) {
            // refreshRateValue must be an integer when present; Integer.parseInt throws otherwise,
            // which fails the enclosing context.
            setting.setRefreshRateValue(Integer.parseInt(refreshRateStr));
        }

        setting.setValidationClassName(settingEle.getAttributeValue("validatorClass"));

        setting.setEnumerationClassName(settingEle.getAttributeValue("enumerationClass"));

        String docOnly = settingEle.getAttributeValue("docOnly");
        boolean bdocOnly = false;
        // docOnly is false unless the attribute equals "true", ignoring case.
        if (docOnly !=null && docOnly.length()>0) {
            bdocOnly = (docOnly.equalsIgnoreCase("true"));
        }
        setting.setDocOnly(bdocOnly);
        
    }


    public static String findHostName(int hostId) {
        // Looks up H_NAME in HOSTS with the condition H_ID=<hostId>; a missing row is logged and
        // reported as null.
        String resString = (String) DSUtil.managementDBLookup("H_NAME", "HOSTS", "H_ID=" + hostId);
        if(resString == null) {
            CAT.error("Host name not found for host id=" + hostId);
            return null;
        }
        return resString;
    }

    /**
     * Maps each host type id, boxed as Integer, to its name; returns null if the query fails.
     */
    public static HashMap buildHostTypesHash(){
        SelectQuery select = null;
        QueryExecutor exec = null;
        HashMap hash = new HashMap();
        try{
            select = DatabaseQueryFactory.createSelect();
            select.addField(DBScheme.MngObj.HOST_TYPES_cols.HOT_NAME);
            select.addField(DBScheme.MngObj.HOST_TYPES_cols.HOT_ID);

            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            ResultSet rs = exec.executeAndGetResultSet();

            while (rs.next()){
                int id = rs.getInt("HOT_ID");
                String name = rs.getString("HOT_NAME");

                hash.put(new Integer(id), name);
            }
        } catch (java.sql.SQLException e){
            CAT.error("Cant read Topaz host types table.", e);
            return null;
        } finally {
            // Both the query and the executor are recycled whether or not reading succeeds.
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        return hash;
    }

    public static int findHostId(String hostNameOrIP) throws ErrorReadingSettingException{
        HostsTBP hostsTBP = null;


        int hostId = -1;
        try {
            hostsTBP = HostsFactory.create();
            // The lookup result is returned as is; any exception from creating or calling the
            // hosts object is logged and turned into ErrorReadingSettingException naming the host.
            hostId = hostsTBP.findHostId(hostNameOrIP);

            return hostId;

        } catch (Exception e) {
            CAT.error("Failed find host id by name", e);
            throw new ErrorReadingSettingException("setVariable failed, Server '"+hostNameOrIP+"' not found.");

        } finally {
            // The hosts business object is released on every path, including failure.
            BizProcessUtils.removeEJBObject(hostsTBP);
        }

    }

    //check if there is context with this name

    public static boolean hasContext(String context) {
        try {
            // A context counts as existing only if the singleton returns a non-null one; a read
            // error is treated as absent rather than thrown.
            Context c = SettingsSingleton.getInstance().getContext(context);
            return c !=null;
        } catch (ErrorReadingSettingException e) {
            return false;
        }
    }

    public static Set getCustomersIds() throws ErrorReadingSettingException {
        CustomersTBP customersTBP = null;
        try {
            customersTBP = CustomersFactory.create();
            TMCMapResponse tmcRes = customersTBP.getCustomers();
            // The exception thrown here is itself caught by the general handler below, so any
            // failure reaches the caller as ErrorReadingSettingException with this message.
            if (!tmcRes.isSuccess()) {
                String logErr ="Fail to get customers from CustomersTBP";
                CAT.error(logErr);
                throw new ErrorReadingSettingException(logErr);
            }
            
            Map m = tmcRes.getMap();
            // Returns the key set of the response map, i.e. the customer ids, not the customer
            // entries.
            return m.keySet();
        } catch (Exception e) {
            String logErr ="Fail to get customers from CustomersTBP";
            CAT.error(logErr, e);
            throw new ErrorReadingSettingException(logErr);
        } finally {
            BizProcessUtils.removeEJBObject(customersTBP);
        }
    }

    public static Setting getSettingValueFromXML(String context, String name) throws ErrorReadingSettingException {

        // Delegates entirely to the settings singleton's lookup of the named setting in the given
        // context.
        Setting topazSetting = SettingsSingleton.getInstance().getTopazSetting(context, name);
        return topazSetting;
    }

    public static ArrayList buildContextList() {
        ArrayList list = new ArrayList();
        File settingFilesDir = new File(getSettingFilesDir());
        // listFiles returns null when the directory is missing or unreadable; the loop guard then
        // yields an empty list.
        File[] files = settingFilesDir.listFiles(new XMLFileFilter());
        for(int i=0; files!=null && i<files.length; i++) {
            String fileName = files[i].getName();
            // The context name is the text before the first ".xml", e.g. "alerts.xml" gives
            // "alerts".
            String contextName = fileName.substring(0,fileName.indexOf(".xml"));
            list.add(contextName);
        }

        if (CAT.isDebugEnabled()){
            CAT.debug("buildContextList searched dir " +  settingFilesDir.getPath() + " and found "+ (files != null ? files.length : 0) + " context files :" + list);
        }

        return list;
    }

    public static void addValueForAllServers(Setting setting, String value, Setting.ServerType serverType) {
        // Uses the server type's bit mask, so every host whose type shares a bit with it gets the
        // same value.
        ArrayList servers = getServerNames(serverType.getMask());
        if (CAT.isDebugEnabled()) {
            CAT.debug ("Context: " + setting.getContext() + " Setting:" + setting.getName()  + " is a Server setting of type "+ serverType);
        }
        for (int i=0; i< servers.size(); i++) {
            String serverName = (String)servers.get(i);
            setting.setServerValue (serverName, value);
            if (CAT.isDebugEnabled()) {
                CAT.debug ("Context: " + setting.getContext() + " Setting:" + setting.getName() + " added value for server:" + serverName);
            }
        }
    }

    /**
     * serverType is a bit mask: a host matches when it shares any bit with it, e.g. mask 6 matches
     * host types 2, 4 and 6 but not 1. Only hosts whose version matches the current Topaz version
     * are considered, using Condition.EQ. Returns null on SQL failure.
     */
    public static ArrayList getServerNames(int serverType){
        SelectQuery select = null;
        QueryExecutor exec = null;
        ArrayList names = new ArrayList();
        try{
            select = DatabaseQueryFactory.createSelect();
            select.addField(DBScheme.MngObj.HOSTS_cols.H_NAME);
            select.addField(DBScheme.MngObj.HOSTS_cols.H_HOSTTYPE_ID);
            select.addCondition(DBScheme.MngObj.HOSTS_cols.H_VERSION, Condition.EQ , TopazVersion.getCurrentTopazVersion());
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            ResultSet rs = exec.executeAndGetResultSet();

            while (rs.next()){
                int hostMask = rs.getInt("H_HOSTTYPE_ID");
                // Tests for a shared bit, not equality, so a host type combining several roles
                // matches each of them.
                if ( (hostMask & serverType) > 0) {
                    names.add(rs.getString("H_NAME"));
                }
            }
        } catch (java.sql.SQLException e){
            CAT.error("Cant read Topaz host types table.", e);
            return null;
        } finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        return names;
    }

    /**
     * Accepts names ending in lowercase ".xml" only; "Alerts.XML" is skipped, matching the suffix
     * that buildContextList strips.
     */
    private static class XMLFileFilter implements FileFilter {
        public boolean accept(File filename) {
            return (filename.getName().endsWith(".xml"));
        }
    }

    public static String readClob(Clob cl) throws IOException, SQLException {
        String result = "";
        // A null Clob yields an empty string rather than null.
        if (cl != null) {
            BufferedReader br = new BufferedReader(cl.getCharacterStream());
            StringBuffer sb = new StringBuffer(10000);
            int size;
            char[] cbuf = new char[4096];
            // Reads in 4096-character chunks until read returns -1; the 10000 passed to the buffer
            // is only its starting capacity.
            size = br.read(cbuf);
            while (size >= 0) {
                sb.append(cbuf, 0, size);
                size = br.read(cbuf);
            }
            result = sb.toString();
        }
        return result;
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            // Turns the checked ClassNotFoundException into an Error so the call can be used in
            // the static logger initializer.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }    
}
