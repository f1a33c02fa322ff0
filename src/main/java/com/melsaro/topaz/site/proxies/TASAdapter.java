package com.melsaro.topaz.site.proxies;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.monitoring.api.resources.Rum;
import com.melsaro.security.monitoring.api.resources.RumApplication;
import com.melsaro.security.monitoring.api.resources.TASProfilesAdapter;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;
import com.melsaro.topaz.security.authorization.engine.support.roles.Operator;
import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.topaz.tmc.bizprocess.rum.RUMHelperImpl;
import com.melsaro.topaz.webcore.framework.ApplicationsFramework;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpSession;

/**
 * <code>TASAdapter</code> is just a adapter class. It delegates all data
 * retrival code to <code>TASProfilesAdapter</code>. This class has extra
 * functionaloties like caching and other helper methods.
 *
 */
public class TASAdapter {

    /**
     * Int array which contains all different profile types.
     */
    public static int[] ALL_PROFILE_TYPES = ManagementProxy.ALL_PROFILE_TYPES;

	private static Log log = LogFactory.getEasyLog(TASAdapter.class);



    /**
     * Returns a list with the profile IDs that a given user can view in the given profile types
     */

    public static List getProfileList(HttpSession session, int userID, int customerID,
    							int[] profileTypes) throws Exception {
    	return getAllowedProfileIds(session, userID, customerID, profileTypes, TopazOperation.VIEW);
    }

    /**
     * Returns a <code>Set</code> with the profile IDs that a given user can view in the given profile types
     * @param profileTypes
     * @param userID
     * @param customerID
     * @return
     */
    public static Set getProfileSet(HttpSession session, int userID, int customerID,
                                    int[] profileTypes) throws Exception {
    	return getProfileSet(session, userID, customerID, profileTypes, TopazOperation.VIEW);
    }



    /**
     * Returns a <code>Set</code> with the profile IDs that a given user can access in the given profile type
     * and using the given operation
     * @param profileTypes
     * @param userID
     * @param customerID
     * @param operation
     * @return
     */
    public static Set getProfileSet(HttpSession session, int userID, int customerID,
                                    int[] profileTypes, TopazOperation operation) throws Exception {
        List profileList = getAllowedProfileIds(session, userID, customerID, profileTypes, operation);

        // Copies the list into a set, which drops duplicates; membership tests need Integer IDs.
        HashSet result = new HashSet(profileList.size());
        Iterator iter = profileList.iterator();

        while (iter.hasNext()) {
            result.add(iter.next());
        }

        return result;
    }

	/**
	* find if this user part of Operator rule in RuleEngine
	*/
	public static boolean isUserInOperatorRule(int userID) {
		
		// Outside the AW flavor nobody is in the operator rule, and the authorization engine is
		// not consulted.
		if(!(ApplicationsFramework.getFlavor().ifAW())) {
			return false;
		}
		
		// Any failure counts as "not an operator". The controller is always released in finally,
		// even after an early return.
		TopazAuthorizationControl controler = null;
		try{
		 	TopazSubject user = TopazAuthorizationManagement.createTopazSubject(userID);
			controler = TopazAuthorizationControl.getInstance(user);
			if(controler.isSubjectInRole(Operator.getInstance(), Enterprise.getEnterprise())) {
			  return true;
			}else {
			  return false;
			}
		}catch(Exception e) {
		  return false;
		}finally{
			if(controler != null) {
			  controler.remove();
			}
		}

	}


    /**
     * This method returns a plain int[] array with the profile IDs that a given user can view in the given profile types
     * @param profileTypes
     * @param userID
     * @param customerID
     * @return
     */
    public static int[] getProfileIntArray(HttpSession session, int userID, int customerID,
        int[] profileTypes) throws Exception {
        // Every element must be an Integer, or the cast throws a ClassCastException.
        List profileList = getAllowedProfileIds(session, userID, customerID, profileTypes, TopazOperation.VIEW);
        int profileNumber = profileList.size();
        int[] result = new int[profileNumber];

        Iterator iter = profileList.iterator();
        int i = 0;
        while (iter.hasNext()) {
            result[i] = ((Integer) iter.next()).intValue();
            i++;
        }

        return result;
    }



	/**
	 * Checks whether the user may view the given profile.
	 * @param userID
	 * @param customerID
	 * @param profileID
	 * @param request
	 * @return
     * @throws Exception
	 */
	public static boolean isAllowedProfile(int userID, int customerID, int profileID, HttpSession request)
        throws Exception {
		return isAllowedProfile(userID, customerID, profileID, TopazOperation.VIEW, request);
	}

	/**
	 * Checks whether the user may perform the given operation on the given profile.
	 * @param userID
	 * @param customerID
	 * @param profileID
	 * @param operation
	 * @param httpSession
	 * @return
     * @throws Exception
	 */
	public static boolean isAllowedProfile(int userID, int customerID, int profileID,
		TopazOperation operation, HttpSession httpSession)
        throws Exception {
    	// The session is attached to the resource item before the permission check.
    	TasResourceItem profileItem = TASProfilesAdapter.getProfile(customerID, profileID);
    	profileItem.setHttpSession(httpSession);
		return profileItem.isSubjectAllowed(userID, operation);
	}


    public static int[] getRUMEngineIntArray(int userID, int customerID)
            throws AuthorizationException {
        FullyQualifiedResourceId customerPath = Customer.getCustomer(customerID);
        TasResourceItem[] allowedProfiles =
                Rum.getAllowedResourceInstances(userID, TopazOperation.VIEW, customerPath);
        return arrayTasResourceItem2IntArray(allowedProfiles);
    }

    public static ArrayList getRUMApplicationIntArray(int userID, int customerID, int engineID)
            throws Exception {
        TasResourceItem customerPath = Rum.getRum(customerID, engineID);
        TasResourceItem[] allowedProfiles =
                RumApplication.getAllowedResourceInstances(userID, TopazOperation.VIEW, customerPath);
        
        ArrayList resultArray = arrayTasResourceItem2ArrayList(allowedProfiles);

		// When the engine uses a default application, its ID is appended after the TAS-allowed IDs
		// even if TAS did not list it, so it can appear twice.
		RUMHelperImpl rumHelper = new RUMHelperImpl();
		if (rumHelper.isUseDefaultApplication(engineID))
        {
        	// Add the default application ID
        	resultArray.add(new Integer(rumHelper.getDefaultApplicationID(engineID)));
        }
        return resultArray;
    }

    /**
     * The resource IDs must be decimal strings; anything else throws NumberFormatException. Index
     * order is preserved.
     */
    private static int[] arrayTasResourceItem2IntArray(TasResourceItem[] resourceItemArr)
    {
    	int[] result = new int[resourceItemArr.length];
        for ( int i= resourceItemArr.length -1; i >= 0 ; --i)
        {
            String IDstr = (String) resourceItemArr[i].getResourceId().getId();
            result[i] = Integer.parseInt(IDstr);
        }
    	return result;
    }

    private static ArrayList arrayTasResourceItem2ArrayList(TasResourceItem[] resourceItemArr)
    {
    	ArrayList result = new ArrayList();
        // Iterates backwards, so the list is in reverse order of the input array.
        for ( int i= resourceItemArr.length -1; i >= 0 ; --i)
        {
            String IDstr = (String) resourceItemArr[i].getResourceId().getId();
            result.add(new Integer(IDstr));
        }
    	return result;
    }

    public static List getProfileList(HttpSession session, int userID, int customerID,
    							int profileType) throws Exception {
    	return getAllowedProfileIds(session, userID, customerID,new int[]{profileType},TopazOperation.VIEW);
    }

    public static boolean isDemoUser(int userID) throws TopazEngineException {
		return false;
	} 
	

	private static List getAllowedProfileIds(HttpSession session, int userID, int customerID,
    						int[] profileTypes, TopazOperation operation) throws Exception {
		UserSettings us = ManagementProxy.getUserSettings(session);

		// The session cache belongs to the session's own user and holds VIEW results only. Other
		// users, customer IDs below 1, or other operations always go straight to TAS.
		if ((us.getUserID() != userID) || (customerID < 1)
				|| !operation.equals(TopazOperation.VIEW)) {
			// if this is not View call, then call API directly
			log.debug("TASAdapter - Cannot use cache, Calling TASProfilesAdapter");
			return TASProfilesAdapter.getAllowedProfileIds(userID, customerID, profileTypes, operation);
		}
		
		// If we are here it means view, for current user, on existing customer
		List list = new ArrayList();
		// Per-type cache lookups are concatenated in the order of profileTypes.
		for (int i = 0; i < profileTypes.length; i++) {
			list.addAll(getAllowedProfileIds(session, userID, customerID, profileTypes[i]));
		}
		
		return list;
	}

    public static void resetAllowedProfilesCache(HttpSession session)
    {
    	// Clears only BPM, SS and CM entries; cached lists for other types such as RUM or J2EE
    	// stay in the session.
    	for (int i=0 ; i < ALL_PROFILE_TYPES.length; i++)
    	{
    		session.removeAttribute(getCacheKey(ALL_PROFILE_TYPES[i]));
    	}
    }

    private static String getCacheKey(int profileType)
    {
    	// For example, profile type 4 gives the key ALLOWED_PROFILE_IDS_4.
    	return ("ALLOWED_PROFILE_IDS_" + profileType);
    }

	private static List getAllowedProfileIds(HttpSession session, int userID, int customerID, int profileType)
 			throws Exception {

		// Try to get the data from cache
		String key = getCacheKey(profileType);
		// The key holds the profile type only, not user or customer. The cache stays correct only
		// because the caller checks that userID matches the session user and resets the cache when
		// needed.
		List list = (List) session.getAttribute(key);

		// if not in cache then call api
		if (list == null)
		{
			log.debug("TASAdapter - did not get profiles from cache, Calling TASProfilesAdapter");
			list = TASProfilesAdapter.getAllowedProfileIds(userID, customerID, new int[]{profileType},
																					TopazOperation.VIEW);
			// The list is stored as returned, and later calls hand out that same instance.
			session.setAttribute(key,list);
		}
		else {
			log.debug("TASAdapter - got profiles from cache");
		}
		return list;
	}

}
