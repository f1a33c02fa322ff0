package com.melsaro.topaz.admincenter.api.monitors;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.adapters.AlertAdapter;
import com.melsaro.topaz.admincenter.adapters.LocationsAdapter;
import com.melsaro.topaz.admincenter.adapters.ProfileAdapter;
import com.melsaro.topaz.admincenter.adapters.hosts.ProfileHost;
import com.melsaro.topaz.admincenter.adapters.scripts.HostGroup;
import com.melsaro.topaz.admincenter.api.deployment.TopazDeployment;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ActiveAgentHosts;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ScriptMonitorApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.admincenter.core.utils.ArrayUtil;
import com.melsaro.topaz.admincenter.core.utils.StringUtil;
import com.melsaro.topaz.tmc.bizobjects.location.LocationTBO;
import com.melsaro.topaz.tmc.bizprocess.alert.alert_container.AlertContainer;
import com.melsaro.topaz.tmc.bizprocess.profile.BPMScheduleData;
import com.melsaro.topaz.tmc.bizprocess.profile.TopazTransaction;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;

public class ScriptAgentProfileApi extends com.melsaro.topaz.admincenter.api.monitors.ProfileApi {

	static Class scriptAgentProfileApiClass;
	/**
	 * The logger's class is resolved by name once and cached in scriptAgentProfileApiClass;
	 * classForName turns a missing class into NoClassDefFoundError, so a failure here stops class
	 * initialization.
	 */
	private static Log log = LogFactory.getEasyLog(scriptAgentProfileApiClass == null ? (scriptAgentProfileApiClass =
	                                               classForName("com.melsaro.topaz.admincenter.api.monitors.ScriptAgentProfileApi")) : scriptAgentProfileApiClass);
	
	public static ScriptAgentProfileApi getScriptAgentProfileApi(TACClientsContext context)
    {
        return new ScriptAgentProfileApi(context);
    }


	protected ScriptAgentProfileApi(TACClientsContext context) {
		super(context);
	}
    
	/**
	 * Update host-group against profile
	 * @param profile
	 * @param hostNames
	 * @throws TACApiException
	 */
	public void setProfileHostGroup(String profile, String[] hostNames, String group) throws TACApiException{
		int profileId = getProfileID(profile);
		Set set = ArrayUtil.toSet(hostNames);
		
		//Stop the profile while its hosts are changed
        boolean isRunning = isProfileRunning(profileId);
		// The profile is stopped only if it was running, and the finally block restarts it only in
		// that case, even when the update fails.
		if (isRunning) {
			stopProfile(profile);
		}
		
		try {
			HostGroup[] groups = ProfileAdapter.getHostsWorkWithoutSchedules(profileId);
			for (int i = 0; i < groups.length; i++) {
				// The set holds the host names that were passed in and is matched against each
				// group's getGroupName(); hosts in the profile that were not passed in are left as
				// they are.
				if (set.contains(groups[i].getGroupName())) {
					groups[i].setOrganization(group);
                    // Update the host group in the profile
					ProfileAdapter.setHostWorkWithoutScheduleUpdate(groups[i].getProfileId(), groups[i]);
				}
			}
            // The content counter is updated once after all groups are saved, and only when every
            // save succeeded.
            ProfileAdapter.updateProfileContentCounter(profileId);       
		} catch(Exception e) {
			// The cause is not passed on here, so only this message reaches the caller.
			throw new TACApiException("Failed updating hosts' group in profile profile=" + profile 
										+ "hosts=" + ArrayUtils.toString(hostNames, ","));
		} finally {
			//Restart the profile if it was running before
			if (isRunning) {
				startProfile(profile);
			}
		}
	}


	protected String[] getProfileHostsNames(String profileName, int hostType) throws TACApiException{
				
        String[] hostsNames = null;
		ProfileHost[] profHost = getProfileHosts(profileName, hostType);
        // The result keeps the order of getAssociatedHosts, one name per host.
        hostsNames = new String[profHost.length];
        for (int i=0; i<hostsNames.length; i++) {
            hostsNames[i] = profHost[i].getHostName();
        }
        return hostsNames;
	}


    private ProfileHost[] getProfileHosts(String profileName, int hostType) throws TACApiException{
        int profileID = getProfileID(profileName);
        
        ProfileHost[] profHost = null;
        try {
            profHost = ProfileAdapter.getAssociatedHosts(profileID, hostType);
        } catch (Exception e) {
            log.error("Failed fetching hosts data for profile " + profileName, e);
			throw new TACApiException("Failed fetching hosts data for profile " + profileName, e);
        }
        return profHost;
    }

    /**
	 * Returns all active transactions in the profile. Scripts that are inactive (not running)
	 * will not be included.
	 * @param profileName
	 * @return array of active transactions in the profile
	 */
    public TopazTransaction[] getActiveProfileTransactions(String profileName) throws TACApiException {
        int profileID = getProfileID(profileName);
        try {
            return ProfileAdapter.getActiveTransactions(profileID);
        } catch (Exception e) {
            String err = "Failed retrieve profile transactions for profile: " + profileName;
            log.error(err, e);
            throw new TACApiException(err, e);
        }
    }

	/**
	 * Returns active URL transaction number in the profile. Scripts that are inactive (not running)
	 * will not be included.
	 * @param profileName
	 * @return number of active transactions in the profile
	 */
    public int getActiveProfileURLTransactions(String profileName) throws TACApiException {
        int profileID = getProfileID(profileName);
        try {
            return ProfileAdapter.getProfileActiveURLTransactions(profileID);
        } catch (Exception e) {
            String err = "Failed retrieve profile transactions for profile: " + profileName;
            log.error(err, e);
            throw new TACApiException(err, e);
        }
    }
	
	public TopazTransaction[] getProfileTransactions(String profileName) throws TACApiException {
		int profileID = getProfileID(profileName);
		// The empty array is replaced on success; on failure the method throws, so it is never
		// returned.
		TopazTransaction[] profHost = new TopazTransaction[0];
		try {
			profHost = ProfileAdapter.getProfileTransactions(profileID);
		} catch (Exception e) {
			String err = "Failed retrieve profile transactions for profile:" + profileName;
			log.error(err, e);
			throw new TACApiException(err, e);
		}
		return profHost;
	}
	
	/**
	 * Return an array containing the names of all script monitors in the specified
	 * profile.
	 * @param profileName
	 * @return array containig script monitor names
	 */
	public String[] getScriptMonitorsNames(String profileName) throws TACApiException {
			
		int profID = getAndAssertProfile(profileName);
		ArrayList names = new ArrayList();
		ArrayList list = null;
		try {
			list = ProfileAdapter.getProfileRelatedScriptNames(profID);
		} catch (Exception e) {
			log.error("Failed fetching profile related scripts  " + profileName, e);
			throw new TACApiException("Failed fetching profile related scripts  " + 
									profileName, e);
		}					
		
		// A null list from the adapter would throw NullPointerException here, outside the try
		// block.
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			ScriptContext script = (ScriptContext) iter.next();
			String scriptName = script.getScriptName();
			names.add(scriptName);
		}
        return (String[]) names.toArray(new String[0]);
	}
	
	/**
	 * Get a Set containing all unique transaction keys expected to run in this ptofile
	 * (based on scripts deployed in this profile).
	 * @params Set excludeSet a set of script names to exclude.
	 * @return Set snapshot of expected transaction keys.
	 */
	protected Set getUniqueTransactionsForProfile(String profileName, Set excludeSet) throws TACApiException {
		String[] transactionScriptNames = getScriptMonitorsNames(profileName);
		// Sized at twice the number of scripts as a starting capacity only; the set grows as
		// needed.
		Set transactionSet = new HashSet(transactionScriptNames.length * 2);
		ScriptMonitorApi scriptMonitorApi = ScriptMonitorApi.getScriptMonitorApi(getContext());
		
		for (int i= 0; i < transactionScriptNames.length; i++) {
			String scriptName = transactionScriptNames[i];
			// Scripts whose names start with "SelfServ" never add to the count, and neither do
			// names in excludeSet; a null excludeSet excludes nothing.
			if (!scriptName.startsWith("SelfServ") && 
				(excludeSet == null || !excludeSet.contains(scriptName))) {
				transactionSet.addAll(scriptMonitorApi.getTransactionList(scriptName, profileName));
			}
		}
		
		return transactionSet;
	}
	
	/**
	 * Returns the number of new transactions that will be added to the profile,
	 * assuming that only the script content given will be added.
	 * All other key transactions, from other scripts in the profile, are considered to be
	 * the same and will not be counted several times.
	 * @param destFolder a directory containing a deployed script. The script content will
	 *                   be combined with all relevant scripts in this profile.
	 * @param profileName
	 */
	public int getNumberOfNewTransactions(String profileName, File destFolder) throws TACApiException {
		ScriptMonitorApi scriptMonitorApi = ScriptMonitorApi.getScriptMonitorApi(getContext());
		
		Set allTransactions = getUniqueTransactionsForProfile(profileName, new HashSet());
		int existingProfileTransactions = allTransactions.size();
		allTransactions.addAll(scriptMonitorApi.getTransactionNamesInScript(destFolder));
		
		// the new number is total unique transactions in profile minus existing transactions
		return allTransactions.size() - existingProfileTransactions;
	}
	
	/**
	 * Returns the number of new transactions that will be added to the profile,
	 * assuming that only one script content given will be added (The function is sligtly difference from
	 * getNumberOfNewTransactions(destFolder) because here I'm interested about 
	 * transactions to be added to profile, and not to count every null transactions size
	 * that might appear.
	 * @param profileName
	 */
	public int getNumberOfNewTransactions(String profileName, String[] newScripts) throws TACApiException {
		
		Set allTransactions = getUniqueTransactionsForProfile(profileName, new HashSet());
		int existingProfileTransactions = allTransactions.size();
		List newScriptsList = Arrays.asList(newScripts);
		// The new script names themselves are added to the set of transaction keys, so the result
		// counts those names that are not already keys in the profile.
		allTransactions.addAll(newScriptsList);
		
		// the new number is total unique transactions in profile minus existing transactions
		return allTransactions.size() - existingProfileTransactions;
	}

	/**
	 * Return number of transactions in the profile that relates
	 * only to deleted script.
	 * @param scriptName
	 * @param profileName
	 * @return number of unique transactions relates to script.
	 */
	public int getNumberOfTransactionsForDelete(String scriptName,
											String  profileName) throws TACApiException {
		
		//count all transactions
		Set allTransactions = getUniqueTransactionsForProfile(profileName, new HashSet());
		int numberOfAllTransactions = allTransactions.size();
		//count all transactions without scriptName
		Set excludeSet = new HashSet(5);
		excludeSet.add(scriptName);
		Set numberOfTransWithoutDeleteScript = getUniqueTransactionsForProfile(profileName, excludeSet);
		int numberOfTransWithoutDeleteScriptInt = numberOfTransWithoutDeleteScript.size();
		
		// Transactions found only in scriptName. For example, 12 with all scripts and 9 without it
		// returns 3; shared names are not counted.
		return numberOfAllTransactions - numberOfTransWithoutDeleteScriptInt;
	}
	
	/**
	 * Return the number of transactions that need to be added (do not exist in the profile already)
	 * for reload.
	 * 
	 * @param scriptName
	 * @param profileName
	 * @param newTransactionNames - updated transaction Names (contain uniqeTransaction Names)
	 * @param existingTransactionNames - previous existing transaction names in the script.
	 * @return number of transactions to add.
	 */
	protected int getNumberOfNewReloadedTransactions(String profileName, 
												   List newTransactionNames, 
												   List existingTransactionNames,
												   String scriptName) throws TACApiException {
		
		//Set will get rid for duplications inside the set.
		Set newTransactions = new HashSet(newTransactionNames);
		
		//get the size of removed transactions 
		//(transaction that exist in ecisting script but not in new script and not exists in other scripts
		// exists in the profile)
		int deletedTransactions = getNumberOfDeletedTransactions(newTransactions,existingTransactionNames, 
																 scriptName, profileName);
		//remove from new transactions, previous transactions (if there were no deleted transactions
		//- the remaining transactions will represent newly added transactions).
		
		newTransactions.removeAll(existingTransactionNames);
		
		if (newTransactions.isEmpty()) {
			// No names were added, so the result is zero or negative: for example, three old names
			// dropped and none added gives -3.
			return 0 - deletedTransactions;
		}
		
		//fetch the size of updated uniqueTransaction (new uniqueTransaction size minus existing 
		//uniqueTransaction size).
		int newTrans = getUniqueReloadedTransactions(profileName, newTransactions );
		// Net change in profile transactions: names gained by the profile minus names the profile
		// loses. For example, 4 gained and 1 lost returns 3.
		return  newTrans - deletedTransactions;
	}

	
	/**
	 * Look if script without scriptNmae contains all transactions generated 
	 * from newTransactions and existingTransactions lists.
	 * If not- the removed transactions size will be returned.
	 */
	private int getNumberOfDeletedTransactions(Set newTransactions, 
							List existingTransactionNames, String scriptName, String profileName) throws TACApiException {
		
		int existingSize = existingTransactionNames.size();
		//count of the removed transactions
		int deletedTransactions = 0;
		//add all transactions without scriptName transactions
		Set excludeSet = new HashSet(5);
		excludeSet.add(scriptName);
		// Profile transactions with this script left out, so names shared with other scripts are
		// not counted as deleted.
		Set allUniqueTransactions = getUniqueTransactionsForProfile(profileName, excludeSet);
	
		//iterate over old transaction- and look if those transactions exists in one of the following
		//lists: newTransactions, allUniqueTransactions.
		for ( int i = 0; i < existingSize; i++ ) {
			String transactionName = (String) existingTransactionNames.get(i);
			// A previous name counts as deleted only when the reloaded script no longer has it and
			// no other script in the profile supplies it.
			if ( !newTransactions.contains( transactionName ) && !allUniqueTransactions.contains( transactionName )) {
			
				deletedTransactions++;
			}
		}
		
		return deletedTransactions;
	}
	
	/**
	 * Return the number of transactions that will be updated in the profile (difference between
	 * all transactions in the profile after update and before  update).
	 */
	private int getUniqueReloadedTransactions(String profileName, Set newTransactions) throws TACApiException {
		
		if (newTransactions.isEmpty()) {
			return 0;
		}
		
		Set allTransactions = getUniqueTransactionsForProfile(profileName, new HashSet());
		int existingProfileTransactions = allTransactions.size();
		allTransactions.addAll(newTransactions);
		
		// the new number is total unique transactions in profile minus existing transactions
		int newTrans = allTransactions.size() - existingProfileTransactions;
		return newTrans;
	}
	
	public int getNumberOfTransactions(String profileName) throws TACApiException {
		Set transactionSet = getUniqueTransactionsForProfile(profileName, new HashSet());
		return transactionSet.size();
	}

	/**
	 * @param hosts - array of host names = array of hostbeans
	 * @param profileName
	 * @return wrapper for host information
	 */
	public ScriptProfileHostBean[] getBeansForHosts(String[] hosts, String profileName) throws TACApiException {
		HashMap map = new HashMap();
		for (int i=0; i<hosts.length; i++) {
			map.put(hosts[i], ScriptProfileHostBean.createHostBean(hosts[i]));
		}
		populatedProfileHostBeans(map, profileName);
		// Duplicate host names collapse to one bean, and the order of the result follows the
		// HashMap, not the input.
		return (ScriptProfileHostBean[]) map.values().toArray(new ScriptProfileHostBean[map.size()]);
	}

	/**
	 * Method populated hostsMap with all relevant data (location names, group, time diff and version)
	 * @param hostsBeansMap
	 * @throws TACApiException
	 */
	protected void populatedProfileHostBeans(HashMap hostsBeansMap, String profileName) throws TACApiException {
		try {
			Iterator iter = hostsBeansMap.values().iterator();
            // Locations are fetched in one call for all keys in the map. A host with no entry in
            // the result gives a null LocationTBO, which throws; the catch below rethrows it as
            // TACApiException.
            Map hostLocationMap = LocationsAdapter.getLocationNamesForHosts((String[])hostsBeansMap.keySet().toArray(new String[hostsBeansMap.size()]));
			while (iter.hasNext()) {
				ScriptProfileHostBean bean = (ScriptProfileHostBean) iter.next();
                LocationTBO locationTBO = (LocationTBO)hostLocationMap.get(bean.getHostName());
                bean.setLocationName(locationTBO.getName());
			}
			// Group data is set first and version and time data after; any failure in these steps
			// ends the whole method with TACApiException.
			setBeansGroupProperties(hostsBeansMap, profileName);
			setBeansHostInfo(hostsBeansMap);	
		} catch (Exception e) {
			log.error("Failed fetching available hosts ", e);
			throw new TACApiException("Failed fetching available hosts ", e);
		}
	}


	private void setBeansGroupProperties(HashMap hostBeanMap, String profileName) throws TACApiException {
		int profileId = getProfileID(profileName);
        try{
        HostGroup[] hgs = ProfileAdapter.getHostsWorkWithoutSchedules(profileId);
            for (int i=0; i<hgs.length; i++)
            {
                String hostName = hgs[i].getGroupName();
                ScriptProfileHostBean bean = (ScriptProfileHostBean) hostBeanMap.get(hostName);
                // Groups for hosts that were not requested have no bean and are skipped.
                if (bean != null) { 
                    bean.setHostGroup(hgs[i]);                
                }            
            }
        } catch (Exception e) {
		    log.error("Failed building BPM beans. Error with fetching hosts schedule and group ", e);
            throw new TACApiException("Failed building BPM beans. Error with fetching hosts schedule and group ", e);
        }
	}
    

	
	/**
	 * Copy all profile alerts from oldProfile to newProfile based on the
	 * assumtion that all script ids are the same.
	 * @param oldProfileName
	 * @param newProfileName
	 * @throws TACApiException
	 */
	public void copyProfileAlerts(String oldProfileName, String newProfileName) throws TACApiException {
		
		int oldProfID = getAndAssertProfile(oldProfileName);
		int newProfID = getAndAssertProfile(newProfileName);
		
		AlertContainer[] alertContainers = null;
		try {
			 alertContainers = AlertAdapter.getAlerts(oldProfID);
		} catch (Exception e) {
			log.error("Failed fetching profiles alerts for profile." + oldProfileName, e);
			throw new TACApiException("Failed fetching profiles alerts for profile." + 
										newProfileName, e);		
		}
		
		try {
			// Alerts saved before a failure stay in the new profile; nothing is rolled back.
			for (int i=0; i<alertContainers.length; i++) {
				AlertContainer alertContainer = alertContainers[i];
				// The same container objects are changed in place: each one is moved to the new
				// profile and then saved as a new alert.
				alertContainer.setProfileId(newProfID);
				//setting alertId to be -1 will create the alert
				alertContainer.setAlertId(-1);
				AlertAdapter.setAlert(alertContainer);
			}
		} catch (Exception e) {
			log.error("Failed copying alert to new profile ." + newProfileName, e);
			throw new TACApiException("Failed copying alert to new profile ." + 
										newProfileName, e);	
		}
	}
	
	public ScriptProfileHostBean[] getAvailableHosts(String profileName) throws TACApiException{
		ScriptProfileHostBean[] beans = new ScriptProfileHostBean[0];
		// Chooses the TMS or Topaz host lookup; in this class both throw, so a subclass must
		// override the one that is used.
		if (TopazDeployment.getInstance().isTMS()) {
			beans = getTMSAvailableHosts(profileName);
		} else {
			beans = getTopazAvailableHosts(profileName);
		}		
		return beans;
	}
		
	
	protected ScriptProfileHostBean[] getTMSAvailableHosts(String profileName) throws TACApiException{
		// Stubs in this class: any call that reaches them without a subclass override fails with
		// RuntimeException.
		throw new RuntimeException("Must be called only by a subclass");
	}
    
    protected ScriptProfileHostBean[] getTopazAvailableHosts(String profileName) throws TACApiException{
		throw new RuntimeException("Must be called only by a subclass");
	}

	
	/**
	 * Method will get hosts to check (if they can be used in relevant profile). 
	 * If the method run on topaz environment- method will return the given hosts.
	 * @param profileName
	 * @param hostsToFix
	 * @return list of applicable hosts.
	 * @throws TACApiException
	 */
	public String[] getApplicableHosts(String profileName, String[] hostsToFix) throws TACApiException{
		// Outside TMS the input array is returned as it is, with no filtering.
		if (!TopazDeployment.getInstance().isTMS()) {
			return hostsToFix;
		}
		
		return filterUnlicensedHosts(profileName, hostsToFix);
	}
	

	private String[] filterUnlicensedHosts(String profileName, String[] hostsToFilter) throws TACApiException{
		ArrayList returnHosts = new ArrayList();
		ScriptProfileHostBean[] hostBeans = getAvailableHosts(profileName);
		Map map = ScriptProfileHostBeanUtils.beansToMapByHostName(hostBeans);
		for (int i=0; i<hostsToFilter.length; i++) {
			String hostToFilter = hostsToFilter[i];
			// Only hosts that getAvailableHosts returns for this profile are kept, in their input
			// order.
			if (map.containsKey(hostToFilter)) {
				returnHosts.add(hostToFilter);	
			}
		}
		return (String[]) returnHosts.toArray(new String[returnHosts.size()]);
	}

	

	private void setBeansHostInfo(HashMap hostsBeansMap) throws TACApiException {
		
		try {
			String[] hostNames = (String[])hostsBeansMap.keySet().toArray(new String[hostsBeansMap.keySet().size()]);
			// An empty map skips the hosts service call altogether.
			if (hostNames.length > 0) {
				ActiveAgentHosts hostsApi = ActiveAgentHosts.getHostsApi(getContext());
				Map hostsInfo = hostsApi.getHostsInfo(hostNames);		
				Iterator iter = hostsInfo.keySet().iterator();
				Map hostInfo = null;
				String hostName = null;
				ScriptProfileHostBean bean = null;
				while (iter.hasNext()) {
					hostName = (String) iter.next();
					hostInfo = (Map) hostsInfo.get(hostName);
					// Info about hosts that are not keys of hostsBeansMap is ignored.
					if ( hostInfo != null ) { 
						bean = (ScriptProfileHostBean) hostsBeansMap.get(hostName);
						if (bean != null) {
							Integer timeDiff = (Integer) hostInfo.get("H_TIME_DIFF");
							String hostVersion = (String) hostInfo.get("H_VERSION");
							if (timeDiff == null) {
								log.warn("Failed to get time diff for host " + hostName +
													" while building BPM beans. Using default 0 instead.");
								timeDiff = new Integer(0);
							}
							if (hostVersion == null) {
								log.warn("Failed to get version for host " + hostName +
													" while building BPM beans. Using default 0.0.0.0 instead.");
								hostVersion = new String("0.0.0.0");
							}
							bean.setHostTimeDiff(timeDiff);
							bean.setHostVersion(hostVersion);
                        }            
				    }
                }
			}
		} catch (Exception e) {
			log.error("Failed building BPM beans. Error with fetching hosts version ", e);
            throw new TACApiException("Failed building BPM beans. Error with fetching hosts version ", e);        
		}
	}
   
    /**
     * Method will construct ScriptProfileHostBeanfrom allHostsInfo and filtered by hostsWork.
     * @param allHostsInfo
     * @param hostsWork
     * @return list of ScriptProfileHostBean
     */
    protected ScriptProfileHostBean[] getTopazAvailableHosts(HashMap[] allHostsInfo, HashMap hostsWork){
        ScriptProfileHostBean[] beans = new ScriptProfileHostBean[0];
        // Null input gives an empty array; a null hostsWork is treated as empty, so beans are
        // still built but without work data.
        if (allHostsInfo != null) {
            HashMap notNullhostsWork = hostsWork;
            if (hostsWork == null) {
                notNullhostsWork = new HashMap();
            }
            String hostName = null;
            ScriptProfileHostBean bean = null;
            String hostTimeDiffStr = null;                    
            String hostVersion = null;
            String locationName = null;
            HashMap hostWork = null;
            ArrayList beansArray = new ArrayList(); 
            // Walks the rows from last to first; the order of the returned beans follows that
            // reverse walk, so callers must not depend on it matching allHostsInfo.
            for (int i=allHostsInfo.length; --i>=0;) {                
                hostName = (String) allHostsInfo[i].get("H_NAME");
                // Rows without H_NAME are skipped.
                if (hostName != null) {                    
                    
                    bean = ScriptProfileHostBean.createHostBean(hostName);
                    
                    hostTimeDiffStr = (String) allHostsInfo[i].get("H_TIME_DIFF");
                    if (hostTimeDiffStr != null) {
                        // A time difference that does not parse is skipped and the bean keeps its
                        // default.
                        try {
                            bean.setHostTimeDiff(Integer.parseInt(hostTimeDiffStr));
                        } catch (NumberFormatException e) {
                            // keep the bean's default time diff
                        }
                       
                    }
                    hostVersion = (String) allHostsInfo[i].get("H_VERSION");
                    if (hostVersion != null) {
                        bean.setHostVersion(hostVersion);
                    }
                    locationName = (String) allHostsInfo[i].get("L_LOCNAME");
                    if (locationName != null) {
                        bean.setLocationName(locationName);
                    }
                    
                    hostWork = (HashMap) notNullhostsWork.get(hostName);
                    if (hostWork != null) {
                        fillScriptProfileHostBeanWithHostWork(bean, hostWork);
                    }
                    
                    beansArray.add(bean);
                }                
                			
            }
            beans = (ScriptProfileHostBean[]) beansArray.toArray(new ScriptProfileHostBean[beansArray.size()]);
        }
        
        return beans;
    }

    
    protected void fillScriptProfileHostBeanWithHostWork(ScriptProfileHostBean bean, Map hostWork) {
        // Only keys that are present overwrite bean fields; a null bean or map does nothing.
        if ((bean != null) && (hostWork != null)) {
            
            String scriptsListString = (String)hostWork.get("G_SCRIPTSLIST");

            if (scriptsListString != null) {
                ArrayList scriptsArray = new ArrayList();
                String[] scripts = StringUtil.split(scriptsListString, ",");
                for (int j=0; j<scripts.length; j++) {
                    // Each entry in G_SCRIPTSLIST is expected to hold the marker "*|*" after the
                    // script name; an entry without it makes indexOf return -1 and substring throw
                    // StringIndexOutOfBoundsException, which this method does not catch.
                    scriptsArray.add(scripts[j].substring(0, scripts[j].indexOf("*|*")));
                }
                bean.setScripts((String[]) scriptsArray.toArray(new String[scriptsArray.size()]));
            }
                    
            String organization = (String)hostWork.get("ORGANIZATION_NAME");
            if (organization != null) {
                bean.setOrganization(organization);
            }
                    
            String runMode = (String)hostWork.get("G_RUN_MODE");
            if (runMode != null) {
                bean.setRunMode(runMode);
            }
                   
            Integer step = (Integer)hostWork.get("G_RUN_STEP_SEC");
            if (step != null) {
                bean.setStep(step);
            }
                   
            Integer workTimeout = (Integer)hostWork.get("G_TASKS_TIMEOUT_SEC");
            if (workTimeout != null) {
                bean.setWorkTimeout(workTimeout);
            }
            
            ArrayList schedulesArray = (ArrayList)hostWork.get("EXT_GROUP_SCHEDULES");
            if (schedulesArray != null) {
                bean.setSchedules((BPMScheduleData[]) schedulesArray.toArray(new BPMScheduleData[schedulesArray.size()]));
            }
        }
    }

    
    protected void fillScriptProfileHostBeanWithHostInfo(ScriptProfileHostBean bean, Map hostInfo) {
        // Values here are read as Integer and String, unlike the string time difference in
        // getTopazAvailableHosts(HashMap[], HashMap).
        if ((bean != null) && (hostInfo != null)) {
                    
            Integer hostTimeDiff = (Integer) hostInfo.get("H_TIME_DIFF");
            if (hostTimeDiff != null) {
                bean.setHostTimeDiff(hostTimeDiff);
            }

            String hostVersion = (String) hostInfo.get("H_VERSION");
            if (hostVersion != null) {
                bean.setHostVersion(hostVersion);
            }

            String locationName = (String) hostInfo.get("L_LOCNAME");
            if (locationName != null) {
                bean.setLocationName(locationName);
            }
        }
    }


    protected HashMap getProfileHostsWork(int profileId) throws Exception {
        throw new RuntimeException("Must be called only by a subclass");
    }

    protected HashMap[] getProfilePrivatePOPHosts(int profileId) throws Exception {
        throw new RuntimeException("Must be called only by a subclass");
    }

    
    protected HashMap getHostsInfo(String[] selectedHosts) throws TACApiException {
        throw new RuntimeException("Must be called only by a subclass");
    }

    public ScriptProfileHostBean[] getProfileHosts(String profileName) throws TACApiException {
        
        ScriptProfileHostBean[] beans = new ScriptProfileHostBean[0];
        
        // GET PROFILE ID
        int profileId = getAndAssertProfile(profileName);
        
        try
        {
            // GET HOSTS WORK
            HashMap hostsWork = getProfileHostsWork(profileId);
            
            // GET HOST INFO
            String[] hostNames = (String[])hostsWork.keySet().toArray(new String[hostsWork.keySet().size()]);
            // Host info comes from the subclass; a host with no entry gives a null map, which
            // fillScriptProfileHostBeanWithHostInfo skips.
            HashMap hostsInfo = getHostsInfo(hostNames);
            
            // BUILD BEANS
            String hostName = null;
            HashMap hostWork = null;
            ScriptProfileHostBean bean = null;
            HashMap beansByHostName = new HashMap();
            for (int i = hostNames.length; --i >= 0;) {
                
                hostName = hostNames[i];
                
                hostWork = (HashMap) hostsWork.get(hostName);
                if (hostWork != null) {
                    
                    bean = ScriptProfileHostBean.createHostBean(hostName);
                    bean.setProfileId(profileId);
                    
                    // FILL IN BEAN USING HOST WORK
                    fillScriptProfileHostBeanWithHostWork(bean, hostWork);
                        
                    // FILL IN BEAN USING HOST INFO
                    fillScriptProfileHostBeanWithHostInfo(bean, (HashMap) hostsInfo.get(hostName));
                    
                    beansByHostName.put(hostName, bean);
                }                
            }
                        
            // in TMS we need to see if we have PrivatePOP in profile, if so we mark them.
            if (TopazDeployment.getInstance().isTMS()) {
                // Only TMS marks private POP hosts; those not among the profile's hosts are
                // ignored.
                HashMap[] privatePOPs = getProfilePrivatePOPHosts(profileId);
                
                // GET PROFILE PRIVATE POP HOSTS AND MARK RELEVANT BEANS
                HashMap hostInfo = null;
                for (int i = privatePOPs.length; --i >= 0;) {                    
                    hostInfo = privatePOPs[i];
                    
                    if (hostInfo != null) {
                        hostName = (String) hostInfo.get("H_NAME");
                        if (hostName != null) {
                            bean = (ScriptProfileHostBean) beansByHostName.get(hostName);
                            if (bean != null) {                    
                                bean.setIsPrivatePop(true);
                            }    
                        }
                    }
                }
            }            
            // The order of the result follows the HashMap, not the order of the hosts.
            beans = (ScriptProfileHostBean[]) beansByHostName.values().toArray(new ScriptProfileHostBean[beansByHostName.values().size()]);
        }
        catch (Exception e)
        {
            // Any failure, including the base-class RuntimeException when a subclass does not
            // override, is rethrown as TACApiException.
            log.error("Failed to get data of hosts of profile " + profileName, e);        
            throw new TACApiException("Failed to get data of hosts of profile " + profileName, e);
        }
        
        return beans;
    }

    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
