package com.melsaro.topaz.admincenter.api.monitors;

import com.melsaro.topaz.admincenter.adapters.CustomersAdapter;
import com.melsaro.topaz.admincenter.adapters.DatabasesAdapter;
import com.melsaro.topaz.admincenter.adapters.ProfileAdapter;
import com.melsaro.topaz.admincenter.adapters.ProfilesAdapter;
import com.melsaro.topaz.admincenter.adapters.common.AdaptersUtil;
import com.melsaro.topaz.admincenter.adapters.profile.Profile;
import com.melsaro.topaz.admincenter.api.deployment.TopazDeployment;
import com.melsaro.topaz.admincenter.api.licensing.LicensingApi;
import com.melsaro.topaz.admincenter.common.BaseApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.tmc.bizobjects.customerpackage.CustomerPackageTBO;
import com.melsaro.topaz.tmc.bizobjects.profile.ProfileTBO;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesTBP;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.util.ArrayList;

import org.apache.log4j.Category;

/**
 * Class represent a general profile API.
 */
public class ProfileApi extends BaseApi
{
	/**
	 * State code written by startProfile; createProfile also passes it to create profiles as
	 * running.
	 */
	public final static int PROFILE_RUNNING = 1;

	/**
	 * State code written by stopProfile and used as the initial state of every profile created by
	 * createProfile.
	 */
	public final static int PROFILE_STOPPED = 4;

	/**
	 * The logger category is keyed on ProfileAdapter, not on this class, so log configuration for
	 * the adapter also governs these messages.
	 */
	private static Category cat = Log4jCategoryFactory.getInstance(ProfileAdapter.class);

	/**
	 * Passed to createProfile as the aggregation policy of every new profile; changing it changes
	 * the default for all created profiles.
	 */
	private static final int DEFAULT_AGGREGATION_POLICY = 2; // Average of values

	/**
	 * Passed to createProfile as the bucket count of every new profile.
	 */
	private static final int DEFAULT_NUMBER_OF_BUCKETS = 10;

	/**
	 * Factory method for creating a new ProfileApi.
	 * @param context - the api context.
	 */
	public static ProfileApi getGeneralProfileApi(TACClientsContext context)
	{
		return new ProfileApi(context);
	}

	/**
	 * Protected so that subclasses can add a profile type; outside code goes through
	 * getGeneralProfileApi.
	 */
	protected ProfileApi(TACClientsContext context)
	{
		super(context);
	}

	/**
	 * Start profile with the specified name
	 * @param profileName
	 * @throws TACApiException
	 */
	public void startProfile(String profileName) throws TACApiException
	{
		// Resolving the name first turns an unknown name into a TACApiException before any state
		// update is attempted.
		int profID = getAndAssertProfile(profileName);
		startProfile(profID, true);
	}

	/**
	 * Start profile with the specified id.
	 * @param profileID
	 * @param isUpdateStateCounter
	 * @throws TACApiException
	 */
	protected void startProfile(int profileID, boolean isUpdateStateCounter) throws TACApiException
	{
		try
		{
			// The action update and the state counter update are separate calls, so a failure of
			// the counter update leaves the profile already marked running.
			ProfileAdapter.updateProfileActions(profileID, PROFILE_RUNNING);
		}
		catch (Exception e)
		{
			cat.error("Failed starting profile ." + profileID, e);
			throw new TACApiException("Failed starting profile ." + profileID, e);

		}

		// Callers that change many profiles can pass false and update the counter themselves.
		if (isUpdateStateCounter)
		{
			ProfileAdapter.updateProfileStateCounter(profileID);
		}
	}

	/**
	 * Stops a profile.
	 * @param profileName
	 * @throws TACApiException if failed
	 */
	public void stopProfile(String profileName) throws TACApiException
	{
		int profID = getAndAssertProfile(profileName);
		stopProfile(profID, true);
	}

	/**
	 * Stops a profile.
	 * @param profID
	 * @param isUpdateStateCounter
	 * @throws TACApiException if failed
	 */
	protected void stopProfile(int profID, boolean isUpdateStateCounter) throws TACApiException
	{
		try
		{
			// Same order as startProfile: the state is written first, then the counter is bumped
			// only if asked.
			ProfileAdapter.updateProfileActions(profID, PROFILE_STOPPED);
		}
		catch (Exception e)
		{
			cat.error("Failed stopping profile ." + profID, e);
			throw new TACApiException("Failed stopping profile ." + profID, e);
		}
		if (isUpdateStateCounter)
		{
			ProfileAdapter.updateProfileStateCounter(profID);
		}
	}

	/**
	 * Create a profile with an empty remark.
	 * @param profileName - the profile name.
	 * @param profileType - the profile type
	 * @param schema - the profile schema.
	 * @return int - the id of the created profile, if successful.
	 * @throws TACApiException if failed.
	 */
	protected int createProfile(String profileName,int profileType, int offset,String schema) throws TACApiException
	{
		// The empty string is passed as the remark, never null.
		return createProfile(profileName,profileType,offset,schema,"");		
	}

	/**
	 * Create a profile.
	 * @param profileName - the profile name.
	 * @param profileType - the profile type
	 * @param schema - the profile schema.
	 * @return int - the id of the created profile, if successful.
	 * @throws TACApiException
	 */
	protected int createProfile(String profileName, int profileType, int offset, String schema,String remark) throws TACApiException
	{
		// Name validation runs before the lookup so null or blank names fail with
		// IllegalArgumentException, not a lookup error.
		checkProfileName(profileName);
		// getProfileID returns -1 when the name is unknown, so any id from 0 up means a duplicate.
		// The check and the create are separate calls, so two concurrent creates with the same
		// name can both pass it.
		if (getProfileID(profileName) > -1)
		{
			throw new TACApiException("Profile with name " + profileName + " already exists");
		}

		ProfilesTBP profilesTBP = null;
		// On TMS the given schema is ignored and the customer's default database is used instead.
		DbContext dbContext = getDatabaseContextForProfileCreation(schema);
		TMCIntegerResponse response = null;

		try
		{
			try
			{
				profilesTBP = ProfilesAdapter.getProfilesTBPObject();
				// create profile with broker = -1, "Average of values" aggregation policy, in stopped state
				response = profilesTBP.createProfile(profileName,profileType,dbContext,-1,DEFAULT_AGGREGATION_POLICY,offset,remark,PROFILE_STOPPED,getContext().getCustomerID(),DEFAULT_NUMBER_OF_BUCKETS);
			}
			catch (Exception e)
			{
				cat.error("Failed creating profile " + profileName, e);
				throw new TACApiException("Failed creating profile " + profileName, e);
			}

			// A response can report failure without throwing, so it is checked separately from the
			// exception path.
			if (response.isFailure())
			{
				throw new TACApiException("Failed creating profile " + profileName + " " + response.getDescription());
			}
			
			// On TMS the profile is created stopped and then started by name, which also updates
			// its state counter. If the start fails the profile stays created but the caller gets
			// an exception and no id.
			if (TopazDeployment.getInstance().isTMS())
			{
				startProfile(profileName);
			}

			int profileID = response.getInteger();
			return profileID;
		}
		finally
		{
			// Releases the EJB object on every path, including when creation itself threw and
			// profilesTBP is still null.
			AdaptersUtil.removeEJBObject(profilesTBP, cat);
		}
	}

	/**
	 * Remove the specified profile from Topaz
	 * @param profileName
	 * @throws com.melsaro.topaz.admincenter.common.TACApiException
	 */
	public void removeProfile(String profileName) throws TACApiException
	{
		// Unlike most methods this does not assert the profile exists, so an unknown name passes
		// -1 to deleteProfiles.
		int id = getProfileID(profileName);
		try
		{
			ProfilesAdapter.deleteProfiles(new int[] { id }, getContext().getCustomerID());

		}
		catch (Exception e)
		{
			cat.error("Failed deleting profile " + profileName, e);
			throw new TACApiException("Failed deleting profile " + profileName, e);
		}
	}

	/**
	 * Get an array of profiles.
	 * @param types
	 * @return ProfileTBO[] - the profiles (according to requested profile types).
	 * @throws TACApiException - if failed
	 */
	protected ProfileTBO[] getProfiles(int[] types) throws TACApiException
	{
		try
		{
            // get the list of existing profiles (with the specified types)
			ProfileTBO[] prof = CustomersAdapter.getProfiles(getContext().getCustomerID(), types);
			return prof;
		}
		catch (Exception e)
		{
			cat.error("Failed fetching profile information from Topaz repository", e);
			throw new TACApiException("Failed fetching profile information from Topaz repository", e);
		}
	}

	/**
	 * Get the profiles associated with the specified host.
	 * @param hostId - the host id.
	 * @return Profile[] containing the profiles of the specified host.
	 * @throws TACApiException - if failed.
	 */
	protected Profile[] getHostProfiles(int hostId) throws TACApiException
	{
		try
		{
            // get the list of profiles of the specified host
			ProfileTBO [] profiles = ProfilesAdapter.getHostProfiles(hostId);
            Profile[] resProfiles = new Profile[profiles.length];
            for (int i = 0; i < profiles.length; i++)
            {
                // The host profiles are copied into Profile objects with an empty string as the
                // last field.
                resProfiles[i] = new Profile(profiles[i].getID(), profiles[i].getType(), profiles[i].getName(), profiles[i].getState(), "" );
            }
			return resProfiles;
		}
		catch (Exception e)
		{
			cat.error("Failed fetching profile information from Topaz repository", e);
			throw new TACApiException("Failed fetching profile information from Topaz repository", e);
		}
	}

	/**
	 * Get an array of profile names.
	 * @param type - a profile type.
	 * @return String[] - the profile names.
	 * @throws TACApiException
	 */
	private String[] getProfilesList(int type) throws TACApiException
	{
		// get the list of existing profiles
		ProfileTBO[] prof = getProfiles(new int[] { type });

		// return the list of profile names
		String[] res = new String[prof.length];
		// The names keep the order of the profiles returned by getProfiles.
		for (int i = 0; i < prof.length; i++)
		{
			res[i] = prof[i].getName();
		}
		return res;
	}
	
	/**
	 * Returns a list of available schema names which CAN BE used for profiles.
	 * This is intended to be used as a list of values for schema names when creating a new profile.
	 * When running against TMS DB, this method returns the customer's default DB name in a one item array.
	 *
	 * @return a non null array of (non null) schema names. may be empty if none are available
	 * @throws TACApiException if fails to get the possible DB names
	 */
	public String[] getAvailableSchemas() throws TACApiException
	{
		try
		{
			// On TMS only the customer's default database can hold profiles, so the list is that
			// single name.
			if (TopazDeployment.getInstance().isTMS())
			{
				String defaultDB = CustomersAdapter.getCustomerDefaultDB(getContext().getCustomerID());
				return new String[] {defaultDB};
			}

			DbContext[] contexts = null;
			contexts = DatabasesAdapter.getDatabasesList();
			java.util.ArrayList list = new java.util.ArrayList();
			for (int i = 0; i < contexts.length; i++)
			{
				list.add(contexts[i].getDbName());
			}
			// An empty database list gives an empty array, never null.
			return (String [])list.toArray(new String[0]);
		}
		catch (Exception e)
		{
			cat.error("Failed fetching database schema list ", e);
			throw new TACApiException("Failed fetching database schema list ", e);
		}
	}

	/**
	 * Get the id of the profile with the specified name.
	 * @param profileName
	 * @return int - the profile id if valid, otherwise -1.
	 * @throws TACApiException - if failed.
	 */
	public int getProfileID(String profileName) throws TACApiException
	{
		try
		{
			// Returns -1 for an unknown name; any lookup failure is wrapped as a TACApiException
			// with no logging.
			return ProfilesAdapter.getProfileID(profileName);
		}
		catch (Exception e)
		{
			throw new TACApiException("Unable to get Profile id", e);
		}
	}

	/**
	 * Check if profile exists in Topaz.
	 * @param profileName
	 * @return boolean - true if exists, otherwise false.
	 * @throws TACApiException
	 */
	public boolean exists(String profileName) throws TACApiException
	{
		// Relies on getProfileID returning -1 for a missing profile; any id of 0 or more counts as
		// existing.
		return (getProfileID(profileName) > -1);
	}

	public boolean isProfileRunning(int profileId) throws TACApiException
	{
		try
		{
			return ProfileAdapter.isProfileRunning(profileId);
		}
		catch (Exception ex)
		{
			throw new TACApiException("Failed validating if profile is started or stopped", ex);
		}
	}

    /**
	 * Sets the GMT offset of the specified profile.
	 * @param profileName
	 * @param offsetInMinutes - the offset in minutes between -720 and 780
	 * @throws TACApiException
	 */
	public void setProfileGMTOffset(String profileName, int offsetInMinutes) throws TACApiException
	{
		// The range is checked before the lookup, so a bad offset fails with
		// IllegalArgumentException even for an unknown profile.
		assertOffset(offsetInMinutes);
		int profID = getAndAssertProfile(profileName);
		try
		{
			ProfileAdapter.setProfileOffset(profID,offsetInMinutes);			
		}
		catch (Exception e)
		{
			cat.error("Failed setting profile "+profileName+" offset",e);
			throw new TACApiException("Failed setting profile "+profileName+" offset",e);
		}
	}

	/**
	 * Gets the GMT offset of the specified profile.
	 * @param profileName
	 * @return int - the offset in minutes
	 * @throws TACApiException
	 */
	public int getProfileGMTOffset(String profileName) throws TACApiException
	{
		int profID = getAndAssertProfile(profileName);
	
		try
		{
			return ProfileAdapter.getProfileOffset(profID);
		}
		catch (Exception e)
		{
			cat.error("Failed getting profile "+profileName+" offset",e);
			throw new TACApiException("Failed getting profile "+profileName+" offset",e);
		}
	}

	/**
	 * Sets the remark of the specified profile.
	 * @param profileName
	 * @param remark
	 * @throws TACApiException
	 */
	public void setProfileRemark(String profileName, String remark) throws TACApiException
	{
		int profID = getAndAssertProfile(profileName);

		try
		{
			ProfileAdapter.setProfileDescription(profID, remark);
		}
		catch (Exception e)
		{
			cat.error("Failed setting profile "+ profileName +" remark",e);
			throw new TACApiException("Failed setting profile "+profileName+" remark",e);
		}
	}

	/**
	 * Gets the remark of the specified profile.
	 * @param profileName
	 * @return String - the profile remark.
	 * @throws TACApiException
	 */
	public String getProfileRemark(String profileName) throws TACApiException
	{
		int profID = getAndAssertProfile(profileName);
		try
		{
			return ProfileAdapter.getProfileDescription(profID);
		}
		catch (Exception e)
		{
			cat.error("Failed getting profile "+profileName+" remark",e);
			throw new TACApiException("Failed getting profile "+profileName+" remark",e);
		}
	}

	/**
	 * Rename the specified profile.
	 * @param oldName
	 * @param newName
	 * @throws TACApiException
	 */
	public void renameProfile(String oldName, String newName) throws TACApiException
	{
		// The new name is validated before the old one is resolved, but it is not checked against
		// existing names here.
		checkProfileName(newName);
		int profID = getAndAssertProfile(oldName);
		try
		{
			ProfileAdapter.renameProfile(profID, newName);
		}
		catch (Exception e)
		{
			cat.error("Failed renaming profile "+oldName, e);
			throw new TACApiException("Failed renaming profile "+oldName, e);
		}
	}

	/**
	 * return the name of the data base schema of the specified profile.
	 * @param profileName
	 * @return String - the schema name
	 * @throws TACApiException
	 */
	public String getProfileSchemaName(String profileName) throws TACApiException
	{
		int profID = getAndAssertProfile(profileName);
		ProfileTBP ptbp = null;
		try
		{
			TMCResponse response = null;
			try
			{
				ptbp = ProfileAdapter.getProfileTBPObject(profID);
				response = ptbp.getDbContext();
			}
			catch (Exception e)
			{
				cat.error("Failed fetching profile schema" + profileName, e);
				throw new TACApiException("Failed fetching profile schema" + profileName, e);
			}

			// A failed response is turned into an exception before the cast, so getRetVal is only
			// cast when the call succeeded.
			if (response.isFailure())
			{
				throw new TACApiException("Failed getting profile " + profileName + " DbContext" + response.toString());
			}
			DbContext dbContext = (DbContext)response.getRetVal();
			return dbContext.getDbName();
		}
		finally
		{
			// Releases the EJB object even when fetching it failed and ptbp is still null.
			AdaptersUtil.removeEJBObject(ptbp, cat);
		}
	}

	/**
	 * Get the profile's package
	 * @return The profile's package, or null when not running against TMS
	 */
	public CustomerPackageTBO getProfilePackage(String profileName) throws TACApiException
	{
		// The name is not asserted, so an unknown profile passes -1 to the package lookup.
		int profileId = getProfileID(profileName);
		int packageId = -1;
		try
		{
			// Outside TMS profiles have no package, so null is returned without any lookup.
			if (!TopazDeployment.getInstance().isTMS())
			{
				return null;
			}

			packageId = ProfileAdapter.getProfilePackage(profileId);

			CustomerPackageTBO oPackage = CustomersAdapter.getPackage(packageId);
			return oPackage;
		}
		catch (Exception e)
		{
			cat.error("Failed fetching profile's package for profile " + profileName, e);
			throw new TACApiException("Failed fetching profile's package for profile " + profileName, e);
		}
	}

	public void setProfilePackage(String profileName, String packageName) throws TACApiException
	{
		int profileId = getProfileID(profileName);

		TMCResponse res = null;
		try
		{
			// The package is resolved by name through LicensingApi before the customer TBP is
			// fetched.
			CustomerPackageTBO packageTBO = LicensingApi.getLicensingApi(getContext()).getPackage(packageName);
			CustomersTBP custs = CustomersAdapter.getCustomerTBPObject();
			res = custs.setProfilePackage(profileId, packageTBO.getPackageID());
		}
		catch (Exception e)
		{
			cat.error("Failed associating profile " + profileName + " with a package " + packageName, e);
			throw new TACApiException("Failed associating profile " + profileName + " with a package " + packageName,e);
		}
		// res is set only if the try block finished, which it always did when this line is
		// reached.
		if (res.isFailure())
		{
			cat.error("Failed associating profile " + profileName + " with a package " + packageName + " " + res.toString());
			throw new TACApiException("Failed associating profile " + profileName + " with a package " + packageName + " " + res.toString());
		}
	}

	protected  void assertNotNull(Object obj, String message)
	{
		if(obj == null)
		{
			throw new IllegalArgumentException("null "+message);
		}
	}

	/**
	 * Finds the profile with the given name and checks if it's valid.
	 * @param profileName
	 * @return the id of the profile
	 * @throws TACApiException if profile does not exists
	 */
	protected int getAndAssertProfile(String profileName) throws TACApiException
	{
		// A null name is rejected with IllegalArgumentException before the lookup.
		assertNotNull(profileName,"Profile");
		int id = getProfileID(profileName);
		// -1 is the not-found value returned by getProfileID.
		if(id ==-1)
		{
			throw new TACApiException("Profile "+profileName+" not found in system");
		}
		return id;
	}

	/**
	 * Validates the given offset value is in range [-12:00, 13:00].
	 * @param offsetInMinutes - the offset in minutes.
	 */
	protected void assertOffset(int offsetInMinutes)
	{
		// Bounds are inclusive: -720 is -12:00 and 780 is +13:00 in minutes.
		if (offsetInMinutes > 780 || offsetInMinutes < -720)
		{
			throw new IllegalArgumentException("Illegal offset value."+"Offset value must be between -720 and 780");
		}
	}
	
	/**
	 * Turns a schema name into a DbContext; on TMS the argument is replaced by the customer's
	 * default database, so the parameter is changed here.
	 */
	private DbContext getDatabaseContextForProfileCreation(String schema) throws TACApiException
	{
		try
		{
            if (TopazDeployment.getInstance().isTMS())
            {
                schema = CustomersAdapter.getCustomerDefaultDB(getContext().getCustomerID());
            }
        }
		catch (Exception e)
		{
			cat.error("Failed getting customer's default database", e);
			throw new TACApiException("Failed getting customer's default database", e);
		}

		DbContext dbContext = null;
		try
		{
			dbContext = DatabasesAdapter.getDBContext(schema);
		}
		catch (Exception e)
		{
			cat.error("Failed to retrieve database object for "+schema,e);
			throw new TACApiException("Failed to retrieve database object for "+schema,e);
		}

		// An unknown schema can give null instead of an exception, so both cases end in
		// TACApiException.
		if (dbContext == null)
		{
			throw new TACApiException("Database object was not found schema name= "+schema);
		}
		return dbContext;
	}

	/**
	 * Get the name of the customer's default database schema.
	 * @return the customer's default database name
	 * @throws com.melsaro.topaz.admincenter.common.TACApiException
	 */
	public String getCustomerDBScheme() throws TACApiException
	{
		try
		{
			return CustomersAdapter.getCustomerDefaultDB(getContext().getCustomerID());
		}
		catch (Exception e)
		{
			throw new TACApiException("Error in getCustomerDBScheme", e);
		}
	}

	/**
	 * Returns an array of strings representing the names of all profiles of this Api's profile type.
	 * @return a non null String array
	 * @throws TACApiException if failed.
	 */
	public String[] getProfilesList() throws TACApiException
	{
		return getProfilesList(getProfileType());
	}

	/**
	 * Returns the profile type of this Api.
	 * The method should be overriden by subclasses who want to support getProfilesList() method.
	 * @return the supported profile type
	 */
	protected int getProfileType()
	{
		// The base class has no type, so getProfilesList works only on subclasses that override
		// this.
		throw new RuntimeException("Method should be implemented by inhereting classes");
	}

	/**
	 * Set ignore outlier values
	 * @param profileName The profile name
	 * @param ignore if to ignore outlier values
	 */
	public void setIgnoreOutlierValues(String profileName, boolean ignore) throws TACApiException
	{
		int profID = getAndAssertProfile(profileName);

		try
		{
			ProfileAdapter.setIfToIgnoreExtremedResults(profID, ignore);
		}
		catch (Exception e)
		{
			cat.error("Failed updating IgnoreOutlierValues of profile " + profileName, e);
			throw new TACApiException("Failed updating IgnoreOutlierValues of profile " + profileName, e);
		}
	}
	/**
	 * @param customerId An existing customer id
	 * @return true if the customer is configured as a Thresholds Customizable Customer
	 *         false otherwise
	 */
	public boolean isThresholdsCustomizable(int customerId)throws TACApiException
	{
		CustomersTBP customersTBP = null;
		try
		{
			customersTBP = CustomersAdapter.getCustomerTBPObject();
			// A customer with no THRESHOLD_CUSTOMIZATION property is treated as not customizable.
			return customersTBP.getCustomerBooleanProperty(customerId,
				"THRESHOLD_CUSTOMIZATION",false/* default value */);
		}
		catch (Exception e)
		{
			cat.error("Failed to get customer's THRESHOLD_CUSTOMIZATION", e);
			throw new TACApiException("Failed to get customer's THRESHOLD_CUSTOMIZATION", e);
		}
		finally
		{
			AdaptersUtil.removeEJBObject(customersTBP,cat);
		}
	}

	private void checkProfileName(String profileName) throws IllegalArgumentException
	{
		if(profileName==null)
		{
			throw new IllegalArgumentException("Null profile name");
		}
		// Names made only of whitespace are rejected as empty. The name itself is not trimmed, so
		// leading or trailing spaces are kept.
		if("".equals(profileName.trim()))
		{
			throw new IllegalArgumentException("Empty profile name");
		}
	}
}
