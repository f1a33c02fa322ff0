package com.melsaro.topaz.util;

import java.util.Enumeration;
import java.util.Properties;

/**
 * System defaults database class.
 */

public class SystemDb{

/***** System PROPERTIES ******/

	protected static Properties props = null;
	
	/**
	* Add a configuration file to the system properties. All elements from this namespace are assumed to be 
	* on the root level.   
	* 
	* @param file The name of the file that contains the configuration properties.
	* @param nameSpace The selected namespace from the configuration file.
	*/

	public static void addConfigurationsToSystem(String file, String nameSpace) throws Exception {
		// Each key in the namespace is copied into the JVM-wide system properties with its value
		// trimmed; an existing key is overwritten.
		Properties sysProps = System.getProperties();
		Configurations conf = new Configurations(file);
		Configurations defConf = conf.getConfigurations(nameSpace);
		Enumeration keys = defConf.keys();
		while(keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			String val = (String)defConf.get(key);
			val = val.trim();
			sysProps.setProperty(key, val);
		}
	
		System.setProperties(sysProps);
	}
	
}
