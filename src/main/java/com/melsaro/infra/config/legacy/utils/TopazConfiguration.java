package com.melsaro.infra.config.legacy.utils;

/**
 * The Topaz configuration (topaz.config merged with TopazInfra.ini) as seen from the
 * infrastructure packages. Reads go to the one com.melsaro.topaz.util.TopazConfiguration
 * instance, so both views always agree.
 */
public class TopazConfiguration
{
  /**
   * The wrapper holds no state, so one shared instance is enough.
   */
  private static final TopazConfiguration _singleton = new TopazConfiguration();

  private TopazConfiguration()
  {
  }

  public static TopazConfiguration getInstance()
  {
    return _singleton;
  }

  /**
   * The static methods do not need the instance; they go straight to the underlying class.
   */
  public static String getTopazHome()
  {
    return com.melsaro.topaz.util.TopazConfiguration.getTopazHome();
  }

  public static String getTopazConfigurationDir()
  {
    return com.melsaro.topaz.util.TopazConfiguration.getTopazConfigurationDir();
  }

  public String get(String key)
  {
    // Nothing is cached here. Each read asks the underlying instance, so its values are always
    // current.
    return com.melsaro.topaz.util.TopazConfiguration.getInstance().get(key);
  }

  public String get(String key, String def)
  {
    return com.melsaro.topaz.util.TopazConfiguration.getInstance().get(key, def);
  }
}
