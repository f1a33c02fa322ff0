package com.melsaro.topaz.admincenter.adapters;

import com.melsaro.topaz.admincenter.adapters.common.AdaptersUtil;
import com.melsaro.topaz.admincenter.adapters.exceptions.PackageException;
import com.melsaro.topaz.admincenter.adapters.exceptions.TMCFailureException;
import com.melsaro.topaz.admincenter.adapters.hosts.ProfileHost;
import com.melsaro.topaz.admincenter.adapters.profile.Profile;
import com.melsaro.topaz.admincenter.adapters.scripts.HostGroup;
import com.melsaro.topaz.admincenter.adapters.scripts.ObserverScriptParser;
import com.melsaro.topaz.admincenter.adapters.scripts.ScriptFilesFilter;
import com.melsaro.topaz.admincenter.adapters.scripts.ScriptHelper;
import com.melsaro.topaz.admincenter.adapters.scripts.ScriptUploadException;
import com.melsaro.topaz.admincenter.adapters.user.User;
import com.melsaro.topaz.admincenter.adapters.webtrace.WebTraceDefs;
import com.melsaro.topaz.admincenter.adapters.webtrace.WebtraceHelper;
import com.melsaro.topaz.admincenter.api.deployment.SettingsApi;
import com.melsaro.topaz.admincenter.api.deployment.TopazDeployment;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ActiveAgentProfileApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.core.utils.ArrayUtil;
import com.melsaro.topaz.admincenter.core.utils.StringUtil;
import com.melsaro.topaz.admincenter.exceptions.TACException;
import com.melsaro.topaz.admincenter.webapiadaptation.SessionWrapper;
import com.melsaro.topaz.admincenter.webapiadaptation.StaticFilters;
import com.melsaro.topaz.tmc.TMCDAOException;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.GroupNode;
import com.melsaro.topaz.tmc.bizobjects.customerpackage.CustomerPackageTBO;
import com.melsaro.topaz.tmc.bizobjects.location.LocationTBO;
import com.melsaro.topaz.tmc.bizobjects.profile.ProfileTBO;
import com.melsaro.topaz.tmc.bizprocess.aims.AIMsFactory;
import com.melsaro.topaz.tmc.bizprocess.aims.AIMsTBP;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.BPMScheduleData;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileInstanceCreationNotAllowedException;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.TopazScript;
import com.melsaro.topaz.tmc.bizprocess.profile.TopazTransaction;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptPacker;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptRepositoryException;
import com.melsaro.topaz.tmc.bizprocess.server.ServerFactory;
import com.melsaro.topaz.tmc.bizprocess.server.ServerTBP;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.bizprocess.user.UserUnknownException;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCStringResponse;
import com.melsaro.topaz.tmc.tas.IntegrationManager;
import com.melsaro.topaz.tmc.versioncounter.VersionCounter;
import com.melsaro.topaz.util.DOMParser;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.util.XPathProcessor;
import com.melsaro.util.io.FileUtils;
import com.melsaro.util.io.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProfileAdapter {

    public static final String SCRIPT_GROUP_DELIMITER = ",";

    public static final String SCRIPT_SUFFIX = "*|*";

    public static final String DEFAULT_SCHEDULE = "Every 15 minute(s), all week, all day";

    private static Category _category = Log4jCategoryFactory.getInstance(com.melsaro.topaz.admincenter.adapters.ProfileAdapter.class);

    //Measurements data.
    public static final String AA_DIM_GROUP_ID = "1";
    public static final String AIM_DIM_GROUP_ID = "2";
    public static final String ALERT_DIM_GROUP_ID = "3";
    public static final String AIM_GROUP_DIM_GROUP_ID  = "1002";
    public static final String WT_DIM_GROUP_ID = "1007";
    
    public static final int SM_NO_MEASUREMENTS = AIMsTBP.MeasurementDetailEnum.NONE;
    public static final String AIM_GROUP_DIM_GROUP_ID_RECURSIVE  = "1009";
    public static final String AIM_GROUP_DIM_ID = "1004";
    public static final String AIM_GROUP_DIM_ID_RECURSIVE = "1011";

    public static final String AIM_MEASUREMENT_DIM_ID = "7";

    public static final int ACTIVE_AGENT_PROFILE_TYPE = 1;
    public static final int OBS_PROFILE_TYPE = 4;
    public static final int AIM_PROFILE_TYPE = 2;

    /**
     * The first two entries are AIM_DIM_GROUP_ID and ALERT_DIM_GROUP_ID parsed as ints, giving {2,
     * 3, 5}.
     */
    public static final int[] AA_DIM_GROUP = {Integer.parseInt(AIM_DIM_GROUP_ID), Integer.parseInt(ALERT_DIM_GROUP_ID), 5};
    public static final int[] ALERT_DIM_GROUP = {20, 19, 29};
  
    private static final String DEFAULT_GROUP_NAME = "Group1";

	/**
	 * This method returns the profile offset from GMT
	 * @param profileId the profile ID
	 * @return the offset
	 */
    public static int getProfileOffset (int profileId) throws CreateException, InstantiationException, ProfileInstanceCreationNotAllowedException, IllegalAccessException, ClassNotFoundException,  RemoteException, NamingException, TACException {
    	
    	// Getting the profile TBP
    	ProfileTBP profileTBP = getProfileTBPObject(profileId);
    	if(profileTBP == null)
			throw new TACException("Profile with Id " + profileId + " not found in system");
    	TMCResponse tmcRes;
    	try {
    		tmcRes = profileTBP.getProfileOffset();
    	}
    	catch (RemoteException e) {
    		throw new TACException("failed to get profile offset from GMT (RemoteException) from TMC for profile Id " + profileId, e);
    	}
    	finally{
    		AdaptersUtil.removeEJBObject(profileTBP,_category);
    	}
    	// The response is checked after the bean is removed in the finally block, so removal
    	// happens on success and on failure.
    	if(tmcRes.isFailure())
        	throw new TACException("failed to get profile offset from TMC for profile Id " + profileId + " " + tmcRes);

        return ((Integer)tmcRes.getRetVal()).intValue();
    }

	/**
	 * This method sets the profile offset
	 * @param profileId the profile ID
	 * @param offset the offset to set
	 */
	public static void setProfileOffset (int profileId, int offset) throws CreateException, InstantiationException, ProfileInstanceCreationNotAllowedException, IllegalAccessException, ClassNotFoundException,  RemoteException, NamingException, 	TACException {
		
		// Getting the profile TBP
		ProfileTBP profileTBP = getProfileTBPObject(profileId);
		if(profileTBP == null)
			throw new TACException("Profile with Id " + profileId + " not found in system");

		TMCResponse tmcRes;
		try {
			tmcRes = profileTBP.setProfileOffset(offset);
		}
		catch (RemoteException e) {
			throw new TACException("failed to set profile offset from GMT (RemoteException) from TMC for profile Id " + profileId, e);
		}
		finally {
			AdaptersUtil.removeEJBObject(profileTBP,_category);
		}
		// A null response is treated as a failure, and a null response is not checked in
		// getProfileOffset.
		if(tmcRes == null || tmcRes.isFailure())
			throw new TACException("failed to set profile offset from TMC for profile Id " + profileId + " " + tmcRes);
	}

    /**
     * Gets the ProfileTBP object for the given profile ID
     * @param profileId the profile ID to get TBP object for
     * @return the ProfileTBP object, or null if the ID is not positive
     * @throws NamingException
     * @throws RemoteException
     * @throws CreateException
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws ProfileInstanceCreationNotAllowedException 
     */
	public static ProfileTBP getProfileTBPObject(int profileId) throws NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {
        // Non-positive IDs return null without contacting TMC. Most callers dereference the result
        // directly, so they need a positive ID; getProfileDescription and the offset methods check
        // for null.
        if (profileId<=0) {
        	_category.warn("Trying to get ProfileTBP with Ileagal id : " + profileId);
        	return null;
        }        
        return ProfileFactory.create(profileId);
    }

	/**
	 * This method retrieves profile information from TMC for the given profile
	 * @param profileId the profile ID to get profile info for
	 * @return the profile info
	 */
    public static Profile getProfile(int profileId)
    						throws InstantiationException, TACException, IllegalAccessException,
    							   ClassNotFoundException, NamingException, ProfileInstanceCreationNotAllowedException,
    							   CreateException, RemoteException, TMCFailureException {
	  		
    	//type
    	int type = getProfileType(profileId);
    	String name = getProfileName(profileId);
    	String desc = getProfileDescription(profileId);
    	// 1 - running, 4 - not running
    	int profileState = isProfileRunning(profileId) ? 1 : 4;
    	int offset = getProfileOffset(profileId);
    	Profile prof = new Profile(profileId,type,name,profileState,desc);
    	prof.setOffset(offset);
        return prof;
	}

	/**
	 * This method retrieves profile transactions information from TMC for the given profile
	 * @param profileId the profile ID to get profile transactions for
	 * @return the profile transactions info
	 */
    public static TopazTransaction[] getProfileTransactions (int profileId) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {

        ProfileTBP profile = null;
        
        TMCResponse res;
        try {
        	profile = getProfileTBPObject(profileId);
        	res = profile.getTransactions();
            if(res.isFailure())
            	{
            	String errMsg = "Failed to retrieve transactions for profile id=" + profileId + "\n" + ((TMCResponseFailure)res).getDescription();
            	throw new TMCFailureException(errMsg);
            	}

        }
        finally {
        	AdaptersUtil.removeEJBObject(profile,_category);
        }
        
        return (TopazTransaction[])res.getRetVal();
    }
    
    public static TopazTransaction[] getAssignedTransaction(int profileId) {
    	
    	ProfileTBP tbp = null;
    	
    	try {
    		tbp = ProfileFactory.create(profileId);
			TMCResponse resp = tbp.getAssignedTransactions();
			// A failed response or any exception gives an empty array, never null.
			if(resp.isSuccess()) {
				return (TopazTransaction[])resp.getRetVal();
			}
		}
    	catch (Exception e) {
    		_category.error("Could not retrieve assigned transactions for profile " + profileId, e);
		}
    	finally {
    		AdaptersUtil.removeEJBObject(tbp,_category);
    	}
    	
    	return new TopazTransaction[0];
    }
    
	/**
	 * This methods return a list of active transactions from a profile.
	 * @param profileID The ID of the profile to get it's transactions.
	 * @return An array of active transactions.
	 * @throws TACApiException
	 */
	public static TopazTransaction[] getActiveTransactions(int profileID) throws TACApiException {
		ProfileTBP profileTbp = null;
		try {
			profileTbp = ProfileFactory.create(profileID);
			return profileTbp.getActiveTransactions();
		} catch (TMCDAOException e) {
			throw new TACApiException("error getting data from database",e);
		} catch (Exception e) {
			throw new TACApiException("error trying to get profile transactions",e);
		} finally {
			AdaptersUtil.removeEJBObject(profileTbp,_category);
		}
	}
	
	/**
	 * This method return the number of active URL transactions of a profile.
	 * @param profileID The ID of the profile.
	 * @return The number of URL transactions.
	 */
	public static int getProfileActiveURLTransactions(int profileID) throws TACApiException{
		TopazTransaction[] trans = getActiveTransactions(profileID);
		int numberOfURLS = 0;
		for (int i = 0; i < trans.length; i++) {
			TopazTransaction tran = trans[i];
			String url = tran.getSingleURLTransactionURL();
			// Only transactions with a non-empty single-URL address are counted.
			if(url != null && url.length() > 0) {
				numberOfURLS++;
			}
		}
		return numberOfURLS;
	}	

	/**
	 * This methods return a list of transactions of a profile.
	 * By the parameter assignedTX it will decide whether to return
	 * all the transactions of the profile, or only the assigned transactions.
	 * Assigned transactions are URL,AK,BPM and MW transactions. They are called assigned,
	 * because they are 'assigned' by the admin to the profile and it's part of the profile
	 * definition, whether the others script transactions are readonly transactions.
	 * The readonly transactions are scripts ones. If you add a script to a profile
	 * the transactions defined in that script are added to the system tables but you
	 * can not do anything with them except change their thresholds.
	 * You can't remove transactions for a script it is done automatically when you remove
	 * the script you don't have access to that functionality from the admin.
	 * Removing scripts is one of the functionality of the AK.
	 * @param profileId The ID of the profile to get it's transactions.
	 * @return an array of the transactions retrieved according to the <code>assignedTX</code> parameter. 
	 */
    public static TopazTransaction[] getProfileTransactions (int profileId, boolean assignedTX) throws TMCFailureException, ClassNotFoundException, RemoteException, NamingException, InstantiationException, CreateException, ProfileInstanceCreationNotAllowedException, IllegalAccessException {
    	
    	// false returns every profile transaction. true returns only the transactions assigned by
    	// the admin.
    	if(assignedTX == false) {
    		return ProfileAdapter.getProfileTransactions(profileId);
    	}
    	
    	return ProfileAdapter.getAssignedTransaction(profileId);
    }
    
	/**
	 * This method unassociates the given profile from an associated profile
	 * @param profileId the profile ID to unassociate
	 * @param associatedProfileId the associated profile ID
	 */
    public static void unassociateProfile (int profileId, int associatedProfileId) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {

        ProfileTBP oProfile = null;
        
        TMCIntegerResponse res;

        try {
            oProfile = getProfileTBPObject(profileId);
            res = oProfile.unassociateProfile(associatedProfileId);
            if(res.isFailure())
            	{
            	String errMsg = "Error occurred while un-associating profile id=" + associatedProfileId + " from profile id=" + profileId + "\n" + res.getDescription();
            	throw new TMCFailureException(errMsg);
            	}
        }
        finally {
        	AdaptersUtil.removeEJBObject(oProfile,_category);
        }
        
        return;
    }
    
    /**
     * This method renames the given profile to new name.
     * @param profileId the profile ID to rename
     * @param newName the new name for the profile to rename.
     * @throws TMCFailureException
     * @throws NamingException
     * @throws RemoteException
     * @throws CreateException
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws ProfileInstanceCreationNotAllowedException
     */
    public static void renameProfile(int profileId,String newName) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {
    	
    	// Renaming to the current name returns early, with no TMC call and no counter bump. The
    	// comparison is exact and case-sensitive.
    	if(getProfileName(profileId).equals(newName) == true) {
    		return;
    	}    	
        ProfileTBP oProfile = null;        
        TMCResponse res;        
        try {
            oProfile = getProfileTBPObject(profileId);
            res = oProfile.renameProfile(newName);
            if(res.isFailure()) {
            	String errMsg = "Error occurred while associating renaming profile id=" + profileId + "\n" 
            		+ ((TMCResponseFailure)res).getDescription();
            	throw new TMCFailureException(errMsg);
            }
            // After a successful rename only component 1 is marked changed. The bump is skipped if
            // TMC reported a failure.
            int mask = VersionCounter.componentNumToMask(VersionCounter.ComponentsEnum.PROFILE);
            updateProfileCounters(profileId,mask);            
        }
        finally {
        	AdaptersUtil.removeEJBObject(oProfile,_category);
        }
    }
    
    
	/**
	 * This method associates the given profile with an associated profile
	 * @param profileId the profile ID to associate
	 * @param associatedProfileId the associated profile ID
	 */
    public static void associateWithProfile (int profileId, int associatedProfileId) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {
        ProfileTBP oProfile = null;
        
        TMCIntegerResponse res;

        try {
            oProfile = getProfileTBPObject(profileId);
            res = oProfile.associateWithProfile(associatedProfileId);
            if(res.isFailure())
            	{
            	String errMsg = "Error occurred while associating profile id=" + associatedProfileId + " with profile id=" + profileId + "\n" + res.getDescription();
            	throw new TMCFailureException(errMsg);
            	}
        }
        finally {
        	AdaptersUtil.removeEJBObject(oProfile,_category);
        }
        
        return;
    }
        
	/**
	 * This method retrieves the associated SiteScope profile ID for the given profile.
	 * This method is deprecated; each call is logged with a stack trace.
	 * @param profileId the profile ID to get the associated SiteScope profile for
	 * @return the associated SiteScope profile ID
	 */
    public static int getAssociatedSiteScopeProfile(int profileId) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {

		// The exception is never thrown; it is created only so the log carries the caller's stack
		// trace.
		_category.log(Priority.WARN, "The getAssociatedSiteScopeProfile API in the Profile Adapter is deprecated, to identify the caller see the attached exception's trace log.", new UnsupportedOperationException());
        ProfileTBP oProfile = null;
        
        TMCIntegerResponse res;

        try {
            oProfile = getProfileTBPObject(profileId);
            res = oProfile.getAssociatedAIMProfile();

            if(res.isFailure())
            	{
            	String errMsg = "Error occurred while getting associated SiteScope profile for profile id=" + profileId + "\n" + res.getDescription();
                throw new TMCFailureException(errMsg);
            	}
        }
        finally {
		    AdaptersUtil.removeEJBObject(oProfile,_category);
        }
        
        return res.intValue();
    }

	/**
	 * this method retrieve the hosts associated with the given profile
	 * @param profileId the profile ID to get the hosts associated with
	 * @param hostTypeMask the type of host mask to provide
	 * @return an array containing profile host objects
	 */
	public static ProfileHost[] getAssociatedHosts(int profileId, int hostTypeMask) throws ClassNotFoundException, NamingException, InstantiationException, IllegalAccessException, CreateException, RemoteException, ProfileInstanceCreationNotAllowedException, TMCFailureException {
		
		ProfileTBP profile = null;		
		TMCElementResponse res;
		
		try {
			profile = getProfileTBPObject(profileId);
			res = profile.getAllHosts(hostTypeMask);
			
			if(res.isFailure())
			{
				String errMsg = "ProfileAdapter:getAssociatedHosts - Error occurred while retrieving profile associated hosts for profile id=" + profileId + "\n" + res.getDescription();
				throw new TMCFailureException(errMsg);
			}
			
			String profileName = getProfileName(profileId);
			Element elm = res.getElement();			
			NodeList nlHosts = elm.getElementsByTagName("ROW");			
			int length = nlHosts.getLength();
			ArrayList alProfileHosts  = new ArrayList();			
			ProfileHost ph = null;
			for (int i = 0; i < length; i++) {
				Element row = (Element)nlHosts.item(i);
				ph = new ProfileHost();
				ph.setHostId(row.getAttribute("H_ID"));
				ph.setHostIP(row.getAttribute("H_IP"));
				ph.setHostName(row.getAttribute("H_NAME"));
				ph.setPortNumber(row.getAttribute("H_PORT_NO"));
				ph.setPhysicalLocation(row.getAttribute("H_PHYSICAL_LOCATION"));
				ph.setProtocolId(row.getAttribute("H_PROTOCOLID"));
				ph.setHostTypeId(row.getAttribute("H_HOSTTYPE_ID"));
				ph.setLocationId(row.getAttribute("H_LOCID"));
				// Each row does its own location lookup by host name.
				ph.setLocationName(LocationsAdapter.getLocationByHostName(ph.getHostName()).getName());
				ph.setProfileId(profileId);
				ph.setProfileName(profileName);
				alProfileHosts.add(ph);
			}
			
			return (ProfileHost[])alProfileHosts.toArray(new ProfileHost[0]);
		}
		finally {
			AdaptersUtil.removeEJBObject(profile,_category);
		}
	}
    
		/**
		 * This method retrieves the associated NM/MT ID for the given profile.
		 * This method is deprecated; each call is logged with a stack trace.
		 * @param profileId the profile ID to get the associated NM/MT profile for
		 * @return the associated NM/MT profile ID
		 */
    public static int getAssociatedNMMTProfile(int profileId) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {

		// Same as getAssociatedSiteScopeProfile: the stack trace in the log identifies the caller.
		_category.log(Priority.WARN, "The getAssociatedNMMTProfile API in the Profile Adapter is deprecated, to identify the caller see the attached exception's trace log.", new UnsupportedOperationException());
        ProfileTBP oProfile = null;
        
        TMCIntegerResponse res;

        try {
            oProfile = getProfileTBPObject(profileId);
            res = oProfile.getAssociatedNmmtProfile();

            if(res.isFailure())
            	{
            	String errMsg = "Error occurred while getting associated NMMT profile for profile id=" + profileId + "\n" + res.getDescription();
                throw new TMCFailureException(errMsg);
            	}
        }
        finally {
		    AdaptersUtil.removeEJBObject(oProfile,_category);
        }
        
        return res.intValue();
    }

    /**
     * This method retrieves the name of the given profile ID
     * @param profileId the profile ID
     * @return the profile name as String
     */
    public static String getProfileName(int profileId) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {

        ProfileTBP oProfile = null;
        
        TMCResponse res;

        try {
            oProfile = getProfileTBPObject(profileId);
            res = oProfile.getProfileName();

            if(res.isFailure())
            	{
            	String errMsg = "Error occurred while retrieving profile name for profile id=" + profileId + "\n" + ((TMCResponseFailure)res).getDescription();
                throw new TMCFailureException(errMsg);
            	}
        }
        finally {
		    AdaptersUtil.removeEJBObject(oProfile,_category);
        }
        
        return (String)res.getRetVal();
    }

	/**
	 * This method saves the given transactions for some script to the transactions table for the given profile.
	 * It actually gets a list of the new added transactions and not all of the profile transactions just new added.
	 * @param profileId the profile ID to which to add the transactions
	 * @param trans the array of topaz transactions 
	 * @param scriptName the name of the script to which these transactions belong
	 */
	public static void saveTransactions(int profileId, TopazTransaction[] trans, String scriptName) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {

        ProfileTBP profile = null;
        TMCResponse res;
        try {
            profile = getProfileTBPObject(profileId);
            res = profile.saveScriptTransactions(scriptName,trans);
            if(res.isFailure())
            	{
            	String errMsg = "TMC failed to add transactions for script name=" + scriptName + "\n" + ((TMCResponseFailure)res).getDescription();
            	throw new TMCFailureException(errMsg);
            	}
        }
    	finally {
        	AdaptersUtil.removeEJBObject(profile,_category);
    	}
	}

	public static int getDefaultAnalysisValue()
	{
		//Read General Setting
		SettingsApi settingsApi = SettingsApi.create();
		boolean isTransactionBreakdown = false;
		boolean isTransactionBreakdownError = false;
		boolean isComponentBreakdown = false;
	    boolean isSnapshoOnError = false;

		boolean isApplicationBreakdown = false;

	    // Each setting is true only if its text equals "true", ignoring case. The breakdown
	    // sub-settings are read only when transaction breakdown is on and otherwise stay false.
	    isTransactionBreakdown = settingsApi.getGlobalVariable("monitoring", "DefaultTransactionBreakdownValue", "true")
	        .equalsIgnoreCase("true");

		if (isTransactionBreakdown)
		{
		    isTransactionBreakdownError = settingsApi.getGlobalVariable("monitoring", "DefaultTransactionBreakdownErrorValue", "true")
		        .equalsIgnoreCase("true");
		    //get enable component breakdown value
		    isComponentBreakdown = settingsApi.getGlobalVariable("monitoring", "DefaultComponentBreakdownValue", "true")
		        .equalsIgnoreCase("true");
		    isSnapshoOnError = settingsApi.getGlobalVariable("monitoring", "DefaultSnapshoOnErrorValue", "true")
		        .equalsIgnoreCase("true");

		}
		//get enable application breakdown value
	    isApplicationBreakdown = settingsApi.getGlobalVariable("monitoring", "DefaultJ2EEBreakdownValue", "false")
	        .equalsIgnoreCase("true");

		TopazTransaction tx = new TopazTransaction();
		tx.setAnalysis(true,
			   isTransactionBreakdown, isTransactionBreakdownError,
			   isComponentBreakdown, isSnapshoOnError,
			   isApplicationBreakdown
			   );
		return tx.getTransactionAnalysis();
	}

    /**
     * This method adds a transaction to database
     * @param profileId profile ID to which to add the transaction
     * @param singleURLTransactionURL in case of single URL transaction the URL
     * @param description the transaction description
     * @param textCheckData in case of single URL transaction the text check data
     * @param isTextExists in case of single URL transaction the text check data
     * @param isTransactionInScript is transaction in script
     * @param urlUser url monitor user name for accessing to page
     * @param urlPasswd url monitor password for accessing to page
     * @param urlEncType url password encoding type
     * @param scriptName the name of the script to which these transactions belong
     */
    public static void saveTransaction(int profileId,
                                       int txId,
                                       String txName,
                                       int transactionAnalysis,
                                       int rankFrom,
                                       int rankTo,
                                       int timeout,
                                       String singleURLTransactionURL,
                                       String description, String textCheckData, int isTextExists, int isTransactionInScript,
                                       String urlUser, String urlPasswd, int urlEncType,
                                       String scriptName) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {
       // Negative transaction IDs are clamped to 0, the ID used elsewhere for transactions not yet
       // stored.
       if (txId < 0){
           txId = 0;
       }
        TopazTransaction[] transArr = new TopazTransaction[]{ new TopazTransaction(profileId,
                                                                                   txId,
                                                                                   txName,
                                                                                   transactionAnalysis,
                                                                                   rankFrom,
                                                                                   rankTo,
                                                                                   timeout,
                                                                                   singleURLTransactionURL,
                                                                                   description, textCheckData, isTextExists, isTransactionInScript,
                                                                                   urlUser, urlPasswd, urlEncType)};
        saveTransactions(profileId,transArr,scriptName);
    }

	/**
	 * This method marks as changed the given profile counters
	 * @param profileId the profile ID to set the counters to
	 * @param countersMask the mask of the counters to mark
	 */
	 public static void updateProfileCounters (int profileId, int countersMask) throws NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {
		 ProfileTBP profile = null;
		 try {
			profile = getProfileTBPObject(profileId);
			profile.setProfileCounter(countersMask);
		}
		finally {
        	AdaptersUtil.removeEJBObject(profile,_category);
		}
	}
	 
	/**
	 * This method marks as changed the given profile alert state counter
	 * @param profileId the profile ID to set the counter to
	 */
	 public static void updateProfileAlertCounters (int profileId) throws NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {
		 // ALERT is the alert-state counter according to this method's contract.
		 updateProfileCounters(profileId, VersionCounter.componentNumToMask(VersionCounter.ComponentsEnum.ALERT));
	}	
	 
	/**
	 * This method marks tha the profile content was changed and the content counter must be incremented.
	 * @param profileID The id of the profile that was changed.
	 * @throws TACApiException If an error occurs.
	 */
	public static void updateProfileContentCounter(int profileID) throws TACApiException {
		try {
			// Adding the two masks marks components 8 and 1 in one call. Component 1 is also
			// marked alone by renameProfile.
			updateProfileCounters(profileID,
								  VersionCounter.componentNumToMask(VersionCounter.ComponentsEnum.PROFILE_CONTENT)
								  + VersionCounter.componentNumToMask(VersionCounter.ComponentsEnum.PROFILE));
		} catch (Exception e) {
			throw new TACApiException("Failed to update profile (id=" + profileID + ") content counter",e);
		}
	}

	/**
	 * This method marks tha the profile state was changed and the state counter must be incremented.
	 * @param profileID The id of the profile that was changed.
	 * @throws TACApiException If an error occurs.
	 */
	public static void updateProfileStateCounter(int profileID) throws TACApiException {
		try {
			// This marks components 9 and 1 together, the state counterpart of
			// updateProfileContentCounter.
			updateProfileCounters(profileID,
								  VersionCounter.componentNumToMask(VersionCounter.ComponentsEnum.PROFILE_STATE)
								  + VersionCounter.componentNumToMask(VersionCounter.ComponentsEnum.PROFILE));
		} catch (Exception e) {
			throw new TACApiException("Failed to update profile (id=" + profileID + ") state counter",e);
		}
	}

	 public static void updateProfileActions (int profileId, int action) throws NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {
		 ProfileTBP profile = null;
		 try {
			profile = getProfileTBPObject(profileId);
			profile.updateProfileActions(action);
		}
		finally {
        	AdaptersUtil.removeEJBObject(profile,_category);
		}
	}

	public static int getProfileCustomerId (int profileId) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {
		ProfileTBP profile = null;
		try {
			profile = getProfileTBPObject(profileId);
			TMCIntegerResponse res = profile.getCustomerID();
			
			if(res.isFailure())
			{
				String errMsg = "Error occurred while retrieving customer id for profile id=" + profileId + "\n" + res.getDescription();
				throw new TMCFailureException(errMsg);
			}
			
			return res.intValue();
		}
		finally {
			AdaptersUtil.removeEJBObject(profile,_category);
		}
	}

	public static boolean isProfileRunning (int profileId) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {
		ProfileTBP profile = null;
		try {
			profile = getProfileTBPObject(profileId);
			TMCResponse res = profile.getRunningState();

			if(res.isFailure())
				{
				String errMsg = "Error occurred while retrieving the profile running state for profile id=" + profileId + "\n" + ((TMCResponseFailure)res).getDescription();
				throw new TMCFailureException(errMsg);
				}

			// 1 is the running state
			if( 1 == ((Integer)res.getRetVal()).intValue())
			{
               return true;
			}
           return false;
		}
		finally {
			AdaptersUtil.removeEJBObject(profile,_category);
		}
	}
       
    /**
     * Check if profile is site scope profile
     * @param profileId
     * @return True if the profile is site scope profile and False otherwise
     * @throws TMCFailureException
     * @throws NamingException
     * @throws RemoteException
     * @throws CreateException
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws ProfileInstanceCreationNotAllowedException
     */
    public static boolean isSiteScopeProfile (int profileId) throws TMCFailureException, NamingException, 
    												RemoteException, CreateException, ClassNotFoundException, 
    													IllegalAccessException, InstantiationException, 
    														ProfileInstanceCreationNotAllowedException {
        ProfileTBP profile = null;
        try {
            profile = getProfileTBPObject(profileId);
            TMCResponse res = profile.getProfileType();

            if(res.isFailure())
            {
                String errMsg = "Error occurred when getting the type of profile id=" + profileId + "\n" + ((TMCResponseFailure)res).getDescription();
                throw new TMCFailureException(errMsg);
            }

            if(AIM_PROFILE_TYPE != ((Integer)res.getRetVal()).intValue())
            {
               return false;
            }

           return true;		
        }
        finally {
            AdaptersUtil.removeEJBObject(profile,_category);
        }
    }

	/**
	 * This method retrieve the package ID for the given profile
	 * @param profileId the profile ID
	 * @return the package ID
	 */
	public static int getProfilePackage (int profileId) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {	

		CustomersTBP oCusts = null;
		try {
			oCusts = CustomersAdapter.getCustomerTBPObject();

			TMCIntegerResponse res = oCusts.getProfilePackage(profileId);

			if(res.isFailure())
			{
				String errMsg = "Unable retrieve the profile related package for profile id=: " + profileId;
				errMsg = errMsg + "\n" + res.getDescription();
				throw new TMCFailureException(errMsg);
			}

			return res.getInteger();                        
		}
		finally {
		    AdaptersUtil.removeEJBObject(oCusts,_category);
		}            
	}
    
	/**
	 * This method retrieve all hosts related to the package of the given profile
	 * @param profileId
	 * @return the package hosts map
	 * @throws TMCFailureException
	 * @throws SQLExceptionTMC
	 * @throws NamingException
	 * @throws RemoteException
	 * @throws CreateException
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws ProfileInstanceCreationNotAllowedException
	 */
	private static HashMap getProfileRelatedHosts (int profileId) throws TMCFailureException, SQLExceptionTMC, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {
		CustomerPackageTBO oPackage = CustomersAdapter.getPackage(getProfilePackage(profileId));
		return CustomersAdapter.getPackageHostsByLocations(getProfileCustomerId(profileId),oPackage,oPackage.getLocations());
	}

	/**
	 * This method get all hosts names related to a profile.
	 * @param profileId the profile ID to get hosts related
	 * @return an array of host names
	 * @throws TMCFailureException
	 * @throws SQLExceptionTMC
	 * @throws NamingException
	 * @throws RemoteException
	 * @throws CreateException
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws ProfileInstanceCreationNotAllowedException
	 */
	private static String[] getHostsRelatedNames(int profileId) throws TMCFailureException, SQLExceptionTMC, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {
		HashMap hm = getProfileRelatedHosts(profileId);
		ArrayList alNames = new ArrayList();
		Iterator it = hm.values().iterator();

		while(it.hasNext())
		{
			alNames.add(it.next());	
		}

		return (String[])alNames.toArray(new String[0]);
	}

	/**
	 * This method get all hosts names related to a profile and organized by location ID
	 * @param profileId the profile ID get the hosts related
	 * @return the hashmap data structure organized by location ID
	 * @throws TMCFailureException
	 * @throws SQLExceptionTMC
	 * @throws NamingException
	 * @throws RemoteException
	 * @throws CreateException
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws ProfileInstanceCreationNotAllowedException
	 */
	public static HashMap getProfileLocationHosts(int profileId) throws TMCFailureException, SQLExceptionTMC, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {
		String[] hostNames = getHostsRelatedNames(profileId);
		HashMap hmLocationIdHost = new HashMap();
		for (int i = 0; i < hostNames.length; i++) {
			// The map is keyed by location ID, so a later host in the same location overwrites an
			// earlier one. Package hosts are written first, then profile group hosts, then
			// web-trace hosts. The last one written for a location wins.
			hmLocationIdHost.put(String.valueOf(LocationsAdapter.getLocationByHostName(hostNames[i]).getID()),hostNames[i]);
		}
		
		HostGroup[] arrHostGroups = getHostsWorkWithoutSchedules(profileId);
		for (int i = 0; i < arrHostGroups.length; i++) {
				hmLocationIdHost.put(String.valueOf(LocationsAdapter.getLocationByHostName(arrHostGroups[i].getGroupName()).getID()),
						arrHostGroups[i].getGroupName());
		}
		
        WebTraceDefs[] defs = WebTraceAdapter.getProfileWebTrace(profileId);
        for (int i = 0; i < defs.length; i++) {
            hmLocationIdHost.put(String.valueOf(LocationsAdapter.getLocationByHostName(defs[i].getHostName()).getID()),
            								   defs[i].getHostName());
        }
		
		return hmLocationIdHost;
	}
	
	/**
	 * Sets the given schedules for host groups of the profile.
	 * @param profileId the profile ID.
	 * @param groupNames the host group names.
	 * @param schedules the schedules to set.
	 */
	public static void setHostSchedules(int profileId, String[] groupNames, BPMScheduleData[] schedules) throws TACException {
	    ProfileTBP profTBP = null;
	    int i=0;
	    try {
	        profTBP = getProfileTBPObject(profileId);
	        for (i = 0; i < groupNames.length; i++) {
                profTBP.setGroupSchedules(groupNames[i], schedules);
            }
	    } catch (Exception e) {
			// i still holds the index of the group being set when the failure happened. A failure
			// before the loop reports the first group, and an empty groupNames array throws here
			// instead.
			String errMsg = "Failed to set schedules for profile '" + profileId + "' assigned to host '" + groupNames[i] + "': ";
			_category.error(errMsg, e);
			throw new TACException(errMsg, e);
	    } finally {
    		AdaptersUtil.removeEJBObject(profTBP,ProfileAdapter.class);
	    }
	}
	
	
	/**
	 * This method get all hosts groups of the profile with the work and the schedules of each host
	 * @param profileId the profile ID
	 * @return the profile host groups
	 * @throws TMCFailureException
	 * @throws NamingException
	 * @throws RemoteException
	 * @throws CreateException
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws ProfileInstanceCreationNotAllowedException
	 * @throws TACException
	 */
	public static HostGroup[] getHostsWork(int profileId)
									throws TMCFailureException,
										   NamingException,
										   RemoteException,
										   CreateException,
										   ClassNotFoundException,
										   IllegalAccessException,
										   InstantiationException,
										   ProfileInstanceCreationNotAllowedException,
										   TACException {
	    HostGroup[] groups = getHostsWorkWithoutSchedules(profileId);
	    // Schedules are fetched for all groups in one call and looked up by group name. A group
	    // with no entry gets a null schedule.
	    Map schedulesMap= getHostsSchedules(profileId, hostGroupToHostNames(groups));
	    for (int i = 0; i < groups.length; i++) {
            BPMScheduleData[] schedules = (BPMScheduleData[]) schedulesMap.get(groups[i].getGroupName());
            groups[i].setSchedules(schedules);
        }
	    return groups;
	}
	
	private static String[] hostGroupToHostNames(HostGroup[] groups) {
	    String[] res = new String[groups.length];
	    for (int i = 0; i < res.length; i++) {
            res[i] = groups[i].getGroupName();
        }
        return res;
	}
	
	public static Map getHostsSchedules(int profileId, String[] hosts) throws TACException {
	    // No hosts means no TMC call and an empty map.
	    if (hosts.length == 0) {
            return new HashMap();
        }
	    ProfileTBP profTBP = null;
	    try {
	        profTBP = getProfileTBPObject(profileId);
	        Map schedulesMap = profTBP.getGroupsSchedules(hosts);
	        return schedulesMap;
	    } catch (Exception e) {
			String errMsg = "Failed to get schedules for profile '" + profileId + "'";
			_category.error(errMsg, e);
			throw new TACException(errMsg, e);
	    } finally {
    		AdaptersUtil.removeEJBObject(profTBP,ActiveAgentProfileApi.class);
	    }
	}
	
	public static HostGroup[] getHostsWorkWithoutSchedules(int profileId)
															throws TMCFailureException, NamingException,
																   RemoteException, CreateException,
																   ClassNotFoundException, IllegalAccessException,
																   InstantiationException,
																   ProfileInstanceCreationNotAllowedException {
		ArrayList retVal = new ArrayList();
		ArrayList alProfileGroups = getProfileGroups(profileId);
		Iterator itGroups = alProfileGroups.iterator();

		while (itGroups.hasNext())
		{
			HashMap hmGroup = (HashMap)itGroups.next();
			String hostName = (String)hmGroup.get("NAME");
			String strOrganization = (String)hmGroup.get("ORGANIZATION");
			ArrayList alScripts = new ArrayList();
			// The stored list is split on "," to match SCRIPT_GROUP_DELIMITER.
			String[] strScripts = StringUtil.split((String)hmGroup.get("SCRIPTSLIST"),",");

			for (int i = 0; i < strScripts.length; i++)
			{
				// Each SCRIPTSLIST entry is stored as name + SCRIPT_SUFFIX + position, as built in
				// internalSetHostsWorkWithoutSchedule and buildScriptsString. Cutting at the first
				// "*|*" recovers the bare script name, so "login.zip*|*0" becomes "login.zip".
				// Every entry must contain the suffix, because indexOf returns -1 without it and
				// substring then throws.
				alScripts.add(strScripts[i].substring(0, strScripts[i].indexOf("*|*")));
			}

			String runMode = (String)hmGroup.get("G_RUN_MODE");
			// These attributes come from getProfileGroups as strings and go through the lenient
			// parseInt.
			int step = parseInt(hmGroup.get("G_RUN_STEP_SEC").toString());
			int workTimeout = parseInt(hmGroup.get("G_TASKS_TIMEOUT_SEC").toString());

			HostGroup hg = new HostGroup(hostName,
										 strOrganization,
							 (String[])alScripts.toArray(new String[0]),
							 			 profileId,
										 runMode,
										 step,
							 workTimeout);
			retVal.add(hg);
		}

		return (HostGroup[])retVal.toArray(new HostGroup[0]);
	}

	/**
	 * @param intAsString
	 * @return the parsed value, 0 if empty or not a number
	 */
	private static int parseInt(String intAsString) {
		// Empty and non-numeric values both become 0, so a group with a blank run step or timeout
		// reads as 0.
		if ("".equals(intAsString)) return 0;
		try {
			return Integer.parseInt(intAsString);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	 /**
	  * This method retrieves the profile group list
	  * @param profileId the profile ID
	  * @return the profile group list
	  */
	private static ArrayList getProfileGroups (int profileId) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {
		 ProfileTBP profile = null;
		 try {
			 profile = getProfileTBPObject(profileId);
             TMCResponse res = profile.getGroupList();
             if(res.isFailure())
             {
                 String errMsg = "Unable to get the profile related group list for profile id=" + profileId + "\n" + ((TMCResponseFailure)res).getDescription();
                 throw new TMCFailureException(errMsg);
             }
             Element elm = (Element)res.getRetVal();
             NodeList nl = elm.getElementsByTagName("ROW");
             ArrayList retVal = new ArrayList();
             HashMap hmGroup = null;
             int iNlLength = nl.getLength();
             for (int i = 0; i < iNlLength; i++)
             {
                 Element e = (Element)nl.item(i);
                 hmGroup = new HashMap();
                 hmGroup.put("NAME", e.getAttribute("G_NAME"));
                 hmGroup.put("SCHEDULE", e.getAttribute("G_SCHEDULE"));
                 hmGroup.put("SCRIPTSLIST", e.getAttribute("G_SCRIPTSLIST"));                 
                 hmGroup.put("ORGANIZATION", e.getAttribute("ORGANIZATION_NAME"));
                 hmGroup.put("G_TASKS_TIMEOUT_SEC", e.getAttribute("G_TASKS_TIMEOUT_SEC"));
                 hmGroup.put("G_RUN_STEP_SEC", e.getAttribute("G_RUN_STEP_SEC"));
                 hmGroup.put("G_RUN_MODE", e.getAttribute("G_RUN_MODE"));                 
                 retVal.add(hmGroup);
             }
             return retVal; 
		 }
		 finally {
			AdaptersUtil.removeEJBObject(profile,_category);
		 }
	}

	/**
	 * This method retrieves a list of the scripts added to the profile
	 * @param profileId the profile ID
	 * @return the list of script contexts of the scripts added to the profile
	 */
	public static ArrayList getProfileRelatedScriptNames(int profileId) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {
		ProfileTBP profile = null;
		try {
			profile = getProfileTBPObject(profileId);
			TMCResponse res = profile.getScriptList();
			if(res.isFailure())
			{
				String errMsg = "Unable to get the profile related script list for profile id=" + profileId + "\n" + ((TMCResponseFailure)res).getDescription();
				throw new TMCFailureException(errMsg);
			}
			Element elm = (Element)res.getRetVal();
			NodeList nl = elm.getElementsByTagName("ROW");
			ArrayList retVal = new ArrayList();
			Element e = null;
			ScriptContext scriptCtx = null;
			int iNlLength = nl.getLength();
			for (int i = 0; i < iNlLength; i++)
			{
				e = (Element)nl.item(i);						
				scriptCtx = new ScriptContext();
				scriptCtx.setScriptName(e.getAttribute("SC_NAME"));                 
				// SC_UPDATETIME is read as epoch milliseconds. A non-numeric value throws
				// NumberFormatException.
				Date lastUpdated = new Date(new Long(e.getAttribute("SC_UPDATETIME")).longValue());
				scriptCtx.setLastUpdated(lastUpdated);
				retVal.add(scriptCtx);
			}
			return retVal;
		}
		finally {
		    AdaptersUtil.removeEJBObject(profile,_category);
		}            
	}
	/**
	 * Uploads a script to a profile
	 * @param scriptName script name
	 * @param scriptCrc CRC
	 * @param scriptData the packed script data
	 * @param profileId profile ID
	 * @return the value returned by TMC
	 */
	public static int uploadScript(String scriptName, String scriptCrc, String scriptData, int profileId)
								throws TMCFailureException, NamingException, RemoteException, CreateException,
									   ClassNotFoundException, IllegalAccessException, InstantiationException,
									   ProfileInstanceCreationNotAllowedException {
		ProfileTBP profile = null;
		try {
			profile = getProfileTBPObject(profileId);
			TMCResponse res = profile.uploadScript(scriptName,scriptCrc,scriptData, true);
			
            if(res.isFailure())
            	{
            	String errMsg = "TMC failed to upload script name=" + scriptName + " to profile id=" + profileId + "\n" + ((TMCResponseFailure)res).getDescription();
            	throw new TMCFailureException(errMsg);
            	}
            Integer i = (Integer)res.getRetVal();
            return i.intValue();            
		}
		finally {
			AdaptersUtil.removeEJBObject(profile,_category);
		}            
	}
	
	/**
	 * Deletes a script from a profile
	 * @param scriptName
	 * @param profileId
	 * @return the names of the host groups the script was removed from
	 */
	public static String[] deleteScript(String scriptName, int profileId)
								throws TMCFailureException, NamingException, RemoteException, CreateException,
									   ClassNotFoundException, IllegalAccessException, InstantiationException,
									   ProfileInstanceCreationNotAllowedException, TACException {

		ProfileTBP profile = null;
		
		ArrayList droppedHosts = new ArrayList();
		
		// The script is first removed from every group that runs it, and only then deleted from
		// the profile. The returned names are the groups that were changed.
		HostGroup[] groups = getHostsWorkWithoutSchedules(profileId);
		for (int i = 0; i < groups.length; i++) {
			if (groups[i].isContainScript(scriptName)) {
				groups[i].removeScript(scriptName);
				// This path leaves schedules untouched, and a group left with no scripts may be
				// deleted there.
				setHostWorkWithoutScheduleUpdate(profileId, groups[i]);
				droppedHosts.add(groups[i].getGroupName());				
			}
		}
		
		try {
			profile = getProfileTBPObject(profileId);
			TMCIntegerResponse res = profile.deleteScript(scriptName);
			if (res.isFailure()) {
				String errMsg = "TMC failed to upload delete name=" + scriptName + " from profile id=" + profileId + "\n" + res.getDescription();
				throw new TMCFailureException(errMsg);
			}            
		} finally {
			AdaptersUtil.removeEJBObject(profile,_category);
		}            
		
		return (String[])droppedHosts.toArray(new String[0]);
	}
	
	/**
	 * Sets the work of a host group without updating its schedules
	 * @param profileId
	 * @param hostGroup
	 * @throws TACException
	 */
	public static void setHostWorkWithoutScheduleUpdate(int profileId, HostGroup hostGroup) throws TACException {	
		try {
			internalSetHostsWorkWithoutSchedule(profileId, new String[] {hostGroup.getGroupName()},
													 hostGroup.getScriptList(),
													 hostGroup.getOrganization(),
													 hostGroup.getRunMode(),
													 hostGroup.getStep(),
														 hostGroup.getWorkTimeout()
													 );
		} catch (Exception e) {
			throw new TACException("Failed setting group parameters", e);
		}
	}
	
	public static void setHostWork(int profileId, HostGroup hostGroup) throws TACException {
	    try {
	        boolean wasRemoved = internalSetHostsWorkWithoutSchedule(profileId, new String[] {hostGroup.getGroupName()},
	                                                                 hostGroup.getScriptList(),
	                                                                 hostGroup.getOrganization(),
	                                                                 hostGroup.getRunMode(),
	                                                                 hostGroup.getStep(),
	                                                                 hostGroup.getWorkTimeout()
	                                                 );
	        // Schedules are written only when the group survived the update. A removed group has
	        // nothing to schedule.
	        if (!wasRemoved) {
                setHostSchedules(profileId, new String[] {hostGroup.getGroupName()}, hostGroup.getSchedules());
            }
	    } catch (Exception e) {
	        throw new TACException("Failed setting group parameters", e);
	    } 
	}

	private static boolean internalSetHostsWorkWithoutSchedule(int profileId, String[] hostNames,
															   String[] scripts, String organization,
															   String runMode, int step, int workTimeout)
	                                        throws Exception, NamingException, RemoteException, CreateException,
	                                               ClassNotFoundException, IllegalAccessException, InstantiationException,
	                                               ProfileInstanceCreationNotAllowedException {
	    ProfileTBP profile = null;
	    try {
	        profile = getProfileTBPObject(profileId);
	        StringBuffer sbScripts = new StringBuffer();
	        for (int i = 0; i < scripts.length; i++) {
	            if(i > 0) {
	                sbScripts.append(SCRIPT_GROUP_DELIMITER);
	            }
	            // This builds the stored script list: entries joined by SCRIPT_GROUP_DELIMITER,
	            // each tagged with SCRIPT_SUFFIX and its position. For {"a", "b"} the result is
	            // "a*|*0,b*|*1". getHostsWorkWithoutSchedules relies on this exact format when it
	            // parses the list back.
	            sbScripts.append(scripts[i]).append(SCRIPT_SUFFIX).append(i);
	        }
	        
	        //first get the locations of all the hosts at once
	        Map hostLocationMap = LocationsAdapter.getLocationNamesForHosts(hostNames);
	        for (int i = 0; i < hostNames.length; i++) {
	            // An empty script list means the group has no work left. The group and its action
	            // are deleted unless the host still carries a web trace. The method then returns
	            // true at once, so no later host in hostNames is processed.
	            if (sbScripts.length() == 0) {
	                WebTraceDefs[] currentWebtraces = WebTraceAdapter.getProfileWebTrace(profileId);
                    if (!WebtraceHelper.containsHost(hostNames[i], currentWebtraces)) {
                        String groupName = hostNames[i];
                        String hostName = hostNames[i];
                        profile.deleteAction(hostName,groupName);
                        profile.deleteGroup(groupName);
                        // Returning true tells setHostWork that the group no longer exists, so it
                        // skips writing schedules for a deleted group.
                        return true;
                    }
	            }

                // The group row is written before the location name and the action. A failure at
                // any step throws, leaving the earlier steps for this host already applied.
                TMCResponse res = profile.setGroup(hostNames[i],
                            							sbScripts.toString(),
					                                    organization,
                            							workTimeout,
					                                    runMode,
                            							step, 4);
	            if(res.isFailure())
	            {
	                String errMsg = "TMC failed to set group name=" + hostNames[i] + " script names=" + sbScripts.toString() + " profile id=" + profileId + "\n" + ((TMCResponseFailure)res).getDescription();
	                throw new TMCFailureException(errMsg);
	            }
	            
	            // Host locations were fetched in one batch before the loop. A host missing from
	            // that map means the group refers to a host the location lookup does not know, and
	            // this is treated as fatal.
	            LocationTBO locationTBO = (LocationTBO) hostLocationMap.get(hostNames[i]);
	            if (locationTBO == null) {
					String error = "Could not find location for host " + hostNames[i] +  "Profile is " + profileId + ".\n "  +
						"Possible reason: the host is associated with the profile in the GROUPS table , " +
						"this host doesn't exist in the management database - HOSTS table." + 
						" To solve the problem remove the host entry from the GROUPS table." +
						" Before removing the redundant host group from the GROUPS table make sure you remove it from EXT_GROUP_SCHEDULES table. Use group id as identifier.";
					_category.error(error);
					throw new TACException(error);
	            }

				TMCIntegerResponse resp = profile.setLocationName(locationTBO.getName());
				if(resp.isFailure())
				{
					String errMsg = "TMC failed to set location name for host name=" + hostNames[i] + " profile id=" + profileId + "\n" + resp.getDescription();
					throw new TMCFailureException(errMsg);
				}

	            res = profile.addAction(hostNames[i], hostNames[i], 4);
	            if(res.isFailure())
	            {
	                String errMsg = "TMC failed to Add action to name=" + hostNames[i] + " profile id=" + profileId + "\n" + ((TMCResponseFailure)res).getDescription();
	                throw new TMCFailureException(errMsg);
	            }
	        }
        } finally {
            AdaptersUtil.removeEJBObject(profile,_category);
        }
		return false;
	}

	 private static Element getScriptsElement(ProfileTBP profile, int profileId) throws RemoteException {
		 try {
             TMCResponse res = profile.getScriptList();
             if(res.isFailure()) {
                 String errMsg = "TMC failed to return script list for profile id=" + profileId + "\n" + ((TMCResponseFailure)res).getDescription();
                 throw new TMCFailureException(errMsg);
             }
             return (Element)res.getRetVal();
         } catch (Exception e) {
             // Any failure, including a TMC failure response, comes out as a RemoteException with
             // the original as its cause.
             throw new RemoteException("Error in getScriptsElement", e);

         }
	 }

	/**
	 * This method retrieves a list of the scripts added to the profile
	 * @param profileId the profile ID
	 * @return the script list
	 */
	public static TopazScript[] getScriptList(int profileId) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {
		ProfileTBP profile = null;
		try {
			profile = getProfileTBPObject(profileId);
			 Element scriptsElm = getScriptsElement(profile, profileId);
			 NodeList nl = scriptsElm.getElementsByTagName("ROW");
            int iNlLength = nl.getLength();
            TopazScript[] scripts = new TopazScript[iNlLength];
            for (int i = 0; i < iNlLength; i++) {
				Element e = (Element)nl.item(i);
                String scriptName = e.getAttribute("SC_NAME");
				// Script bodies are skipped and only transaction data is requested, once per row.
				TMCResponse tmcScriptInfoRes = profile.getScript(scriptName,false, true);
				if(tmcScriptInfoRes.isFailure())
            	{
            	String errMsg = "TMC failed to return script for script name=" + scriptName + " profile id=" + profileId + "\n" + ((TMCResponseFailure)tmcScriptInfoRes).getDescription();
            	throw new TMCFailureException(errMsg);
            	}
                scripts[i] = (TopazScript)tmcScriptInfoRes.getRetVal();
			}
			return scripts;
		}
		finally {
			AdaptersUtil.removeEJBObject(profile,_category);
		}            
	}
    
	/**
	 * This method retrieves a list of the script nanes of scripts added to the profile
	 * @param profileId the profile ID
	 * @return the script names list
	 */
    public static ArrayList getScriptNames(int profileId) throws TACApiException {
        ProfileTBP profile = null;
        try {
            profile = getProfileTBPObject(profileId);
            Element scriptsElm = getScriptsElement(profile, profileId);
            NodeList nl = scriptsElm.getElementsByTagName("ROW");
            int scriptCount = nl.getLength();
            ArrayList result = new ArrayList();
            for (int i = 0; i < scriptCount; i++) {
                Element e = (Element)nl.item(i);
                String scriptName = e.getAttribute("SC_NAME");
                result.add(scriptName);
            }
            return result;
        } catch (Exception e) {
            throw new TACApiException("Error in getScriptNames", e);
        }
        finally {
            AdaptersUtil.removeEJBObject(profile,_category);
        }
    }

	/**
	 * This method retrieves the transaction script name
	 * @param transactionId the transaction ID
	 * @param profileId the profile ID
	 * @return the transaction script name
	 */
    public static String getScriptName(int transactionId, int profileId) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {
		ProfileTBP profile = null;
		try {
			profile = getProfileTBPObject(profileId);
			TMCStringResponse res = profile.getTransctionScriptName(transactionId);
			if(res.isFailure())
            	{
            	String errMsg = "TMC failed to return script name for transaction id=" + transactionId + " profile id=" + profileId + "\n" + res.getDescription();
            	throw new TMCFailureException(errMsg);
            	}
			String retVal = res.getString();
			// An empty name counts as a failure even when TMC reported success.
			if(retVal.length() == 0)
				{
				String errMsg = "TMC returned empty script name for transaction id=" + transactionId + " profile id=" + profileId + "\n" + res.getDescription();
				throw new TMCFailureException(errMsg);
				}
			return retVal;
		}
		finally {
			AdaptersUtil.removeEJBObject(profile,_category);
		}            
	}
    
	/**
	 * This method retrieves the script from TMC
	 * @param scriptName the script name to retrieve
	 * @param profileId the profile ID
	 * @return the topaz script.
	 */
	public static TopazScript getScript(String scriptName, int profileId) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {
        return getScript(scriptName,profileId,true,true);
	}
	
	public static TopazScript getScript(String scriptName, int profileId, boolean readScriptData, boolean readTransactionData) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {
		ProfileTBP profile = null;
		try {
			profile = getProfileTBPObject(profileId);
			TMCResponse res = profile.getScript(scriptName,readScriptData,readTransactionData);
			if(res.isFailure())
			{
				String errMsg = "TMC failed to return script for script name=" + scriptName + " profile id=" + profileId + "\n" + ((TMCResponseFailure)res).getDescription();
				throw new TMCFailureException(errMsg);
			}
			return (TopazScript)res.getRetVal();
		}
		finally {
			AdaptersUtil.removeEJBObject(profile,_category);
		}            
	}
	
	/**
	 * Assign a script to the profile hosts of the script locations
	 * @param scriptCtx script context info
	 * @param profileId profile ID
	 * @throws TMCFailureException
	 * @throws SQLExceptionTMC
	 * @throws NamingException
	 * @throws CreateException
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws ProfileInstanceCreationNotAllowedException
	 * @throws RemoteException
	 * @throws TACException
	 */
	public static void assignScript(ScriptContext scriptCtx, int profileId) throws TMCFailureException, TACException, SQLExceptionTMC, NamingException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException, RemoteException {
		assignScript(scriptCtx, getProfileHosts(scriptCtx.getLocations(), profileId), profileId);
	}

	/**
	 * @param scrLocations
	 * @param profileId
	 * @return the IDs of the profile hosts in the given locations
	 * @throws CreateException
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws ProfileInstanceCreationNotAllowedException
	 * @throws RemoteException
	 */
	private static int[] getProfileHosts(LocationTBO[] scrLocations, int profileId) throws TMCFailureException, SQLExceptionTMC, NamingException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException, RemoteException {
		// Location IDs are compared as strings, because getProfileLocationHosts keys its map the
		// same way.
		Set stLocations = new HashSet();
		for (int i = 0; i < scrLocations.length; i++) {
			stLocations.add(String.valueOf(scrLocations[i].getID()));
		}
		
		HashMap hmLocationIdHost = getProfileLocationHosts(profileId);
		String[] allHosts =  (String[]) hmLocationIdHost.values().toArray(new String[0]);
		ArrayList alRequestedHosts = new ArrayList();
		for (int i = 0; i < allHosts.length; i++) {
			// Only hosts whose location is among the script's locations become targets. Their host
			// IDs are returned.
			if (stLocations.contains(String.valueOf((LocationsAdapter.getLocationByHostName(allHosts[i])).getID()))) {
				alRequestedHosts.add(new Integer(LocationsAdapter.getHostId(allHosts[i])));
			}
		}
		return ArrayUtil.toIntArray(alRequestedHosts);
	}

	/**
	 * Assign a script to profile hosts
	 * @param scriptCtx
	 * @param hosts most of the times, these are host ids
	 * @param profileId
	 * @throws TMCFailureException
	 * @throws NamingException
	 * @throws CreateException
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws ProfileInstanceCreationNotAllowedException
	 * @throws RemoteException
	 * @throws TACException
	 */
	public static void assignScript(	ScriptContext scriptCtx, int[] hosts, int profileId)
									throws TMCFailureException, NamingException, CreateException,
										   ClassNotFoundException, IllegalAccessException, InstantiationException,
										   ProfileInstanceCreationNotAllowedException, RemoteException, TACException {
		// Existing groups are read with their schedules, because setHostWork writes the schedules
		// back for every group it updates.
		HostGroup[] existingHostGroups = getHostsWork(profileId);
		if (_category.isDebugEnabled()) {
			_category.debug("assignScript:requested host names size="+ hosts.length);
		}
		HashMap hmExistingHostIds = new HashMap();
		ArrayList groupsToUpdate = new ArrayList();
		for (int i = 0; i < existingHostGroups.length; i++) {
			if (_category.isDebugEnabled()) {
				_category.debug("assignScript:iterating through profile group " + existingHostGroups[i].getGroupName());
			}
			// Existing groups are indexed by host ID. Each group name is looked up as a host name,
			// so group names are expected to be host names here.
			int hId = LocationsAdapter.getHostId(existingHostGroups[i].getGroupName());
			hmExistingHostIds.put(new Integer(hId),existingHostGroups[i]);
		}
		
		for (int i = 0; i < hosts.length; i++) {
			int hostId = hosts[i];
			if (_category.isDebugEnabled()) {
				_category.debug("assignScript: current profile hosts is " + hostId);
			}
			if(hmExistingHostIds.containsKey(new Integer(hostId)))
			{
				HostGroup hg = (HostGroup)hmExistingHostIds.get(new Integer(hostId));
				// A group that already has the script is not re-saved, which avoids needless
				// updates.
				if (!hg.isContainScript(scriptCtx.getScriptName())) {
					hg.addScript(scriptCtx.getScriptName());
					groupsToUpdate.add(hg);
				}
				// A requested host is removed from the map once handled. Whatever remains after
				// this loop is a group on a host that was not requested, and the script is
				// stripped from those groups.
				hmExistingHostIds.remove(new Integer(hostId));
			}
			else
			{
				String hName = LocationsAdapter.getHostName(hostId);
				// A requested host with no group gets a new one. It uses the default schedule and
				// the group name derived from the host's location.
				HostGroup hg = new HostGroup(	hName,
												LocationsAdapter.getGroupNameByHostLocation(hName),
												new String[]{scriptCtx.getScriptName()},
												DEFAULT_SCHEDULE, profileId);
				groupsToUpdate.add(hg);
			}		
		}
		
		//At this point we should remove the script from the profile locations left over
		Iterator itHostsToRemove = hmExistingHostIds.values().iterator();
		while(itHostsToRemove.hasNext())
		{
			HostGroup hg = (HostGroup)itHostsToRemove.next();
			
			if(hg.isContainScript(scriptCtx.getScriptName()))
			{
				hg.removeScript(scriptCtx.getScriptName());
				groupsToUpdate.add(hg);
			}
		}
		
		Iterator itToUpdate = groupsToUpdate.iterator();
		if (_category.isDebugEnabled()) {
			_category.debug("assignScript: groupsToUpdate contain " + groupsToUpdate.size() + " elements");
		}
		while(itToUpdate.hasNext())
		{
			HostGroup hg  = (HostGroup)itToUpdate.next();
			if (_category.isDebugEnabled()) {
				_category.debug("assignScript: current Host group is " + hg.toString());
			}
			setHostWork(hg.getProfileId(), hg);
		}		
		
	}

	 public static void loadAndAssignScripts(ScriptContext[] scripts, int profileId) throws TMCFailureException, ScriptUploadException, IOException, ClassNotFoundException, SQLExceptionTMC, ProfileInstanceCreationNotAllowedException, CreateException, IllegalAccessException, NamingException, ScriptRepositoryException, Exception {
		 ScriptUploadException err = null;
	    
		 for (int i = 0; i < scripts.length; i++) {
		 	try {
				ScriptContext currScript = scripts[i];
				currScript = ScriptRepositoryAdapter.downloadScript(currScript);
				loadScriptToProfile(currScript, profileId);
				assignScript(currScript, profileId);
			}
		 	catch(ScriptUploadException e) {
		 		// ScriptUploadExceptions are collected so the remaining scripts are still
		 		// processed, then all of them are thrown together at the end. Any other exception
		 		// stops the loop at once.
		 		if(err == null)
		 			err = e;
		 		else
					err.addScriptUploadException(e);
		 	}
		 }
	    
	    if(err != null)
	    	throw err;
	}

	 public static void loadAndAssignScripts(ScriptContext[] scripts, HashMap hmScriptHosts, int profileId) throws TMCFailureException, ScriptUploadException, IOException, ClassNotFoundException, SQLExceptionTMC, ProfileInstanceCreationNotAllowedException, CreateException, IllegalAccessException, NamingException, ScriptRepositoryException, Exception {
		 ScriptUploadException err = null;
	    
		 for (int i = 0; i < scripts.length; i++) {
		 	try {
				ScriptContext currScript = scripts[i];
				currScript = ScriptRepositoryAdapter.downloadScript(currScript);
				loadScriptToProfile(currScript, profileId);
				// The map must hold an int[] of host IDs under each script's name. A missing entry
				// gives a null array to assignScript.
				int[] scriptHosts = (int[])hmScriptHosts.get(currScript.getScriptName());
				assignScript(currScript, scriptHosts, profileId);				
			}
		 	catch(ScriptUploadException e) {
		 		if(err == null)
		 			err = e;
		 		else
					err.addScriptUploadException(e);
		 	}
		 }

		 if(err != null)
			throw err;
	 }


	/**
     * Load the script file to the DB
     * @throws ScriptUploadException
     */
    public static void loadScriptToProfile(ScriptContext scriptCtx, int profileId) throws Exception, ScriptUploadException, TMCFailureException, IOException, ClassNotFoundException, CreateException, IllegalAccessException, NamingException, ProfileInstanceCreationNotAllowedException {
		int profileType = getProfileType(profileId);
        File sourceFile = scriptCtx.getScriptFile();
        if (_category.isDebugEnabled()) {
        	_category.debug("loadScriptToProfile: the file to extract is " + sourceFile.getAbsolutePath());
        }
        String scriptName = scriptCtx.getScriptName();
        CustomerPackageTBO oPackage = CustomersAdapter.getPackage(getProfilePackage(profileId));
        int activeTxnumber = CustomersAdapter.getPackageActiveTransactionsNumber(oPackage.getPackageID(), profileType);
        Set stDisabledProfiles = ArrayUtil.toSet(CustomersAdapter.getCustomerDisabledProfiles(getProfileCustomerId(profileId)));
        boolean isDisabledProfile = stDisabledProfiles.contains(new Integer(profileId));
        ArrayList existingScripts = getProfileRelatedScriptNames(profileId);
        HashMap existingScriptMap = ProfilesAdapter.scriptArrayToHash(existingScripts);
        int existScriptTran = 0;
        HashMap existingTx = new HashMap();

        // Existing transaction counts are only gathered when the script is already on the profile.
        // For a new script, existScriptTran stays 0 and the quota check counts every new
        // transaction.
        if (existingScriptMap.containsKey(scriptCtx.getScriptName())) {
			TopazScript topazScr = getScript(scriptCtx.getScriptName(), profileId, false, true);
			
			// A null transaction array is logged and treated as zero existing transactions. It is
			// not treated as an error.
			if (topazScr.getScriptTransactions() == null) {
				if(_category.isEnabledFor(Priority.WARN)) {
					_category.warn("loadScriptToProfile: the TopazScript object returned from TMC had no transactions - transaction array is null");
				}
			}
			else {
						TopazTransaction[] scriptTrans = topazScr.getScriptTransactions();
						existScriptTran = scriptTrans.length;
						for (int i = 0; i < existScriptTran; i++) {
							existingTx.put(scriptTrans[i].getTransactionName().toLowerCase(),scriptTrans[i]);
				}
			}
		}
        // The scratch folder is named by the current millisecond, so each upload extracts into a
        // fresh directory. It is deleted only at the end of a run that succeeds.
        String destFolder = FileUtils.getSystemTempDir() + System.currentTimeMillis();

		if (_category.isDebugEnabled()) {
			_category.debug("loadScriptToProfile:dest Folder is " + destFolder);
		}

        // Active-agent scripts arrive zipped and are extracted, then files other than the script's
        // own are removed. Other profile types copy the script's whole parent directory instead.
        if (profileType == ACTIVE_AGENT_PROFILE_TYPE) {
            ZipUtils.extractZipFile(sourceFile, destFolder);
            ScriptFilesFilter scriptFilter = new ScriptFilesFilter(
                    new File(destFolder), scriptCtx.getScriptName());
            scriptFilter.deleteExtraFiles();
        } else {
            FileUtils.copyDirectory(sourceFile.getParent(), destFolder);
        }
        ScriptPacker sp = new ScriptPacker();
		sp.loadFiles(destFolder);
		String strPackedScript = sp.getFormatedString();
		String strScriptHash = sp.hash();
		TopazTransaction[] existingTrans = getProfileTransactions(profileId);
		HashMap existingTransMap = new HashMap();
		for (int i = 0; i < existingTrans.length; i++) {
			existingTransMap.put(existingTrans[i].getTransactionName().toLowerCase(), existingTrans[i]);
		}
		if (_category.isDebugEnabled()) {
			_category.debug("before getScriptTransactionsFromDir destFolder=" + destFolder);
		}
		int maxNumOfPackageTransactions = 0;
		String[] scriptTrans = new String[0];
		// Transaction names and the package limit both depend on the profile type. Active-agent
		// profiles read names from the extracted folder and use the general limit. Other types
		// parse the script file itself and use the observer limit.
		if (profileType == ACTIVE_AGENT_PROFILE_TYPE) {
			ScriptHelper sHelper = new ScriptHelper();
			scriptTrans = sHelper.getScriptTransactionsFromDir(destFolder);
			maxNumOfPackageTransactions = oPackage.getMaxNumberOfTransactions();
		} else {
			scriptTrans = ObserverScriptParser.getTransactionNamesFromScript(destFolder + File.separator + 
					scriptCtx.getScriptName());
			maxNumOfPackageTransactions = oPackage.getMaxNumberOfObserverTransactions();
		}
		_category.debug("loadScriptToProfile:maxNumOfPackageTransactions=" + maxNumOfPackageTransactions);
		if (!isDisabledProfile)
		{
			// This is the package quota check. Transactions the script already owns are subtracted
			// because they are being replaced, not added. With 40 active, a 12-transaction script
			// and 5 existing ones, the total is 40 + 12 - 5 = 47. Against a limit of 45 this
			// throws. Disabled profiles skip the check entirely.
			if (activeTxnumber + scriptTrans.length - existScriptTran > maxNumOfPackageTransactions) {
				if (_category.isDebugEnabled()) {
					_category.debug("loadScriptToProfile: maximum number of transactions exceeded for script name=" +
							scriptCtx.getScriptName());
				}
				throw new PackageException("maximum number of tx exceeded", 1);
			}
		}	
        TopazTransaction[] topazScriptTrans = new TopazTransaction[scriptTrans.length];
        int transactionAnalysis = getDefaultAnalysisValue();
		for (int i = 0; i < scriptTrans.length; i++) {
			// An ID of 0 is what is passed for a transaction that does not exist yet.
			// saveTransaction likewise clamps negative IDs to 0.
			int iTxId = 0;
			String tranName = scriptTrans[i];
            // Every name still found in the new script is taken out of existingTx. What is left
            // afterwards are transactions the old version of the script had and the new one lacks.
            // Those are marked below as no longer in the script.
            existingTx.remove(tranName.toLowerCase());
            // The default thresholds are multiplied by 1000, which suggests seconds being
            // converted to milliseconds. A default good threshold of 5 is stored as 5000.
            int thresholdGood = ScriptHelper.Thresholds.getDefaultThresholdGood() * 1000;
            int thresholdPoor = ScriptHelper.Thresholds.getDefaultThresholdPoor() * 1000;;
            int timedOutThreshold = ScriptHelper.Thresholds.getDefaultThresholdTimedOut() * 1000;
            int analysis = transactionAnalysis;

            // Names are matched case-insensitively, because both maps are keyed by lower-cased
            // names. An existing transaction keeps its ID, thresholds and analysis, so
            // re-uploading a script does not reset them.
            if (existingTransMap.containsKey(tranName.toLowerCase())) {
            	TopazTransaction tr = (TopazTransaction)existingTransMap.get(tranName.toLowerCase());
            	// A match is rejected only when the existing transaction is flagged as in a script
            	// and also has a single-URL address. Any other match is reused by its ID.
            	if ((tr.getExistInScript() == 1) && (tr.getSingleURLTransactionURL() != null) && (tr.getSingleURLTransactionURL().length() > 0)){
                    //Throw an exception if transaction of one script already exists in another script
                    ScriptUploadException exception = new ScriptUploadException(ScriptUploadException.ErrorCodes.TRANSACTION_NAME_ALREADY_EXISTS_IN_URL);
                    exception.setNewTransName(tranName);
                    exception.setNewScriptName(scriptName);
                    exception.setExistingScriptName(tr.getTransactionName());

                    throw exception;
                } else { //set the id of existing transaction
                    iTxId = tr.getTransactionID();
                }
                thresholdGood = tr.getTransactionRankFrom();
                thresholdPoor = tr.getTransactionRankTo();
                timedOutThreshold = tr.getTransactionTimeout();
                analysis = tr.getTransactionAnalysis();
            }
            TopazTransaction tran = new TopazTransaction(profileId, iTxId, tranName,
            													analysis, thresholdGood, thresholdPoor,
            														timedOutThreshold);
            //set transaction as present in script
            tran.setExistInScript(1);
			topazScriptTrans[i] = tran;
		}

        //for all the existing transactions that remain in the list , should set them as not part of the script
        if(existingTx.size() > 0)
        {
        	TopazTransaction[] txToExclude = (TopazTransaction[])existingTx.values().toArray(new TopazTransaction[0]);
            for (int i = 0; i < txToExclude.length; i++) {
                //set existing transaction as not present in the scripts
                txToExclude[i].setExistInScript(0);
            }

            // Transactions dropped from the script are saved with the exist-in-script flag
            // cleared. This happens before the new script is uploaded.
            saveTransactions(profileId, txToExclude, scriptName);
        }

		// The packed script is uploaded before its transactions are saved, so the script row
		// exists by the time its transactions are written.
		uploadScript(scriptName, strScriptHash, strPackedScript ,profileId);
        if (_category.isDebugEnabled()) {
        	_category.debug("loadScriptToProfile: upload script to DB script name=" + scriptCtx.getScriptName());
        }
        

		saveTransactions(profileId, topazScriptTrans, scriptName);
		if (_category.isDebugEnabled()) {
			_category.debug("loadScriptToProfile: Save script transactions to DB for script name=" +
					scriptCtx.getScriptName());
		}
        FileUtils.deleteDirectory(destFolder);
    }
    
    /**
     * Delete scripts from a profile
     * @param scriptsToDeleteMap HashMap containing scriptCtx for scripts to delete
     * @param profileId
     * @throws TMCFailureException
     * @throws NamingException
     * @throws RemoteException
     * @throws CreateException
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws ProfileInstanceCreationNotAllowedException
     * @throws TACException
     */
    public void deleteScripts(HashMap scriptsToDeleteMap, int profileId) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException, TACException {

        boolean bWasProfileRun = isProfileRunning(profileId);

        if(bWasProfileRun)
        {
        	// A running profile is switched to action 4 before the scripts are deleted. The
        	// finally block switches it back to 1, which isProfileRunning treats as the running
        	// state.
        	updateProfileActions(profileId, 4);
        }

        try {
            Iterator it = scriptsToDeleteMap.values().iterator();
            ScriptContext scriptCtx = null;
            while(it.hasNext())
            {
                scriptCtx = (ScriptContext)it.next();
                if(_category.isDebugEnabled())
                {
                    _category.debug("deleteScripts:requested script for delete " + scriptCtx.getScriptName());
                }
                deleteScript(scriptCtx.getScriptName(), profileId);
            }
        }
        finally {

            // Restoring the run state and bumping the counters happen even if a deletion failed.
            // Any error here is only logged, so it cannot hide an earlier exception.
            try{
					//Set the profile back in Run mode
				if(bWasProfileRun)
				{
					//If we updated the profile actions we should set it back in Run mode
					updateProfileActions(profileId,1);
				}
                // The counter masks are added together. Components 1 and 8 are the same pair that
                // updateProfileContentCounter marks.
                int mask = VersionCounter.componentNumToMask(VersionCounter.ComponentsEnum.PROFILE) +
                VersionCounter.componentNumToMask(VersionCounter.ComponentsEnum.PROFILE_CONTENT);
                updateProfileCounters(profileId, mask);
            }
            catch(Throwable e)
            {
                _category.warn("Error occurred while updating the profile counters for profile id=" + profileId, e);
            }
        }
    }
    
	public static void setProfileDescription(int profId, String profDesc) throws CreateException, InstantiationException, ProfileInstanceCreationNotAllowedException, IllegalAccessException, ClassNotFoundException, NamingException, TACException {
		ProfileTBP profileTBP = null;
		TMCResponse tmcRes;
		try {
			profileTBP = getProfileTBPObject(profId);
			tmcRes = profileTBP.setProfileDesc(profDesc);
		}
		catch (RemoteException e) {
			throw new TACException("failed to set profile description to TMC for profile Id " + profId, e);
		}
		finally {
			AdaptersUtil.removeEJBObject(profileTBP,_category);
		}
		// A null result from getProfileTBPObject would reach setProfileDesc, so profId must be
		// positive.
		if (tmcRes.isFailure()) {
			throw new TACException("failed to set profile description to TMC for profile Id " + profId + tmcRes);
		}
	}
	
	/**
	 * Gets the user defined transactions from DB
	 * @param profileID
	 * @return the profile transactions, ordered if possible
	 * @throws TACException
	 */
	public static TopazTransaction[] getTransactions(int profileID, SessionWrapper oSession) throws TACException, CreateException, InstantiationException, ProfileInstanceCreationNotAllowedException, IllegalAccessException, ClassNotFoundException, RemoteException, NamingException, UserUnknownException {
		ProfileTBP profileTBP = null;
		TopazTransaction[] transactions;
		try {
			profileTBP = getProfileTBPObject(profileID);
			TMCResponse tmcTransactionsRes = profileTBP.getTransactions();
			
			if (tmcTransactionsRes.isFailure()) {
				throw new TACException(	"Failed to get transactions info for profileID " + profileID + " from TMC\n\r TMC message : " + tmcTransactionsRes);
			}
			transactions = (TopazTransaction[]) tmcTransactionsRes.getRetVal();
		}
		catch (RemoteException e) {
			throw new TACException("Exception thrown from TMC while trying to get thresholds info", e);
		}
		finally {
			AdaptersUtil.removeEJBObject(profileTBP,_category);
		}
		// Ordering is best-effort. A TACException here is logged and the transactions are returned
		// in TMC's order.
		try {
			HashMap map = getTransactionOrderHash(profileID, true, oSession);
			transactions = orderTransactions(transactions, map);
		}
		catch (TACException te) {
			_category.log(Priority.WARN, "failed to order transactions: " + te.getMessage());
			//return unordered transactions
		}
		return transactions;
	}
	/**
	 * @param trans
	 * @param orderMap
	 * @return the dimensions ordered by the order map
	 */
	private static Vector orderTransactions(Vector trans, HashMap orderMap) {
		int size = trans.size();
		Vector result = new Vector(size);
		// setSize fills the vector with nulls up to the order length, so set() can place each
		// dimension at its ordered index. Without it, set would throw for any index past the
		// current size.
		result.setSize(orderMap.size());
		for(int i=0 ; i<size ; i++) {
			Dimension dim = (Dimension)trans.get(i);
			// Dimension value IDs are looked up as Integer keys, matching the map built by
			// getTransactionOrderHash.
			Integer index = (Integer) orderMap.get(new Integer(dim.getValId()));
			result.set(index.intValue(), dim);
		}
		return result;
	}
	/**
	 * @param profileID
	 * @param withStaticFilters
	 * @param oSession
	 * @return map of transaction id to its position in the order
	 * @throws TACException
	 * @throws NamingException 
	 * @throws ProfileInstanceCreationNotAllowedException 
	 * @throws RemoteException 
	 * @throws ClassNotFoundException 
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 * @throws CreateException 
	 * @throws UserUnknownException 
	 */
	private static HashMap getTransactionOrderHash(int profileID, boolean withStaticFilters, SessionWrapper oSession) throws TACException, CreateException, TACException, InstantiationException, IllegalAccessException, ProfileInstanceCreationNotAllowedException, ClassNotFoundException, RemoteException, NamingException, UserUnknownException {
		int[] order = getTransactionOrder(profileID, withStaticFilters, oSession);
		HashMap map = new HashMap(order.length + 5);
		// Each transaction ID maps to its position in TMC's order. The order {12, 5, 9} gives
		// 12→0, 5→1, 9→2.
		for(int i=0 ; i<order.length ; i++) {
			Integer orderIdObj = new Integer(order[i]);
			map.put(orderIdObj, new Integer(i));
		}
		return map;
	}

	public static int[] getTransactionOrder(int profileID, SessionWrapper oSession) throws TACException, CreateException, InstantiationException, IllegalAccessException, ProfileInstanceCreationNotAllowedException, ClassNotFoundException, RemoteException, NamingException, UserUnknownException {
		return getTransactionOrder(profileID, false, oSession);
	}
	/**
	 * Gets the order of the transactions (the order by their id)
	 * @param profileID the ID of the profile to get the order from
	 * @return an array of the transaction id ordered
	 * @throws TACException
	 */
	public static int[] getTransactionOrder(int profileID, boolean withStaticFilter, SessionWrapper oSession) throws TACException, TACException, CreateException, InstantiationException, ProfileInstanceCreationNotAllowedException, IllegalAccessException, ClassNotFoundException, RemoteException, NamingException, UserUnknownException {
		ProfileTBP profileTBP = null;
		int[] ids = null;
		try {
			profileTBP = getProfileTBPObject(profileID);
			TMCResponse tmcRes = profileTBP.getTransactionOrder();
			
			if (tmcRes.isFailure()) {
				throw new TACException(	"Failed to get transactions order from TMC\n\r TMC message : " + tmcRes);
			}
			ids = (int[]) tmcRes.getRetVal();
		}
		catch (RemoteException e) {
			throw new TACException("Cannot get transaction order from TMC", e);
		}
		finally {
			AdaptersUtil.removeEJBObject(profileTBP,_category);
		}
		
		// Without static filters, transactions that the session filters out statically are removed
		// from the order.
		if (!withStaticFilter) {
			//Get transactions without static filter
			ids = updateTransactionStaticFilter(profileID, ids, oSession);
		}
		
		return ids;
	}
	
	/**
	 * Gets all the transactions that do not pass the static filters.
	 * @param profileId The id of the profile the transactions are associated with.
	 * @param transIds The array containing all the transactions for the given profile.
	 * @return An array of all the transactions that pass the static filters.
	 * @throws NamingException
	 * @throws CreateException
	 * @throws InstantiationException 
	 * @throws IllegalAccessException 
	 * @throws ClassNotFoundException 
	 * @throws RemoteException 
	 * @throws UserUnknownException 
	 */
	private static int[] updateTransactionStaticFilter(int profileId, int[] transIds, SessionWrapper session) throws CreateException, InstantiationException, IllegalAccessException, ClassNotFoundException, RemoteException, NamingException, UserUnknownException {
		ArrayList filteredList = new ArrayList(transIds.length);
		// Transactions are matched against the static filters for dimension AIM_DIM_GROUP_ID,
		// which is 2.
		int dimId = Integer.parseInt(AIM_DIM_GROUP_ID);
		for (int i = 0; i < transIds.length; i++) {
			if (!ProfileAdapter.isDimensionValStatic(session, profileId,dimId, String.valueOf(transIds[i]))) {
				filteredList.add(new Integer(transIds[i]));
			}
		}
		int[] result = new int[filteredList.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((Integer) filteredList.get(i)).intValue();
		}
		return result;
	}
	
	/**
	 * Method to check if a dimension value is static ot not.
	 * @param profileId The id of the profile the dimension value belongs to.
	 * @param dimTypeId The id of the dimension type the dimension value belongs to.
	 * @param dimValIdStr The string of the id of the dimension value.
	 * @return The method return <code>true</code> if the dimension value is static, otherwise 
	 * 			<code>false</code> is returned.
	 * @throws NamingException
	 * @throws CreateException
	 * @throws InstantiationException 
	 * @throws IllegalAccessException 
	 * @throws ClassNotFoundException 
	 * @throws RemoteException 
	 * @throws UserUnknownException 
	 */
	public static boolean isDimensionValStatic(SessionWrapper oSsession, int profileId, int dimTypeId, String dimValIdStr) throws CreateException, InstantiationException, IllegalAccessException, ClassNotFoundException, RemoteException, NamingException, UserUnknownException {
		int dimValId;
		try {
			 // A value ID that is not a number can never match a filter, so it counts as not
			 // static.
			 dimValId = Integer.parseInt(dimValIdStr);
		} catch (NumberFormatException e) {
			return false;
		}
		StaticFilters staticFilters = oSsession.getStaticFilters(String.valueOf(profileId));
		// filteredDimIds and filteredDimValIds are parallel: row i of the value IDs belongs to
		// dimension filteredDimIds[i].
		for (int i = 0; i < staticFilters.filteredDimIds.length; i++) {
			if (staticFilters.filteredDimIds[i]== dimTypeId) {
				for (int j = 0; j < staticFilters.filteredDimValIds[i].length; j++) {
					if (staticFilters.filteredDimValIds[i][j] == dimValId) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Save the user defined transactions to DB
	 * @param transactions, the transactions to save
	 * @param profileID
	 * @throws TACException
	 * @throws NamingException 
	 * @throws ProfileInstanceCreationNotAllowedException 
	 * @throws RemoteException 
	 * @throws ClassNotFoundException 
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 * @throws CreateException 
	 */
	public static void updateTransactions(TopazTransaction[] transactions, int profileID) throws TACException, CreateException, InstantiationException, ProfileInstanceCreationNotAllowedException, IllegalAccessException, ClassNotFoundException, RemoteException, NamingException {
		ProfileTBP profileTBP = getProfileTBPObject(profileID);
		// Saving goes through the TBP flag true. A non-positive ID gives a null TBP and fails on
		// the call.
		try {
			profileTBP.saveTransactions(transactions,true);
		}
		catch (RemoteException e) {
			throw new TACException("Failed to call ProfileTBP.saveTransactions for profile " + profileID, e);
		}
		finally {
			AdaptersUtil.removeEJBObject(profileTBP,_category);
		}
	}
	
	private static TopazTransaction[] orderTransactions(TopazTransaction[] trans, HashMap orderMap) {
		int size = trans.length;
		// The result has one slot per ordered ID, and each transaction goes to the position its ID
		// has in orderMap. With order {7, 3} and transactions [3, 7], the result is [7, 3]. Every
		// transaction ID must be a key in orderMap.
		TopazTransaction[] result = new TopazTransaction[orderMap.size()];
		for(int i=0 ; i<size ; i++) {
			Integer index = (Integer) orderMap.get(new Integer(trans[i].getTransactionID()));
			result[index.intValue()] = trans[i];
		}
		return result;
	}
	
	public static ArrayList getAllProfileBasics (int typeId, int customerId) throws CreateException, InstantiationException, IllegalAccessException, ClassNotFoundException, RemoteException, NamingException {
			ProfileTBO[] allProfiles = null;
			ArrayList profilesList = new ArrayList();
			try {
			allProfiles = CustomersAdapter.getProfiles(customerId,typeId);
			}
			catch (TMCFailureException e) {
			// A TMC failure is wrapped in a RemoteException so the method keeps its declared
			// exceptions.
			RemoteException exception = new RemoteException();
			exception.initCause(e);
			throw exception;
			}
			
			for (int j = 0; j < allProfiles.length; j++) {
				int profileId = allProfiles[j].getID();
				String ProfileName = allProfiles[j].getName();
				int profileType = allProfiles[j].getType();
				// State -1 and an empty description mark these as basic entries, without the extra
				// TMC calls that getProfile makes.
				Profile profile = new Profile(profileId,
											  profileType,
											  ProfileName,
											  -1,
											  "");
					profilesList.add(profile);
			}
			
			return profilesList;
	}
	
	/**
	 * Gets the profile description
	 * @param profileId
	 * @return the description, or null if the profile ID is not positive
	 * @throws CreateException
	 * @throws InstantiationException
	 * @throws ProfileInstanceCreationNotAllowedException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 * @throws RemoteException
	 * @throws NamingException
	 * @throws TACException
	 */
	public static String getProfileDescription(int profileId) throws CreateException, InstantiationException, ProfileInstanceCreationNotAllowedException, IllegalAccessException, ClassNotFoundException, RemoteException, NamingException, TACException {
		ProfileTBP profileTBP = getProfileTBPObject(profileId);
		// A non-positive ID returns null without calling TMC.
		if(profileTBP == null)
			return null;
        TMCResponse tmcRes;
        try {
        	tmcRes = profileTBP.getProfileDesc();
        }
        catch (RemoteException e) {
        	throw new TACException("failed to get profile description (RemoteException) from TMC for profile Id " + profileId, e);
        }
        finally{
            AdaptersUtil.removeEJBObject(profileTBP,_category);
        }
        if(tmcRes.isFailure())
        	throw new TACException("failed to get profile description from TMC for profile Id " + profileId + tmcRes);
		return  (String)tmcRes.getRetVal();
	}
	
	/**
	 * Return the profiles dimensions as specified by the users preference, and group or measurements.
	 * @param oSession Current session.
	 * @param vecProfileId The profiles to update with dimensions.
	 * @param dimGroupId The id of the group of dimensions to add.
	 * @param withStaticFilters If to whether apply static filters to the dimensions returned.
	 * @return The profiles with the dimensions they have.
	 * @throws NamingException
	 * @throws CreateException
	 * @throws TACException
	 * @throws InstantiationException 
	 * @throws TMCFailureException 
	 * @throws RemoteException 
	 * @throws ClassNotFoundException 
	 * @throws IllegalAccessException 
	 * @throws UserUnknownException 
	 */
	public static Vector getProfilesInfo(SessionWrapper oSession, Vector vecProfileId, String dimGroupId, boolean withStaticFilters) throws TACException, ProfileInstanceCreationNotAllowedException, NamingException, RemoteException, TACException, CreateException, TMCFailureException, InstantiationException, ClassNotFoundException, IllegalAccessException, UserUnknownException {
		int size = vecProfileId.size();
		Vector profilesVec = new Vector(size);
		for (int i = 0; i < vecProfileId.size(); i++) {
			String prId = (String)vecProfileId.get(i);
			int profileId = 0;
			try {
				// IDs that fail to parse are logged and skipped, so the result can be shorter than
				// the input.
				profileId = (Integer.parseInt(prId));
			}
			catch(NumberFormatException e) {
				_category.warn("Failed Parsing [" + prId +"]");
				continue;
			}
			Profile profile = getProfileInfo(oSession, profileId,dimGroupId, withStaticFilters);
			profilesVec.add(profile);
		}
		return profilesVec;
	}
	
	/**
	 * Gets the profile info related to specific dimensions group 
	 * @param oSession 
	 * @param profileId
	 * @param dimGroupId
	 * @param withStaticFilters if profile dimension that were set statics will be returned
	 * @return the Profile
	 * @throws NamingException
	 * @throws TMCFailureException
	 * @throws ProfileInstanceCreationNotAllowedException
	 * @throws RemoteException
	 * @throws CreateException
	 * @throws InstantiationException
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws UserUnknownException 
	 */
	public static Profile getProfileInfo(SessionWrapper oSession, int profileId, String dimGroupId, boolean withStaticFilters) throws TACException, NamingException, ProfileInstanceCreationNotAllowedException, RemoteException, CreateException, InstantiationException, ClassNotFoundException, IllegalAccessException, TMCFailureException, UserUnknownException {
			//type
			int type = getProfileType(profileId);
			String name = getProfileName(profileId);
			String desc = getProfileDescription(profileId);
			// State -1 means the running state was not read.
			Profile profile = new Profile(profileId,type,name, -1,desc);
			// The two AIM group IDs are filled from the SiteScope top-level groups visible to the
			// session user, not from profile dimensions.
			if (dimGroupId.equals(AIM_GROUP_DIM_GROUP_ID)) {
				addMeasDimGroupToProfile(profile, AIM_GROUP_DIM_GROUP_ID, oSession.getUser());
			}
			else if (dimGroupId.equals(AIM_GROUP_DIM_GROUP_ID_RECURSIVE)) {
				addMeasDimGroupToProfile(profile, AIM_GROUP_DIM_GROUP_ID_RECURSIVE, oSession.getUser());
			}
			else {
				getProfileInfo(oSession, profile, dimGroupId, withStaticFilters);
			}
			
			// Static filters are applied after the dimensions are filled in, so they mark values
			// that already exist.
			if (withStaticFilters) {
				//update static filtered dimension
				updateProfilesStaticFilters(profile, oSession);
			}
			return profile;
		}
	
	/**
	 * Removes the statically filtered dimension values from the dimensions element
	 * @param oSession
	 * @param dimsElm
	 * @param profileId
	 * @throws UserUnknownException 
	 * @throws IllegalAccessException 
	 * @throws ClassNotFoundException 
	 * @throws NamingException 
	 * @throws RemoteException 
	 * @throws CreateException 
	 * @throws InstantiationException 
	 */
	private static void removeStaticFilteredDims(SessionWrapper oSession, Element dimsElm, int profileId) throws InstantiationException, CreateException, RemoteException, NamingException, ClassNotFoundException, IllegalAccessException, UserUnknownException {
		XPathProcessor xp = new XPathProcessor();
		StaticFilters staticFilters = oSession.getStaticFilters(String.valueOf(profileId));
		try {
			for (int i = 0; i < staticFilters.filteredDimIds.length; i++) {
				int dimId = staticFilters.filteredDimIds[i];
				String dimPath = "Dimension[@id='" + dimId +"']";
				Node dimNode = xp.selectSingleNode(dimsElm, dimPath);
				// A dimension that is missing from the element is logged and skipped. Its filters
				// are ignored rather than failing the whole call.
				if (dimNode == null) {
					_category.log(Priority.ERROR, "Failed to find dimension "+ dimId + " in\n" + XMLUtil.getXMLString(dimsElm));
					continue;
				}
				for (int j = 0; j < staticFilters.filteredDimValIds[i].length; j++) {
					int dimValId= staticFilters.filteredDimValIds[i][j];
					String dimValPath = "Item[@id='" + dimValId + "']";
					Node dimValNode = xp.selectSingleNode(dimNode, dimValPath);
					if (dimValNode == null) {
						_category.log(Priority.ERROR, "Failed to find dimension value"+ dimValId +
											   " of dimension "+ dimId + " in\n" +
											   XMLUtil.getXMLString((Element)dimNode));
					}
					else {
						// Removal goes through the parent node, so the value disappears from the
						// element the caller holds.
						dimValNode.getParentNode().removeChild(dimValNode);
					}
				}
			}	
		}
		catch(TransformerException e) {
			_category.log(Priority.ERROR, "Failed to parse dimension element \n" + XMLUtil.getXMLString(dimsElm), e);
		}	
		catch (DOMException e) {
			_category.log(Priority.ERROR, "Failed to remove static filters.", e);
		}
	}
	
	/**
	 * Return the ids of dimensions in the specified group.
	 * @param dimGroupId The id of the group to get the dimensions for.
	 * @return A vector containing all the ids of all the dimensions that belongs to the passed group id.
	 * @throws TACException
	 */
	public static Vector getDimensionIds(String dimGroupId) throws TACException {
		return initDimensionMaps(dimGroupId);
	}
	
	/**
	 * Get the dimensions and dimension groups data from TMC and from the local virtual dimensions files
	 * and return the dimension ids of the given group.
	 * @throws TACException .
	 */	
	
	private static Vector initDimensionMaps(String dimGroupId) throws TACException {
		TMCElementResponse tmcDimListEltRes;
		TMCElementResponse tmcDimGroupListEltRes;
					
		try {
			ServerTBP serverTBP = ServerFactory.create();
			tmcDimListEltRes = serverTBP.getDimensionsList();
			tmcDimGroupListEltRes = serverTBP.getDimensionGroupsList();
			serverTBP.remove();
		} catch (Exception e) {
			throw new TACException("Failed to get Dimensions Data from TMC. ", e);
		}
		
		
		if (tmcDimListEltRes.isFailure() || tmcDimGroupListEltRes.isFailure()) {
			throw new TACException("Failed to get Dimensions Data from TMC.");
		}
		
		Element dimensionsElm = tmcDimListEltRes.getElement();
		Element dimGroupsElm= tmcDimGroupListEltRes.getElement();
		HashMap dimId2NameMap = new HashMap();
		HashMap dimName2IdMap = new HashMap();
		HashMap dimgroupId2GroupIdsMap = new HashMap();
		
		parseDimensionsElm(dimensionsElm, dimId2NameMap, dimName2IdMap);
		parseDimGroupsElm(dimGroupsElm, dimgroupId2GroupIdsMap);
		addVirtualDimensions(dimId2NameMap, dimName2IdMap);
		addVirtualDimGroups(dimgroupId2GroupIdsMap);
		
		// TMC groups are parsed first and the local virtual groups second. A virtual group with
		// the same ID therefore replaces TMC's entry. An unknown group ID returns null.
		return (Vector)dimgroupId2GroupIdsMap.get(dimGroupId);
	}
	
	/**
	 * Adds the virtual dimensions defined in the local config file to the dimension maps from TMC.
	 * @param dimId2NameMap The map containing all the dimension ids as key and the dimension names as value.
	 * @param dimName2IdMap The map containing all the dimension names as key and the dimension ids as value.
	 * @throws TACException
	 */
	private static void addVirtualDimensions(HashMap dimId2NameMap, HashMap dimName2IdMap) throws TACException {
		Document virDimDoc = null;
		try {
			DOMParser domParser = new DOMParser(false);
			// The path is built from the topaz.home system property, so it must be set or the path
			// starts with "null".
			virDimDoc = domParser.parse(System.getProperty("topaz.home") + "/xml/site_xml/virtual_dimensions/Dimensions.xml");
		} catch (Exception e) {
			throw new TACException("Failed to parse " + System.getProperty("topaz.home")
													  + "/xml/site_xml/virtual_dimensions/Dimensions.xml", e);
		}
		parseDimensionsElm(virDimDoc.getDocumentElement(), dimId2NameMap, dimName2IdMap);
	}
	
	/**
	 * Adds the virtual dimension groups defined in the local config file to the dimension group maps from TMC.
	 * @param dimgroupId2GroupIdsMap The map containing all the dimension group ids as key 
	 * 								 and Vectors of dimension ids as value.
	 * @throws TACException
	 */
	private static void addVirtualDimGroups(HashMap dimgroupId2GroupIdsMap) throws TACException {
		Document virDimgroupDoc = null;
		try {
			DOMParser domParser = new DOMParser(false);
			virDimgroupDoc = domParser.parse(System.getProperty("topaz.home") + "/xml/site_xml/virtual_dimensions/DimensionGroups.xml");
		} catch (Exception e) {
			throw new TACException("Failed to parse " + System.getProperty("topaz.home") 
													  + "/xml/site_xml/virtual_dimensions/DimensionGroups.xml", e);
		}
		parseDimGroupsElm(virDimgroupDoc.getDocumentElement(), dimgroupId2GroupIdsMap);
	}
	
	/**
	 * Parses the dimension groups element.
	 * @param dimGroupsElm The element containing all the dimension groups and the dimension ids included.
	 * @param dimgroupId2GroupIdsMap The map containing all the dimension group ids as key 
	 * 								 and Vectors of dimension ids as value.
	 */
	private static void parseDimGroupsElm(Element dimGroupsElm, HashMap dimgroupId2GroupIdsMap) {
		final NodeList dimGroupsEltList = dimGroupsElm.getElementsByTagName("Group");
		final int numOfGroups = dimGroupsEltList.getLength();
		if (dimgroupId2GroupIdsMap == null) {
			dimgroupId2GroupIdsMap = new HashMap(numOfGroups);
		}

		for (int i = 0; i < numOfGroups; i++) {
			final Element groupElm = (Element) dimGroupsEltList.item(i);
			final String groupId = groupElm.getAttribute("id");
			final NodeList groupDimensionsEltList = groupElm.getElementsByTagName("Dimension");
			final int numOfGroupDimensions = groupDimensionsEltList.getLength();
			final Vector dimIds = new Vector(numOfGroupDimensions);
			for (int j = 0; j < numOfGroupDimensions; j++) {
				final Element dimElm = (Element) groupDimensionsEltList.item(j);
				String dimId = dimElm.getAttribute("id");
				dimIds.add(dimId);
			}
			dimgroupId2GroupIdsMap.put(groupId, dimIds);
		}
	}
	
	/**
	 * Goes through all the dimensions defined in the element and inserts them into the passed dimensions maps.
	 * @param dimensionsElm The element containing all the dimension information.
	 * @param dimId2NameMap The map of all the dimension ids to dimension names.
	 * @param dimName2IdMap The map of all the dimension names to dimension ids.
	 */
	private static void parseDimensionsElm(Element dimensionsElm, HashMap dimId2NameMap, HashMap dimName2IdMap) {
		final NodeList dimensionsEltList = dimensionsElm.getElementsByTagName("Dimension");
		final int numOfDimensions = dimensionsEltList.getLength();
		if (dimId2NameMap == null) {
			dimId2NameMap = new HashMap(numOfDimensions);
		}
		if (dimName2IdMap == null) {
			dimName2IdMap = new HashMap(numOfDimensions);
		}
		for (int i = 0; i < numOfDimensions; i++) {
			final Element dimElm = (Element)dimensionsEltList.item(i);
			String id = dimElm.getAttribute("id");
			String name = dimElm.getAttribute("name");
			dimId2NameMap.put(id, name);
			dimName2IdMap.put(name, id);
		}
	}
	
	private static Element getProfileDimensionsElement(SessionWrapper oSession, int profileId, String dimGroupId, boolean withStaticFilters) throws TACException, InstantiationException, CreateException, RemoteException, ClassNotFoundException, NamingException, IllegalAccessException, ProfileInstanceCreationNotAllowedException, UserUnknownException {
		ProfileTBP profileTBP = getProfileTBPObject(profileId);
		Element dimsElm = null;
		try {
			_category.log(Priority.INFO, "START OF PROFILE TBP getDimensions");
			// Only the AA group has static filters applied at this level. Alert and WT groups are
			// returned unfiltered, and any other ID is treated as a group ID.
			if(dimGroupId.equals(AA_DIM_GROUP_ID)) {
				dimsElm = (Element)profileTBP.getDimensionsByDimensionIDs(AA_DIM_GROUP).getRetVal();
				if (!withStaticFilters) {
					removeStaticFilteredDims(oSession, dimsElm, profileId);
				}
			}
			else if(dimGroupId.equals(ALERT_DIM_GROUP_ID)) {
				dimsElm = (Element)profileTBP.getDimensionsByDimensionIDs(ALERT_DIM_GROUP).getRetVal();
			}
			else if(dimGroupId.equals(WT_DIM_GROUP_ID)) {
				// request all the dimensions of the group by their ids
				Vector vec = ProfileAdapter.getDimensionIds(WT_DIM_GROUP_ID);
				int[] iDimArr = new int[vec.size()];
				for( int j = 0; j < vec.size(); j++ )
				{
				    // Dimension IDs come from the group map as strings and must parse as integers.
				    iDimArr[j] = Integer.parseInt((String) vec.get(j));
				}
				dimsElm = (Element)profileTBP.getDimensionsByDimensionIDs(iDimArr).getRetVal();
			}
			else {
				_category.log(Priority.WARN, "Trying to get Dimensions data from TMC with wrong dim group. dimGroupId = " + dimGroupId);
				int[] intDimGroupIds = new int[1];
				// A group ID that is not recognised must still be numeric, or parseInt throws
				// here.
				intDimGroupIds[0] = Integer.parseInt(dimGroupId);
				dimsElm= (Element)profileTBP.getDimensionsByGroupIDs(intDimGroupIds).getRetVal();
			}
			_category.log(Priority.DEBUG, "END OF PROFILE TBP getDimensions");
		} catch (RemoteException e) {
			throw new TACException("Failed to obtain dimensions from profile tbp due to exception " + e.getMessage());
		}
		finally {
			AdaptersUtil.removeEJBObject(profileTBP,_category);
		}
		return dimsElm;
	}
	
	/**
	 * Fills the profile with the dimensions of the given dimension group
	 * @param oSession
	 * @param profile
	 * @param dimGroupId
	 * @param withStaticFilters
	 * @throws CreateException
	 * @throws TACException
	 * @throws InstantiationException
	 * @throws ProfileInstanceCreationNotAllowedException
	 * @throws RemoteException
	 * @throws NamingException
	 * @throws IllegalAccessException
	 * @throws UserUnknownException 
	 */
	public static void getProfileInfo(SessionWrapper oSession, Profile profile, String dimGroupId, boolean withStaticFilters) throws TACException, ProfileInstanceCreationNotAllowedException, InstantiationException, CreateException, RemoteException, NamingException, ClassNotFoundException, IllegalAccessException, UserUnknownException {
		int profileId = profile.getID();
		Element profileDimensionsElm = getProfileDimensionsElement(oSession, profileId, dimGroupId, withStaticFilters);
		NodeList dimElmList = profileDimensionsElm.getElementsByTagName("Dimension");
		for (int j = 0; j < dimElmList.getLength(); j++) {
			Element dimElm = (Element)dimElmList.item(j);
			String dimId = dimElm.getAttribute("id");
			NodeList dimValElmList = dimElm.getElementsByTagName("Item");
			int dimLength = dimValElmList.getLength();
			Vector dimVec = new Vector(dimLength);
			Dimension dim = null;
			for (int k=0; k < dimLength ; k++) {
				Element dimValElm = (Element)dimValElmList.item(k);
				String dimValId = dimValElm.getAttribute("id");
				String dimValName = dimValElm.getAttribute("name");
				dim = new Dimension(dimId,dimValId,dimValName);
				dim.setActive(true);
				dimVec.add(dim);
			}
			// Dimension "2" is the same ID as AIM_DIM_GROUP_ID. Only its values are reordered into
			// the profile's transaction order.
			if (dimId.equals("2")) {
				dimVec = orderTransactions(dimVec, getTransactionOrderHash(profileId, withStaticFilters, oSession));
			}
			profile.setProfileDimension(dimVec,dimId);
		}
	}
	
	private static void updateProfilesStaticFilters(Profile prof,SessionWrapper oSession) throws NamingException, RemoteException, CreateException, InstantiationException, ClassNotFoundException, IllegalAccessException, UserUnknownException {
		int profId = prof.getID();
		StaticFilters staticFilters = oSession.getStaticFilters(String.valueOf(profId));
		for (int j = 0; j < staticFilters.filteredDimIds.length; j++) {
			int filteredDimId = staticFilters.filteredDimIds[j];		
			Vector profDimVals = prof.getDimension(String.valueOf(filteredDimId));
			for (int k = 0; k < profDimVals.size(); k++) {
				Dimension profDim = (Dimension)profDimVals.get(k);
				String profDimValId = profDim.getValId();
				for (int l = 0; l < staticFilters.filteredDimValIds[j].length; l++) {
					int filterDimValId = staticFilters.filteredDimValIds[j][l];
					// A filtered value is marked excluded rather than removed, so callers still
					// see it. This contrasts with removeStaticFilteredDims, which deletes nodes.
					if (filterDimValId == Integer.parseInt(profDimValId)) {
						profDim.setExcluded(true);
						break;
					}
					
				}
			}
		}
		
	}
	/**
	 * Gets the type of the profile
	 * @param profId
	 * @return the profile type
	 * @throws TACException
	 * @throws ProfileInstanceCreationNotAllowedException
	 * @throws NamingException
	 * @throws RemoteException
	 * @throws CreateException
	 * @throws InstantiationException
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 */
	public static int getProfileType(int profId) throws TACException, ProfileInstanceCreationNotAllowedException, NamingException, RemoteException, CreateException, InstantiationException, ClassNotFoundException, IllegalAccessException {
		ProfileTBP profileTBP = getProfileTBPObject(profId);
		TMCResponse tmcRes;
		// Calls on the same TBP are serialized, and the bean is removed inside the lock once the
		// call ends.
		synchronized (profileTBP)
		{
			try {
				tmcRes = profileTBP.getProfileType();
			}
			catch (RemoteException e) {
				throw new TACException("failed to get profile name from TMC for profile Id " + profId, e);
			}
			finally {
				AdaptersUtil.removeEJBObject(profileTBP,_category);
			}
		}
		
		if(tmcRes.isFailure())
			throw new TACException("failed to get profile name from TMC for profile Id " + profId + tmcRes);
		Integer type = (Integer)tmcRes.getRetVal();
		return type.intValue();
	}
	
	private static void addMeasDimGroupToProfile(Profile prof, String dimGroupId, User usr) throws TACException, TACException {
		String dimId = AIM_GROUP_DIM_ID;
		if (dimGroupId.equals(AIM_GROUP_DIM_GROUP_ID_RECURSIVE)) {
			dimId = AIM_GROUP_DIM_ID_RECURSIVE;
		}
		int profId = prof.getID();
		GroupNode[] lst = getSiteScopeTopLevelGroups(profId, usr);
		if (lst == null)
			lst = new GroupNode[0];
		Vector groupVec = new Vector(lst.length);
		GroupNode gn;
		for (int i = 0; i < lst.length; i++) {
			gn = lst[i];
			groupVec.add(new Dimension(dimId,String.valueOf(gn.getID()),String.valueOf(gn.getName())));
		}
		prof.setProfileDimension(groupVec,dimId);
	}
	
	public static GroupNode[] getSiteScopeTopLevelGroups(int iProfileId, User usr) throws TACException 
	{
		// The defaults are no measurements, depth 1 and a permission check for the user.
		return getSiteScopeTopLevelGroups(iProfileId, SM_NO_MEASUREMENTS, 1, usr);
	}
	
	public static GroupNode[] getSiteScopeTopLevelGroups(int iProfileId, int measurementsDetail, int depth, User usr) throws TACException 
	{
		return getSiteScopeTopLevelGroups(iProfileId, measurementsDetail, depth, usr.getUserID(), true);
	}

	public static GroupNode[] getSiteScopeTopLevelGroups(int iProfileId, int measurementsDetail, int depth, int userId, boolean checkPermission) throws TACException {
		TMCListResponse tmcRes;
		try {
			AIMsTBP aimTPB = AIMsFactory.create();
			if(checkPermission) {
				// With the permission check, only groups visible to this user are returned.
				tmcRes = aimTPB.getTopLevelGroupsForUser(iProfileId, userId, depth, measurementsDetail);
			}
			else {
				// 2 - edit permission
				tmcRes = aimTPB.getAllTopLevelGroups(iProfileId, 2, depth, measurementsDetail);
			}
			// The AIMs bean is removed only on this path. If a call before this throws, the bean
			// is not removed.
			aimTPB.remove();
			if(tmcRes.isFailure()) {
				throw new TACException("Failed to get the profile aims editable groups from TMC for profileId=" + String.valueOf(iProfileId));
			}
			// A success with no value returns null rather than an empty array, so callers must
			// handle null.
			if(tmcRes.getRetVal() == null)
				return null;
			List list = tmcRes.getList();
			GroupNode[] gn = new GroupNode[list.size()];	
			list.toArray(gn);
			return gn;
		}
		catch (RemoteException e) {
			throw new TACException("Failed to get the profile aims editable groups from TMC for profileId=" + String.valueOf(iProfileId),e);
		}
		catch (Exception e) {
			throw new TACException("Failed to create AIMsTBP for profileId " + iProfileId, e);
		}
	}

	
	public static void updateTransactionOrder(int profileID, int[] orderedIDs) throws TACException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, NamingException, RemoteException, ProfileInstanceCreationNotAllowedException {
			ProfileTBP profileTBP = getProfileTBPObject(profileID);
			TMCResponse tmcTransactionsRes =null;
			synchronized (profileTBP)
			{
				try {
					tmcTransactionsRes = profileTBP.updateTransactionOrder(orderedIDs);
				}
				catch (RemoteException re) {
					throw new TACException("Failed to save transaction order for profileID " + profileID);
				}
				finally {
					AdaptersUtil.removeEJBObject(profileTBP,_category);
				}
			}
			
			if (tmcTransactionsRes.isFailure()) {
				throw new TACException(	"Failed to save transaction order for profileID " + profileID + " to TMC\n\r TMC message : " + tmcTransactionsRes);
			}
	}
	
	/**
	 * This method retrieves whether extreme values of the profile should be ignored,
	 * i.e. not counted as failed values.
	 *  
	 * @param profId the profile ID
	 * 
	 * @return true if the stored value is "0" or the profile instance may not be created,
	 * false otherwise
	 */
	public static boolean getIfToIgnoreExtremedResults(int profId) throws TACException, InstantiationException, IllegalAccessException, CreateException, ClassNotFoundException, RemoteException, NamingException {
		ProfileTBP profileTBP = null;
		try {
			profileTBP = getProfileTBPObject(profId);			
			// A non-positive ID gives no TBP and reports false.
			if(profileTBP == null)
				return false;
		}
		catch(ProfileInstanceCreationNotAllowedException e) {
			// A profile that may not be instantiated reports extremes as ignored.
			AdaptersUtil.removeEJBObject(profileTBP,_category);
			return true;
		}
		TMCResponse tmcRes;		
		// Same pattern as getProfileType: call, then remove, within the lock.
		synchronized (profileTBP)
		{
			try {
				tmcRes = profileTBP.getProfileSystemKey("CountExtremeAsFailed");
			}
			catch (RemoteException e) {
				throw new TACException("failed to get profile extremed values definition (RemoteException) from TMC for profile Id " + profId, e);
			}
			finally {
				AdaptersUtil.removeEJBObject(profileTBP,_category);
			}
		}
		
		if(tmcRes.isFailure())
			throw new TACException("failed to get profile extremed values definition from TMC for profile Id " + profId + tmcRes);
		
		String retValue = (String)tmcRes.getRetVal();
		if (retValue == null) {
			return false;
		}
		// The stored key is inverted: "0" means extremes are not counted as failed, so this
		// returns true.
		if (retValue.equals("0"))			
			return true;//while the tmc value is 0 return positive value
		else 
			return false;		
	}
	
	public static void setThresholds(TopazTransaction[] transactions, int profileID) throws TACException, ClassNotFoundException, CreateException, NamingException, IllegalAccessException, ProfileInstanceCreationNotAllowedException, InstantiationException, RemoteException {
		ProfileTBP profileTBP = getProfileTBPObject(profileID);
		try {
			synchronized (profileTBP)
			{
			profileTBP.setThresholds(transactions);
			}
		}
		catch (RemoteException e) {
			throw new TACException("Failed to call ProfileTBP.setThresholds for profile " + profileID, e);
		}
		finally {
			AdaptersUtil.removeEJBObject(profileTBP,_category);
		}
	}
	
	public static void setIfToIgnoreExtremedResults(int profId, boolean ifToIgnore) throws TACException, ClassNotFoundException, CreateException, NamingException, IllegalAccessException, ProfileInstanceCreationNotAllowedException, InstantiationException, RemoteException {		
		ProfileTBP profileTBP = getProfileTBPObject(profId);
		TMCResponse tmcRes;
		synchronized (profileTBP)
		{
			try {
				if (ifToIgnore)
				{
					// Ignoring extremes stores "0" and counting them stores "1", the inverse of
					// the method's flag.
					tmcRes = profileTBP.setProfileSystemKey("CountExtremeAsFailed", "0");
				}
				else
				{
					tmcRes = profileTBP.setProfileSystemKey("CountExtremeAsFailed", "1");
				}
			}
			catch (RemoteException e) 
			{
				throw new TACException("failed to set profile extremed values definition (RemoteException) from TMC for profile Id " + profId, e);
			}
			finally {
				AdaptersUtil.removeEJBObject(profileTBP,_category);
			}
		}
		
		if(tmcRes.isFailure())
			throw new TACException("failed to get profile extremed values definition from TMC for profile Id " + profId + tmcRes);		
		
	}
	
	public static void setGlobalProfileStaticFilters(int profileId, int[] filteredDimIds, int[][] filteredDimValIds) {
		ProfileTBP profile = null;
		try {
			profile = ProfileFactory.create(profileId);
			TMCResponse tmcRes = profile.setGlobalStaticFilters(filteredDimIds,filteredDimValIds);
			if(tmcRes.isFailure()) {
				_category.error("Failed to set static filters to TMC");
			}	
		}
		catch (Exception e) {
			_category.error("Failed to set static filters to TMC", e);
		}
		finally {
			AdaptersUtil.removeEJBObject(profile,_category);
		}
	}	

	public static String buildScriptsString(String[] scripts) {
		
		if (scripts == null)
			throw new IllegalArgumentException("null scripts argument");
		
		StringBuffer sbScripts = new StringBuffer();
		for (int i = 0; i < scripts.length; i++) {
			// This uses the same format as the loop in internalSetHostsWorkWithoutSchedule. A null
			// array is rejected, while an empty one gives "".
			if(i > 0){
				sbScripts.append(SCRIPT_GROUP_DELIMITER);
			}
			sbScripts.append(scripts[i]).append(SCRIPT_SUFFIX).append(i);
	    }
	    return sbScripts.toString();	    
	}
	  
	public static String getDefaultHostGroupName(String hostName) throws TACApiException {
		// On TMS deployments the group name comes from the host's location. Otherwise every host
		// uses DEFAULT_GROUP_NAME.
		if(TopazDeployment.getInstance().isTMS()) {
			try {
				return LocationsAdapter.getGroupNameByHostLocation(hostName);
			}
			catch (Exception e) {
				throw new TACApiException("Failed getting group name by host location",e);
			}
		}
		return DEFAULT_GROUP_NAME;
	}
	
	/**
	 * Sets the active profile of the given type in the session
	 * @param profType
	 * @param activeProfId
	 * @param session
	 */
	public static void setActiveProfile(int profType, int activeProfId, SessionWrapper session) throws UserUnknownException, CreateException, InstantiationException, IllegalAccessException, ClassNotFoundException, RemoteException, NamingException {
	    Integer profId= new Integer(activeProfId);
	    session.setActiveProfile(profType, profId);
	    
        if(ACTIVE_AGENT_PROFILE_TYPE != profType) return; 
	}

    public static int getActiveProfile(int profileType, SessionWrapper oSession) throws UserUnknownException, CreateException, InstantiationException, IllegalAccessException, ClassNotFoundException, RemoteException, NamingException {
        return getPrivateActiveProfile(profileType, oSession);
    }
	
	private static int getPrivateActiveProfile(int profType, SessionWrapper oSession) throws UserUnknownException, CreateException, InstantiationException, IllegalAccessException, ClassNotFoundException, RemoteException, NamingException {
		//Service can be called for admin center and api
		boolean bGetDefaultactiveProfile = false;

		Integer profId = (oSession.getActiveProfile(profType));

		int id = -1;

		if(profId != null)
		{
			id = profId.intValue();
		}
		else
		{
			//Profile id was not found in session
			bGetDefaultactiveProfile = true;
		}

		// -1 means no profile ID was in the session. Only a real ID is checked for obsolescence.
		if(-1 < id &&
		   isProfileObsolete(id, oSession))
		{
			//Profile is obsolege or other error occurred
			bGetDefaultactiveProfile = true;
		}

		if(bGetDefaultactiveProfile)
		{
			//Get the default profile id
            ArrayList profileBasicsList = null;
            int customerId = oSession.getActiveCustomer().getId();
            profileBasicsList = getAllProfileBasics(profType, customerId);
			// A customer with no profiles of this type gives -1, and the session is left
			// unchanged.
			if (profileBasicsList.size() == 0) {
				return -1;
			}
			// The default is the first profile in the list returned for the active customer and
			// type.
			Profile pb = (Profile) profileBasicsList.get(0);

            profId = new Integer(pb.getID());

            //set it in in the session
            oSession.setActiveProfile(profType, profId);

			_category.log(Priority.DEBUG, "Active profile for profile type " + profType + " Was" +
										   " not found in Session. Setting a default value to ID "
										   + profId);

			//Initialize id.
			id = profId.intValue();
			setActiveProfile(profType, id, oSession);
		}

		//Return active profile id
		return id;
	}
	
	/**
	 * @param profileId
	 * @param oSession
	 * @return true if the profile may not be created or does not belong to the active customer
	 * @throws ProfileInstanceCreationNotAllowedException 
	 * @throws RemoteException 
	 * @throws CreateException 
	 * @throws InstantiationException 
	 * @throws ClassNotFoundException 
	 * @throws IllegalAccessException 
	 * @throws NamingException 
	 * @throws UserUnknownException 
	 */
	private static boolean isProfileObsolete(int profileId, SessionWrapper oSession)throws UserUnknownException, CreateException, InstantiationException, IllegalAccessException, ClassNotFoundException, RemoteException, NamingException {
		boolean bObsolete = false;
        User us = oSession.getUser();
        UserTBP userTBP= us.getUserTBP();
		ProfileTBP profileTBP = null;
		try {
			profileTBP = getProfileTBPObject(profileId);
			//check if profile is obsolete
			if(!isActiveCustomerProfile(profileTBP, oSession))
			{
				bObsolete = true;	
			}
		}
		catch(ProfileInstanceCreationNotAllowedException e) {
			// A profile that may not be instantiated counts as obsolete. The finally block still
			// releases the beans.
			bObsolete = true;
			return bObsolete;
		}
		finally {
			AdaptersUtil.removeEJBObject(profileTBP,_category);
			us.releaseUserTBP(userTBP);
        }

		return bObsolete;		
	}
	
	private static boolean isActiveCustomerProfile(ProfileTBP profileTBP, SessionWrapper oSession) {
		TMCIntegerResponse cusID = null;
		Integer iCusID = null;
		try {
			cusID = profileTBP.getCustomerID();
			iCusID = cusID.getInteger();
			int activeCustId = oSession.getActiveCustomer().getId();

			// A missing customer ID, a mismatch or any error counts as not belonging to the active
			// customer.
			if(iCusID == null || iCusID.intValue() != activeCustId)
			{
				return false;
			}
			else
			{
				return true;
			}

		} catch (Exception e) {
			_category.log(Priority.ERROR,"Failed to check if profile related to active customer");
			return false;
		} 		
   	}
	
	

	public static ArrayList getScriptCrsIds(int profileId) throws TACApiException {
		ProfileTBP profile = null;
		try {
			profile = getProfileTBPObject(profileId);
			Element scriptsElm = getScriptsElement(profile, profileId);
			NodeList nl = scriptsElm.getElementsByTagName("ROW");
			int scriptCount = nl.getLength();
			ArrayList result = new ArrayList();
			for (int i = 0; i < scriptCount; i++) {
				Element e = (Element)nl.item(i);
				String crsIdValue = e.getAttribute("SC_BP_REPOSITORY_ID");
				// Scripts without a repository ID are left out of the result.
				if (crsIdValue == null || crsIdValue.length() == 0) {
					continue;
				}
				// Only the part after the last '/' is kept. A value with no '/' or only a leading
				// one is skipped, so "repo/ab12" yields "ab12".
				int sepIndex = crsIdValue.lastIndexOf('/');
				if (sepIndex > 0) {
					String crsId = crsIdValue.substring(sepIndex + 1);
					result.add(crsId);
				}
			}
			return result;
		}
		catch (Exception e) {
			throw new TACApiException("Error in getScriptCrsIds", e);
		}
		finally {
			AdaptersUtil.removeEJBObject(profile,_category);
		}
	}
	
	public static int uploadCrsScript(String scriptName, String scriptData, String scriptCrc, String crsUuId, int profileId)
		  	throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {
		ProfileTBP profile = null;
		try {
			profile = getProfileTBPObject(profileId);
			TMCResponse res = profile.uploadScript(scriptName, scriptCrc, scriptData, crsUuId, true);
			if (res.isFailure()) {
				String errMsg = "TMC failed to upload script name=" + scriptName + " to profile id=" + profileId + "\n"
					+ ((TMCResponseFailure) res).getDescription();
				throw new TMCFailureException(errMsg);
			}
			Integer i = (Integer) res.getRetVal();
			return i.intValue();
		} finally {
			AdaptersUtil.removeEJBObject(profile, _category);
		}
	}
	
        
    public static int getProfileOffset (int profileId, UserTBP user) throws NamingException, IllegalAccessException, ClassNotFoundException, CreateException, ProfileInstanceCreationNotAllowedException, InstantiationException, RemoteException, TMCFailureException, TACException {
            return getProfileOffset(profileId);
    }


    public static void setProfileOffset (int profId, UserTBP usr, int offset) throws ProfileInstanceCreationNotAllowedException, InstantiationException, IllegalAccessException, ClassNotFoundException, RemoteException, NamingException, CreateException, TMCFailureException, TACException {
            setProfileOffset(profId, offset);
    }


    public static ProfileTBP getProfileTBPObject(UserTBP user, int profileId) throws NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {
            return getProfileTBPObject(profileId);
    }

    public static Profile getProfile(int profileId, UserTBP oUser) throws InstantiationException, TACException, IllegalAccessException,
            ClassNotFoundException, NamingException, ProfileInstanceCreationNotAllowedException,
            CreateException, RemoteException, TMCFailureException, UserUnknownException {
        return getProfile(profileId);
    }   

    
    public static TopazTransaction[] getProfileTransactions (UserTBP user, int profileId) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {
            return getProfileTransactions(profileId);
    }

    public static TopazTransaction[] getAssignedTransaction(UserTBP user, int profileId) {
            return getAssignedTransaction(profileId);
    }

    public static TopazTransaction[] getActiveTransactions(UserTBP user, int profileId) throws TACApiException {
            return getActiveTransactions(profileId);
    }

    public static int getProfileActiveURLTransactions(UserTBP user, int profileId) throws TACApiException {
            return getProfileActiveURLTransactions(profileId);
    }
    
    public static TopazTransaction[] getProfileTransactions (UserTBP user, int profileId, boolean assignedTX) throws TMCFailureException, ClassNotFoundException, RemoteException, NamingException, InstantiationException, CreateException, ProfileInstanceCreationNotAllowedException, IllegalAccessException {
            return getProfileTransactions(profileId, assignedTX);
    }
    
    public static void unassociateProfile (int profileId, UserTBP user, int associatedProfileId) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {
            unassociateProfile(profileId, associatedProfileId);
    }
    
    public static void renameProfile(int profileId, UserTBP user, String newName) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException, UserUnknownException {
            renameProfile(profileId, newName);
    }
    
    
    public static void associateWithProfile (int profileId, UserTBP user, int associatedProfileId) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {
            associateWithProfile(profileId, associatedProfileId);
    }
        
    public static int getAssociatedSiteScopeProfile(int profileId, UserTBP user) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {
            return getAssociatedSiteScopeProfile(profileId);
    }

    public static ProfileHost[] getAssociatedHosts(int profileId, int hostTypeMask, UserTBP oUser) throws ClassNotFoundException, NamingException, InstantiationException, IllegalAccessException, CreateException, RemoteException, ProfileInstanceCreationNotAllowedException, TMCFailureException {
            return getAssociatedHosts(profileId, hostTypeMask);
    }

    public static int getAssociatedNMMTProfile(int profileId, UserTBP user) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {
            return getAssociatedNMMTProfile(profileId);
    }

    public static String getProfileName(int profileId, UserTBP user) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {
            return getProfileName(profileId);
    }

    public static void revokePermissions(int profileId, int[] users) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException, UserUnknownException {
        IntegrationManager.getInstance().apiNotSupported("; Use TAS instead");
    }
        
    public static void addPermissions(int profileId, int[] users) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException, UserUnknownException {
        IntegrationManager.getInstance().apiNotSupported("; Use TAS instead");
    }
        
    public static int[] getProfileUsers(int profileId) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException, UserUnknownException {
        IntegrationManager.getInstance().apiNotSupported("; Use TAS instead");
        // apiNotSupported is called first, so the null return is reached only if that call returns
        // normally.
        return null;
    }




    public static TopazScript getScript(String scriptName, int profileId, boolean readScriptData, boolean readTransactionData, UserTBP oUser) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException {
        return getScript(scriptName, profileId, readScriptData, readTransactionData);
    }    
 


    public static void loadAndAssignScripts(ScriptContext[] scripts, int profileId, UserTBP oUser) throws TMCFailureException, ScriptUploadException, IOException, ClassNotFoundException, SQLExceptionTMC, UserUnknownException, ProfileInstanceCreationNotAllowedException, CreateException, IllegalAccessException, NamingException, ScriptRepositoryException, Exception {
            loadAndAssignScripts(scripts, profileId);
    }

            
    public static void loadAndAssignScripts(ScriptContext[] scripts, HashMap hmScriptHosts, int profileId, UserTBP oUser) throws TMCFailureException, ScriptUploadException, IOException, ClassNotFoundException, SQLExceptionTMC, UserUnknownException, ProfileInstanceCreationNotAllowedException, CreateException, IllegalAccessException, NamingException, ScriptRepositoryException, Exception {
            loadAndAssignScripts(scripts, hmScriptHosts, profileId);
    }

    
    
    public static void loadScriptToProfile(ScriptContext scriptCtx, int profileId,UserTBP oUser) throws Exception, ScriptUploadException, TMCFailureException, IOException, ClassNotFoundException, CreateException, IllegalAccessException, NamingException, UserUnknownException, ProfileInstanceCreationNotAllowedException {
            loadScriptToProfile(scriptCtx, profileId);
    }


    public static void setProfileDescription(int profId, String profDesc, UserTBP usr) throws CreateException, InstantiationException, ProfileInstanceCreationNotAllowedException, IllegalAccessException, ClassNotFoundException, RemoteException, NamingException, TACException {
            setProfileDescription(profId, profDesc);
    }

    /**
     * Gets the user defined transactions from DB
     * @param profileID
     * @param usr not used
     * @param oSession
     * @return the profile transactions
     * @throws TACException
     */
    public static TopazTransaction[] getTransactions(int profileID, UserTBP usr, SessionWrapper oSession) throws TACException, CreateException, InstantiationException, ProfileInstanceCreationNotAllowedException, IllegalAccessException, ClassNotFoundException, RemoteException, NamingException, UserUnknownException {
            return getTransactions(profileID, oSession);
    }

    

    public static int[] getTransactionOrder(int profileID, UserTBP usr, SessionWrapper oSession) throws TACException, UserUnknownException, CreateException, InstantiationException, IllegalAccessException, ProfileInstanceCreationNotAllowedException, ClassNotFoundException, RemoteException, NamingException {
            return getTransactionOrder(profileID, false, oSession);
    }



    public static int[] getTransactionOrder(int profileID, boolean withStaticFilter, UserTBP usr, SessionWrapper oSession) throws TACException, TACException, CreateException, InstantiationException, ProfileInstanceCreationNotAllowedException, IllegalAccessException, ClassNotFoundException, RemoteException, NamingException, UserUnknownException {
            return getTransactionOrder(profileID, withStaticFilter, oSession);
    }


    

    public static void updateTransactions(TopazTransaction[] transactions, int profileID, UserTBP usr) throws TACException, CreateException, InstantiationException, ProfileInstanceCreationNotAllowedException, IllegalAccessException, ClassNotFoundException, RemoteException, NamingException {
            updateTransactions(transactions, profileID);
    }



    public static ArrayList getProfileBasics(int typeId, SessionWrapper oSession) throws UserUnknownException, CreateException, InstantiationException, IllegalAccessException, ClassNotFoundException, RemoteException, NamingException {
            return getAllProfileBasics(typeId, oSession.getActiveCustomer().getId());
    }

    public static String getProfileDescription(UserTBP usr, int profileId) throws CreateException, InstantiationException, ProfileInstanceCreationNotAllowedException, IllegalAccessException, ClassNotFoundException, RemoteException, NamingException, TACException {
            return getProfileDescription(profileId);
    }

    public static int getProfileType(UserTBP userTbp, int profId) throws TACException, ProfileInstanceCreationNotAllowedException, NamingException, RemoteException, CreateException, InstantiationException, ClassNotFoundException, IllegalAccessException {
            return getProfileType(profId);
    }


    public static void updateTransactionOrder(UserTBP userTBP, int profileID, int[] orderedIDs) throws TACException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, NamingException, RemoteException, ProfileInstanceCreationNotAllowedException {
            updateTransactionOrder(profileID, orderedIDs);
    }



    public static boolean getIfToIgnoreExtremedResults(int profId, UserTBP userTBP) throws TACException, InstantiationException, IllegalAccessException, CreateException, ClassNotFoundException, RemoteException, NamingException {
            return getIfToIgnoreExtremedResults(profId);
    }

    public static void setThresholds(TopazTransaction[] transactions, int profileID, UserTBP us) throws TACException, ClassNotFoundException, CreateException, NamingException, IllegalAccessException, ProfileInstanceCreationNotAllowedException, InstantiationException, RemoteException {
            setThresholds(transactions, profileID);
    }


    public static void setIfToIgnoreExtremedResults(int profId, boolean ifToIgnore, UserTBP us) throws TACException, ClassNotFoundException, CreateException, NamingException, IllegalAccessException, ProfileInstanceCreationNotAllowedException, InstantiationException, RemoteException {
            setIfToIgnoreExtremedResults(profId, ifToIgnore);
    }


    public static void setGlobalProfileStaticFilters(UserTBP userTBP, int profileId, int[] filteredDimIds, int[][] filteredDimValIds) {
            setGlobalProfileStaticFilters(profileId, filteredDimIds, filteredDimValIds);
    }	

}
