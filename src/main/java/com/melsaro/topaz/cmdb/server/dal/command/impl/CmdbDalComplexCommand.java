package com.melsaro.topaz.cmdb.server.dal.command.impl;

/**
 * This class represents a complex command
 */
public abstract class CmdbDalComplexCommand extends CmdbDalAbstractCommand
{
   /**
    * Complex commands run with the same session as simple ones; subclasses supply the steps.
    */
   protected CmdbDalComplexCommand(CmdbDalCommandSession commandSession)
   {
      super(commandSession);
   }
}
