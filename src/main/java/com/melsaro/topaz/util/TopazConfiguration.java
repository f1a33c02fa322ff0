/*
 * Holds the application's key/value configuration as a singleton built when the class loads. The
 * constructor derives two file paths under the "topaz.home" system property (default ".") plus
 * "/conf", then calls `load`. `load` reads the infrastructure INI file into an INIProperties built
 * from the system properties, copies its entries into a plain Properties, and then loads
 * topaz.config over them. `set` and `remove` change the merged set and rewrite topaz.config;
 * `setTemporary` changes memory only.
 */
package com.melsaro.topaz.util;

import com.melsaro.infra.config.legacy.utils.INIProperties;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Loads configuration from 'topaz.config' file found in the 'TOPAZ_HOME/conf' directory.
 */
public class TopazConfiguration
{
  private static final String TOPAZ_HOME_PROPERTY_KEY = "topaz.home";
  private static final String TOPAZ_CONF_FILE = "topaz.config";
  public static final String TOPAZ_INFRA_CONF_FILE = "TopazInfra.ini";
  private static final String TOPAZ_CONF_HEADER = "Topaz Configuration Information";

  // Holding the merged Topaz configuration & Infrastructure configuration
  private Properties _topazConfigurations;

  // Holding distinct Infrastructure configuration
  private Properties _topazInfraConfigurations;

  private String _topazConfigFilePath = null;
  private String _topazInfraConfigFilePath = null;
  private Log _log = null;

  /**
   * Created eagerly, so both files are read the first time the class is used; a missing file is
   * only logged, and the instance is built anyway.
   */
  private static TopazConfiguration _singleton = new TopazConfiguration();

  private TopazConfiguration()
  {
    // Assigned before `load` runs so file errors during construction can be logged.
    _log = LogFactory.getEasyLog(TopazConfiguration.class);
    _topazConfigFilePath = getTopazConfigurationDir() + "/" + TOPAZ_CONF_FILE;
    _topazInfraConfigFilePath = getTopazConfigurationDir() + "/" + TOPAZ_INFRA_CONF_FILE;
    load();
  }

  /**
   * Calling it again rereads both files into new objects, discarding values that only
   * `setTemporary` had put in memory.
   */
  public synchronized void load()
  {
    _log.info("Loading configuration files: '" + _topazConfigFilePath +
              "', '" + _topazInfraConfigFilePath + "'");

    // Load Infrastructure configuration
    _topazInfraConfigurations = new INIProperties(System.getProperties());
    loadInfraConfig();

    // Load the rest of the configuration
    _topazConfigurations = new Properties();
    // Infra entries are copied first and topaz.config is loaded afterwards, so on a duplicate key
    // the topaz.config value wins.
    _topazConfigurations.putAll(_topazInfraConfigurations);
    loadConfig();
  }

  public static TopazConfiguration getInstance()
  {
    return _singleton;
  }

  public static String getTopazHome()
  {
    return System.getProperty(TOPAZ_HOME_PROPERTY_KEY, ".");
  }

  public static String getTopazConfigurationDir()
  {
    return getTopazHome() + "/conf";
  }

  public String get(String key)
  {
    return _topazConfigurations.getProperty(key);
  }

  public synchronized String get(String key, String def)
  {
    return _topazConfigurations.getProperty(key, def);
  }

  public synchronized void set(String key, String val)
  {
    _topazConfigurations.setProperty(key, val);
    // `saveConfig` writes every entry of the merged set to topaz.config, including keys copied
    // from the infra file and earlier temporary values.
    saveConfig();
  }

  public synchronized void setTemporary(String key, String val)
  {
    // Kept only in memory; a later `set` or `remove` still writes it to disk, because the whole
    // merged set is saved.
    _topazConfigurations.setProperty(key, val);
  }

  public synchronized void remove(String key)
  {
    _topazConfigurations.remove(key);
    saveConfig();
  }

  private void loadConfig()
  {
    loadConfigFile(_topazConfigurations, _topazConfigFilePath);
  }

  private void loadInfraConfig()
  {
    loadConfigFile(_topazInfraConfigurations, _topazInfraConfigFilePath);
  }

  /**
   * A missing file is logged at info and leaves `props` unchanged; other read errors are logged as
   * errors and loading continues.
   */
  private void loadConfigFile(Properties props, String fileName)
  {
    try
    {
      FileInputStream configFileStream = new FileInputStream(fileName);
      props.load(configFileStream);
      configFileStream.close();
    }
    catch (FileNotFoundException e)
    {
      if (_log != null) {
        _log.info("Can't find '" + fileName + "' file to load configurations from.", e);
      }
    }
    catch (IOException e)
    {
      if (_log != null) {
        _log.error("Can't load '" + fileName + "' file.", e);
      }
    }
  }

  private void saveConfig()
  {
    try
    {
      // FileOutputStream truncates the file, so the stored output replaces its previous contents.
      FileOutputStream configFileStream = new FileOutputStream(_topazConfigFilePath);
      _topazConfigurations.store(configFileStream, TOPAZ_CONF_HEADER);
      configFileStream.close();
    }
    catch (IOException e)
    {
      if (_log != null) {
        _log.error("Can't save '" + _topazConfigFilePath + "'.", e);
      }
    }
  }


}
