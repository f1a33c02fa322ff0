package com.melsaro.topaz.tmc.bizprocess.server;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;

import java.util.Date;
import java.util.TimeZone;

/**
 *
 * ServerTBP Interface
 *
 * provides server operations include
 *    1. server and database' timing - local, GMT, etc.
 *    2. dimensions information:
 *          getting dimensions groups
 *          getting dimensions
 *
 * <p>
 *
 */

public interface ServerTBP
extends
   TopazBizProcess
{

   /**
    * Returns the server's clock as a Date.
    */
   public com.melsaro.topaz.tmc.response.TMCDateResponse getServerLocalTime()
      throws java.rmi.RemoteException;
   
   
   /**
    * The server time with only the raw zone offset removed; daylight saving is not taken off.
    */
   public com.melsaro.topaz.tmc.response.TMCDateResponse getServerGMTTime()
      throws java.rmi.RemoteException;

   
   /**
    * Reads the database clock through the management database context.
    */
   public com.melsaro.topaz.tmc.response.TMCDateResponse getDatabaseLocalTime()
      throws java.rmi.RemoteException;

   
   /**
    * Same value as getDatabaseLocalTime(), formatted with the given format type; failures keep the
    * original failure ID.
    */
   public com.melsaro.topaz.tmc.response.TMCStringResponse getDatabaseLocalTime( int dateFormatType )
      throws java.rmi.RemoteException;

   
   /**
    * Database GMT offset in hours, rounded to a half hour, using the server's raw zone offset.
    */
   public com.melsaro.topaz.tmc.response.TMCFloatResponse getDataGMTOffset()
      throws java.rmi.RemoteException;

   /**
    * As getDataGMTOffset, but with the server's current zone offset including daylight saving.
    */
   public com.melsaro.topaz.tmc.response.TMCFloatResponse getDatabaseGMTOffset()
      throws java.rmi.RemoteException;
   
   /**
    * Database local time minus the server's raw zone offset.
    */
   public com.melsaro.topaz.tmc.response.TMCDateResponse getDatabaseGMTTime()
      throws java.rmi.RemoteException;
   
   /**
    * getDBUserTimeDiff calculates the difference between the DB local clock and the
    * given user clock.
    * 
    * @param userCurrentTime the user's current time as a Topaz date string
    * @return	TMCFloatResponse (holding this value in hours '.25/.5/.75')
    *
    */
   public com.melsaro.topaz.tmc.response.TMCFloatResponse getDBUserTimeDiff (java.lang.String userCurrentTime)
      throws java.rmi.RemoteException;
   
   /**
    * Returns the difference between the database time and the caller user time.
    * 
    * @param userTimeZone - the user's timezone
    * 						 
    * @return TMCFloatResponse holds the request status (failed or success) and
    *         the user offset relative to the database.
    * 
    * @throws RemoteException
    */
   public com.melsaro.topaz.tmc.response.TMCFloatResponse getDBUserTimeDiff( TimeZone userTimeZone )
	  throws java.rmi.RemoteException;	

   /**
    * Returns the difference between the database time and the caller user time.
    * 
    * @param userTimeZone -	the user's timezone
    * @param requestedTime - a requested time that we need to get offset for.						 
    * 						 
    * @return TMCFloatResponse holds the request status (failed or success) and
    *         the user offset relative to the database.
    * 
    * @throws RemoteException
    */
   public com.melsaro.topaz.tmc.response.TMCFloatResponse getDBUserTimeDiffForDate( 
		   TimeZone userTimeZone, Date requestedTime )
		  throws java.rmi.RemoteException;				

   /**
    * Gets a list of all the dimension groups metaInfo in a XML format
    *
    * @return list of all the dimension groups metaInfo in XML format
    */
   public com.melsaro.topaz.tmc.response.TMCElementResponse getDimensionGroupsList()
      throws java.rmi.RemoteException;
   
   /**
    * Gets a list of all the dimension in a XML format
    *
    * @return list of all the dimensions in XML format
    */
   public com.melsaro.topaz.tmc.response.TMCElementResponse getDimensionsList()
      throws java.rmi.RemoteException;
}
