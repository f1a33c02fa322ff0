package com.melsaro.infra.config.legacy.utils;

import com.melsaro.infra.utils.exceptions.MConfigurationException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.utils.pools.MonitoredKeyedPoolConfig;
import com.melsaro.infra.utils.pools.PoolConfigurator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * @see PoolConfigurator
 * 
 */

public class LegacyPoolConfigurator implements PoolConfigurator {
	
	private static final String POOL_CONF_FILE = "pool.properties";
	
	/**
	 * Default values used when a pool setting is missing or invalid.
	 */
	private static interface DefaultConfigValues {
		/**
		 * Defaults apply per setting, so one bad entry in the file does not discard the others.
		 */
		int DEFAULT_MAX_ACTIVE = 20;
		int DEFAULT_MAX_IDLE = 20;
		/**
		 * 5 * 60 * 1000 = 300000 ms.
		 */
		long DEFAULT_MIN_EVICTABLE_IDLE_TIME_MILLIS = 5 * 60 * 1000; // 5 minutes
		/**
		 * 2 * 60 * 1000 + 30 * 1000 = 150000 ms.
		 */
		long DEFAULT_TIME_BETWEEN_EVICTION_RUNS_MILLIS = 2 * 60 * 1000 + 30 * 1000; // 2.5 minutes
		long DEFAULT_MAX_WAIT = 30 * 1000; // 30 seconds
		long DEFAULT_HELD_TIMEOUT = 5 * 60 * 1000; // 5 minutes
		long DEFAULT_MONITOR_INTERVAL = 2 * 60 * 1000 + 30 * 1000; // 2.5 minutes
		byte DEFAULT_WHEN_EXHAUSTED_ACTION = 1;
		boolean DEFAULT_TEST_ON_BORROW = false;
		boolean DEFAULT_TEST_ON_RETURN = true;
		boolean DEFAULT_TEST_WHILE_IDLE = true;
		int DEFAULT_NUM_TESTS_PER_EVICTION_RUN = 5;
	}

	private static final Log log = LogFactory.getEasyLog( LegacyPoolConfigurator.class );

	/**
	 * Build the pool configuration from the pool properties file,
	 * falling back to defaults for missing or invalid values.
	 * 
	 * @return MonitoredKeyedPoolConfig
	 * @throws MConfigurationException
	 */
	@Override
	public MonitoredKeyedPoolConfig load() throws MConfigurationException{
		
		MonitoredKeyedPoolConfig config = null;
		
		try {
		
			config = new MonitoredKeyedPoolConfig();
			
			Properties configuration = new Properties();
			
			// The file is read from the directory TopazConfiguration reports, as
			// "<dir>/pool.properties".
			String filename = TopazConfiguration.getTopazConfigurationDir() + File.separator + POOL_CONF_FILE;
			
			// A missing or unreadable file is only logged; every setting then falls back to its
			// default and an error is logged per key.
			loadConfigFile( configuration, filename );

			config.setHeldTimeout( getLongConfigProperty( configuration, "HeldTimeoutMillis", DefaultConfigValues.DEFAULT_HELD_TIMEOUT ) );
			config.setMonitorInterval( getLongConfigProperty( configuration, "MonitorIntervalMillis", DefaultConfigValues.DEFAULT_MONITOR_INTERVAL ) );

			config.maxActive = getIntConfigProperty( configuration, "MaxActive", DefaultConfigValues.DEFAULT_MAX_ACTIVE );
			config.maxIdle = getIntConfigProperty( configuration, "MaxIdle", DefaultConfigValues.DEFAULT_MAX_IDLE );
			config.minEvictableIdleTimeMillis = getLongConfigProperty( configuration, "MinEvictableIdleTimeMillis",
					DefaultConfigValues.DEFAULT_MIN_EVICTABLE_IDLE_TIME_MILLIS );
			config.timeBetweenEvictionRunsMillis = getLongConfigProperty( configuration,
					"TimeBetweenEvictionRunsMillis", DefaultConfigValues.DEFAULT_TIME_BETWEEN_EVICTION_RUNS_MILLIS );
			config.maxWait = getLongConfigProperty( configuration, "MaxWaitMillis",
					DefaultConfigValues.DEFAULT_MAX_WAIT );
						 
			config.whenExhaustedAction = getByteConfigProperty( configuration, "WhenExhaustedAction",
					DefaultConfigValues.DEFAULT_WHEN_EXHAUSTED_ACTION );
			config.testOnBorrow = getBooleanConfigProperty( configuration, "TestOnBorrow", DefaultConfigValues.DEFAULT_TEST_ON_BORROW );
			config.testOnReturn = getBooleanConfigProperty( configuration, "TestOnReturn", DefaultConfigValues.DEFAULT_TEST_ON_RETURN );
			config.testWhileIdle = getBooleanConfigProperty( configuration, "TestWhileIdle", DefaultConfigValues.DEFAULT_TEST_WHILE_IDLE );
			config.numTestsPerEvictionRun = getIntConfigProperty( configuration, "NumTestsPerEvictionRun", DefaultConfigValues.DEFAULT_NUM_TESTS_PER_EVICTION_RUN );
			
		} catch (Throwable t) {
			throw new MConfigurationException("Failed to load Pool Configuration.",t);
		}
		
		return config;
		
	}
	
	/**
	 * Load the pool properties file into outProps.
	 * If unable to load the file, the error is logged and outProps is left as is.
	 * 
	 * @param outProps
	 * @param inFileName
	 */
	private void loadConfigFile( Properties outProps, String inFileName ) {

		try {
			// If load throws, the stream is not closed on that path.
			FileInputStream configFileStream = new FileInputStream( inFileName );
			outProps.load( configFileStream );
			configFileStream.close();
		} catch ( FileNotFoundException e ) {
			log.error("Pool configuration file '" + inFileName + "' not found.",e);
		} catch ( IOException e ) {
			log.error("Failed to load Pool Configuration file '" + inFileName + "'.",e);
		}
	}

	/**
	 * read a long
	 * If config is not supplied, supply the default
	 * If config is supplied, but isn't valid, log message, and supply default
	 * 
	 * @param props
	 * @param inKey
	 * @param inDefault
	 * @return
	 */
	private long getLongConfigProperty( Properties props, String inKey, long inDefault ) {

		long answer;

		String answerStr = props.getProperty( inKey );

		try {

			// An absent key gives a null string, which parseLong rejects, so missing values also
			// log an error before taking the default.
			answer = Long.parseLong( answerStr );

		} catch ( Exception e ) {

			answer = inDefault;
			log.error("Bad value in config file for " + inKey  + ". Read:" + answerStr + ", so using the default.");

		}

		return answer;

	}

	/**
	 * read a int
	 * If config is not supplied, supply the default
	 * If config is supplied, but isn't valid, log message, and supply default
	 * 
	 * @param props
	 * @param inKey
	 * @param inDefault
	 * @return
	 */
	private int getIntConfigProperty( Properties props, String inKey, int inDefault ) {

		int answer;

		String answerStr = props.getProperty( inKey );

		try {

			// Values outside int range or with spaces fail to parse and use the default.
			answer = Integer.parseInt( answerStr );

		} catch ( Exception e ) {

			answer = inDefault;

			log.error("Bad value in config file for " + inKey  + ". Read:" + answerStr + ", so using the default.");

		}

		return answer;

	}

	/**
	 * Read a boolean value from config file.
	 * If not exists - return default value
	 * Error parsing - log error, and return default value
	 * 
	 * @param props
	 * @param inKey
	 * @param inDefault
	 * @return
	 */
	private boolean getBooleanConfigProperty( Properties props, String inKey, boolean inDefault ) {
		boolean answer;
		
		String answerStr = props.getProperty( inKey );
		
		try {
			// Boolean.valueOf never throws; any text other than "true" in any case, including
			// typos, silently becomes false rather than the default.
			answer = ( answerStr == null ) ? inDefault : Boolean.valueOf( answerStr ).booleanValue();
		} catch ( Exception e ) {
			answer = inDefault;
			log.error("Bad value in config file for " + inKey  + ". Read:" + answerStr + ", so using the default.");
		}
		
		return answer;
	}

	/**
	 * Read a byte value from config file.
	 * If not exists or not valid - log error, and return default value
	 * 
	 * @param props
	 * @param inKey
	 * @param inDefault
	 * @return
	 */
	private byte getByteConfigProperty( Properties props, String inKey, byte inDefault ) {
		byte answer;
		
		String answerStr = props.getProperty( inKey );
		
		try {
			// Only -128..127 parse; "200" falls back to the default with an error.
			answer = Byte.valueOf( answerStr ).byteValue();
		} catch ( Exception e ) {
			answer = inDefault;
			log.error("Bad value in config file for " + inKey  + ". Read:" + answerStr + ", so using the default.");
		}
		
		return answer;
	}

}
