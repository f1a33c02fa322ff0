package com.melsaro.topaz.tmc.bizprocess.license;

import com.melsaro.topaz.tmc.util.TMCUtil;

import java.util.HashMap;

/**
 * Class ResourceFactory is used for getting the proper ResourceType
 * object based on the install flavor
 * 
 */
public class ResourceFactory
{

	/**
	 * Boolean flag for the type of install
	 */
	private static final boolean isTMS = TMCUtil.getTopazInstallFlavor() == 2;

	/**
	 * Divider suffix for TMS resources
	 */
	private static String TMS_SUFFIX = "_TMS";
	
	/**
	 * Name of the BPM product
	 */
	protected static String BPM = "BPM";

	/**
	 * Name of the TMS version of BPMTransaction resources
	 */
	private static final String BPM_TRANSACTION_TMS = "BPMTransaction" + TMS_SUFFIX;

	/**
	 * Name of the TMS version of Private POPs resources
	 */
	private static final String BPM_PRIVATE_POPS_TMS = "BPMPrivatePops" + TMS_SUFFIX;

	/**
	 * Name of the TMS version of BPMLocation resources
	 */
	private static final String BPM_LOCATION_TMS = "BPMLocation" + TMS_SUFFIX;

	/**
	 * Name of the TMS version of BPMURLS resources
	 */
	private static final String BPM_URLS_TMS = "BPMUrls" + TMS_SUFFIX;
	
	/**
	 * Name of the TMS version of BPMWebTraceAddresses resources
	 */
	private static final String BPM_WEB_TRACE_ADDRESSES_TMS = "BPMWebTraceAddresses" + TMS_SUFFIX;
	
	/**
	 * Name of the TMS version of CMTransaction resources
	 */
	private static final String CM_TRANSACTION_TMS = "CMTransaction" + TMS_SUFFIX;

	/**
	 * Name of the TMS version of Private POPs resources
	 */
	private static final String CM_PRIVATE_POPS_TMS = "CMPrivatePops" + TMS_SUFFIX;

	/**
	 * Name of the TMS version of CMTraceRoutes resources
	 */
	private static final String CM_TRACE_ROUTES_TMS = "CMTraceRoutes" + TMS_SUFFIX;

	
	/**
	 * Name of the TMS version of SitescopeProfiles resources
	 */
	private static final String SITESCOPE_PROFILE_TMS = "SitescopeProfiles" + TMS_SUFFIX;

	/**
	 * Name of the TMS version of BPMSchedule resources
	 */
	private static final String BPM_SCHEDULE_TMS = "BPMSchedule" + TMS_SUFFIX;
	
	/**
	 * Collection of resources keyed by resource type name
	 */
	protected static HashMap resourceTypes = new HashMap(16);
	
	/**
	 * Loads the resource objects of both flavors into the hash map.
	 * 
	 */
	static
	{
		// Both flavors are registered at class load, and getResource picks the key at lookup time.
		// Only BPMTransaction and CMTransaction have non-TMS entries; the other types exist only
		// as TMS variants.
		resourceTypes.put("BPMTransaction", new BPMTransactionResourceImpl());
		resourceTypes.put(BPM_TRANSACTION_TMS, new BPMTransactionResourceTMSImpl());
		resourceTypes.put(BPM_LOCATION_TMS, new BPMLocationResourceTMSImpl());
		resourceTypes.put(BPM_PRIVATE_POPS_TMS, new BPMPrivatePopsResourceTMSImpl());
		resourceTypes.put(BPM_URLS_TMS, new BPMURLResourceTMSImpl());
		resourceTypes.put(BPM_SCHEDULE_TMS, new BPMScheduleResourceTMSImpl());
		resourceTypes.put(BPM_WEB_TRACE_ADDRESSES_TMS, new BPMWebTraceAddressResourceTMSImpl());
		resourceTypes.put("CMTransaction", new CMTransactionResourceImpl());
		resourceTypes.put(CM_TRANSACTION_TMS, new CMTransactionResourceTMSImpl());
		resourceTypes.put(CM_PRIVATE_POPS_TMS, new CMPrivatePopsResourceTMSImpl());
		resourceTypes.put(CM_TRACE_ROUTES_TMS, new CMTraceRouteResourceTMSImpl());
		resourceTypes.put(SITESCOPE_PROFILE_TMS, new SitescopeResourceTMSImpl());
	}


	/**
	 * Get the resource for the specific ResourceTypesEnum instance
	 * based on whether we're dealing with TMS or not
	 * 
	 * @param type instance of ResourceTypesEnum defining the type to return
	 * @return the appropriately flavored ResourceTypeBase of the specified type
	 */
	protected static ResourceTypeBase getResource(ResourceTypesEnum type)
	{
		//First find the default type description
		String resourceTypeName = type.toString();
		
		// On a TMS install, "_TMS" is appended to the type's toString(), so "BPMTransaction"
		// becomes "BPMTransaction_TMS". If no entry matches the resulting name, null is returned.
		if (isTMS)
		{
			//If this is an installed TMS product, build the required criteria string
			resourceTypeName = type + TMS_SUFFIX;
		}
		
		//Query the resourceTypes map and return the ResourceType
		return (ResourceTypeBase) resourceTypes.get(resourceTypeName);
	}
	
}
