package com.melsaro.topaz.util;

import com.melsaro.infra.utils.environment.EnvironmentSettingsWrapper;
import com.melsaro.infra.utils.exceptions.MConfigurationException;

/**
 * Environment settings of a customer, falling back to the global value of the setting.
 */
public class BacEnvironmentSettingsWrapper
{
  public static String getVariable(String contextName, String variableName, int customerId) throws MConfigurationException
  {
    // An MConfigurationException from the lookup reaches the caller unchanged.
    return EnvironmentSettingsWrapper.getVariable(contextName, variableName, customerId);
  }
}
