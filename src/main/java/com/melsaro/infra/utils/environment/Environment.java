package com.melsaro.infra.utils.environment;

import com.melsaro.topaz.util.TopazConfiguration;

/**
 * Locations of the installation: its home folder (the topaz.home system property) and the
 * configuration folder under it.
 */
public class Environment
{
  /**
   * Created when the class loads; the private constructor keeps this the only instance, and it
   * holds no state of its own.
   */
  private static final Environment _instance = new Environment();

  private Environment()
  {
  }

  public static Environment getInstance()
  {
    return _instance;
  }

  public String getEnvironmentHomePath()
  {
    return TopazConfiguration.getTopazHome();
  }

  public String getConfigurationPath()
  {
    return TopazConfiguration.getTopazConfigurationDir();
  }
}
