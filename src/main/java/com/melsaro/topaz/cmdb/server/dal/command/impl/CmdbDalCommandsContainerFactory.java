package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalCommandsContainer;

/**
 * This class provides a factory for containers of DAL commands.
 */
public class CmdbDalCommandsContainerFactory
{
   /**
    * Each call returns a new, empty container, so containers are never shared between callers.
    */
   public static CmdbDalCommandsContainer create()
   {
      return new CmdbDalCommandsContainerImpl();
   }
}
