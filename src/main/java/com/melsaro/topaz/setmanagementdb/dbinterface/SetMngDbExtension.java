package com.melsaro.topaz.setmanagementdb.dbinterface;

/**
 * This class represents a Database creation or update extension implementer.
 * 
 */

public interface SetMngDbExtension
{

   public void init(SetMngDbContext setMgnDbContext);
   
   /**
    * Like DatabaseCreator, this returns an int status code, presumably one of the ErrorCodes
    * values.
    */
   public int beforeDatabaseCreation();
    
   public int afterDatabaseCreation(); 

   public void destroy();
   
}
