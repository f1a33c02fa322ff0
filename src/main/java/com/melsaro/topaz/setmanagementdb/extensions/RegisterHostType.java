/*
 * After database creation, registers the local machine as a host in the database.
 * afterDatabaseCreation first makes sure the host types upgrade has run, then builds a host type
 * bitmask from the installed server components, reads the local host name and IP address, and
 * passes them with the current version to HostHelper.register. Any Throwable along the way,
 * including a failed upgrade, stops registration and yields code 15.
 */
package com.melsaro.topaz.setmanagementdb.extensions;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.autoupgrade.FeatureUpgradeException;
import com.melsaro.topaz.autoupgrade.FeatureUpgrader;
import com.melsaro.topaz.autoupgrade.upgraders.HostTypesUpgrade;
import com.melsaro.topaz.setmanagementdb.dbimplementation.SetDbUtils;
import com.melsaro.topaz.setmanagementdb.dbinterface.SetMngDbContext;
import com.melsaro.topaz.setmanagementdb.dbinterface.SetMngDbExtension;
import com.melsaro.topaz.tmc.bizprocess.hosts.HostHelper;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.topaz.util.TopazVersion;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class RegisterHostType extends BasicSetMngDbExtension implements SetMngDbExtension
{
    /**
     * Static logger obtained for the SettingsDbWriter class rather than this one, with the Class
     * object cached in settingsDbWriterClass on first use.
     */
    protected static Log logger = LogFactory.getEasyLog(((RegisterHostType.settingsDbWriterClass == null) ?
        (settingsDbWriterClass = loadClass("com.melsaro.topaz.setmanagementdb.extensions.SettingsDbWriter")) :
        RegisterHostType.settingsDbWriterClass));

    public void init(SetMngDbContext context)
    {
        super.init(context);
    }

    public int beforeDatabaseCreation()
    {
        return 0;
    }

    public int afterDatabaseCreation()
    {
        int result = 0;

        // Extra registration properties; only host_version is put here.
        Map props = new HashMap();

        try
        {
            runHostTypeUpgrader();
            int hostType = getHostType();
            String hostname = getHostName();
            String hostip = getHostIP();
            String version = TopazVersion.getCurrentTopazVersion();
            props.put("host_version", version);

            if(logger.isDebugEnabled())
            {
                logger.debug("Going to register this host (" + hostname + ") in the database.");
            }

            // The useEJB setting is changed with setTemporary before HostHelper.register runs, so
            // this order matters if register reads that setting.
            TopazConfiguration.getInstance().setTemporary("global.configuration.topaz.useEJB", "No");
            HostHelper.register(hostname, hostType, hostname, null, 0, version,
                    0, 0, hostip,
                    -1, null, true, props);

            if(logger.isDebugEnabled())
            {
                logger.debug("Host registered successfully.");
            }
        }
        catch(Throwable e)
        {
            logger.error("Failed to register host in the database.", e);
            result = 15;
        }

        return result;
    }

    private int getHostType()
    {
        // Each installed component contributes one bit: Centers 0x2000000 (written as 33554432),
        // Core 0x1000000, Processing 0x4000000; for example Core plus Processing gives 0x5000000,
        // and no components give 0. The first check assigns instead of ORing, which is equivalent
        // because hosttype starts at 0.
        int hosttype = 0;
        if(SetDbUtils.isComponentInstalled("INSTALLED_SERVERS.Centers_Server", getContext()))
        {
            hosttype = 33554432;
            logger.debug("Will register this server as a Centers Server.");
        }

        if(SetDbUtils.isComponentInstalled("INSTALLED_SERVERS.Core_Server", getContext()))
        {
            hosttype |= 0x1000000;
            logger.debug("Will register this server as a Core Server.");
        }

        if(SetDbUtils.isComponentInstalled("INSTALLED_SERVERS.Data_Processing_Server", getContext()))
        {
            hosttype |= 0x4000000;
            logger.debug("Will register this server as a Processing Server.");
        }

        return hosttype;
    }

    /**
     * Warns with the cause and rethrows, so afterDatabaseCreation abandons registration with code
     * 15.
     */
    public String getHostName() throws UnknownHostException
    {
        try
        {
            InetAddress addr = InetAddress.getLocalHost();
            String hostname = addr.getHostName();
            logger.debug("Local host name is:" + hostname);
            return hostname;
        }
         catch(UnknownHostException e)
         {
             String msg = "Failed to get host name. This will prevent ";

             msg+=" error:"+e.getMessage();
             logger.warn(msg,e);
             throw e;
         }
    }

    /**
     * Calls getLocalHost again, independently of getHostName, and rethrows any failure after a
     * warning.
     */
    public String getHostIP() throws UnknownHostException
    {
        try
        {
            String hostip = InetAddress.getLocalHost().getHostAddress();
            return hostip;
        }
        catch(UnknownHostException e)
        {
            String msg = "Failed to get host name";

           msg+=" error:"+e.getMessage();
           logger.warn(msg, e);
           throw e;
        }
    }

    /**
     * Runs firstTimeUpgrade only when the upgrader reports it is not installed, so later runs skip
     * it; a failure is rethrown and prevents registration.
     */
    public void runHostTypeUpgrader() throws FeatureUpgradeException
    {
        logger.debug("Running Host Types upgrader.");
        FeatureUpgrader upgrader = new HostTypesUpgrade();

        if(!upgrader.isInstalled())
        {
            try
            {
                upgrader.firstTimeUpgrade();
                logger.debug("Host Types upgrader finished successfuly.");
            }
            catch(FeatureUpgradeException e)
            {
                logger.warn("Failed to upgrade HOST_TYPES table. Will fail to register this server in the HOSTS table.", e);
                throw e;
            }
        }
    }
    
    static Class loadClass(String className) {
    	try {
    		return Class.forName(className);
    	} catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
	static Class settingsDbWriterClass;
    
}
