/*
 * Holds one process-wide logger. setLogger installs the caller's logger unless the
 * use.stdout.logger system property is true, and getLogger falls back to the console singleton
 * when none is set, ignoring its file name argument. When supress.logger is true, the level of the
 * chosen logger drops to NONE.
 */
package com.melsaro.optane.core.logging;

public class CLogManager {
  private static final String USE_STDOUT_LOGGER = "use.stdout.logger";
  public static final String SUPRESS_LOGGER = "supress.logger";

  private static ILogger theLogger;

  protected CLogManager() {
  }

  public static void setLogger(ILogger logger) {
    // An unset property reads as false, so the logger is installed by default.
    if (!Boolean.valueOf(System.getProperty(USE_STDOUT_LOGGER)))
    {
      theLogger = logger;

      if (Boolean.valueOf(System.getProperty(SUPRESS_LOGGER)))
        theLogger.setCurrentDebugLebel(EnLogLevel.NONE);
    }
  }

  public static ILogger getLogger(String strConfigFileName)
  {
      if (theLogger == null)
      {
        theLogger = CStdoutLogger.getInstance();

        if (Boolean.valueOf(System.getProperty(SUPRESS_LOGGER)))
          theLogger.setCurrentDebugLebel(EnLogLevel.NONE);
      }

      return theLogger;
  }

}
