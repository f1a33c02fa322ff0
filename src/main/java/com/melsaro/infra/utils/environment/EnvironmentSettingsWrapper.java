package com.melsaro.infra.utils.environment;

import com.melsaro.infra.utils.exceptions.MConfigurationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads environment settings. The settings of a context are kept in the file
 * &lt;configuration path&gt;/settings/&lt;context&gt;.properties; a customer's own values, when
 * it has any, in &lt;context&gt;_&lt;customer id&gt;.properties beside it. A context without such
 * a file takes the defaults shipped as the class path resource settings/&lt;context&gt;.properties
 * beside this class. Files are read once.
 */
public class EnvironmentSettingsWrapper
{
  /**
   * Keyed by file name, either the context or context_customerId; an entry is never removed or
   * reloaded, so a file edited after its first read is not seen.
   */
  private static final Map _contexts = new HashMap();

  /**
   * The global value of a setting, or null when the context has no such setting.
   */
  public static String getGlobalVariable(String contextName, String variableName) throws MConfigurationException
  {
    return getContext(contextName).getProperty(variableName);
  }

  /**
   * The customer's value of a setting, falling back to the global value.
   */
  public static String getVariable(String contextName, String variableName, int customerId) throws MConfigurationException
  {
    // Example: context "db" with customer 7 looks in db_7.properties; with no such file or
    // resource that context is empty and the global value is used.
    String value = getContext(contextName + "_" + customerId).getProperty(variableName);
    return value != null ? value : getGlobalVariable(contextName, variableName);
  }

  /**
   * Synchronized because the HashMap is shared and unsynchronized; it also keeps two threads from
   * loading the same file twice.
   */
  private static synchronized Properties getContext(String fileName) throws MConfigurationException
  {
    Properties settings = (Properties) _contexts.get(fileName);
    if (settings == null)
    {
      settings = new Properties();
      File file = new File(Environment.getInstance().getConfigurationPath() + File.separator + "settings", fileName + ".properties");
      InputStream in = null;
      try
      {
        in = file.isFile() ? new FileInputStream(file)
                           : EnvironmentSettingsWrapper.class.getResourceAsStream("settings/" + fileName + ".properties");
        // Neither a file nor a class path resource: the context stays empty, so each lookup in it
        // returns null.
        if (in != null)
        {
          settings.load(in);
        }
      }
      catch (IOException e)
      {
        throw new MConfigurationException("Failed to read the settings of " + fileName, e);
      }
      finally
      {
        if (in != null)
        {
          try { in.close(); } catch (IOException e) { }
        }
      }
      // Cached even when empty, so a missing file is not searched for again.
      _contexts.put(fileName, settings);
    }
    return settings;
  }
}
