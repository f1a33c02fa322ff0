package com.melsaro.topaz.tmc.bizprocess.user;

import com.melsaro.topaz.tmc.TMCInconsistentApplicationStateException;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;
import com.melsaro.topaz.tmc.response.TMCBooleanResponse;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCLocaleResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCStringResponse;
import com.melsaro.topaz.tmc.response.TMCTimeZoneResponse;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 
 * An interface which enables accessing the TMC business data and services related to the TMC User and Violations storage
 * <br>
 * The interface functionality is logically grouped by adding commentary sections which clarify the category of methods which follow the comment.<br>
 * The grouping is based on the Facades patter that allows to hide the internal details of software modules. <br>
 * 
 */

public interface UserTBP extends TopazBizProcess
{
	/**
	 * Name of the element that holds the user's profiles in the XML these services exchange.
	 * Readers look the element up by this exact string, so renaming it breaks them.
	 */
	static final String USER_PROFILES_TAG_NAME = "UserProfiles";
	/**
	 * Sentinel meaning "no specific profile type". UserHelper passes it as the profile type when
	 * filtering by name only. Because it is not positive, that query skips the profile type
	 * condition.
	 */
	static final int ID_FOR_GLOBAL_STATIC_FILTER = -1;
	
	/**
	 * Create a group of constants which defines supported TMC users permissions.
	 */
	public static final class UsersPermissions
	{
		/**
		 * Lower bound of the permission range, equal to DEMO_USER. A level below 3 is not one of
		 * the defined permissions.
		 */
		public static final int FIRST_PERMISSION_TYPE = 3;
		/**
		 * Permission levels are ordered and spaced apart: 3, 5, 10, 30, 70, 99. The gaps allow new
		 * levels to be inserted without renumbering the stored values.
		 */
		public static final int DEMO_USER = 3;
		/**
		 * Sits between DEMO_USER (3) and REGULAR_USER (10), so a level can be ranked against it
		 * with a numeric comparison.
		 */
		public static final int VIEWER = 5;
		/**
		 * Mid-range level. ADMINISTRATOR (30) and above rank higher than it.
		 */
		public static final int REGULAR_USER = 10;
		/**
		 * Ranks above regular users and below OPERATOR (70) and SUPERUSER (99).
		 */
		public static final int ADMINISTRATOR = 30;
		/**
		 * Second-highest level. Only SUPERUSER (99) ranks above it.
		 */
		public static final int OPERATOR = 70;
		/**
		 * Highest level, and also the value of LAST_PERMISSION_TYPE.
		 */
		public static final int SUPERUSER = 99;

		/**
		 * Upper bound of the permission range. A valid level lies in 3..99 and is one of the
		 * constants above. If a higher level is added, this bound must move to it.
		 */
		public static final int LAST_PERMISSION_TYPE = SUPERUSER;
	}	
	
	//-----------------------------------------------------------------------
	//--------------- TMC User functionality Services interface-------------
	//-----------------------------------------------------------------------
	
	/**
	 * Checks whether the given profile can be used by the current user.
	 * 
	 * @throws RemoteException
	 */
	TMCResponse canUseProfile(long userId) throws RemoteException;
	
	
	/**
	 * Returns information of whether the current user is allowed to create users or not
	 * <br><b>Response example:</b><br>  
	 * {@code <Response
	 *            result="1"  //True 
	 *            id=""} 
	 * @return information if current user is entitled to create users.
	 * @throws RemoteException
	 */	
	TMCResponse canCreateUser() throws RemoteException;
	
	/**
	 * Update password information for current user.
	 * 
	 * @param oldPassword
	 *          a String which signifies the old password of user. 
	 * @param newPassword
	 *          a String which signifies the new password of user. 
	 * @return a yes\no response
	 * @throws RemoteException
	 */		
	TMCResponse changeUserPassword(String oldPassword, String newPassword) throws RemoteException;

	
	/**
	 * Returns all the profiles of given type. 
	 * If for given type there are no profiles, will return empty XML
	 *
	 * @param profileTypeId
	 * 					a numeric profile type code
	 * @param namePattern
	 * 					a pattern for searching  
	 * @return a profiles of given type
	 * @throws RemoteException
	 */
	TMCResponse getProfiles(int profileTypeId, String namePattern) throws RemoteException;

	/**
	 * Returns all the profiles of given type. 
	 * If for given type there are no profiles, will return empty XML
	 *
	 * @param profileTypeId
	 * 					a numeric profile type code
	 * @param namePattern
	 * 					a pattern for searching  
	 * @param maximumProfilesToReturn
	 * 					the biggest number of profiles to be retrieved
	 * 
	 * @return a profiles of given type
	 * @throws RemoteException
	 */
	TMCResponse getProfiles(int profileTypeId, String namePattern, int maximumProfilesToReturn) throws RemoteException;
	
	/**
	 * Returns all the profiles of given type. 
	 * If for given type there are no profiles, will return empty XML
	 *
	 * @param profileTypeId
	 * 					a numeric profile type code
	 * @param namePattern
	 * 					a pattern for searching  
	 * @param maximumProfilesToReturn
	 * 					the biggest number of profiles to be retrieved
	 * @param onlyActiveProfiles
	 * 					a flag indicating whether only active or all profiles should be returned
	 * @return a profiles of given type
	 * @throws RemoteException
	 */
	TMCResponse getProfiles(int profileTypeId, String namePattern, int maximumProfilesToReturn, boolean onlyActiveProfiles) throws RemoteException;
	
	
	/**
	 * Returns the id of the current user.
	 * @return {@code The id of the current user.}
	 * @throws RemoteException
	 */
	TMCResponse getUserID() throws RemoteException;  
	
	/**
	 * Returns the name of the current user.
	 * 
	 * @return {@code The name of the current user.}
	 * @throws RemoteException
	 */
	TMCResponse getUserName() throws RemoteException;
	
	/**
	 * Returns the login name of the current user.
	 * 
	 * @return {@code The login name of the current user.}
	 * @throws RemoteException
	 */
	TMCResponse getUserLogin() throws RemoteException;

	/**
	 * Returns the permission of the current user.
	 * 
	 * @return {@code The permission of the current user.}
	 * @throws RemoteException
	 */
	TMCResponse getUserPermissions() throws RemoteException;

	/**
	 * Returns the id, name and the settings of the current user.
	 * 
	 * @return  {@code The id,name and the settings data of the current user.} 
	 * @throws RemoteException
	 */
	TMCResponse getUserSettings() throws RemoteException;


	/**
	 * Method is used to return the requested setting for the current user.
	 * 
	 * @param settingName
	 *          a String which signifies the setting we want to get. 
	 * @return  {@code The setting requested.} 
	 * @throws RemoteException
	 */
	TMCResponse getUserSettings(final String settingName) throws RemoteException;

	/**
	 * Rename the current user to the requested name.
	 * 
	 * @param userNewName
	 *          a String which signifies the new name of user. 
	 * @return a yes\no response
	 * @throws RemoteException
	 */
	TMCResponse renameUser(final String userNewName) throws RemoteException;

	/**
	 * Method is used update the user's profile with the provided profiles's id and check behavior(include/exclude).
	 *
	 * @param profilesId
	 *                a list of profiles id
	 * @param include
	 *				  a flag indicating check's behavior : add or remove check from profile on sent profiles 
	 * @return a yes\no response
	 * @throws RemoteException 
	 */
	TMCResponse setProfilesWithFilter(long[] profilesId, int include) throws RemoteException;
	
	/**
	 * Method is used update the user's profile with the provided profiles as filter.
	 *
	 * @param profilesId
	 *                a list of profiles id.
	 * @return a yes\no response
	 * @throws RemoteException
	 */
	TMCResponse setProfiles(long[] profilesId) throws RemoteException;

	/**
	 * Method is used update the user's profile with the provided profile as filter.
	 *
	 * @param profileId
	 *                a unique profile id.
	 * @return a yes\no response
	 * @throws RemoteException 
	 */
	TMCResponse addProfile(long profileId) throws RemoteException;
	
	/**
	 * Method is used update the user's profile with the provided profile as filter.
	 *
	 * @param profileId
	 *                a unique profile id.
	 * @return a yes\no response
	 * @throws RemoteException 
	 */
	TMCResponse removeProfile(long profileId) throws RemoteException;

	
	/**
	 * Method is used update the user's profile with the provided profiles as filter.
	 *
	 * @param profileIds
	 *                a list of profiles id.
	 * @return a yes\no response
	 * @throws RemoteException
	 */
	TMCResponse addProfiles(int[] profileIds) throws RemoteException;
	
	/**
	 * Method is used update the user's profile with the provided profiles as filter.
	 *
	 * @param profileIds
	 *                a list of profiles id.
	 * @return a yes\no response
	 * @throws RemoteException
	 */
	TMCResponse removeProfiles(int[] profileIds) throws RemoteException;
	 	
	/**
	 * Set the permission for the requested user id.
	 *
	 * @param permissionLevelToSet
	 *                a permission level to set
	 *
	 * @throws RemoteException
	 * @return 1 if user permission changed successfully, 0 - otherwise
	 */
	TMCResponse updateUserPermission(int permissionLevelToSet) throws RemoteException;
	
	/**
	 * Update the given user and sets the new name and password. 
	 *
	 * @param userLogin - the new user name.
	 * @param newPassword - the new password.
	 * @param userIdToChange - the modified user id.
	 *                
	 * @throws RemoteException
	 * @return  the modified user id.
	 */
	TMCIntegerResponse updateUserData(String userLogin, String newPassword, long userIdToChange) throws RemoteException;
	
	/**
	 * Update the current user name and\or password. 
	 *            
	 * @param userLogin - the user's login.
	 * @param newPassword - the user's new password.
	 * @throws RemoteException
	 * @return the modified user id or -1 if no modification happened.
	 */
	TMCIntegerResponse updateUserData(String userLogin, String newPassword) throws RemoteException;

	/**
	 * retrieves the last used Profile ID by current user.
	 *
	 * @throws RemoteException
	 * @return last used Profile ID of current user
	 */
	TMCIntegerResponse getLastUsedProfileID() throws RemoteException;
	
	/**
	 * retrieves the last used Profile ID by current user.
	 * @param profileTypeId - type of profiles to get the last profile for
	 *
	 * @throws RemoteException
	 * @return last used Profile ID of current user
	 */
	TMCIntegerResponse getLastUsedProfileID(int profileTypeId) throws RemoteException;

	
	/**
	 * sets the last used Profile ID of current user.
	 *
	 * @param profileId
	 *                the profile ID to set as last used profile ID
	 *
	 * @throws RemoteException
	 * @return 1 on success 0 otherwise
	 */
	TMCResponse setLastUsedProfileID(int profileId) throws RemoteException;
	
	/**
	 * sets the last used Profile ID of current user.
	 *
	 * @param profileTypeId - type of profiles to set the last profile for
	 * @param profileId
	 *                the profile ID to set as last used profile ID
	 *
	 * @throws RemoteException
	 * @return 1 on success 0 otherwise
	 */
	TMCResponse setLastUsedProfileID(int profileTypeId, int profileId) throws RemoteException;
	
	/**
	 * Method is used return active profiles marked by the user via the 'checkbox'.
	 *
	 * @return List of 'checked' profiles
	 * @throws RemoteException
	 */
	 public TMCResponse getActiveProfiles() throws SQLException, RemoteException;
	 
	/**
	 * Method is used return all 'checked' (active) profiles of the current user.
	 *
	 * @param activeProfilesOnly 
	 *
	 * @return List of 'checked' profiles
	 * @throws RemoteException
	 */
	 public TMCResponse getProfiles(boolean activeProfilesOnly) throws SQLException, RemoteException;

	/**
	 * Method is used return all 'checked' (active) profiles of the current user.
	 *
	 * @param typeId
	 * @param maxNumOfProfiles 
	 * @param activeProfilesOnly 
	 * 
	 * @return List array of profile data IDs
	 * @throws RemoteException
	 */
	 public ArrayList getProfiles(int typeId, int maxNumOfProfiles, boolean activeProfilesOnly) throws SQLException, RemoteException;
	
	 
	/**
	 * Method is used to set profiles marked by the user via the 'checkbox'.
	 *
	 * @param  activeProfiles - a list of IDs of profiles the user marked with the 'checkbox'.
	 *
	 * @return user's profiles as TMC XML.
	 * @throws RemoteException
	 */
	TMCResponse setActiveProfiles(ArrayList activeProfiles) throws RemoteException;

	/**
	 * Time zone of the current user. Fails with TMCInconsistentApplicationStateException if the
	 * stored state cannot be resolved.
	 */
	TMCTimeZoneResponse getTimeZone() throws RemoteException, TMCInconsistentApplicationStateException;
	/**
	 * Stores the time zone for the current user. Can fail with the same state exception as
	 * getTimeZone.
	 */
	TMCResponse setTimeZone(TimeZone tz) throws RemoteException, TMCInconsistentApplicationStateException;
	
	/**
	 * Locale of the current user. Fails with TMCInconsistentApplicationStateException if the
	 * stored state cannot be resolved.
	 */
	TMCLocaleResponse getLocale() throws RemoteException, TMCInconsistentApplicationStateException;
	/**
	 * Stores the locale and returns it as a locale response. Unlike getLocale, it declares no
	 * state exception.
	 */
	TMCLocaleResponse setLocale(Locale locale) throws RemoteException;
	
	/**
	 * Auto-refresh interval, given as a number of minutes.
	 */
	TMCResponse setAutoRefreshTime(int minuteNum) throws RemoteException;
	/**
	 * Returns the value stored by setAutoRefreshTime, in minutes.
	 */
	TMCIntegerResponse getAutoRefreshTime() throws RemoteException;
	
	/**
	 * First day of the week shown in the calendar, stored as an integer.
	 */
	TMCResponse setCalendarStartDay(int firstDayInWeek) throws RemoteException;
	/**
	 * Returns the integer stored by setCalendarStartDay.
	 */
	TMCIntegerResponse getCalendarStartDay() throws RemoteException;
	
	//printing
	TMCResponse setPrintingPaperSize(int paperSizeId) throws RemoteException;
	/**
	 * Returns the paper size id stored by setPrintingPaperSize.
	 */
	TMCIntegerResponse getPrintingPaperSize() throws RemoteException;
	
	//reports
	TMCResponse getCustomReports(boolean getActiveReports, boolean getDeletedReports, int reportsType) throws RemoteException;
	/**
	 * Same as the three-argument form, but limits the reports to one profile.
	 */
	TMCResponse getCustomReports(boolean getActiveReports, boolean getDeletedReports, int reportsType, int profileID) throws RemoteException;
	/**
	 * Fetches a single custom report by its id.
	 */
	TMCResponse getCustomReport(int reportID) throws RemoteException;
	/**
	 * Stores a report definition and returns its id as an integer response.
	 */
	TMCIntegerResponse setCustomReport(UserReportDefinition reportDef) throws RemoteException;
	/**
	 * Stores a report definition under the given profile and returns its id.
	 */
	TMCIntegerResponse setCustomReport(UserReportDefinition reportDef, int profileID) throws RemoteException;
	/**
	 * Deletes a report by id. The boolean response tells whether the report was deleted.
	 */
	TMCBooleanResponse deleteCustomReport(int reportID) throws RemoteException;
	/**
	 * filterIDs and filteredProfileIDs are parallel: row i of filteredProfileIDs holds the profile
	 * ids for filterIDs[i]. Both arrays must have the same length.
	 */
	TMCResponse setStaticFilters(int staticFilterType, int filterIDs[], int filteredProfileIDs[][]) throws RemoteException;
	/**
	 * Returns the static filters of the given type for the given profile ids.
	 */
	TMCResponse  getStaticFilters(final int staticFilterType, final int profileIds[]) throws RemoteException;
	/**
	 * Like getStaticFilters, but limited to filters owned by the current user.
	 */
	TMCResponse  getUserOnlyStaticFilters(final int staticFilterType, final int profileIds[]) throws RemoteException;
	
	/**
	 * Called once login has succeeded, so that per-login work for the current user runs.
	 */
	public TMCResponse userSuccessfullyLoggedIn() throws RemoteException;
	
	/**
	 * Name of the report the current user opens by default.
	 */
	TMCStringResponse getUserDefaultReport() throws RemoteException;
	/**
	 * Stores the report name that getUserDefaultReport returns.
	 */
	TMCResponse setUserDefaultReport(String reportName) throws RemoteException;

}
