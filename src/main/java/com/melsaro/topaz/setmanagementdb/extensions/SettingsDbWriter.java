package com.melsaro.topaz.setmanagementdb.extensions;

import com.melsaro.infra.config.legacy.utils.INIProperties;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.setmanagementdb.dbimplementation.SetDbConstants;
import com.melsaro.topaz.setmanagementdb.dbimplementation.SetDbUtils;
import com.melsaro.topaz.setmanagementdb.dbinterface.SetMngDbContext;
import com.melsaro.topaz.setmanagementdb.dbinterface.SetMngDbExtension;
import com.melsaro.topaz.settings.BootSettingLoader;
import com.melsaro.topaz.settings.Setting;
import com.melsaro.topaz.settings.utils.ErrorReadingSettingException;
import com.melsaro.topaz.settings.utils.SettingsUtil;
import com.melsaro.topaz.util.DbContext;

import java.io.File;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * This extension writes settings to the database: the values set in the INSTALL_PARAMS
 * of setup.ini, and the server URLs, are set into the database.
 */
public class SettingsDbWriter extends BasicSetMngDbExtension implements SetMngDbExtension
{
    
    /**
     * This is a map between the key name in setup.ini and the settings it corresponds to.
     *
     * Key: A string in the form {INI_SECTION}.${SETUP_INI_KEY} (as in file)
     * Value: the relevant settings
     */
    Map keysIntoDb = new HashMap();


    protected static Log logger = LogFactory.getEasyLog(SettingsDbWriter.class);
    
    public void init(SetMngDbContext context) {
        super.init(context);
        // Each setup.ini value is copied into both the alerts setting and the scheduled reports
        // setting.
        keysIntoDb.put("INSTALL_PARAMS.Alert_SMTPServer",
                new Setting[] { SetDbConstants.SettingsManagerKeys.ALERTS_SMTP_SERVER,
                                SetDbConstants.SettingsManagerKeys.SCHED_REPORTS_SMTP_SERVER});
        keysIntoDb.put("INSTALL_PARAMS.Alert_From",
                new Setting[] { SetDbConstants.SettingsManagerKeys.ALERTS_SENDER_NAME,
                                SetDbConstants.SettingsManagerKeys.SCHED_REPORTS_SENDER_NAME
                });
    }


    public int beforeDatabaseCreation() {
        return 0;
    }

    /**
     *
     * @return 0 on success, 5 if writing the settings failed
     */
    public int afterDatabaseCreation() {
        int result = 0;
        Setting[] currentSettingArr = null;
        Setting currentSetting = null;
        DbContext mngDbContext = null;
        try {
            BootSettingLoader loader = new BootSettingLoader();
            // Both context entries must already be set by the caller. A missing
            // SETUP_INI_PROPERTIES causes a NullPointerException that is caught below and gives
            // result 5.
            mngDbContext = (DbContext) getContext().get("NEW_DBCONTEXT");
            INIProperties props = (INIProperties) getContext().get("SETUP_INI_PROPERTIES");
            //check if any of the setting keys were defined, and write them into the Db if so.
            for (Iterator iter = props.keySet().iterator(); iter.hasNext();) {
                String key = (String)iter.next();
                if (keysIntoDb.containsKey(key)) {
                    currentSettingArr = (Setting[]) keysIntoDb.get(key);
                    for (int i = 0 ; i < currentSettingArr.length; i++) {
                        currentSetting = currentSettingArr[i];
                        insertGlobalSettingToDB(loader, mngDbContext, currentSetting, props.getProperty(key));
                    }
                }
            }  //for each loop
            // Cleared so that a failure inside registerAllUrls is not reported against the last
            // setup.ini setting written.
            currentSetting = null;
            registerAllUrls(props, loader, mngDbContext);
        } catch (Throwable e) {
            String msg = "Failed to write settings to the database.";
            if (null != currentSetting) {
                msg += "Context:" + currentSetting.getContext() + ", key name:" + currentSetting.getName();
            }
            logger.warn(msg, e);
            result = 5;
        }

        return result;
    }


    /**
     * register the urls to the DB.
     * for each core/centers installed on the machine, register other settings:
     *  1. register the infra default url
     *  2. register the direct and virtual urls
     * @param topazSetupIni  the ini from which we have all the topaz data.
     * @param loader  a boot settings loader
     * @param mngDbContext  the new Db that was created
     */
    private void registerAllUrls(INIProperties topazSetupIni, BootSettingLoader loader,
                                 DbContext mngDbContext) throws Exception
    {
        String urlValueFromInstallation = topazSetupIni.getProperty("INSTALL_PARAMS.AdminServerURL");

        // The default virtual URLs are written before the direct and local virtual ones because
        // registerLocalVirtualUrls reads default.*.server.url back from the database to compare
        // against.
        registerDefaultVirtualUrls(topazSetupIni, loader, mngDbContext);

        // Concatenating with an empty string turns a missing AdminServerURL (null) into the text
        // "null" rather than throwing, so the later parse fails and takes the fallback paths
        // instead of an exception.
        urlValueFromInstallation = "" + urlValueFromInstallation;
        urlValueFromInstallation = urlValueFromInstallation.trim();

        registerDirectUrls(loader, mngDbContext, urlValueFromInstallation);

        registerLocalVirtualUrls(loader, mngDbContext, urlValueFromInstallation);
    }


    /**
     * register the Default Virtual Url for each of the core/centers servers
     * installed on this machine.
     */
    private void registerDefaultVirtualUrls(INIProperties topazSetupIni, BootSettingLoader loader, DbContext mngDbContext) throws Exception {
        setUrlForComponent("INSTALLED_SERVERS.Core_Server",
                new Setting("platform", "default.core.server.url"),
                topazSetupIni, loader, mngDbContext);
        setUrlForComponent("INSTALLED_SERVERS.Centers_Server",
                        new Setting("platform", "default.centers.server.url"),
                        topazSetupIni, loader, mngDbContext);
    }

    private void setUrlForComponent(String installedComponent,
                                    Setting setting,
                                    Properties props,
                                    BootSettingLoader bootSettingLoader,
                                    DbContext mngDbContext) throws Exception {
        // The value written is always AdminServerURL, whichever component it is for. A missing key
        // passes null as the value.
        if (isComponentInstalled(installedComponent)) {
            if (logger.isDebugEnabled()) {
                logger.debug("Setting URL for component:" + installedComponent +
                        " as Infrastructure Setting (" + setting.toString() + ")");
            }
            insertGlobalSettingToDB(bootSettingLoader, mngDbContext, setting,
                    props.getProperty("INSTALL_PARAMS.AdminServerURL"));}
        else {
            if (logger.isDebugEnabled()) {
                logger.debug("Did not set URL for component since this component is not installed on this server. Component:" + installedComponent +
                " Setting: " + setting.toString());
            }

        }
    }


    /**
     * register the direct URL's to the DB.
     * the direct URL is built from the given URL with the local canonical host name, and is
     * registered for each installed core/centers server.
     */
    private void registerDirectUrls(BootSettingLoader loader, DbContext mngDbContext, String urlStringFromInstallation) throws Exception
    {
        // The plain host name is the key under which per-server settings are stored. The canonical
        // name is used only inside the direct URL.
        String hostName = getLocalServerName();
        URL directUrl = getDirectURL(urlStringFromInstallation,
                getLocalServerCanonicalName());

        if (isComponentInstalled("INSTALLED_SERVERS.Core_Server")) {
            insertSettingToDB(loader, mngDbContext, hostName,
                    new Setting("platform", "direct.core.server.url"),
                    directUrl.toString());
        }
        if (isComponentInstalled("INSTALLED_SERVERS.Centers_Server")) {
            insertSettingToDB(loader, mngDbContext, hostName,
                    new Setting("platform", "direct.centers.server.url"),
                    directUrl.toString());
        }

    }


    /**
     * register the local virtual URL *on this machine* to the DB, if any.
     * one needs to check if the default url was overriden.
     * if it was, then it should be set to the Db.
     */
    private void registerLocalVirtualUrls(BootSettingLoader loader, DbContext mngDbContext, String urlStringFromInstallation) throws Exception {
        URL defaultVirtualURL;
        String defaultVirtual;
        // This stays null when the URL is invalid. The comparisons below dereference it only after
        // checking isUrlValid.
        String hostNameFromInstallation = null;
        boolean isUrlValid = true;
        try {
            URL validUrl = new URL(urlStringFromInstallation);
            hostNameFromInstallation = validUrl.getHost();
        } catch (MalformedURLException e) {  //if url is not valid
            isUrlValid = false;
        }

        String hostName = getLocalServerName();

        // Centers
        if (isComponentInstalled("INSTALLED_SERVERS.Centers_Server")) {
            defaultVirtual =
                    BootSettingLoader.getGlobalVariable("platform", "default.centers.server.url", mngDbContext);
            defaultVirtual = defaultVirtual.trim();
            // As in the Core branch, the default URL is parsed only when the user's URL is valid,
            // so a bad stored default fails here only in that case.
            defaultVirtualURL = isUrlValid ? new URL(defaultVirtual) : null;
            String defaultVirtalHostName = isUrlValid ? defaultVirtualURL.getHost() : null;
            //if installation was performed with a different url
            if (!isUrlValid) {
                logger.error("Failed to validate the URL given by the user. " +
                        "Cannot register the local virtual URL. Will continue to use the default URL:" + defaultVirtual);
            } else if (!defaultVirtual.equalsIgnoreCase(urlStringFromInstallation) && ! hostNameFromInstallation.equalsIgnoreCase(defaultVirtalHostName) ) {
                logger.debug("Default virtual server URL is different than the URL the user entered during installation. " +
                    "Registering the User's URL as the local virtual Centers URL. " +
                    "Default Virtual URL:" + defaultVirtual + ", User defined Virtual URL for this server:" + urlStringFromInstallation);
                insertSettingToDB(loader, mngDbContext, hostName,
                        new Setting("platform", "virtual.centers.server.url"),
                        urlStringFromInstallation);
            } else {
                logger.debug("Default virtual Centers server URL is the same as the URL the user entered during installation. " +
                        "No need to register local virtual Centers URL.");
            }
        }


        // Core
        if (isComponentInstalled("INSTALLED_SERVERS.Core_Server")) {
            defaultVirtual = BootSettingLoader.getGlobalVariable("platform", "default.core.server.url",mngDbContext);
            defaultVirtual = defaultVirtual.trim();
            if (!isUrlValid) {
                logger.error("Failed to validate the URL given by the user. " +
                        "Cannot register the local virtual URL. Will continue to use the default URL:" + defaultVirtual);
            } else {
                // As in the Centers branch, the default URL is parsed only when the user's URL is
                // valid, so a bad stored default fails here only in that case.
                defaultVirtualURL = new URL(defaultVirtual);
                String defaultVirtalHostName = defaultVirtualURL.getHost();
                // Same rule as for Centers: both the URL text and its host must differ from the
                // default before the user's URL is stored for this host.
                if (!defaultVirtual.equalsIgnoreCase(urlStringFromInstallation) && ! hostNameFromInstallation.equalsIgnoreCase(defaultVirtalHostName)) {
                    logger.debug("Default virtual server URL is different than the URL the user entered during installation. " +
                            "Registering the User's URL as the local virtual Core URL. " +
                            "Default Virtual URL:" + defaultVirtual + ", User defined Virtual URL for this server:" + urlStringFromInstallation);
                    insertSettingToDB(loader, mngDbContext, hostName,
                            new Setting("platform", "virtual.core.server.url"),
                            urlStringFromInstallation);

                } else {
                    logger.debug("Default virtual Core server URL is the same as the URL the user entered during installation. " +
                            "No need to register local virtual Core URL.");
                }

            }
        }

    }

    /**
     * Check if the component was installed on this machine.
     * A Mercury Diagnostics installation counts as having every component installed.
     *
     * @param installedComponent
     * @return  boolean. If value doesnt exist returns false.
     */
    private boolean isComponentInstalled(String installedComponent) {
        boolean result = false;
        // A Mercury Diagnostics installation counts as having every component installed, so core
        // and centers URLs are all registered in that case.
        if (SetDbUtils.isComponentInstalled(installedComponent, getContext()) ||
            SetDbUtils.isComponentInstalled("INSTALLED_SERVERS.Mercury_Diagnostics_Features", getContext())) {
            result = true;
        }
        return result;
    }


    /**
     * using the given URL string, will return the direct URL for this machine, with the host
     * replaced by the given canonical name.
     * if the URL string cannot be parsed, http://localhost:80 is used as the base.
     * @throws java.net.MalformedURLException
     */
    URL getDirectURL(String urlStringFromInstallation, String localServerCanonicalName) throws MalformedURLException,
            UnknownHostException
    {
        URL urlFromInst = null;
        try {
            urlFromInst = new URL(urlStringFromInstallation);
        } catch (MalformedURLException e) {
            logger.warn("Failed to parse the URL given during installation (\'" + urlStringFromInstallation + "\')" +
                    ". Will use \'http://localhost:80\'" +
                    " as default.");
            try {
                // Fallback base so that a direct URL can still be built when the installation URL
                // cannot be parsed.
                urlFromInst = new URL("http", "localhost", 80, "");
            } catch (MalformedURLException shouldNeverHappen) {
                logger.error("failed to construct a default url, after failing " +
                        "to parse the url from the installation." +
                        " URL from installation:" + urlStringFromInstallation);
                throw shouldNeverHappen;
            }
        }
        URL directUrl = new URL(urlFromInst.getProtocol(),
                localServerCanonicalName, urlFromInst.getPort(), urlFromInst.getFile());
        return directUrl;
    }

    /**
     * returns the local server host name
     * @return the local host name
     * @throws java.net.UnknownHostException if the local host cannot be found
     */
    private String getLocalServerName() throws UnknownHostException
    {

        String hostName;
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            logger.warn("Cannot find local host address. This address is required for registering this host. " +
                    "Cannot continue", e);
            throw e;
        }
        logger.debug("Local host name is:" + hostName);
        return hostName;
    }

    /**
     * get the canonical host name of the local server.
     * @return the canonical host name
     * @throws java.net.UnknownHostException
     */
    private String getLocalServerCanonicalName() throws UnknownHostException
    {
        try {
            String hostName = InetAddress.getLocalHost().getCanonicalHostName();
            return hostName;
        } catch (UnknownHostException e) {
            logger.warn("Cannot find local host address. This addres is required. Cannot continue", e);
            throw e;
        }
    }

    public static void insertSettingToDB(BootSettingLoader loader, DbContext mngDbContext,
                                         String hostName, Setting setting, String value) throws Exception {
		boolean valueExists = true;
		try
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("Going to set Infranstructure Setting variable. context=" + setting.getContext() + ", name=" + setting.getName() + ", value=" + value);
			}
            // An ErrorReadingSettingException is taken to mean no value exists, so the value is
            // written. An existing per-host value is never overwritten.
            valueExists = SetDbUtils.isServerSettingExist(loader, setting, hostName, mngDbContext, valueExists);
        } catch (ErrorReadingSettingException noValueExists)
        {
            valueExists = false;
        }

        if (valueExists)  //value already exists. Dont write
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("Value for this setting already exists. Leaving it as is. context=" + setting.getContext() + ", name=" + setting.getName() + ", value=" + value);
			}
		} else
		{  //must write value
            BootSettingLoader.setServerVariable(mngDbContext, setting.getContext(), setting.getName(),
                    hostName, value);

		}
	}

	/**
	 * a wrapper insert function for easily setting a global setting.
     * The setting is written only if its context xml file exists on this machine
     * and no value exists for it yet.
     * @param setting
     * @param value
     */
	public static void insertGlobalSettingToDB(BootSettingLoader loader, DbContext mngDbContext,
                                               Setting setting, String value) throws Exception {
        //valueExists is true unless an ErrorReadingSettingException excpetion was thrown
		boolean valueExists = true;
		try
		{
            if (logger.isDebugEnabled())
			{
				logger.debug("Going to set Infranstructure Setting variable. context=" + setting.getContext() + ", name=" + setting.getName() + ", value=" + value);
			}
            //check for the given context xml file, if it doesnt exists, dont write it to the db
            File xmlFile = new File(SettingsUtil.getSettingFilesDir() + setting.getContext() + ".xml");
            if (!xmlFile.exists()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Will not write setting to database, since context is not defined on this machine. Context:" +
                            setting.getContext() + ", Setting name:" + setting.getName());
                }
                return;
            }
            // An existing global value is never overwritten, so running this again keeps the first
            // value written.
            valueExists = SetDbUtils.isGlobalSettingExist(loader, setting, mngDbContext, valueExists);
        } catch (ErrorReadingSettingException noValueExists)
        {
            valueExists = false;
        }
        if (valueExists)  //value already exists. Dont write
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("Value for this setting already exists. Leaving it as is. context=" + setting.getContext() + ", name=" + setting.getName() + ", value=" + value);
			}
		} else
		{  //must write value
			BootSettingLoader.setGlobalVariable(mngDbContext, setting.getContext(), setting.getName(), value);

		}
	}


    public void destroy() {
    }

    /**
     * This is a map between the key name in setup.ini and the settings it corresponds to.
     *
     * Key: A string in the form {INI_SECTION}.${SETUP_INI_KEY} (as in file)
     * Value: the relevant settings
     *
     * @return the map of setup.ini keys to settings
     */
    public Map getMapOfKeysIntoDb() {
        return this.keysIntoDb;
    }


}
