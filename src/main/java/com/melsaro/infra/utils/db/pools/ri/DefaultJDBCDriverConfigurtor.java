package com.melsaro.infra.utils.db.pools.ri;

import EDU.oswego.cs.dl.util.concurrent.ConcurrentReaderHashMap;

import com.melsaro.infra.utils.db.pools.DBType;
import com.melsaro.infra.utils.db.pools.DriverConfigurationTemplate;
import com.melsaro.infra.utils.db.pools.JDBCDriverConfigurtor;
import com.melsaro.infra.utils.exceptions.MConfigurationException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class DefaultJDBCDriverConfigurtor implements JDBCDriverConfigurtor {
	static Class defaultJDBCDriverConfigurtorClass;
	private static final Log log = LogFactory.getEasyLog(defaultJDBCDriverConfigurtorClass == null ? (defaultJDBCDriverConfigurtorClass = classForName("com.melsaro.infra.utils.db.pools.ri.DefaultJDBCDriverConfigurtor")) : defaultJDBCDriverConfigurtorClass);
	
	private static final String DEFAULT_DRIVERS_CONFIGURATION_FILE = "jdbc.drivers.properties"; //in CLASSPATH

	/**
	 * Keys are DBType; values are templates loaded from properties or, on first request, the
	 * built-in defaults.
	 */
	private final ConcurrentReaderHashMap dbType2driverConfig = new ConcurrentReaderHashMap();
	
	/**
	 * Constructor. Loads whatever configuration is configured.
	 */
	public DefaultJDBCDriverConfigurtor() {
		try {
			// A failed load is not fatal, because getDriverConfiguration falls back to the
			// built-in defaults per type.
			reloadDriversConfigurationProperties();
		} catch (MConfigurationException e) {
			//only logged at info level since it isn't a big deal to use default configuration templates
			//but worth letting us know that an exception occured
			log.info("Using default JDBC drivers configuration templates");
			
			if (log.isDebugEnabled()) {
				String msg = "JDBC driver configuration failed loading it specified configuration.\n";
				msg += "Verify system property 'merq.jdbc.drivers.config' is set to a valid configuration file\n";
				msg += "OR jar internal configuration file " + DEFAULT_DRIVERS_CONFIGURATION_FILE + " exists and is valid.";
				
				log.debug(msg, e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.melsaro.infra.utils.db.pools.JDBCDriverConfigurtor#getDriverConfiguration(DBType)
	 */
	public DriverConfigurationTemplate getDriverConfiguration(DBType dbtype) throws MConfigurationException {
		DriverConfigurationTemplate driverConfig = (DriverConfigurationTemplate)dbType2driverConfig.get(dbtype);
		
		// The default is cached only after the first miss; two threads may both build it, and the
		// later put wins.
		if (driverConfig == null) {
			driverConfig = DriverConfigurationTemplate.getDefault(dbtype);
			dbType2driverConfig.put(dbtype, driverConfig);
	
			log.info("Using default JDBC driver configuration for DBType" + dbtype + "driver configuration: " + driverConfig);			
		}
		
		return driverConfig;
	}
		
	public Map getAllConfiguration() {
		return dbType2driverConfig;
	}
	
	public void reloadDriversConfigurationProperties() throws MConfigurationException {
		Properties prop = loadDriverConfigurationProperties();
		
		for (Iterator iterator = prop.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String str = (String)entry.getKey();
			
			// Only all-digit keys map a DBType code to a driver name, for example "1=mssql"; other
			// keys such as "mssql.url" are read in getDriverConfig. The pattern also matches an
			// empty key, which makes parseInt throw.
			if (str.matches("\\d*")) {
				DBType type = DBType.getDbType(Integer.parseInt(str));
				
				if (DBType.isSupported(type)) {
					//got a valid one, load driver configuration
					String driverName = (String)entry.getValue();
					// Reloading overwrites entries but never removes them, so types dropped from
					// the file keep their previous template.
					dbType2driverConfig.put(type, getDriverConfig(driverName, prop));
				} else {
					log.debug("UNRECOGNIZED DBType configured, value: " + str);
				}	
			}
			//else ignore, should be a definition regarding the driver	
		}		
	}
	
	
	/**
	 * Loads the driver's definitions properties file.
	 * <BR>
	 * It just loads the file and won't verify the information it loads is valid.
	 * 
	 * @return Properties - a java.util.Properties instance
	 * @throws MConfigurationException
	 */
	private final Properties loadDriverConfigurationProperties() throws MConfigurationException {
		Properties props = new Properties();
		InputStream in = null;
		
		try {
			//an external file named by the system property replaces the classpath resource
			String fileName = System.getProperty(JDBC_DRIVER_CONFIG_JVM_OPTION);
			
			if (fileName == null) {
				ClassLoader loader = Thread.currentThread().getContextClassLoader();
				in = loader.getResourceAsStream(DEFAULT_DRIVERS_CONFIGURATION_FILE);
			} else {
				in = new FileInputStream(fileName);
			}	
		
			// A missing classpath resource leaves the properties empty, so no types are configured
			// and defaults are used.
			if (in != null) {
				props.load(in);
			}
			
			if (log.isDebugEnabled()) {
				log.debug("Loaded driver configuration properties: " + props);
			}	
		} catch (Throwable e) {
			throw new MConfigurationException("Failed loading JDBC driver configuration file", e);
		} finally {
			if (in != null) {
				try { in.close(); } catch (Throwable ignore) {}
			}		
		}	
		
		return props;
	}
	
	/**
	 * Returns the information for the specified driver.
	 * 
	 * @param driverName - the name of the driver
	 * @param prop       - the <code>Properties</code> to get the configuration from
	 * @return DriverConfiguration - a DriverConfiguration instance
	 * @throws MConfigurationException
	 */
	private final DriverConfigurationTemplate getDriverConfig(
		String driverName, Properties prop
	) throws MConfigurationException {
		String className = null;
		String url = null;
		Properties info = new Properties();
		
		for (Iterator iterator = prop.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String s = (String)entry.getKey();
			
			// The prefix match has no separator check, so driver "ora" also picks up "oracle.*"
			// keys.
			if (s != null && s.startsWith(driverName)) {
				// Strips the name and a dot: "mssql.url" becomes "url". A key equal to the driver
				// name itself makes substring throw.
				String key = s.substring(driverName.length() + 1); //1 is for the '.'
				String value = (String)entry.getValue();
				
				if ("class".equals(key)) {
					className = value;
				} else if ("url".equals(key)) {
					url = value;				
				} else {
					info.put(key, value);	
				}	
			}	
		}
		
		DriverConfigurationTemplate driverConfig = new DriverConfigurationTemplate(className, url, info);
		// Validation runs per driver, so one invalid entry stops the whole reload, and types after
		// it are not loaded.
		driverConfig.validate();
		
		return driverConfig;
	}

    static Class classForName(String className) {
        try{
            return Class.forName(className);    
        }catch( ClassNotFoundException e ){
            //not supposed to happen! this is the exception that getClass and .class bring togheter
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
