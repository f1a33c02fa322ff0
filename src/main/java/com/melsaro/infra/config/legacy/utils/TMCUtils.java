package com.melsaro.infra.config.legacy.utils;

import java.lang.reflect.InvocationTargetException;

/**
 * Access to the TMC settings the infrastructure needs. The management database context is built
 * by the TMC layer (com.melsaro.topaz.tmc.util.TMCUtil, from the ManagementDb.* configuration);
 * it is looked up at run time so that the infrastructure does not depend on that layer.
 */
public class TMCUtils
{
  private static final String TMC_UTIL_CLASS = "com.melsaro.topaz.tmc.util.TMCUtil";

  /**
   * The database context of the management database, as configured.
   */
  public static DbContext getManagementContext()
  {
    try
    {
      // A static method is called reflectively with a null receiver; a result that is not a
      // DbContext fails the cast.
      return (DbContext) Class.forName(TMC_UTIL_CLASS).getMethod("getManagementDbContext").invoke(null);
    }
    catch (InvocationTargetException e)
    {
      // Runtime exceptions from the TMC layer propagate unchanged. Checked exceptions and Errors
      // are wrapped in IllegalStateException.
      Throwable cause = e.getTargetException();
      if (cause instanceof RuntimeException)
        throw (RuntimeException) cause;
      throw new IllegalStateException("Failed to get the management database context: " + cause);
    }
    catch (Exception e)
    {
      // This covers a missing class or method, an access failure, and a failed cast.
      throw new IllegalStateException("Cannot reach " + TMC_UTIL_CLASS + ".getManagementDbContext: " + e);
    }
  }
}
