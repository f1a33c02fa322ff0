package com.melsaro.topaz.site.proxies;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.appcore.resource.ResourceManager;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.site.utils.profile.Profile;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizobjects.profile.ProfileTBO;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.webinfra.session.SessionUserData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpSession;

/**
 * This class manages the communication with the TAS server and TMC entities,
 * retrieving different kinds of profiles (available to the given user) and
 * performing some operations that depend on such entities.
 *
 * @see TASAdapter
 */

public class ManagementDataRetriever {

    /**
     * Value to pass to the method to retrieve list with Business Process
     * Monitor profiles. Value is 0x1
     */
    public static final int BPM = 0x1;

    /**
     * Value to pass to the method to retrieve list with System Snapshot profiles.
     * Value is 0x2
     */
    public static final int SS = 0x2;

    /**
     * Value to pass to the method to retrieve list with Custom Metrics profiles.
     * Value is 0x4
     */
    public static final int CM = 0x4;

		/**
		 * Value to pass to the method to retrieve list with J2EE profiles.
		 * Value is 0xa
		 */
		public static final int J2EE = 0xa;

    /**
     * Value to pass to the method to retrieve list with RUM profiles.
     * Value is 0x9
     */
    public static final int RUM = 0x9;

    /**
     * Int array which contains all different profile types.
     * int[] { 1, 2, 4 };
     */
    public static final int[] ALL_PROFILE_TYPES = { BPM, SS, CM };

    private static Log _logger = LogFactory.getEasyLog(ManagementDataRetriever.class);

    /**
     * The message lists 1, 2 and 4 only, though RUM (9) and J2EE (10) are also accepted by the
     * switch.
     */
    private static final String INVALID_PROFILE_TYPE =
        "Invalid profile type number (can be one of 1,2, or 4): ";

// ------------------------------------------------------------------------------------------------------------------------

    /**
     * Returns user's accessible profiles of given type, sorted by name.
     * The profiles are read from TMC and filtered by the profile IDs TAS allows for the given operation.
     * <p>
     * The profile types are:
     * <p>BPM - Business Process Monitor's profile.
     * <p>SS - System Status Profile
     * <p>CM - Custom Metrics profile
     * <p>J2EE - J2EE profile (only the default profile is returned)
     * <p>RUM - RUM profile (only the default profile is returned, if the user may view any RUM engine)
     *
     * @param request
     * @param userID
     * @param customerID
     * @param profileType
     * @param operation
     * @return ArrayList
     * @throws Exception
     * @see com.melsaro.topaz.tmc.bizobjects.profile.ProfileTBO
     */
    public static ArrayList getProfiles(HttpSession request, int userID, int customerID, int profileType, TopazOperation operation)
        throws Exception {
        TMCListResponse profileList = null;
        ArrayList result = new ArrayList();
        int profileListSize = 0;

        // RUM and J2EE share the TMC fetch with BPM, SS and CM, then return early with a single
        // default profile instead of being filtered by TAS.
        switch (profileType) {
            case BPM :
            case SS :
            case CM :
            case RUM :
				case J2EE :
						CustomersTBP customersTBP =	CustomersFactory.create();
						profileList = customersTBP.getProfiles(customerID, profileType);
                if (profileList.isFailure()) {
                    throw new TMCException(profileList.getDescription());
                }
                profileListSize = profileList.getList().size();
                _logger.debug(
                    "Profile list accepted from TMC. Length: "
                        + profileListSize);

				// An empty TMC list returns before the session and TAS are consulted, so no locale
				// or permission lookup happens.
				if(profileListSize == 0)
				{
					return new ArrayList(0);
				}
                SessionUserData data = null;
		// A failed settings lookup is only logged; data then stays null and the getUserLocale call
		// below throws a NullPointerException.
		try
		{
			data = ManagementProxy.getUserSettings(request);
		}
		catch(Exception ex)
		{
			_logger.error("failed to get SessionUserData",ex);
		}
		Locale userLocale = data.getUserLocale();
		ResourceBundle resource = ResourceManager.getResource("Strings",userLocale);

                // RUM yields only the first TMC profile, renamed to the localized default name,
                // and only if the user may view at least one RUM engine. With no engines it falls
                // through to the normal TAS filtering.
                if (profileType == RUM) {
                    int[] rumEngineIDs = TASAdapter.getRUMEngineIntArray(userID, customerID);
                    if (rumEngineIDs.length > 0) {
                        Profile rumProfileObj = new Profile((ProfileTBO) profileList.getList().get(0));
			            rumProfileObj.setProfileName(resource.getString("rum.default.profile"));
                        result.add(rumProfileObj);
                        return result;
                    }
                }
				// J2EE always yields the first TMC profile, renamed to the localized default, with
				// no permission check.
				if(profileType == J2EE ){
	                        Profile j2eeObj = new Profile((ProfileTBO) profileList.getList().get(0));
                                j2eeObj.setProfileName(resource.getString("j2ee.default.profile"));
                        	result.add(j2eeObj);
                        	return result;
				}

                // TAS is asked for this one type only; profiles are kept if their ID, boxed as
                // Integer, is in the set, so the set must hold Integer values.
                Set allowedProfiles =
                    TASAdapter.getProfileSet(
                        request,
                        userID,
                        customerID,
                        new int[] { profileType },
                        operation);

                _logger.debug(
                    "Allowed profiles retrieved from TAS. Number of elements: "
                        + allowedProfiles.size());

                ProfileTBO profileData;

                for (Iterator listIterator = profileList.getList().iterator();
                    listIterator.hasNext();
                    ) {

                    profileData =
                        (ProfileTBO) listIterator.next();

                    if (allowedProfiles.contains(new Integer(profileData.getID()))) {
                        Profile profile = new Profile(profileData);
                        result.add(profile);
                        _logger.debug("Added: " + profile.toString());
                    } else {
                        // Guarded so the string is only built when debug logging is on.
                        if (_logger.isDebugEnabled()) {
                            _logger.debug(
                                new StringBuffer(
                                    "Not allowed: profile ").append(
                                    profileData.getName()).append(
                                    '(').append(
                                    profileData.getID()).append(
                                    ')').append(
                                    " of type ").append(
                                        profileData.getType()).toString());
                        }
                    }

                }

                // Case-insensitive sort by name. Nulls and non-Profile entries compare equal, but
                // a Profile with a null name throws here.
                Collections.sort(result, new Comparator() {
                
                    public int compare(Object prof1, Object prof2) {
                        if ((prof1 == null)
                            || (prof2 == null)
                            || !(prof1 instanceof Profile)
                            || !(prof2 instanceof Profile)) {
                            return 0;
                        }
                        else {
												String str1 = ((Profile) prof1).getProfileName();
												String str2 = ((Profile) prof2).getProfileName();
                        return (str1.compareToIgnoreCase(str2) );
                        }
                    }
                }
                );

                break;
            default :
                throw new IllegalArgumentException(
                    INVALID_PROFILE_TYPE + profileType);
        }

        return result;

    }

    /**
     * Does the same as {@link ManagementDataRetriever#getProfiles(HttpSession, int, int, int, TopazOperation)},
     * but set the operation constant to VIEW by  default.
     * @param request
     * @param userID
     * @param customerID
     * @param profileType
     * @return
     * @throws Exception
     */
    public static ArrayList getProfiles(HttpSession request, int userID, int customerID, int profileType)
            throws Exception {
        // VIEW is the operation that TASAdapter can answer from the session cache.
        return getProfiles(request, userID, customerID, profileType, TopazOperation.VIEW);
    }


    /**
     * Returns ArrayList with profile objects for all profile types, passed by 'profileTypes' array.
     * @param request
     * @param userID
     * @param customerID
     * @param profileTypes
     * @param operation
     * @return ArrayList
     * @throws Exception
     */
    public static ArrayList getProfiles(HttpSession request, int userID, int customerID, int[] profileTypes, TopazOperation operation)
        throws Exception {
            ArrayList resultProfileList = new ArrayList();
            // Results are concatenated in the order of profileTypes with no de-duplication; each
            // type is sorted on its own, not the whole list. An invalid type throws and drops
            // everything already gathered.
            for (int i = 0; i < profileTypes.length; ++i) {
                resultProfileList.addAll(getProfiles(request, userID, customerID, profileTypes[i], operation));
            }
            return resultProfileList;
    }
    /**
     * Works in the same manner as {@link ManagementDataRetriever#getProfiles(HttpSession, int, int, int[], TopazOperation)},
     * but uses 'VIEW' operation by default
     * @param request
     * @param userID
     * @param customerID
     * @param profileTypes
     * @return
     * @throws Exception
     */
    public static ArrayList getProfiles(HttpSession request, int userID, int customerID, int[] profileTypes)
        throws Exception  {
        return getProfiles(request, userID, customerID, profileTypes, TopazOperation.VIEW);
    }


    /**
     * Check whether user with 'userID' can use 'profileID' param to be set as
     * user's default profile.
     * @param userID user id.
     * @param customerID customer id.
     * @param profileID profile id.
     * @return true whether this profile can be assigned as user's default
     * @throws Exception
     */
    public static boolean canUseProfile(int userID, int customerID, int profileID, HttpSession request) throws Exception {
    	/**
    	 * First we check wether the profile still exists.
    	 * Once it is deleted, it can't be user's default
    	 */
    	List availableProfiles = getTMCAvailableProfiles(customerID, new int[] { profileID });
        // Only an empty, non-null list rules the profile out; the TAS permission check decides
        // otherwise.
        if ((availableProfiles != null) && (availableProfiles.size() == 0)) {
        	return false;
        }
        //	Now let's check the permissions on that.
        return TASAdapter.isAllowedProfile(userID, customerID, profileID, request);
    }


    /**
     * This method doesn't take into account the accessibility of the profiles. It just selects them from TMC
     * @param customerID
     * @param profileIDs
     * @return
     */
    private static List getTMCAvailableProfiles(int customerID, int[] profileIDs)
        throws Exception {
        CustomersTBP customersTBP =	CustomersFactory.create();
        // The IDs of every profile in ALL_PROFILE_TYPES (BPM, SS, CM) are fetched, so a RUM or
        // J2EE profile ID is never found here.
        TMCListResponse availableProfilesTMC =
            customersTBP.getProfilesIds(customerID, ALL_PROFILE_TYPES);

        if (availableProfilesTMC.isFailure()) {
            throw new RuntimeException(
                "Profile(s) "
                    + Arrays.toString(profileIDs)
                    + " cannot be user's default profile(s). Reason: "
                    + availableProfilesTMC.getFailure().getDescription());
        }

        List profileIDList = availableProfilesTMC.getList();

        /**
         * Check if the profile with the ID 'profileID' was found in TMC (i.e. it wasn't deleted)
         */
        Iterator iter = profileIDList.iterator();
        // Keeps the TMC IDs that match a requested one, in TMC order; for example requesting {5,
        // 7} when TMC holds 3, 7 and 5 gives [7, 5].
        ArrayList availableProfileIDs = new ArrayList(profileIDs.length);

        while (iter.hasNext()) {
            Integer availableProfileID = (Integer) iter.next();
            for (int i = profileIDs.length - 1; i >= 0; --i) {
                if (availableProfileID.intValue() == profileIDs[i]) {
                    availableProfileIDs.add(availableProfileID);
                    break;
                }
            }
        }
        return availableProfileIDs;
    }

}
