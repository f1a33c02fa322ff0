/*
 * Serves NMMT profiles, agent tasks, common configuration and rank-mapper data to remote callers
 * as TMCResponse objects, turning each result or caught exception into a success or failure
 * response. Profile and task reads call init on an instance-level persistor with the management
 * DbContext, look an entity up by id, and close the persistor again; the same persistor objects
 * are reused across calls, so each use needs init first and close afterwards. Saving a profile
 * removes any CDATA wrapper, parses the XML into an NmmtProfile, then persists and commits it,
 * rolling back on SQL or pool errors and always closing. Configuration reads build a new DOM whose
 * NmmtConfig root the DB helper fills, sometimes with the rank mapper added, and return it
 * serialized as a string.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt;

import com.melsaro.topaz.tmc.TMCDAOException;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.profile.NmmtProfile;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.profile.NmmtProfilePersistor;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.rankmap.NmmtRankMapper;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.tasks.AgentNmmtTasks;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.tasks.AgentTasksPersistor;
import com.melsaro.topaz.tmc.bizprocess.nmmt.util.NmmtDBHelper;
import com.melsaro.topaz.tmc.bizprocess.nmmt.util.NmmtXMLHelper;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.MultiDbConnectionPool;
import com.melsaro.topaz.util.XMLUtil;

import java.sql.SQLException;
import java.text.ParseException;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The Nmmt Topaz Business Process is used to access Nmmt entities
 */
public class NmmtImpl extends TopazStatelessBizProcessDecorator implements NmmtTBP
{
   /**
    * Resolved once at class load; every persistor init in this class connects through this
    * management context.
    */
   private static final DbContext mgrCtx = TMCUtil.getManagementDbContext();
   // helper for reading data from DB
   private NmmtDBHelper dbHelper = new NmmtDBHelper();

   /**
    * Returns the rank mapper's string form, a failure with code -1 when getRankMapper yields null,
    * or a failure wrapping any exception thrown.
    */
   public TMCResponse getNmmtRankMapper() throws java.rmi.RemoteException
   {
      TMCResponse rc = null;

      try
      {
         NmmtRankMapper mapper = NmmtRankMapper.getRankMapper();
         rc = ( null != mapper ) ? new TMCResponseSuccess( mapper.toString() )
         : new TMCResponseFailure( -1L, "Unable to obtain NmmtRankMapper" );
      }
      catch ( Exception ex )
      {
         rc = new TMCResponseFailure( ex, "Unexcpected exception was thrown within getNmmtRankMapper" );
      }

      return rc;
   }

   public TMCResponse getProfile( int profileId ) throws java.rmi.RemoteException
   {
      TMCResponse rc = null;
      NmmtProfile profile;

      try
      {
         // Close runs right after the lookup so the persistor is released before the response is
         // built.
         profPersistor.init( mgrCtx );
         profile = (NmmtProfile) profPersistor.findEntitiById( profileId );
         profPersistor.close();

         if ( null != profile )
         {
            rc = new TMCResponseSuccess( profile.toString() );
         }
         else
         {
            rc = new TMCResponseFailure( -1L, "Profile not found" );
         }
      }
      catch ( Exception ex )
      {
         rc = new TMCResponseFailure( ex, "Unexpected exception within Nmmt.getProfile(" + profileId + ")" );
         // The exception may come before the close above runs, so close is attempted here too; its
         // own failure is swallowed so the caller still gets the original failure response.
         try
         {
            profPersistor.close();
         }
         catch ( Exception ex2 )
         {
         }
      }

      return rc;
   }

   /**
    * Example: "<![CDATA[<NmmtProfile/>]]>" is cut from index 9 (the prefix length) up to the last
    * "]]>", which leaves "<NmmtProfile/>"; a prefix with no closing "]]>" leaves the string as it
    * is.
    */
   public TMCResponse setProfile( String profileSoapStr ) throws java.rmi.RemoteException
   {
      TMCResponse rc = null;

      try
      {
         logCat.debug( "setProfile got parameter: " + profileSoapStr );
         // Remove CDATA indicator
         if ( null != profileSoapStr && profileSoapStr.startsWith( "<![CDATA[" ) )
         {
            int end = profileSoapStr.lastIndexOf( "]]>" );
            if ( -1 != end )
            {
               profileSoapStr = profileSoapStr.substring( "<![CDATA[".length(), end );
            }
         }
         // Passing true makes the success response carry the saved profile's string form rather
         // than an empty string.
         rc = new TMCResponseSuccess( setProfileFromString( profileSoapStr, true ) );
      }
      catch ( Exception ex )
      {
         rc = new TMCResponseFailure( ex, "Failed to save profile." );
      }

      return rc;
   }

   /**
    * Returns the saved profile's string, or "" when shouldReturnValue is false; SQL and pool
    * failures are rolled back and rethrown as TMCDAOException, and other exceptions propagate
    * unchanged.
    */
   public String setProfileFromString( String nmmtProfileStr, boolean shouldReturnValue ) throws ParseException,
                                                                                                 TMCDAOException
   {
      try
      {
         if ( logCat.isDebugEnabled() )
         {
            String msg = "NmmtImpl:setProfileFromString Received request to save profile:\n" + nmmtProfileStr + "\n";
            logCat.debug( msg );
         }
         // Creates the profile object from the XML string.
         NmmtProfile oProfile = new NmmtProfile();
         // The whole profile, with its nested elements, is built from the parsed XML before any
         // database work begins.
         oProfile.fromNode( XMLUtil.getXMLFromString( nmmtProfileStr ) );
         if ( logCat.isDebugEnabled() )
         {
            String msg = "NmmtImpl:setProfileFromString The XML string recieved successfully parsed into NmmtProfile:\n" +
                         oProfile.toString() + "\n";
            logCat.debug( msg );
         }
         // Order matters: init opens the persistor, persistEntity writes, and commit makes the
         // write durable; an exception at any step falls to the rollback handlers.
         profPersistor.init( mgrCtx );
         profPersistor.persistEntity( oProfile );
         profPersistor.commit();

         if ( logCat.isDebugEnabled() )
         {
            String msg = "NmmtImpl:setProfileFromString The Save action was completed successfully.";
            logCat.debug( msg );
         }

         return shouldReturnValue ? oProfile.toString() : "";
      }
      catch ( SQLException e )
      {
         try
         {
            // A rollback failure is ignored so that the original SQL error is the one logged and
            // rethrown.
            profPersistor.rollback();
         }
         catch ( SQLException e1 )
         {
         }

         logCat.warn( "NmmtImpl:setProfileFromString got the following exception while saving Nmmt profile definitions into the database",
                      e );
         // The SQLException is wrapped in SQLExceptionTMC first because TMCDAOException is built
         // from it here.
         throw new TMCDAOException( new SQLExceptionTMC( e ) );

      }
      catch ( MultiDbConnectionPool.MultiDbConnectionPoolException e )
      {
         // Pool failures are handled like SQL failures: roll back, log a warning, rethrow as
         // TMCDAOException.
         try
         {
            profPersistor.rollback();
         }
         catch ( SQLException e1 )
         {
         }

         logCat.warn( "NmmtImpl:setProfileFromString got the following exception while saving Nmmt profile definitions into the database",
                      e );
         throw new TMCDAOException( e );
      }
      finally
      {
         try
         {
            // Runs on every exit path, including parse failures that happen before init; close
            // errors are swallowed.
            profPersistor.close();
         }
         catch ( Exception ex2 )
         {
         }
      }
   }

   /**
    * Shared instance state: getProfile and setProfileFromString both use this one persistor.
    */
   private NmmtProfilePersistor profPersistor = new NmmtProfilePersistor();

   /**
    * Has no try/catch, so an exception from the XML or DB helpers propagates to the caller instead
    * of becoming a failure response.
    */
   public TMCResponse getNmmtCommonInfo() throws java.rmi.RemoteException
   {
      // Creates the document that will be populated with the NMMT configuration info.
      org.w3c.dom.Document doc = XMLUtil.newXMLDocument();
      org.w3c.dom.Element info = doc.createElement( "NmmtConfig" );
      doc.appendChild( info );

      // The helper adds the configuration data as children of the NmmtConfig element attached to
      // doc.
      dbHelper.getNmmtCommonInfo( info );

      return new TMCResponseSuccess( NmmtXMLHelper.DocumentToString( doc ) );
   }

   /**
    * Reused by every getNmmtTasks call on this instance.
    */
   private AgentTasksPersistor agentPersistor = new AgentTasksPersistor();

   /**
    * Looks tasks up with the agent id as the entity id; a null result gives a failure with code -1
    * and the agent id in the message.
    */
   public TMCResponse getNmmtTasks( int agentId ) throws java.rmi.RemoteException
   {
      TMCResponse rc = null;
      AgentNmmtTasks tasks;

      try
      {
         agentPersistor.init( mgrCtx );
         tasks = (AgentNmmtTasks) agentPersistor.findEntitiById( agentId );
         agentPersistor.close();

         rc = ( null != tasks ) ? new TMCResponseSuccess( tasks.toString() )
         : new TMCResponseFailure( -1L, "Unable to find agent tasks for agent" +
                                                             agentId );
      }
      catch ( Exception ex )
      {
         rc = new TMCResponseFailure( ex, "Unexpected exception within Nmmt.getNmmtTasks for agent N" + agentId );
         try
         {
            agentPersistor.close();
         }
         catch ( Exception ex2 )
         {
         }
      }

      return rc;
   }

   /**
    * Static fields are set in textual order, so this is still null when logCat is built, which
    * loads the class by name and caches it here.
    */
   private static Class nmmtImplClass = null;
   // Creates a category to use for logging.
   private static Category logCat = Log4jCategoryFactory.getInstance(
         nmmtImplClass == null ? (nmmtImplClass = loadClass( "com.melsaro.topaz.tmc.bizprocess.nmmt.NmmtImpl" )) : nmmtImplClass );

   /**
    * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the same
    * message, so it can run inside a static field initializer.
    */
   static Class loadClass( String className )
   {
      try
      {
         return Class.forName( className );
      }
      catch ( ClassNotFoundException e )
      {
         throw new NoClassDefFoundError( e.getMessage() );
      }
   }

   /**
    * Builds one document with the common configuration and the rank mapper both under the same
    * NmmtConfig root.
    */
   public TMCResponse getNmmtCIRankMapper() throws java.rmi.RemoteException
   {
      TMCResponse rc = null;

      try
      {
         Document doc = XMLUtil.newXMLDocument();
         Element info = doc.createElement( "NmmtConfig" );
         doc.appendChild( info );

         dbHelper.getNmmtCommonInfo( info );

         NmmtRankMapper mapper = NmmtRankMapper.getRankMapper();
         // The mapper adds its own content under the same root, after the configuration data.
         mapper.attachToNode( info );

         rc = ( null != mapper ) ? new TMCResponseSuccess( NmmtXMLHelper.DocumentToString( doc ) )
         : new TMCResponseFailure( -1L, "Unable to obtain NmmtRankMapper" );
      }
      catch ( Exception ex )
      {
         rc = new TMCResponseFailure( ex, "Unexcpected exception was thrown within getNmmtRankMapper" );
      }

      return rc;
   }
}
