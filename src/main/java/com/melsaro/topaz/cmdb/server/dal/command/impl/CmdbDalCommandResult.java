package com.melsaro.topaz.cmdb.server.dal.command.impl;

/**
 * This class represents the result of a Dal Command
 */
public class CmdbDalCommandResult
{
   private Object _result = null;

   /**
    * The constructor is package-private, so only classes in this package create results; the value
    * may be null.
    */
   CmdbDalCommandResult(Object result)
   {
      _result = result;
   }

   public Object getResult()
   {
      return _result;
   }
}
