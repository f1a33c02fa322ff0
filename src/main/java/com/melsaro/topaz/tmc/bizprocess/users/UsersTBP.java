package com.melsaro.topaz.tmc.bizprocess.users;

import com.melsaro.security.authentication.LoginContext;
import com.melsaro.topaz.tmc.bizobjects.user.UserTBO;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.bizprocess.users.helpers.UserPropertiesException;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 
 * An interface which enables accessing the TMC business data and services related to the TMC Users and their information in the storage
 *
 */

public interface UsersTBP extends TopazBizProcess
{

	
	//-----------------------------------------------------------------------
	//--------------- TMC Users Services interface-------------
	//-----------------------------------------------------------------------
	
	/**
	  * Creates a user in the TMC system with the given parameters.<br>
	  * Uses the permission, language and time zone of the current user.
	  *          
	  * @param name - the user name.
	  * @param password - the user password.
	  * @param customerId - the customer Id to map.
	  * @throws RemoteException
	  * @return The user Id.
	  */
	TMCResponse createUser(String name, String password, String remarks, long customerId, UserTBP currentUser) throws RemoteException;

	/**
	  * Creates a user in the TMC system with the given parameters.<br>
	  * Uses the language and time zone of the current user.
	  *          
	  * @param name - the user name.
	  * @param password - the user password.
	  * @param remarks - the user remarks.
	  * @param customerId - the customer Id to map.
	  * @param permission - the user permissions, see {@link UserTBP.UsersPermissions}
	  * @throws RemoteException
	  * @return The user Id.
	  */
	TMCResponse createUserOnCustomer(String name, String password, String remarks, long customerId, UserTBP currentUser, int permission) throws RemoteException;

	/**
	  * Creates a user in the TMC system with the given parameters.<br>
	  *          
	  * @param name - the user name.
	  * @param password - the user password.
	  * @param remarks - the user remarks.
	  * @param customerId - the customer Id to map.
	  * @param permission - the user permissions, see {@link UserTBP.UsersPermissions}
	  * @param locale - the user language.
	  * @param timeZone - the user time zone.
	  * @throws RemoteException
	  * @return The user Id.
	  */
	TMCResponse createUserOnCustomer(String name, String password, String remarks, long customerId, UserTBP currentUser, int permission, Locale locale, TimeZone timeZone) throws RemoteException;

	/**
	  * Creates a user in the TMC system with the given parameters.<br>
	  *          
	  * @param name - the user name.
	  * @param password - the user password.
	  * @param remarks - the user remarks.
	  * @param permission - the user permissions, see {@link UserTBP.UsersPermissions}
	  * @param locale - the user language.
	  * @param timeZone - the user time zone.
	  * @throws RemoteException
	  * @return The user Id.
	  */
	TMCResponse createUserOnCustomer(String name, String password, String remarks, UserTBP currentUser, int permission, Locale locale, TimeZone timeZone) throws RemoteException;

	/**
	 * Retrieves list of users ids by their permitions
	 * @param userPermissionFilter
	 * @throws RemoteException 
	 */
	TMCListResponse getUSerIdsByPermissions(final int userPermissionFilter[]) throws RemoteException;
	
	/**
	 * Retrieves the users whose permission is one of the given UserTBP.UsersPermissions levels.
	 */
	UserTBO[]  getUsersTBO(final int permissions[]) throws RemoteException, SQLExceptionTMC;
	/**
	 * Retrieve all users into UserTBO array
	 * @return array of UserTBO objects
	 * @throws RemoteException 
	 */
	UserTBO[]  getUsersTBO() throws RemoteException, SQLExceptionTMC;
	
	/**
	 * Retrieve users according to the userIds list.
	 * @param userIds
	 * @return An array of users objects.
	 * @throws RemoteException
	 * @throws SQLExceptionTMC
	 */
	UserTBO[] getUsersTBOByUserIds(int userIds[]) throws RemoteException, SQLExceptionTMC;
	
	/**
	 * Returns whether or not the user exists
	 * 
	 * @param userLogin - login assigned to the user
	 * @return boolean
	 *             true - if user exists
	 *             false - user doesn't exist
	 * @throws SQLExceptionTMC
	 * @throws RemoteException
	 */
	boolean isUserExists(String userLogin) throws SQLExceptionTMC, RemoteException;
	
	/**
	 * Returns the requested user password 
	 * 
	 * @param  userLogin                The user login.
	 *
	 * @return the password if user exists, or indication that user was not found. 
	 * @throws RemoteException
	 */ 
	TMCResponse getUserPassword(String userLogin) throws RemoteException;

	/**
	 * Update the users table with the new user password
	 * 
	 * @param  userLogin                The user login.
	 * @param  oldUserPassword          The old user password.
	 * @param  newUserPassword          The new user password.
	 *        
	 * @throws RemoteException
	 */ 
	TMCResponse changeUserPassword(String userLogin, String oldUserPassword, String newUserPassword)	throws RemoteException;
	
	/**
	 * Retrieves the system users data and returns it as XML.
	 * 
	 * @return The system users data as XML.
	 * @throws RemoteException
	 */
	TMCElementResponse getUsers() throws RemoteException;
	
	/**
	 * Retrieves the system logins and returns it as XML.
	 * 
	 * @return The system logins as XML.
	 * @throws RemoteException
	 */
	TMCElementResponse getLoginsAsXML() throws RemoteException;

	/**
	 * Deletes users from the TMC system<br>.
	 *
	 * @param  usersIds The user ids to be deleted.
	 * @return y - user was deleted.
	 * @return n - user was not deleted, might be logged in (Active false).
	 * @throws RemoteException
	 */
	TMCResponse deleteUsers(int[] usersIds) throws RemoteException;
	
	/**
	 * Returns a custom report data according to the provided report id.
	 * 
	 * @param reportId report id
	 * 
	 * @return Element with the custom report's data, in case the report was not found an empty element will be returned
	 * @throws RemoteException
	 */
	TMCResponse getCustomReport(int reportId) throws RemoteException;

	/**
	 * Authenticates given user info, returns {@code 1} if valid
	 * 
	 * @return {@code 1} if the user is a valid one, {@code 0} otherwise.
	 * @throws RemoteException
	 */
	TMCResponse validateUser(LoginContext loginContext) throws RemoteException;
	
	
    
	//User properties methods
    
    /**
	 * Checks whether a property with the supplied propertyName exist for the specified user and profile and with specified value
	 *
	 * @param userId - user Id
	 * @param profileId - a profileId
	 * @param propertyName - the name of property to check
	 * @return yes\no
	 * @throws RemoteException
	 */
	boolean isPropertyValueExist (final int userId, final int profileId, final String propertyName) throws UserPropertiesException, RemoteException;
	
	/**
	 * Checks whether a property with the supplied propertyName exist for the specified user and profile and with specified value
	 *
	 * @param userId - user Id
	 * @param propertyName - the name of property to check
	 * @return yes\no
	 * @throws RemoteException
	 */
	boolean isPropertyValueExist (final int userId, final String propertyName) throws UserPropertiesException, RemoteException;
	
	/**
	 * Gets string user property value with the given user Id, profile Id and property name.
	 * In case such a property does not exist, a provided default value is returned.
	 *
	 * @param userId - user Id
	 * @param profileId - a profileId
	 * @param propertyName - the name of property to check
	 * @return the property value or the default value
	 * @throws RemoteException
	 */
	String getUserStringProperty (final int userId, final int profileId, final String propertyName, final String defaultValue) throws UserPropertiesException, RemoteException;
	
	/**
	 * Gets string user property value with the given user Id and property name.
	 * In case such a property does not exist, a provided default value is returned.
	 *
	 * @param userId - user Id
	 * @param propertyName - the name of property to check
	 * @return the property value or the default value
	 * @throws RemoteException
	 */
	String getUserStringProperty (final int userId, final String propertyName, final String defaultValue) throws UserPropertiesException, RemoteException;
	
	/**
	 * Gets integer user property value with the given user Id, profile Id and property name.
	 * In case such a property does not exist, a provided default value is returned.
	 *
	 * @param userId - user Id
	 * @param profileId - a profileId
	 * @param propertyName - the name of property to check
	 * @return the property value or the default value
	 * @throws RemoteException
	 */
	int getUserIntProperty (final int userId, final int profileId, final String propertyName, final int defaultValue) throws UserPropertiesException, RemoteException;
	
	/**
	 * Gets integer user property value with the given user Id and property name.
	 * In case such a property does not exist, a provided default value is returned.
	 *
	 * @param userId - user Id
	 * @param propertyName - the name of property to check
	 * @return the property value or the default value
	 * @throws RemoteException
	 */
	int getUserIntProperty (final int userId, final String propertyName, final int defaultValue) throws UserPropertiesException, RemoteException;
	
	/**
	 * Gets boolean user property value with the given user Id, profile Id and property name.
	 * In case such a property does not exist, a provided default value is returned.
	 *
	 * @param userId - user Id
	 * @param profileId - a profileId
	 * @param propertyName - the name of property to check
	 * @return the property value or the default value
	 * @throws RemoteException
	 */
	 boolean getUserBooleanProperty (final int userId, final int profileId, final String propertyName, final boolean defaultValue) throws UserPropertiesException, RemoteException;
	
	/**
	 * Gets boolean user property value with the given user Id and property name.
	 * In case such a property does not exist, a provided default value is returned.
	 *
	 * @param userId - user Id
	 * @param propertyName - the name of property to check
	 * @return the property value or the default value
	 * @throws RemoteException
	 */
	 boolean getUserBooleanProperty (final int userId, final String propertyName, final boolean defaultValue) throws UserPropertiesException, RemoteException;
	
	/**
	 * Gets date user property value with the given user Id, profile Id and property name.
	 * In case such a property does not exist, a provided default value is returned.
	 *
	 * @param userId - user Id
	 * @param profileId - a profileId
	 * @param propertyName - the name of property to check
	 * @return the property value or the default value
	 * @throws RemoteException
	 */
	 Date getUserDateProperty (final int userId, final int profileId, final String propertyName, final Date defaultValue) throws UserPropertiesException, RemoteException;
	
	/**
	 * Gets date user property value with the given user Id and property name.
	 * In case such a property does not exist, a provided default value is returned.
	 *
	 * @param userId - user Id
	 * @param propertyName - the name of property to check
	 * @return the property value or the default value
	 * @throws RemoteException
	 */
	 Date getUserDateProperty (final int userId, final String propertyName, final Date defaultValue) throws UserPropertiesException, RemoteException;
	
	/**
	 * Sets string user property value with the given user Id, profile Id, property name and property value.
	 * In case such a property does not exist, it's being added to the DB. Otherwise, it's updated.
	 *
	 * @param userId - user Id
	 * @param profileId - a profileId
	 * @param propertyName - the name of property to set
	 * @throws RemoteException
	 */
	 void setUserStringProperty (final int userId, final int profileId, final String propertyName, final String propertyValue) throws UserPropertiesException, RemoteException;
	
	/**
	 * Sets string user property value with the given user Id, property name and property value
	 * In case such a property does not exist, it's being added to the DB. Otherwise, it's updated.
	 *
	 * @param userId - user Id
	 * @param propertyName - the name of property to set
	 * @throws RemoteException
	 */
	  void setUserStringProperty (final int userId, final String propertyName, final String propertyValue) throws UserPropertiesException, RemoteException;
	
	/**
	 * Sets integer user property value with the given user Id, profile Id, property name and property value.
	 * In case such a property does not exist, it's being added to the DB. Otherwise, it's updated.
	 *
	 * @param userId - user Id
	 * @param profileId - a profileId
	 * @param propertyName - the name of property to set
	 * @throws RemoteException
	 */
	  void setUserIntProperty (final int userId, final int profileId, final String propertyName, final int propertyValue) throws UserPropertiesException, RemoteException;
	
	/**
	 * Sets integer user property value with the given user Id, property name and property value
	 * In case such a property does not exist, it's being added to the DB. Otherwise, it's updated.
	 *
	 * @param userId - user Id
	 * @param propertyName - the name of property to set
	 * @throws RemoteException
	 */
	  void setUserIntProperty (final int userId, final String propertyName, final int propertyValue) throws UserPropertiesException, RemoteException;
	
	/**
	 * Sets boolean user property value with the given user Id, profile Id, property name and property value.
	 * In case such a property does not exist, it's being added to the DB. Otherwise, it's updated.
	 *
	 * @param userId - user Id
	 * @param profileId - a profileId
	 * @param propertyName - the name of property to set
	 * @throws RemoteException
	 */
	  void setUserBooleanProperty (final int userId, final int profileId, final String propertyName, final boolean propertyValue) throws UserPropertiesException, RemoteException;
	
	/**
	 * Sets boolean user property value with the given user Id, property name and property value
	 * In case such a property does not exist, it's being added to the DB. Otherwise, it's updated.
	 *
	 * @param userId - user Id
	 * @param propertyName - the name of property to set
	 * @throws RemoteException
	 */
	  void setUserBooleanProperty (final int userId, final String propertyName, final boolean propertyValue) throws UserPropertiesException, RemoteException;
	
	/**
	 * Sets date user property value with the given user Id, profile Id, property name and property value.
	 * In case such a property does not exist, it's being added to the DB. Otherwise, it's updated.
	 *
	 * @param userId - user Id
	 * @param profileId - a profileId
	 * @param propertyName - the name of property to set
	 * @throws RemoteException
	 */
	  void setUserDateProperty (final int userId, final int profileId, final String propertyName, final Date propertyValue) throws UserPropertiesException, RemoteException;
	
	/**
	 * Sets date user property value with the given user Id, property name and property value
	 * In case such a property does not exist, it's being added to the DB. Otherwise, it's updated.
	 *
	 * @param userId - user Id
	 * @param propertyName - the name of property to set
	 * @throws RemoteException
	 */
	  void setUserDateProperty (final int userId, final String propertyName, final Date propertyValue) throws UserPropertiesException, RemoteException;
	
	/**
	 * Deletes string user property value with the given user Id, profile Id and property name.
	 * In case such a property does not exist, nothing happens.
	 *
	 * @param userId - user Id
	 * @param profileId - a profileId
	 * @param propertyName - the name of property to delete
	 * @throws RemoteException
	 */
	  void deleteUserStringProperty (final int userId, final int profileId, final String propertyName) throws UserPropertiesException, RemoteException;
	
	/**
	 * Deletes string user property value with the given user Id and property name
	 * In case such a property does not exist, nothing happens.
	 *
	 * @param userId - user Id
	 * @param propertyName - the name of property to delete
	 * @throws RemoteException
	 */
	  void deleteUserStringProperty (final int userId, final String propertyName) throws UserPropertiesException, RemoteException;
	
	/**
	 * Deletes integer user property value with the given user Id, profile Id and property name.
	 * In case such a property does not exist, nothing happens.
	 *
	 * @param userId - user Id
	 * @param profileId - a profileId
	 * @param propertyName - the name of property to delete
	 * @throws RemoteException
	 */
	  void deleteUserIntProperty (final int userId, final int profileId, final String propertyName) throws UserPropertiesException, RemoteException;
	
	/**
	 * Deletes integer user property value with the given user Id and property name
	 * In case such a property does not exist, nothing happens.
	 *
	 * @param userId - user Id
	 * @param propertyName - the name of property to delete
	 * @throws RemoteException
	 */
	  void deleteUserIntProperty (final int userId, final String propertyName) throws UserPropertiesException, RemoteException;
	
	/**
	 * Deletes boolean user property value with the given user Id, profile Id and property name.
	 * In case such a property does not exist, nothing happens.
	 *
	 * @param userId - user Id
	 * @param profileId - a profileId
	 * @param propertyName - the name of property to delete
	 * @throws RemoteException
	 */
	  void deleteUserBooleanProperty (final int userId, final int profileId, final String propertyName) throws UserPropertiesException, RemoteException;
	
	/**
	 * Deletes boolean user property value with the given user Id and property name
	 * In case such a property does not exist, nothing happens.
	 *
	 * @param userId - user Id
	 * @param propertyName - the name of property to delete
	 * @throws RemoteException
	 */
	  void deleteUserBooleanProperty (final int userId, final String propertyName) throws UserPropertiesException, RemoteException;
	
	/**
	 * Deletes date user property value with the given user Id, profile Id and property name.
	 * In case such a property does not exist, nothing happens.
	 *
	 * @param userId - user Id
	 * @param profileId - a profileId
	 * @param propertyName - the name of property to delete
	 * @throws RemoteException
	 */
	  void deleteUserDateProperty (final int userId, final int profileId, final String propertyName) throws UserPropertiesException, RemoteException;
	
	/**
	 * Deletes date user property value with the given user Id and property name
	 * In case such a property does not exist, nothing happens.
	 *
	 * @param userId - user Id
	 * @param propertyName - the name of property to delete
	 * @throws RemoteException
	 */
	  void deleteUserDateProperty (final int userId, final String propertyName) throws UserPropertiesException, RemoteException;
	
}
