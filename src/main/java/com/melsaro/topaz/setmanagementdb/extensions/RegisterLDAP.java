/*
 * After database creation, stores the local host's IP address with port 9389 as the monitoring
 * context's ldap.host.and.port setting in the new database, returning 0 on success, -1 when the
 * local address cannot be resolved and 5 on any other failure.
 */
package com.melsaro.topaz.setmanagementdb.extensions;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.setmanagementdb.dbinterface.SetMngDbExtension;
import com.melsaro.topaz.settings.BootSettingLoader;
import com.melsaro.topaz.settings.Setting;
import com.melsaro.topaz.util.DbContext;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class RegisterLDAP extends BasicSetMngDbExtension implements SetMngDbExtension
{
	public static final String KEYS_IN_SETTING_MANAGER_LDAP_HOST_AND_PORT = "ldap.host.and.port";
    /**
     * Instance logger obtained for BasicSetMngDbExtension rather than this class, with the Class
     * object cached in a static field on first use.
     */
    protected Log logger = LogFactory.getEasyLog(((basicSetMngDbExtensionClass == null) ?
        (basicSetMngDbExtensionClass = loadClass("com.melsaro.topaz.setmanagementdb.extensions.BasicSetMngDbExtension")) :
        basicSetMngDbExtensionClass));

    public static final String MONITORING_CONTEXT_NAME = "monitoring";

    public int beforeDatabaseCreation()
    {
        return 0;
    }

    public int afterDatabaseCreation()
    {
        try
        {
            String IPaddress = InetAddress.getLocalHost().getHostAddress();

            BootSettingLoader setLoader = new BootSettingLoader();
            // The target DbContext is read from the init context under NEW_DBCONTEXT, and the
            // stored value is the address followed by :9389. If init was never called, getContext
            // returns null and the resulting exception is caught below as code 5.
            SettingsDbWriter.insertSettingToDB(setLoader, (DbContext)getContext().get("NEW_DBCONTEXT"),
            		null, new Setting(MONITORING_CONTEXT_NAME, KEYS_IN_SETTING_MANAGER_LDAP_HOST_AND_PORT), 
            		IPaddress + ":9389");
        }
        catch(UnknownHostException e)
        {
            logger.error("Failed to register the LDAP, root cause is a failure to read this hosts IP address. This means that the monitoring application will not be able to work.", e);
            return -1;
        }
        catch(Exception e)
        {
            logger.error("Failed to register the LDAP. This means that the monitoring application will not be able to work.", e);
            return 5;
        }
        return 0;
    }
    
    static Class loadClass(String className) {
    	try {
    		return Class.forName(className);
    	} catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
    
    static Class basicSetMngDbExtensionClass;
	
}
