package com.melsaro.topaz.admincenter.api.monitors.clientmonitor;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.adapters.CustomersAdapter;
import com.melsaro.topaz.admincenter.adapters.ProfileAdapter;
import com.melsaro.topaz.admincenter.adapters.common.AdaptersUtil;
import com.melsaro.topaz.admincenter.api.deployment.TopazDeployment;
import com.melsaro.topaz.admincenter.api.monitors.ProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.ScriptAgentProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.ScriptProfileHostBean;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Profile API for client monitor profiles, type 4, whose hosts are of type 8.
 */
public class ClientMonitorProfileApi
extends ScriptAgentProfileApi {

	private static Log logger;

	/** 
	 * Type key number for client monitor profiles
	 */
	private static final int PROFILE_TYPE = 4;

	static Class clientMonitorProfileApiClass;

	public static ClientMonitorProfileApi getProfileApi(TACClientsContext context)
	{
		return new ClientMonitorProfileApi(context);
	}

	protected ClientMonitorProfileApi(TACClientsContext context)
	{
		super(context);
	}

	public int createNewProfile(String profilename, String packageName, int replayOffset, String replaySchema, String replayRemark)
	throws TACApiException {
		assertNotNull(profilename, "profile");
		assertOffset(replayOffset);

		// The profile row exists before the package is set and the content counter is updated; a
		// failure later in the method does not undo its creation.
		int retVal = createProfile(profilename, PROFILE_TYPE, replayOffset, replaySchema, replayRemark);
		// set package
		if (TopazDeployment.getInstance().isTMS()) {
			// Only TMS deployments associate a customer package; elsewhere packageName is ignored.
			setProfilePackage(profilename, packageName);
		}
		try
		{
			int profileId = retVal;
			ProfileAdapter.updateProfileContentCounter(profileId);
			return retVal;
		}
		catch (Exception e)
		{
			logger.error("Failed updating profile counter for profile " + profilename, e);
			throw new TACApiException("Failed updating profile counter for profile " + profilename, e);
		}
	}

	/**
	 * Returns the available hosts client monitor supports
	 * @return HostBean[] array containing the supported hosts
	 * @throws TACApiException if failed getting availabe hosts information
	 */
	public ScriptProfileHostBean[] OLDgetAvailableHosts(String profileName) throws TACApiException
	{
		ClientMonitorHostsApi hostApi = ClientMonitorHostsApi.getHostsApi(getContext());
		String[] hosts = hostApi.getAllHostsNames(profileName);

		return getBeansForHosts(hosts, profileName);
	}

	/**
	 * Returns the available hosts client monitor supports
	 * @return HostBean[] array containing the supported hosts
	 * @throws TACApiException if failed getting availabe hosts information
	 */
	protected ScriptProfileHostBean[] getTMSAvailableHosts(String profileName)
	throws TACApiException
	{
		// Returned as is only if no exception occurs; any failure throws instead.
		ScriptProfileHostBean[] beans = new ScriptProfileHostBean[0];
		int profileID = getAndAssertProfile(profileName);

		ProfileTBP profileEJBObj = null;
		CustomersTBP customers = null;
		try
		{
			profileEJBObj = ProfileFactory.create(profileID);
			// Keyed by host name; consulted per host below to fill in work data.
			HashMap hostsWorkWithoutSchedules = (HashMap) profileEJBObj.getHostsWorkWithoutSchedules();

			customers = CustomersAdapter.getCustomerTBPObject();
			Map[] hosts = customers.getProfileCMPrivatePOPHosts(profileID);
			String hostName = null;
			ScriptProfileHostBean bean = null;
			Integer hostTimeDiff = null;
			String hostVersion = null;
			String locationName = null;
			HashMap hostWork = null;
			ArrayList beansArray = new ArrayList();

			if (hosts != null)
			{
				// Iterates from last to first, so beans come out in reverse order of the hosts
				// array.
				for (int i = hosts.length; --i >= 0;)
				{
					hostName = (String) hosts[i].get("H_NAME");
					// Rows without a host name are skipped entirely; other missing fields just
					// leave the bean's defaults.
					if (hostName != null)
					{
						bean = ScriptProfileHostBean.createHostBean(hostName);
						hostTimeDiff = (Integer) hosts[i].get("H_TIME_DIFF");
						if (hostTimeDiff != null)
						{
							bean.setHostTimeDiff(hostTimeDiff);
						}
						hostVersion = (String) hosts[i].get("H_VERSION");
						if (hostVersion != null)
						{
							bean.setHostVersion(hostVersion);
						}
						locationName = (String) hosts[i].get("L_LOCNAME");
						if (locationName != null)
						{
							bean.setLocationName(locationName);
						}
						hostWork = (HashMap) hostsWorkWithoutSchedules.get(hostName);
						if (hostWork != null)
						{
							fillScriptProfileHostBeanWithHostWork(bean, hostWork);
						}
						beansArray.add(bean);
					}
				}
			}

			beans = (ScriptProfileHostBean[]) beansArray.toArray(new ScriptProfileHostBean[beansArray.size()]);
		}
		catch (Exception e)
		{
			logger.error("Failed to get data of available hosts of profile " + profileName, e);
			throw new TACApiException("Failed to get data of available hosts of profile " + profileName, e);
		}
		finally
		{
			// Both remote objects are released even when creation or lookup failed; either may
			// still be null here.
			AdaptersUtil.removeEJBObject(customers, (clientMonitorProfileApiClass == null
					? (clientMonitorProfileApiClass = classForName("com.melsaro.topaz.admincenter.api.monitors.clientmonitor.ClientMonitorProfileApi"))
							: clientMonitorProfileApiClass));
			AdaptersUtil.removeEJBObject(profileEJBObj, (clientMonitorProfileApiClass == null
					? (clientMonitorProfileApiClass = classForName("com.melsaro.topaz.admincenter.api.monitors.clientmonitor.ClientMonitorProfileApi"))
							: clientMonitorProfileApiClass));
		}

		return beans;
	}

	/**
	 * Returns the available hosts client monitor supports
	 * @return HostBean[] array containing the supported hosts
	 * @throws TACApiException if failed getting availabe hosts information
	 */
	protected ScriptProfileHostBean[] getTopazAvailableHosts(String profileName) throws TACApiException
	{
		ScriptProfileHostBean[] beans = new ScriptProfileHostBean[0];
		int profileID = getAndAssertProfile(profileName);

		ProfileTBP profileEJBObj = null;
		try
		{
			profileEJBObj = ProfileFactory.create(profileID);
			HashMap hostsWorkWithoutSchedules = (HashMap) profileEJBObj.getHostsWorkWithoutSchedules();
			ClientMonitorHostsApi hostApi = ClientMonitorHostsApi.getHostsApi(getContext());
			HashMap[] hosts = hostApi.getAllHostsInfo();

			// The overload taking arrays builds the beans; this method only gathers the inputs and
			// releases the profile object.
			beans = getTopazAvailableHosts(hosts, hostsWorkWithoutSchedules);
		}
		catch (Exception e)
		{
			logger.error("Failed to get data of available hosts of profile " + profileName, e);
			throw new TACApiException("Failed to get data of available hosts of profile " + profileName, e);
		}
		finally
		{
			AdaptersUtil.removeEJBObject(profileEJBObj, (clientMonitorProfileApiClass == null
					? (clientMonitorProfileApiClass = classForName("com.melsaro.topaz.admincenter.api.monitors.clientmonitor.ClientMonitorProfileApi"))
							: clientMonitorProfileApiClass));
		}

		return beans;
	}

	/**
	 * Returns the hosts that are already defined for this profile
	 * @param profileName The profile
	 * @return names of the hosts defined for the profile
	 * @throws TACApiException if failed getting assigned hosts information
	 */
	public String[] getProfileHostNames(String profileName) throws TACApiException
	{
		// Called only to validate that the profile exists; the returned ID is discarded.
		getAndAssertProfile(profileName);	
		// 8 is the client monitor host type
		String[] names = super.getProfileHostsNames(profileName, 8);
		return names;
	}

	/**
	 * Returns the hosts that are already defined for this profile
	 * @param profileName The profile
	 * @return HostBean[] array containing the supported hosts
	 * @throws TACApiException if failed getting assigned hosts information
	 */
	public ScriptProfileHostBean[] OLDgetProfileHosts(String profileName) throws TACApiException
	{
		String[] hosts = getProfileHostNames(profileName);
		return getBeansForHosts(hosts, profileName);
	}

	/**
	 * Returns work data of defined hosts of specified profile
	 * @param profileID ID of profile to set hosts to
	 * @return HashMap of work data of defined hosts of specified profile
	 * @throws Exception if failed getting data of defined hosts of specified profile
	 */
	protected HashMap getProfileHostsWork(int profileID) throws Exception
	{
		HashMap hostsWork = new HashMap();

		ProfileTBP profileEJBObj = null;
		try
		{
			profileEJBObj = ProfileFactory.create(profileID);

			// If getHostsWorkWithoutSchedules throws, the exception propagates after cleanup
			// rather than returning the empty map.
			hostsWork = (HashMap) profileEJBObj.getHostsWorkWithoutSchedules();
		}
		finally
		{
			AdaptersUtil.removeEJBObject(profileEJBObj, (clientMonitorProfileApiClass == null
					? (clientMonitorProfileApiClass = classForName("com.melsaro.topaz.admincenter.api.monitors.clientmonitor.ClientMonitorProfileApi"))
							: clientMonitorProfileApiClass));
		}

		return hostsWork;
	}

	/**
	 * Returns data of private POPs available for specified profile
	 * @param profileID for which to get available private POPs
	 * @return HashMap array containing data of available private POP hosts
	 * @throws Exception if failed getting data of available private POP hosts
	 */
	protected HashMap[] getProfilePrivatePOPHosts(int profileID) throws Exception
	{
		HashMap[] hostsDataArray = new HashMap[0];

		CustomersTBP customers = null;
		try
		{
			customers = CustomersAdapter.getCustomerTBPObject();
			// Calls the client monitor private POP query, as getTMSAvailableHosts does.
			hostsDataArray = (HashMap[]) customers.getProfileCMPrivatePOPHosts(profileID);
		}
		finally
		{
			AdaptersUtil.removeEJBObject(customers, (clientMonitorProfileApiClass == null
					? (clientMonitorProfileApiClass = classForName("com.melsaro.topaz.admincenter.api.monitors.clientmonitor.ClientMonitorProfileApi"))
							: clientMonitorProfileApiClass));
		}

		return hostsDataArray;
	}

	protected HashMap getHostsInfo(String[] hostNames) throws TACApiException
	{
		ClientMonitorHostsApi hostsApi = ClientMonitorHostsApi.getHostsApi(getContext());
		HashMap hostsData = (HashMap) hostsApi.getHostsInfo(hostNames);
		return hostsData;
	}

	/**
	 * Returns the number of new transactions (not used before in the profile)
	 * @param profileName
	 * @param destFolder folder holding the new script
	 * @return number of new transactions
	 * @throws TACApiException if the path of the folder cannot be resolved
	 */
	public int getNumberOfNewTransactions(String profileName, File destFolder) throws TACApiException {

		ClientMonitorScriptApi scriptApi = ClientMonitorScriptApi.getClientMonitorScriptApi(getContext());
		// Size is captured before adding the script's names, so the difference below counts only
		// names not already in the profile.
		final Set allExistingTransactions = getUniqueTransactionsForProfile(profileName, new HashSet());
		int existingProfileTransactions = allExistingTransactions.size();
		try {
			// If the script's transactions cannot be read, the error is printed and the result is
			// 0 new transactions; only path resolution failures are thrown.
			allExistingTransactions.addAll(scriptApi.getTransactionNames(destFolder.getCanonicalPath()));
		} catch (TACApiException e) {
			e.printStackTrace();
		} catch (IOException e) {
			throw new TACApiException(e.getMessage(), e);
		}
		// For example, 10 existing names plus a script with 4 names, 3 of them new, gives 13 - 10
		// = 3.
		int numberOfNewTransactions = allExistingTransactions.size() - existingProfileTransactions;
		return numberOfNewTransactions;
	}

	/**
	 * Returns the number of new transactions for a script that is a part of the given profile
	 */
	public int getNumberOfNewReloadedTransactions(String profileName,File replayFile,String scriptName) throws TACApiException {
		int numberOfNewTransactions=0;
		ClientMonitorScriptApi scriptApi = ClientMonitorScriptApi.getClientMonitorScriptApi(getContext());
		ProfileApi profileApi = ProfileApi.getGeneralProfileApi(getContext());
		try {
			int profileId = profileApi.getProfileID(profileName);
			// The new replay file's transactions are compared against those stored for the same
			// script name in the profile.
			List transactionNames =  scriptApi.getTransactionNames(replayFile.getCanonicalPath());
			List oldtransactionNames = scriptApi.getTransactionsForScript(profileId, scriptName);			

			numberOfNewTransactions = super.getNumberOfNewReloadedTransactions(profileName,transactionNames,oldtransactionNames,scriptName);	
		} catch (IOException e) {
			throw new TACApiException(e.getMessage(), e);
		}
		return numberOfNewTransactions;
	}
	

	protected int getProfileType()
	{
		return PROFILE_TYPE;
	}

	static {
		// Runs when the class is initialized, so the logger exists before any static or instance
		// method is called.
		logger = LogFactory.getEasyLog((clientMonitorProfileApiClass == null
				? (clientMonitorProfileApiClass = classForName("com.melsaro.topaz.admincenter.api.monitors.clientmonitor.ClientMonitorProfileApi"))
						: clientMonitorProfileApiClass));
	}

	static Class classForName(String s)
	{
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
