package com.melsaro.security.monitoring.api.resources;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.topaz.bizprocess.user.SuperUserObjectPool;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileInstanceCreationNotAllowedException;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.bizprocess.user.UserUnknownException;
import com.melsaro.topaz.tmc.response.TMCResponse;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.CreateException;
import javax.naming.NamingException;

/**
* Class for connecting TAS profile and TMC profile
*/
public class TASProfilesAdapter {

	private static Log logger = LogFactory.getEasyLog(TASProfilesAdapter.class);
	
	// profile types: 1 - profile, 4 - CM profile, 2 - SiteScope profile
	public static final int[] ALL_PROFILE_TYPES = new int[]{
			1, 
			4, 
			2
		};	
	
	
	/**
	 * Get all profiles allowed for user and specified by profileTypes for operation topazOperation
	 * 
	 * @param userId
	 * @param customerId
	 * @param profileTypes one or more profile types (1 - profile, 4 - CM profile, 2 - SiteScope profile)
	 * @param topazOperation
	 * @return List of profile Ids allowed for this <code>topazOperation</code>
	 * @throws AuthorizationException 
	 * @throws Exception 
	 */
	public static List getAllowedProfileIds(int userId, int customerId, int[] profileTypes, TopazOperation topazOperation) 
	throws AuthorizationException, Exception
	{
		// A customer id that resolves to no customer yields an empty list rather than an error, so
		// callers cannot tell "unknown customer" from "nothing allowed".
		Customer customer = Customer.getCustomer(customerId);
		List allAllowed = new ArrayList();
		if (customer == null) return allAllowed;
		// Ids from each requested type are appended in the order the types are given; the same
		// type listed twice adds its ids twice, and an empty array gives an empty list.
		for (int i=0; i < profileTypes.length; i++) 
		{ 
			int profileType = profileTypes[i];
			List allowedIds = getProfileAllowedIdsByType(userId, customer, profileType, topazOperation);
			allAllowed.addAll(allowedIds);
		}//for i
		return allAllowed;
	}
    
	private static List getProfileIds(TasResourceItem[] allAllowed)
    {
		ArrayList ret = new ArrayList(allAllowed.length);
		for (int i=0; i < allAllowed.length; i++)
		{
			TasResourceItem tasResourceItem = allAllowed[i];
			// The resource id must be a String holding a decimal integer, or the cast or
			// Integer.valueOf throws and the whole lookup fails.
			String resourceId = (String)tasResourceItem.getResourceId().getId();
			ret.add(Integer.valueOf(resourceId));
		}
		return ret; 
    }
	
	private static List getProfileIds(int[] allowedIntIds)
    {
		ArrayList ret = new ArrayList(allowedIntIds.length);
		for (int i=0; i < allowedIntIds.length; i++)
		{
			ret.add(new Integer(allowedIntIds[i]));
		}
		return ret; 
    }
	
	/**
	 * Get the TasResourceItem of the specified profileId 
	 * 
	 * @param customerId
	 * @param profileId
	 * @return TasResourceItem
	 */
	public static TasResourceItem getProfile(int customerId, int profileId) 
	throws Exception, CreateException, InstantiationException, IllegalAccessException, NamingException, UserUnknownException, ProfileInstanceCreationNotAllowedException, RemoteException, ClassNotFoundException
    {
	    TasResourceItem tasResourceItem = null;
		
		UserTBP user = null;
		ProfileTBP profile = null;
		try
		{
			// The super user is borrowed from a pool and must go back in the finally block, even
			// when TMC reports failure.
			user = SuperUserObjectPool.getPool().getSuperUserTBPObject();
			profile = ProfileFactory.create(user, profileId);
			TMCResponse tmcRes = profile.getProfileType();
			if (tmcRes.isFailure())
			{
			    throw new Exception("failed to get profile name from TMC for profile Id " + profileId + tmcRes);
			}
			// TMC returns the profile type boxed as an Integer; it must match one of
			// ALL_PROFILE_TYPES or the switch below yields null.
			int type = ((Integer)tmcRes.getRetVal()).intValue();
		    tasResourceItem = getTasResourceItemByType(customerId, profileId, type);
		}
		finally
		{
			// The user is recycled before the profile EJB is removed, so a RemoteException from
			// remove() is only logged and never hides the result or an earlier exception.
			try
			{
				if (null != user)
				{
					SuperUserObjectPool.getPool().recycleSuperUserTBP(user);
				}
				if (null != profile)
				{
					profile.remove();
				}
			}
			catch(RemoteException e)
			{
				logger.warn("Failed to remove an EJBObject", e);
			}
		}
	    return tasResourceItem;
    }
	
	/**
	 * @param customerId
	 * @param profileId
	 * @param profileType one of 1 (profile), 4 (CM profile), 2 (SiteScope profile)
	 * @return
	 * @throws Exception
	 */
	public static TasResourceItem getTasResourceItemByType(int customerId, int profileId, int profileType) throws Exception
	{
		TasResourceItem tasResourceItem = null;
		// An unknown profile type falls through every case and returns null rather than throwing.
		switch(profileType) {
		
		case 1: {
		    tasResourceItem = Profile.getProfile ( customerId, profileId );
			break; 
		}
		case 4: {
		    tasResourceItem = CMProfile.getCMProfile ( customerId, profileId );
		    break;
		}
		case 2: {
			// SiteScope profiles (type 2) are read through Profile, not a separate class.
			tasResourceItem = Profile.getSSProfile(customerId, profileId);
			break;
		}
		} // switch 
	    return tasResourceItem;
	}
	
	private static List getProfileAllowedIdsByType(int userId, Customer customer, int profileType, TopazOperation topazOperation)
	throws AuthorizationException, Exception
	{
		List allowedIds = new ArrayList();
		TasResourceItem[] allowed = null;
		// An unknown profile type leaves the empty list, so it adds nothing to the caller's
		// result.
		switch (profileType)
		{
		case 1:
			allowed = Profile.getAllowedResourceInstances ( userId, topazOperation, customer);
			allowedIds = getProfileIds(allowed);
			break;
		case 4:
			allowed = CMProfile.getAllowedResourceInstances ( userId, topazOperation, customer);
			allowedIds = getProfileIds(allowed);
			break;
		case 2:
				// SiteScope profiles come back as plain int ids rather than resource items, hence
				// the separate conversion.
				int[] allowedIntIds = Profile.getAllowedSSProfiles ( userId, topazOperation, customer);
				allowedIds = getProfileIds(allowedIntIds);
			break;
		} //switch
		return allowedIds;
	}
	
	/**
	 * Does the user have any profiles (of specified profileTypes) allowed for  topazOperation?
	 * 
	 * @param userId
	 * @param customerId
	 * @param profileTypes one or more profile types (1 - profile, 4 - CM profile, 2 - SiteScope profile)
	 * @param topazOperation
	 * @return
	 * @throws AuthorizationException
	 * @throws Exception
	 */
	public static boolean hasAllowedProfiles(int userId, int customerId, int[] profileTypes, TopazOperation topazOperation)
	throws AuthorizationException, Exception
	{
		Customer customer = Customer.getCustomer(customerId);
		boolean hasAllowed = false;
		if (customer == null) return false;
		boolean tempHasAllowed = false;
		// Every type is queried even after one returns true, so an exception from a later type
		// still propagates; an empty array gives false.
		for (int i=0; i < profileTypes.length; i++) 
		{ 
			int profileType = profileTypes[i];
			tempHasAllowed = hasAllowedProfilesByType(userId, customer, profileType, topazOperation);
			hasAllowed = hasAllowed || tempHasAllowed;
		}//for i
		return hasAllowed;
	}
	
	/**
	 * Does the user have profiles of specified <code>profileType</code> allowed for <code>topazOperation</code>
	 * 
	 * @param userId
	 * @param customer
	 * @param profileType One of the following profile types:
	 * 1 - profile, 4 - CM profile, 2 - SiteScope profile
	 * @param topazOperation
	 * @return
	 * @throws AuthorizationException
	 * @throws Exception
	 */
	private static boolean hasAllowedProfilesByType(int userId, Customer customer, int profileType, TopazOperation topazOperation)
	throws AuthorizationException, Exception
	{
		switch (profileType)
		{
		case 1:
			return Profile.hasAllowedReasourceInstances ( userId, topazOperation, customer);
		case 4:
			return CMProfile.hasAllowedReasourceInstances ( userId, topazOperation, customer);
		case 2:
			return SiteScope.hasAllowedReasourceInstances ( userId, topazOperation, customer);
		} //switch
		// An unknown profile type counts as having nothing allowed.
		return false;
	}
}
