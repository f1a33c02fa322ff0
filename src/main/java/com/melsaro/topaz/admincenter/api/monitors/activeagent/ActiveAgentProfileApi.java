/*
 * Manages profiles of type 1 on top of ScriptAgentProfileApi: it creates them, orders their
 * scripts, sets host run modes and schedules, and builds host beans for display. The script-order,
 * run-mode and schedule updates share one pattern. Each one resolves the profile id, stops the
 * profile if it is running, writes host-group data through ProfileAdapter, bumps the profile
 * content counter, and restarts the profile in a finally block. When TopazDeployment reports TMS,
 * package locations, per-location host maps and customer private POP hosts limit or mark the
 * hosts; otherwise all known hosts are used. Profile and customer business objects are released
 * through AdaptersUtil.removeEJBObject in finally blocks.
 */
package com.melsaro.topaz.admincenter.api.monitors.activeagent;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.adapters.CustomersAdapter;
import com.melsaro.topaz.admincenter.adapters.LocationsAdapter;
import com.melsaro.topaz.admincenter.adapters.ProfileAdapter;
import com.melsaro.topaz.admincenter.adapters.ProfilesAdapter;
import com.melsaro.topaz.admincenter.adapters.common.AdaptersUtil;
import com.melsaro.topaz.admincenter.adapters.scripts.HostGroup;
import com.melsaro.topaz.admincenter.api.deployment.TopazDeployment;
import com.melsaro.topaz.admincenter.api.monitors.ScriptAgentProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.ScriptProfileHostBean;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.admincenter.core.utils.ArrayUtil;
import com.melsaro.topaz.admincenter.exceptions.TACException;
import com.melsaro.topaz.tmc.bizobjects.customerpackage.CustomerPackageTBO;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.BPMScheduleData;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Instances are built only through getProfileApi, and each call returns a new object bound to the
 * given client context.
 */
public class ActiveAgentProfileApi extends ScriptAgentProfileApi {
	/**
	 * These run-mode values are public and not final; setHostRunModeAndWorkTimeOut validates
	 * against string literals equal to them, not against these fields.
	 */
	public static String RUN_MODE_DEFAULT = "CLASSIC";
	public static String RUN_MODE_DAILUP = "DIALUP";
	public static String RUN_MODE_CONCURRENT = "CONCURRENT";
	public static String RUN_MODE_SEQUENTIAL = "SEQUENTIAL";
	public static String RUN_MODE_STEPPED = "STEPPED";

	private static final String AA_PROFILE_MISSING_PACKAGE_ERROR = "AA_PROFILE_MISSING_PACKAGE_ERROR";
	private static Log log = LogFactory.getEasyLog(ActiveAgentProfileApi.class);
	/**
	 * This type code is passed to createProfile, to the host-name lookup in getProfileHostNames
	 * and to the customer private POP queries, and getProfileType returns it.
	 */
	private static final int PROFILE_TYPE = 1;

	public static ActiveAgentProfileApi getProfileApi(TACClientsContext context) {
		return new ActiveAgentProfileApi(context);
	}

	private ActiveAgentProfileApi(TACClientsContext context) {
		super(context);
	}

	/**
	 * Creates a new profile; for TMS the package is required and is
	 * assigned to the new profile.
	 * 
	 * @param profileName the name of the new profile.
	 * @param offset the profile's offset
	 * @param schema profile's schema name.
	 * @param packageName the name of the package. Might be null for a TOPAZ
	 * profile
	 * @param remark a remark for the profile
	 * @return the id of the new profile
	 */
	public int createNewProfile(String profileName, int offset, String schema, String packageName, String remark) throws TACApiException {
		// The package check runs before the profile is created, so a TMS call with a null package
		// throws without creating anything.
		boolean isTMS = TopazDeployment.getInstance().isTMS();
		checkPackageName(isTMS, packageName);

		int index = createNewProfile(profileName, offset, schema, remark);
		
		// Outside TMS the packageName argument is ignored even when it is non-null.
		if (isTMS) 
			setProfilePackage(profileName, packageName);
		
		return index;
	}

	/**
	 * Throws only for the combination TMS plus null package; an empty package name passes this
	 * check.
	 */
	private void checkPackageName(boolean isTMS, String packageName) throws TACApiException {
		if (isTMS && packageName == null) {
			String message = "For TMS a package is required";
			log.error(message);
			throw new TACApiException(message, AA_PROFILE_MISSING_PACKAGE_ERROR);
		}
	}

	public int createNewProfile(String profileName, int offset, String schema, String remark) throws TACApiException {
		// Validation happens before createProfile, so a null name or a rejected offset creates
		// nothing.
		assertNotNull(profileName, "profile");
		assertOffset(offset);

		int newProfId = createProfile(profileName, PROFILE_TYPE, offset, schema, remark);

		try {
			// The counter update runs after the profile already exists; if it fails, the caller
			// gets a TACApiException instead of the new id.
			ProfileAdapter.updateProfileContentCounter(newProfId);
		} catch (Exception e) {
			log.error("Failed updating profile counter for profile " + profileName, e);
			throw new TACApiException("Failed updating profile counter for profile " + profileName, e);
		}

		return newProfId;
	}

	/**
	 * The new order is applied to every host group of the profile, each group keeping only its own
	 * scripts, rearranged per reOrderScripts.
	 */
	public void setScriptOrder(String profileName, String[] scriptsByOrder) throws TACApiException {

		int profileId = getProfileID(profileName);
		// The running state is captured once so that the finally block restarts only a profile
		// that this method stopped.
		boolean isRunning = isProfileRunning(profileId);
		if (isRunning)
			stopProfile(profileId, false);

		try {
			HostGroup[] profileHostGroups = ProfileAdapter.getHostsWorkWithoutSchedules(profileId);

			for (int i = 0; i < profileHostGroups.length; i++) {
				String[] orderToFix = profileHostGroups[i].getScriptList();
				// An IllegalStateException from reOrderScripts is caught below and rethrown as
				// TACApiException, and the restart still happens.
				String[] fixedOrder = reOrderScripts(scriptsByOrder, orderToFix);

				profileHostGroups[i].setScriptList(fixedOrder);
				ProfileAdapter.setHostWorkWithoutScheduleUpdate(profileId, profileHostGroups[i]);
			}

			ProfileAdapter.updateProfileContentCounter(profileId);
		} catch (Exception e) {
			String msg = "Failed updating script order";
			log.warn(msg, e);
			throw new TACApiException(msg, e);
		} finally {
			if (isRunning)
				startProfile(profileId, false);
		}
	}

	/**
	 * Builds the new list by taking the names in correctOrder that the group actually has, in that
	 * order, then appending the group's leftover names. For example, correctOrder {A, B, C} and
	 * arrayToFix {C, A, SelfServX} give {A, C, SelfServX}, because B is not in the group and is
	 * skipped. Duplicate names in arrayToFix collapse in the set, so the trailing slots of the
	 * same-length result stay null.
	 */
	private String[] reOrderScripts(String[] correctOrder, String[] arrayToFix) {
		HashSet set = ArrayUtil.toSet(arrayToFix);

		String[] fixedOrder = new String[arrayToFix.length];
		String scriptName = null;
		int counter = 0;
		for (int i = 0; i < correctOrder.length; i++) {
			if (set.contains(correctOrder[i])) {
				// Removing the matched name leaves only names absent from correctOrder, and it
				// also stops a name repeated in correctOrder from being placed twice.
				set.remove(correctOrder[i]);
				fixedOrder[counter] = correctOrder[i];
				counter++;
			}
		}

		// Leftovers come out in HashSet iteration order, which is not their original order in the
		// group.
		Iterator i = set.iterator();
		while (i.hasNext()) {
			scriptName = (String) i.next();
			// Any leftover whose name does not start with "SelfServ" aborts the whole reorder with
			// an exception.
			if (!scriptName.startsWith("SelfServ"))
				throw new IllegalStateException("Remaining script should be SingleURL scripts");
			fixedOrder[counter] = scriptName;
			counter++;
		}
		return fixedOrder;
	}

	public void setHostRunModeAndWorkTimeOut(String profileName, String[] hosts, String runMode, int step, int workTimeout) throws TACApiException {

		// A null runMode fails every equals check and is rejected here, before the profile is
		// looked up or stopped.
		if ((!"CLASSIC".equals(runMode)) && (!"CONCURRENT".equals(runMode)) && (!"DIALUP".equals(runMode)) && (!"SEQUENTIAL".equals(runMode))
				&& (!"STEPPED".equals(runMode)))
			throw new IllegalArgumentException("Expecting one of the hosts running modes: CLASSIC / CONCURRENT / DIALUP / SEQUENTIAL / STEPPED / ");

		int profileId = getProfileID(profileName);
		boolean isRunning = isProfileRunning(profileId);

		if (isRunning)
			stopProfile(profileId, false);

		try {
			HostGroup[] hostGroups = ProfileAdapter.getHostsWorkWithoutSchedules(profileId);

			// Only host groups whose group name appears in hosts are changed; names that match no
			// group are silently ignored.
			HashSet set = ArrayUtil.toSet(hosts);
			for (int i = 0; i < hostGroups.length; i++) {
				if (set.contains(hostGroups[i].getGroupName())) {
					hostGroups[i].setStep(step);
					hostGroups[i].setWorkTimeout(workTimeout);
					hostGroups[i].setRunMode(runMode);
					ProfileAdapter.setHostWorkWithoutScheduleUpdate(profileId, hostGroups[i]);
				}
			}

			// The counter is bumped even when no group matched.
			ProfileAdapter.updateProfileContentCounter(profileId);
		} catch (Exception e) {
			String msg = "Failed setting hosts run mode";
			log.warn(msg, e);
			throw new TACApiException(msg, e);
		} finally {
			if (isRunning)
				startProfile(profileId, false);
		}

	}

	/**
	 * @param profileName
	 * @return an array of unique hosts on the profile (each host might appear
	 * more than once in script group, returning one host only)
	 * @throws TACApiException
	 */
	public String[] getProfileHostNames(String profileName) throws TACApiException {
		// The existence check runs first so that an unknown profile fails here rather than inside
		// the superclass lookup.
		getAndAssertProfile(profileName);
		return super.getProfileHostsNames(profileName, PROFILE_TYPE);
	}

	public ScriptProfileHostBean[] OLDgetProfileHosts(String profileName) throws TACApiException {
		String[] hosts = getProfileHostNames(profileName);
		return getBeansForHosts(hosts, profileName);
	}
	
	/**
	 * 
	 * This method return all the hosts at workTable of a selected profile with
	 * all the schedules for each group
	 * 
	 * @param profileId
	 * @throws Exception
	 */
	
	
	protected HashMap getProfileHostsWork(int profileId) throws Exception {
		// The empty map is returned only if the profile call yields nothing to assign; an
		// exception propagates to the caller after the finally block runs.
		HashMap hostsWork = new HashMap();

		ProfileTBP profile = null;

		try {
			profile = ProfileFactory.create(profileId);
			hostsWork = (HashMap) profile.getHostsWorkWithSchedules();
		} finally {

			// The profile object is released whether or not the fetch succeeded.
			AdaptersUtil.removeEJBObject(profile, ActiveAgentProfileApi.class);
		}

		return hostsWork;
	}

	/**
	 * This method returns the private POP hosts available for a selected profile
	 * 
	 * @param profileId
	 * @throws Exception
	 */
	
	protected HashMap[] getProfilePrivatePOPHosts(int profileId) throws Exception {
		// Each element is one private POP host's data map, as returned for this profile by the
		// customer business object.
		HashMap[] privatePOPs = new HashMap[0];

		CustomersTBP customers = null;

		try {
			customers = CustomersAdapter.getCustomerTBPObject();
			// get all the private pop available for a specific profile
			privatePOPs = (HashMap[]) customers.getProfileBPMPrivatePOPHosts(profileId);
		} finally {

			AdaptersUtil.removeEJBObject(customers, ActiveAgentProfileApi.class);
		}
		return privatePOPs;
	}

	/**
	 * 
	 * This method delegates the call to topaz host api server method to get main
	 * hosts info
	 * 
	 * @param selectedHosts String[]
	 * @return HashMap
	 * @throws TACApiException
	 */
	
	protected HashMap getHostsInfo(String[] selectedHosts) throws TACApiException {

		return (HashMap) ActiveAgentHosts.getHostsApi(getContext()).getHostsInfo(selectedHosts);
	}
	
	
	/**
	 * The result map is keyed by host name, and that key is what populatedProfileHostBeans uses to
	 * attach schedules.
	 */
	public ScriptProfileHostBean[] OLDgetAvailableHosts(String profileName) throws TACApiException {
		HashMap hostsBeansMap = null;

		// TMS limits hosts to the profile's locations plus package-approved private POPs;
		// otherwise every known host is offered.
		if (TopazDeployment.getInstance().isTMS()) {
			hostsBeansMap = OLDgetTMSAvailableHosts(profileName);
		} else {
			hostsBeansMap = OLDgetTopazAvailableHosts();
		}
		populatedProfileHostBeans(hostsBeansMap, profileName);
		return (ScriptProfileHostBean[]) hostsBeansMap.values().toArray(new ScriptProfileHostBean[hostsBeansMap.size()]);
	}
	
	/**
	 * The superclass fills the beans first; schedules and the private POP flag are then layered
	 * onto the same beans.
	 */
	protected void populatedProfileHostBeans(HashMap hostsBeansMap, String profileName) throws TACApiException {

		super.populatedProfileHostBeans(hostsBeansMap, profileName);

		setBeansSchedules(hostsBeansMap, profileName);
		setBeansPrivatePopProperty(hostsBeansMap);
	}

	
	private void setBeansSchedules(HashMap hostsBeansMap, String profileName) throws TACApiException {
		// The map keys, which are host names, become the host list sent in one schedule query.
		String[] hosts = (String[]) hostsBeansMap.keySet().toArray(new String[hostsBeansMap.keySet().size()]);

		// An empty map returns early and skips the adapter call.
		if (hosts.length == 0)
			return;

		ScriptProfileHostBean bean;
		BPMScheduleData[] schedules;
		Map schedulesMap;

		try {
			schedulesMap = ProfileAdapter.getHostsSchedules(getProfileID(profileName), hosts);

		} catch (TACException e) {
			throw new TACApiException("Failed getting hosts schedules", e);
		}
		for (int i = 0; i < hosts.length; i++) {
			bean = (ScriptProfileHostBean) hostsBeansMap.get(hosts[i]);
			schedules = (BPMScheduleData[]) schedulesMap.get(hosts[i]);

			// A host absent from the returned map gets null schedules.
			bean.setSchedules(schedules);

		}

	}

	/**
	 * Only TMS has private POPs, so other deployments leave the flag untouched.
	 */
	private void setBeansPrivatePopProperty(HashMap hostsBeansMap) throws TACApiException {
		if (!TopazDeployment.getInstance().isTMS())
				return;
		
		try {
			HashMap hmPrivatePopHosts = CustomersAdapter.getCustomerPrivatePopHosts(getContext().getCustomerID(), PROFILE_TYPE);
			ScriptProfileHostBean bean;

			for (Iterator iter = hostsBeansMap.values().iterator(); iter.hasNext();) {
				bean = (ScriptProfileHostBean) iter.next();
				// The match is against the map's values (host names), not its keys.
				bean.setIsPrivatePop(hmPrivatePopHosts.containsValue(bean.getHostName()));
			}

		} catch (Exception e) {
			log.error("Failed building BPM beans. Error with fetching hosts schedule and group ", e);
			throw new TACApiException("Failed building BPM beans. Error with fetching hosts schedule and group ", e);
		}
	}
	
	public void setProfileHostSchedules(String profileName, String[] hostNames, BPMScheduleData[] schedules) throws TACApiException {
		// A null or empty host list is rejected before the profile is looked up or stopped.
		if (hostNames == null || hostNames.length == 0) {
			throw new IllegalArgumentException("hostNames array must have at least one host name");
		}
		
		int profID = getAndAssertProfile(profileName);
		boolean isRunning = isProfileRunning(profID);
		if (isRunning) {
			stopProfile(profID, false);
		}
		
		try {
			// All listed hosts receive the same schedules array.
			ProfileAdapter.setHostSchedules(profID, hostNames, schedules);
			ProfileAdapter.updateProfileContentCounter(profID);
		} catch (Exception e) {
			String errMsg = "Failed to set schedules for profile " + profileName;
			log.error(errMsg , e);
			throw new TACApiException(errMsg, e);
		} finally {
			if (isRunning) {
				startProfile(profID, false);
			}
		}
	}
	
	public BPMScheduleData[] getProfileHostSchedules(String profileName, String hostName) throws TACApiException {
		BPMScheduleData[] schedules = new BPMScheduleData[0];
		
		ProfileTBP profTBP = null;
		
		try {
			// The profile check is inside the try, so an unknown profile is also reported as a
			// schedule-fetch failure.
			int profID = getAndAssertProfile(profileName);		
			profTBP = ProfileAdapter.getProfileTBPObject(profID);
			// The schedules come from the group named hostName in the profile.
			schedules = profTBP.getGroupSchedules(hostName);			
			
		} catch (Exception e) {
			String errMsg = "Failed to get schedules for profile '" + profileName + "' assigned to host '" + hostName + "': ";
			log.error(errMsg, e);
			throw new TACApiException(errMsg, e);
		} finally {
			AdaptersUtil.removeEJBObject(profTBP, ActiveAgentProfileApi.class);
		}
		return schedules;
	}
	
	
	
	/**
	 * @return hashmap of hostnames to get by host name the beans with host info
	 * @throws TACApiException
	 */
	private HashMap OLDgetTopazAvailableHosts() throws TACApiException {
		// Each bean starts with only a host name; populatedProfileHostBeans fills the rest later.
		String[] hosts = ActiveAgentHosts.getHostsApi(getContext()).getAllHostsNames();
		ScriptProfileHostBean bean;
		HashMap hostsMap = new HashMap();

		for (int i = 0; i < hosts.length; i++) {
			bean = ScriptProfileHostBean.createHostBean(hosts[i]);
			hostsMap.put(hosts[i], bean);
		}
		return hostsMap;
	}

	/**
	 * @param profileName
	 * @return all hosts available for profile
	 * @throws TACApiException 
	 */
	protected ScriptProfileHostBean[] getTopazAvailableHosts(String profileName) throws TACApiException {
		// Returned when the two-argument overload yields no beans.
		ScriptProfileHostBean[] beans = new ScriptProfileHostBean[0];
		int profileId = getAndAssertProfile(profileName);
		
		ProfileTBP profile = null;
		
		try {
			profile = ProfileFactory.create(profileId);
			// Host work for the profile, with schedules, is combined with info for every known
			// host by the two-argument overload of this method.
			HashMap hostsWork = (HashMap)profile.getHostsWorkWithSchedules();									
			HashMap[] hosts = ActiveAgentHosts.getHostsApi(getContext()).getAllHostsInfo();			
			
			beans = getTopazAvailableHosts(hosts, hostsWork);
		} catch (Exception e) {
			log.error("Failed to get data of available hosts of profile " + profileName, e);
			throw new TACApiException("Failed to get data of available hosts of profile " + profileName, e);
		} finally {
			AdaptersUtil.removeEJBObject(profile, ActiveAgentProfileApi.class);
		}		
						
		return beans;
		
	}
	
	/**
	 * @param profileName
	 * @return all hosts available for TMS profile, according to package criteria
	 * @throws TACApiException
	 */	
	protected ScriptProfileHostBean[] getTMSAvailableHosts(String profileName) throws TACApiException {		
		// Beans are collected in a map keyed by location id, so each location ends with at most
		// one bean. The map is built in three passes: package hosts, then hosts left in the
		// profile's host work, then private POPs. For example, if package host H1 and a host-work
		// host P1 both sit at location 7, the second pass replaces H1's bean with P1's. If
		// location 7 is also in the private POP list, the third pass marks P1 as private.
		ScriptProfileHostBean[] beans = new ScriptProfileHostBean[0];
		int profileId = getAndAssertProfile(profileName);
		
		ProfileTBP profile = null;
		CustomersTBP customers = null;		
		
		try {
			profile = ProfileFactory.create(profileId);
			HashMap hostsWork = (HashMap)profile.getHostsWorkWithSchedules();
						
			customers = CustomersAdapter.getCustomerTBPObject();
			
			// get all hosts available to the customer - in customer packages			
			HashMap hosts = (HashMap)customers.getProfileBPMHosts(profileId);
			
			Iterator iter = hosts.keySet().iterator();
			Integer locationId = null;
			HashMap hostInfo = null;
			String hostName = null;
			ScriptProfileHostBean bean = null;
			HashMap hostWork = null;
			
			HashMap beansMap = new HashMap();
				
			while (iter.hasNext()) {
				locationId = (Integer)iter.next();
				hostInfo = (HashMap)hosts.get(locationId);
				
				if (hostInfo != null)  {
					hostName = (String)hostInfo.get("H_NAME");
					
					if (hostName != null) {
						bean = ScriptProfileHostBean.createHostBean(hostName);
						bean.setProfileId(profileId);
						fillScriptProfileHostBeanWithHostInfo(bean, hostInfo);
					
						// Host work is keyed by host name, so only a package host that already has
						// work in this profile gets its work data.
						hostWork = (HashMap)hostsWork.get(hostName);
						if (hostWork != null) {													
							fillScriptProfileHostBeanWithHostWork(bean, hostWork);
							
							// no need to handle host work when adding private pop host as they will
							// override location, so remove them
							hostsWork.remove(hostName);							
						}
						
					}
					
					beansMap.put(locationId, bean);
				}
			}
			
			String[] hostNames = null;
			HashMap hostsInfo = null;
			
			// Entries still in hostsWork belong to hosts that were not among the package hosts.
			if (!hostsWork.isEmpty()) {
				// get the host names of all the private pop hosts in host work
				hostNames = (String[])hostsWork.keySet().toArray(new String[hostsWork.keySet().size()]);
				
				// get host major info for the collected private pop hosts
				hostsInfo = (HashMap)ActiveAgentHosts.getHostsApi(getContext()).getHostsInfo(hostNames);
			
				// go through hosts in host work - each host should appear once here
				for (int i = (hostNames.length - 1); i >= 0; i--) {
					hostName = hostNames[i];
					hostInfo = (HashMap)hostsInfo.get(hostName);
					hostWork = (HashMap)hostsWork.get(hostName);
					
					// A host without info from the hosts API is skipped, so its work does not
					// appear in the result.
					if (hostWork != null && hostInfo != null) {
						
						locationId = (Integer)hostInfo.get("L_LOCID");
						if (locationId != null) {
	
							// remove the public location entry for the same location
							
							beansMap.remove(locationId);
							
							bean = ScriptProfileHostBean.createHostBean(hostName);
							bean.setProfileId(profileId);
							
							// add host work and host major info
							fillScriptProfileHostBeanWithHostWork(bean, hostWork);
							fillScriptProfileHostBeanWithHostInfo(bean, (HashMap)hostsInfo.get(hostName));
					
							beansMap.put(locationId, bean);
						}						
					}
				}
			}
			
			// handle private POPs hosts
			HashMap[] privatePOPs = (HashMap[]) customers.getProfileBPMPrivatePOPHosts(profileId);
			
			// For a location that already has a bean, only the private flag is set; otherwise a
			// new bean is made from the private POP data alone, with no host work.
			for (int i = (privatePOPs.length - 1); i >= 0; i--) {
				hostInfo = privatePOPs[i];
				if (hostInfo != null) {					
					locationId = (Integer)hostInfo.get("L_LOCID");
					if (locationId != null) {
						bean = (ScriptProfileHostBean)beansMap.get(locationId);
						
						// there was a public host collected for the private pop location
						if (bean != null) {							
							bean.setIsPrivatePop(true);
						} else {							
							hostName = (String)hostInfo.get("H_NAME");
							
							if (hostName != null) {
								bean = ScriptProfileHostBean.createHostBean(hostName);
								bean.setProfileId(profileId);
								bean.setIsPrivatePop(true);
								fillScriptProfileHostBeanWithHostInfo(bean, hostInfo);
								beansMap.put(locationId, bean);
							}
						}
					}					
				}
			}
			// The order of the returned array follows HashMap iteration, not location or host
			// order.
			beans = (ScriptProfileHostBean[])beansMap.values().toArray(new ScriptProfileHostBean[beansMap.values().size()]);			
			
		} catch (Exception e) {
			log.error("Failed to get data of available hosts of profile " + profileName, e);
			throw new TACApiException("Failed to get data of available hosts of profile " + profileName, e);
		} finally {
			// Both business objects are released in every case; the customer object is released
			// first.
			AdaptersUtil.removeEJBObject(customers, ActiveAgentProfileApi.class);		
			AdaptersUtil.removeEJBObject(profile, ActiveAgentProfileApi.class);
		}		
						
		return beans;		
	}
		
	
	
	
	
	private HashMap OLDgetTMSAvailableHosts(String profileName) throws TACApiException {
		int profileId = getProfileID(profileName);
		
		// The profile's package supplies the allowed locations used to filter private POP hosts
		// below.
		CustomerPackageTBO customerPackage = getProfilePackage(profileName);
		Set packageLocations = ArrayUtil.toSet(customerPackage.getLocations());

		ScriptProfileHostBean bean;
		HashMap hostsMap = new HashMap();
		try {
			// get the selected locations hosts
			String[] profileHosts = (String[])ProfileAdapter.getProfileLocationHosts(profileId).values().toArray(new String[0]);
			
			for (int i = 0; i < profileHosts.length; i++) {
				bean = ScriptProfileHostBean.createHostBean(profileHosts[i]);
				bean.setIsPrivatePop(false);
				hostsMap.put(profileHosts[i], bean);
			}
			
			
			// add the private pop(s) to the map if they are in the package locations
			HashMap hmPrivatePopHosts = CustomersAdapter.getCustomerPrivatePopHosts(getContext().getCustomerID(), PROFILE_TYPE);
			
			Iterator it = hmPrivatePopHosts.values().iterator();
			while (it.hasNext()) {
				String hName = (String) it.next();
				// Each private POP host's location is looked up separately, one adapter call per
				// host.
				int locId = LocationsAdapter.getHostLocationId(hName);
				// The location is boxed to Integer for the set lookup; a private POP outside the
				// package locations is skipped.
				if (!packageLocations.contains(new Integer(locId))) {
					continue;
				}
				
				bean = ScriptProfileHostBean.createHostBean(hName);
				bean.setIsPrivatePop(true);
				// Because the key is the host name, a private POP host that is also a location
				// host overwrites that bean and ends up marked private.
				hostsMap.put(hName, bean);
			}
		} catch (Exception e) {
			log.error("Failed getting profile's " + profileName + " hosts", e);
			throw new TACApiException("Failed getting profile " + profileName + " hosts", e);
		}

		return hostsMap;
	}

	public int getNumberOfNewReloadedTransactions(String profileName, File destFolder, String scriptName) throws TACApiException {
		ScriptMonitorApi scriptMonitorApi = ScriptMonitorApi.getScriptMonitorApi(getContext());
		// The names read from the files in destFolder are compared, in the superclass, with the
		// names currently recorded for this script in the profile.
		List newTransactionNames = scriptMonitorApi.getTransactionNamesInScript(destFolder);
		List existingTransactionNames = scriptMonitorApi.getScriptTransactionNames(scriptName, profileName);
		return super.getNumberOfNewReloadedTransactions(profileName, newTransactionNames, existingTransactionNames, scriptName);
	}

	
	/**
	 * In case of TMS returns the intersection between the selected hosts and the hosts in the profile locations
	 */
	public String[] getApplicableHosts(String profileName, String[] hostsToFix) throws TACApiException {
		if (!TopazDeployment.getInstance().isTMS()) {
			// Outside TMS the same input array is returned with no filtering at all.
			return hostsToFix;
		}
		// Under TMS the selected hosts are first replaced by the profile's hosts at the same
		// locations, and only then passed to the superclass filter.
		String[] correctHostsInLocations = getCorrectHostsInLocations(profileName, hostsToFix);
		return super.getApplicableHosts(profileName, correctHostsInLocations);
	}
	
	
	/**
	 * Collects hosts whose locations belong to the profile into results, and the method returns
	 * those collected hosts.
	 */
	private String[] getCorrectHostsInLocations(String profileName, String[] hosts) throws TACApiException {
		if (!TopazDeployment.getInstance().isTMS()) {
			return hosts;
		}
		ArrayList results = new ArrayList();
		int profileId;
		try {
			profileId = ProfilesAdapter.getProfileID(profileName);
			HashMap locationIdToHostNameMap = ProfileAdapter.getProfileLocationHosts(profileId);
			int[] locs = LocationsAdapter.getLocationIdsForHosts(hosts);
			for (int i = 0; i < locs.length; i++) {
				// getProfileLocationHosts keys its map by the location id as a string
				String locId = String.valueOf(locs[i]);
				if (locationIdToHostNameMap.containsKey(locId)) {
					results.add(locationIdToHostNameMap.get(locId));
				}
			}
		} catch (Exception e) {
			String msg = "Failed getting correct hosts for locations in profile" + profileName + " " + ArrayUtil.arrayToString(hosts, ",");
			log.warn(msg, e);
			throw new TACApiException(msg, e);
		} 
		// When no location matches, an empty array is returned rather than null.
		return (String[]) results.toArray(new String[results.size()]);
	}

	/**
	 * Overrides the base class hook with the type code used throughout this class.
	 */
	protected int getProfileType() {
		return PROFILE_TYPE;
	}
}
