package com.melsaro.topaz.admincenter.adapters;

import com.melsaro.topaz.admincenter.adapters.common.AdaptersUtil;
import com.melsaro.topaz.admincenter.adapters.exceptions.TMCFailureException;
import com.melsaro.topaz.tmc.bizobjects.profile.ProfileTBO;
import com.melsaro.topaz.tmc.bizobjects.profile.ProfileTBOFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.bizprocess.emailreports.EmailReportsFactory;
import com.melsaro.topaz.tmc.bizprocess.emailreports.EmailReportsTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileInstanceCreationNotAllowedException;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesFactory;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesTBP;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.bizprocess.user.UserUnknownException;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCLongResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.tas.IntegrationManager;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Category;

public class ProfilesAdapter {
    public static final String SELF_SERV_SCRIPT_PREFIX = "SelfServ";
    /**
     * Number of buckets passed to createProfileOnCustomerDB for every new profile.
     */
    public static final int NEW_PROFILE_NUM_OF_BUCKETS = 10;
    
    /**
     * The class is loaded lazily and cached in profilesAdapterClass, the same pattern used by the
     * other adapters.
     */
    private static Category _category = Log4jCategoryFactory.getInstance(
	((ProfilesAdapter.profilesAdapterClass != null)
	 ? ProfilesAdapter.profilesAdapterClass 
	 : (profilesAdapterClass = loadClass("com.melsaro.topaz.admincenter.adapters.ProfilesAdapter"))));

    public static ProfilesTBP getProfilesTBPObject() throws NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException { 
    	return ProfilesFactory.create();         
    } 
    
    /** gets the scheduled reports number for a list of profiles
    * @param profileIds an array of profileIds
    * @return number of scheduled reports
    */
    public static int getProfilesScheduledReportsNumber(int[] profileIds) throws TMCFailureException
                                                                                 , NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        // Returns early for an empty array, so no EmailReports bean is created. A null array
        // throws NullPointerException here.
        if (profileIds.length == 0)
        {        
            return 0;
        }
        EmailReportsTBP emailTbp = null;
        try
        {
            emailTbp = EmailReportsFactory.create();
            TMCIntegerResponse res = emailTbp.getScheduledReportsNumber(profileIds);
            if(res.isFailure()) {
                String errMsg =  "Error occurred while retrieving profiles scheduled reports number.";
                errMsg += "\n" + res.getDescription();
                throw new TMCFailureException(errMsg);
            }            
            return res.intValue();
        }        
        finally
        {
            AdaptersUtil.removeEJBObject(emailTbp, _category);
        }        
    }
    
    /** Gets the host profiles and a suggestion for web trace profiles.
     *  The host profiles are a combination of assigned profiles and suggested web trace profiles
     * @param hostId id of the host for which we get the profiles
     * @return all the profiles assigned and the suggested web trace profiles in an array 
     */
    public static ProfileTBO[] getHostProfiles(int hostId) throws TMCFailureException,  
        NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException
    {
        ProfilesTBP profiles = null;
        try
        {
            profiles = getProfilesTBPObject(); 
            TMCListResponse res = profiles.getHostProfilesObj(hostId);
            if(res.isFailure()) {
                String errMsg =  "Error occurred when retrieving host profiles for host id=" + hostId;
                errMsg += "\n" + res.getDescription();
                throw new TMCFailureException(errMsg);
            }

            // Keeps the web trace profile ids already added, so an id repeated in wtProfiles is
            // added only once. It does not check the ids already present in retVal.
            Set stProfiles = new HashSet();        
            List retVal = res.getList();
            int[] wtProfiles = WebTraceAdapter.getHostWebTraceProfiles(hostId);
            for (int i = 0; i < wtProfiles.length; i++)
            {
                if (!stProfiles.contains(new Integer(wtProfiles[i])))
                {
                    // A suggested profile is built with -1 and 0 as the third and fourth
                    // arguments, which sets it apart from the assigned profiles returned by the
                    // TBP.
                    ProfileTBO oProf = ProfileTBOFactory.create(wtProfiles[i],
                                                                   ProfileAdapter.getProfileName(wtProfiles[i]),
                                                                   -1,
                                                                   0);


                    // add a suggested web trace profile to the list
                    retVal.add(oProf);
                    stProfiles.add(new Integer(wtProfiles[i]));
                }
            }
            // The list mixes the assigned profiles with the suggested ones. Every element must be
            // a ProfileTBO, or toArray throws ArrayStoreException.
            return (ProfileTBO[])retVal.toArray(new ProfileTBO[]{});
        }
        finally
        {
            AdaptersUtil.removeEJBObject(profiles, _category);
        }             
    }
    
 /**
    * Retrieves a Profile ID according to its name.
  * @param name Profile name
  * @return The ID of the profile, or -1 if no profile named name exists.
  * @throws IllegalArgumentException if the profile name compared is a filter.
  */
     public static int getProfileID(String name)
        throws
                TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        // Filter names are rejected before any bean is created.
        if (AdaptersUtil.isFilter(name)) {
            throw new IllegalArgumentException(name + " is a filter.");
        }        
        ProfilesTBP profiles = null;
        try
        {
            profiles = getProfilesTBPObject();   
            TMCListResponse res = profiles.getProfilesByName(name);
            if (res.isFailure()) {
                String errMsg =  "Error occurred when verifing existance of profile name=" + name;
                errMsg += "\n" + res.getDescription();
                throw new TMCFailureException(errMsg);
            }            
            // Names are expected to be unique. Two or more matches are treated as a broken state
            // rather than picking one.
            if (res.getList().size() > 1) {
                throw new IllegalStateException("More than one profile with the name " + name);
            } else if (res.getList().size() == 0)
            {
                return -1;
            }
            return ((ProfileTBO)res.getList().get(0)).getID();
        }
        finally
        {
            AdaptersUtil.removeEJBObject(profiles, _category);
        }        
    }
    
    public static boolean isProfileExists(String profileName) throws 
        TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        // getProfileID returns -1 when nothing matches, so any id of 0 or more counts as existing.
        if (getProfileID(profileName) > -1)
        {
            return true;
        }
        return false;
    }

    /** Creates a new profile
     * @return The ID of the new profile
     * @param customerId Customer's ID of the profile represented by this instance
     * @param profileType Type of the profile represented by this instance
     * @param profileName Name of the profile represented by this instance
     * @param GMTOffset GMT Offset of the profile represented by this instance
     * @param description description of the profile represented by this instance
     * @param aggrPolicyID mandatory aggregation policy id of the profile represented by this instance
     * @param packageId id of the package the new profile is assigned to
     * @throws TMCFailureException If creation of the new profile failed.
     */
    public static int createNewProfile(int customerId,
                                             int profileType,
                                             String profileName,
                                             int GMTOffset, String description,
                                             int aggrPolicyID, int packageId) throws
            TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        
         // create a new profile empty
        ProfilesTBP profiles = null;
        CustomersTBP custs = null;
        _category.info("Profile parameters: customer_id=" + customerId +
                          " profilename: " + profileName + " profile type: " + profileType);
        try{

               profiles = getProfilesTBPObject();             
                // Default num of Buckets for a new profile.
                int numOfBuckets = NEW_PROFILE_NUM_OF_BUCKETS;
               
               		TMCIntegerResponse res1 = profiles.createProfileOnCustomerDB(customerId,
                                                                              	 profileName,
                                                                                 profileType,
                                                                                 GMTOffset,
                                                                                 aggrPolicyID,
                                                                                 numOfBuckets,
                                                                                 description);
                    
                     if (res1.isFailure()) {
                         String errMsg = "Error occurred while creating new profile associate with customer id=" + customerId;
                         errMsg += "\n" + res1.getDescription();
                         throw new TMCFailureException(errMsg);
                     }

					// This bean is passed to removeEJBObject in the finally block below,
					// along with the profiles bean.
					custs = CustomersAdapter.getCustomerTBPObject();
                    int profileId = res1.getInteger();
               
                   // Profile creation and package assignment are separate calls. If the assignment
                   // fails, the profile created above remains.
                   TMCResponse res2 = custs.setProfilePackage(profileId, packageId);
                   
                    if (res2.isFailure()) {
                       String errMsg = "Error occurred while assigning new profile id=" + profileId + " to package id=" + packageId;
                       errMsg += "\n" + ((TMCResponseFailure) res2).getDescription();
                       throw new TMCFailureException(errMsg);
                    }


                return profileId;
        }
        finally{                       
            AdaptersUtil.removeEJBObject(profiles, _category);           
            AdaptersUtil.removeEJBObject(custs, _category);
        }
    }
    
    /**
     * Deletes profiles.
     * @param profileIds an array with the profiles ids which should be deleted.
     */
    public static void deleteProfiles(int[] profileIds, int customerId) throws
            TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        ProfilesTBP profiles = null;
       
        try {
        	 profiles = getProfilesTBPObject(); 

            	TMCLongResponse res = profiles.deleteProfiles(profileIds);
            
                if (res.isFailure()) {
                    String errMsg = "Error occurred while trying to delete profiles";
                    errMsg += "\n" + res.getDescription();
                    throw new TMCFailureException(errMsg);
                }

            // Builds the id list only when debug logging is on. The string ends with a trailing ",
            // " after the last id.
            if (_category.isDebugEnabled()) {
                StringBuffer sb = new StringBuffer("The following profiles has been deleted from customer id=" + customerId + " profile ids:");

                for (int i = 0; i < profileIds.length; i++) {
                    sb.append(profileIds[i]).append(", ");
                }

                _category.debug(sb.toString());
            }
        }
        finally
        {
            AdaptersUtil.removeEJBObject(profiles, _category);
        }        
    }
    
    /**
     * Keys the map by script name. With duplicate names, the later entry in the list replaces the
     * earlier one.
     */
    public static HashMap scriptArrayToHash(ArrayList arrList)
    {
        HashMap rslt = new HashMap();
        for (int i = 0; i < arrList.size(); i++)
        {
            ScriptContext scrCtx = (ScriptContext)arrList.get(i);
            rslt.put(scrCtx.getScriptName(), scrCtx);
        }
        return rslt;
    }
    public static String fixAliasName(String aliasName){

		// Each listed character becomes '_'. For example, "a-b%c" becomes "a_b_c".
		aliasName=aliasName.replace('%', '_');
		aliasName=aliasName.replace('-', '_');
		aliasName=aliasName.replace('[', '_');
		aliasName=aliasName.replace('^', '_');
		aliasName=aliasName.replace('|', '_');
		aliasName=aliasName.replace('~', '_');
		return aliasName;
	}
    
    /*
     *   Create J2EE profile for TMC customer with customer id & customer name.
     */  
    public static int createJ2EEProfile(int customerId, String customerName, int defaultDb){
    	ProfilesTBP profilesTbp = null;
    	int j2eeProfileId = -1;
    	try{
     			profilesTbp = ProfilesFactory.create();
    			j2eeProfileId = profilesTbp.createJ2eeProfileForCustomer(customerId, customerName, defaultDb);	    	
    	    	
    	    	if (j2eeProfileId == -1){
    	    		_category.debug("Failed to create a j2ee profile for customer with Id: " + customerId + " customer name: "+ customerName);		
    	    	}
    	}
    	catch (Exception e) {
    		_category.debug("Failed to create a j2ee profile for customer with Id: " + customerId + " customer name: "+ customerName, e);
    	}
    	finally {
    		// The bean is removed directly instead of through AdaptersUtil, and only
    		// RemoteException is caught during removal.
    		try {
	    		if (profilesTbp != null) {
	    			profilesTbp.remove();
	    		}
    		}
    		catch (RemoteException e) {
	    		_category.debug("While creating a j2ee profile for customer: " + customerName+" Failed remove EJBs.");
	    	}	
    	}
    	return j2eeProfileId;
    }
        
    /**
     * @deprecated use {@link #getProfilesTBPObject()}
     */ 
    public static ProfilesTBP getProfilesTBPObject(UserTBP user) throws NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException { 
    	return getProfilesTBPObject();
    }
    
   /**
    * @deprecated use {@link #createNewProfile(int, int, String, int, String, int, int)}
    */
   public static int createNewProfile(int customerId,
                                             int profileType,
                                             String profileName,
                                             int GMTOffset, String description,
                                             int[] userIDs, int aggrPolicyID, int packageId) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, UserUnknownException{
	   // Always reports the API as unsupported and returns -1. The userIDs argument is ignored.
	   IntegrationManager.getInstance().apiNotSupported("");
	   return -1;
   }
    static Class loadClass(String className) {
    	try {
    		return Class.forName(className);
    	} catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}
        }
    static Class profilesAdapterClass;
    
}
