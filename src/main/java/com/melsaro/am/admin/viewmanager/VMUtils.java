/*
 * Loads viewmanager.properties from the environment's configuration directory once, when the class
 * is first loaded, and answers lookups by key with a caller-supplied fallback.
 */
package com.melsaro.am.admin.viewmanager;

import com.melsaro.infra.utils.environment.Environment;
import com.melsaro.infra.utils.lang.SystemUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class VMUtils {

    private static Log log = LogFactory.getEasyLog(VMUtils.class);
    private static Properties properties;
    private static String path = Environment.getInstance().getConfigurationPath() + SystemUtils.FILE_SEPARATOR + "viewmanager.properties";
    static {
        loadProperties();
    }
    
    public static String getProperty(String key, String defaultValue){
        // If the file could not be read, properties holds no entries from it and the call returns
        // defaultValue.
        String result = properties.getProperty(key, defaultValue);
        return result;
    }
    
    private static void loadProperties(){
        
        properties = new Properties();
        
        FileInputStream fis = null;

        try{
            fis = new FileInputStream(path);
            properties.load(fis);

        }catch (IOException e) {
            // The failure is logged rather than thrown, so class loading still succeeds.
            log.error("Could not read the properties file: " + path);
        }finally{
            // fis stays null when the file could not be opened.
            if (fis != null){
                try{
                    fis.close();
                }catch (IOException e) {
                    log.error("Could not close the properties file: " + path);
                }
            }
        }
    }
    
}
