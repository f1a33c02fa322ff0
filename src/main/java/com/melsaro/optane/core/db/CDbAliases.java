/*
 * Fills itself at construction with the key/value pairs of the classpath resource
 * table_names.properties, silently ignoring a missing resource or a read error.
 */
package com.melsaro.optane.core.db;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

class CDbAliases extends Properties {
	/**
	 * Load properties in file to hash table
	 * @param file file name
	 */
	private void loadProperties(String file) {
		if (!"".equals(file)){
			InputStream propsStream = null;
			try{
				ClassLoader classLoader = getClass().getClassLoader();
				propsStream = classLoader.getResourceAsStream(file);
				// getResourceAsStream returns null when the resource is not found, so loading is
				// skipped and the map stays empty.
				if (propsStream != null)
				{
					super.load(propsStream);
				}
			}
			catch(IOException e){
			}
			finally{
				if (propsStream != null)
				{
					try{
						propsStream.close();
					}catch(Exception e){
					}
				}
			}
		}
	}
	
	/**
	 * Constructor for CDbAliases.
	 */
	CDbAliases() {
		super();
		loadProperties("table_names.properties");
	}
}
