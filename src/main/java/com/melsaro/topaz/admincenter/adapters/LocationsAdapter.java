/*
 * Resolves host and location ids and names through TMC business-process objects and keeps the
 * answers in static Hashtable caches. Each cached lookup first calls clearCacheIfNeeded, which
 * drops the host-to-location maps after the short interval and all six maps after the long one. On
 * a miss it creates a fresh bizprocess object, stores the response and releases the object in a
 * finally block. Location id/name pairs are loaded in bulk through DeploymentConfigurationAdapter,
 * while host ids, host names and host locations are fetched one key at a time. getHost,
 * getLocationsByLocationSetID and the multi-host lookups bypass the caches.
 */
package com.melsaro.topaz.admincenter.adapters;

import com.melsaro.topaz.admincenter.adapters.common.AdaptersUtil;
import com.melsaro.topaz.admincenter.adapters.exceptions.TMCFailureException;
import com.melsaro.topaz.admincenter.exceptions.TACException;
import com.melsaro.topaz.settings.SettingsFactory;
import com.melsaro.topaz.settings.SettingsTBP;
import com.melsaro.topaz.tmc.bizobjects.host.HostTBO;
import com.melsaro.topaz.tmc.bizobjects.host.HostTBOFactory;
import com.melsaro.topaz.tmc.bizobjects.location.LocationTBO;
import com.melsaro.topaz.tmc.bizobjects.location.LocationTBOFactory;
import com.melsaro.topaz.tmc.bizprocess.hosts.HostsFactory;
import com.melsaro.topaz.tmc.bizprocess.hosts.HostsTBP;
import com.melsaro.topaz.tmc.bizprocess.locations.LocationsFactory;
import com.melsaro.topaz.tmc.bizprocess.locations.LocationsTBP;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCStringResponse;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Category;

/**
 * Thi class will be used by the AC to get location
 * information from the TMC.
 */
public class LocationsAdapter
{
	private static Category _category = Log4jCategoryFactory.getInstance(LocationsAdapter.class);

	/**
	 * Default of 300000 ms (5 minutes), used when the platform setting is missing or fails to
	 * parse.
	 */
	private static long cacheShortUpdateInterval = 300000;		// In millisec
	/**
	 * Default of 86400000 ms (24 hours) for the full cache clear.
	 */
	private static long cacheLongUpdateInterval = 86400000;		// In millisec
	/**
	 * Set at class load and compared against the intervals in clearCacheIfNeeded, so the first
	 * clear comes one interval after loading, not after the first call.
	 */
	private static long lastShortUpdateTime;
	private static long lastLongUpdateTime;
	/**
	 * Host name to location name, cleared by both the short and the long interval.
	 */
	private static Hashtable m_HostLocationsNames;
	/**
	 * Host name to Integer location id, cleared on the same schedule as the map above.
	 */
	private static Hashtable m_HostLocationsIds;
	/**
	 * Integer host id to host name; getHostName and getHostId each fill this map and m_HostIds
	 * together, so a lookup in either direction also primes the other.
	 */
	private static Hashtable m_HostNames;
	private static Hashtable m_HostIds;
	/**
	 * Location id to name; only _fillLocations adds entries, and m_LocationNamesIds is filled
	 * alongside it as the reverse map.
	 */
	private static Hashtable m_LocationIdsNames;
	private static Hashtable m_LocationNamesIds;


	/**
	 *	init cache intervals from the platform settings, keeping the defaults if they can't be read
	 */
	static {
		SettingsTBP settings = null;
		try
		{
			settings = SettingsFactory.create();
			String interval = settings.getGlobalVariable("platform", "location.adapter.clear.cache.short.interval");
			// If the short value fails to parse, control jumps to the catch and the long setting
			// is never read, so both keep their defaults; if only the long value fails, the new
			// short value stays.
			cacheShortUpdateInterval = Long.parseLong(interval);
			interval = settings.getGlobalVariable("platform", "location.adapter.clear.cache.long.interval");
			cacheLongUpdateInterval = Long.parseLong(interval);
		} catch (Exception e) {
			_category.warn("Error setting locations cache update intrerval ", e);
		}
		lastShortUpdateTime = System.currentTimeMillis();
		lastLongUpdateTime = System.currentTimeMillis();

		// The maps are created after the try, so they exist even when reading the settings throws.
		m_HostLocationsNames = new Hashtable();
		m_HostLocationsIds = new Hashtable();
		m_HostNames = new Hashtable();
		m_HostIds = new Hashtable();
		m_LocationIdsNames = new Hashtable();
		m_LocationNamesIds = new Hashtable();
	}


	/**
	 * Each call creates a new object; every caller in this class releases it with
	 * AdaptersUtil.removeEJBObject in a finally block.
	 */
	public static LocationsTBP getLocationsTBPObject() throws NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
		return LocationsFactory.create();
	}

	public static HostsTBP getHostsTBPObject() throws NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
		return HostsFactory.create();
	}

	public static String getHostName(int hostId) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
		// clear cache if needed
		clearCacheIfNeeded();

		// Keys are boxed Integers, so equal ids match through Integer.equals.
		if (m_HostNames.containsKey(new Integer(hostId))) {
			return (String) m_HostNames.get(new Integer(hostId));
		}

		HostsTBP hosts = null;
		try {
			hosts = getHostsTBPObject();

			TMCStringResponse res = hosts.getHostName(hostId);
			// A failure response caches nothing, so the next call for this id asks TMC again.
			if(res.isFailure()) {
				String errMsg = "Error occurred while retrieving the name of the host id=" + hostId;
				errMsg += "\n" + res.getDescription();
				throw new TMCFailureException(errMsg);
			} else {
				// Caching the reverse pair lets a later getHostId for the same name return without
				// a remote call.
				m_HostNames.put(new Integer(hostId), res.getString());
				m_HostIds.put(res.getString(), new Integer(hostId));
				return res.getString();
			}
		} finally {
			// Runs even when creating the object threw, in which case hosts is still null.
			AdaptersUtil.removeEJBObject(hosts, _category);
		}
	}


	/**
	 * On a miss, all locations are reloaded; an id that is still unknown returns null from the
	 * Hashtable instead of throwing, unlike getLocationId.
	 */
	public static String getLocationName(int locId) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
		// clear the cache if needed
		clearCacheIfNeeded();

		if (m_LocationIdsNames.containsKey(new Integer(locId))) {
			return (String) m_LocationIdsNames.get(new Integer(locId));
		}

		// get all locations from TMC
		_fillLocations();

		// Now return the location name from the cache
		return (String) m_LocationIdsNames.get(new Integer(locId));
	}

	/**
	 * Only adds or overwrites entries; a location that has disappeared stays cached until the long
	 * interval replaces the maps.
	 */
	private static void _fillLocations() throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
		// clear the cache if needed
		clearCacheIfNeeded();

		// Now get all locations from TMC
		LocationTBO [] locations = (LocationTBO [])DeploymentConfigurationAdapter.getAllLocationHosts().keySet().toArray(new LocationTBO[0]);
		// If two locations share a name, the reverse map keeps whichever one the array lists last.
		for (int i = 0; i < locations.length; i++) {
			LocationTBO location = locations[i];
			m_LocationIdsNames.put(new Integer(location.getID()), location.getName());
			m_LocationNamesIds.put(location.getName(), new Integer(location.getID()));
		}
	}

	/**
	 * Not cached: every call fetches the full host list for the type and scans it.
	 */
	public static HostTBO getHost(int hostType, String hostName) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		LocationsTBP locations = null;
		try
		{
			locations = getLocationsTBPObject();
			TMCListResponse res = locations.getHosts(hostType);
			if (res.isFailure())
			{
				String errMsg = "Error occurred while retrieving the hosts list for host type==" + hostType;
				errMsg += "\n" + res.getDescription();
				throw new TMCFailureException(errMsg);
			}
			else
			{
				// try to find the host name in the host list
				Iterator it = res.getList().iterator();
				while (it.hasNext())
				{
					// Each list item is a HashMap whose H_NAME and H_ID values are Strings; H_ID
					// is parsed into the int id.
					HashMap mp = (HashMap) it.next();
					String hName = (String) mp.get("H_NAME");
					// The comparison ignores case, and the first matching entry is returned.
					if (hName.equalsIgnoreCase(hostName))
					{
						String hId = (String) mp.get("H_ID");
						return HostTBOFactory.create(Integer.parseInt(hId), hName);
					}
				}
				// Carries the same -3 code that getHostId passes on for a host that is not
				// managed, so callers can test one code for both.
				throw new TMCFailureException("The host name=" + hostName + " type=" + hostType + " was not found.", -3L);
			}
		}
		finally
		{
			AdaptersUtil.removeEJBObject(locations, _category);
		}
	}


	/**
	 * A name still absent after the reload makes this method throw a TMCFailureException
	 * instead of returning a value.
	 */
	public static int getLocationId(String  locName) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
		// clear the cache if needed
		clearCacheIfNeeded();

		// Names are matched exactly here, unlike the case-insensitive match in getHost.
		if (m_LocationNamesIds.containsKey(locName)) {
			return ((Integer)m_LocationNamesIds.get(locName)).intValue();
		}

		// get all locations from TMC
		_fillLocations();

		// now return from the cache
		Integer locId = (Integer)m_LocationNamesIds.get(locName);
		if (locId == null) {
			throw new TMCFailureException("The location name=" + locName + " was not found.");
		}
		return locId.intValue();
	}

	/**
	 * Cached only until the next short-interval clear, because this map is dropped together with
	 * m_HostLocationsIds.
	 */
	public static String getHostLocationName(String hostName) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
		// clear cache if needed
		clearCacheIfNeeded();

		if (m_HostLocationsNames.containsKey(hostName)) {
			return (String) m_HostLocationsNames.get(hostName);
		}

		LocationsTBP locations = null;
		try {
			locations = getLocationsTBPObject();

			TMCResponse res = locations.getLocationName(hostName);
			if (res.isFailure()) {
				String errMsg = "Error occurred while retrieving the location name name of the host name=" + hostName;
				errMsg += "\n" + ((TMCResponseFailure) res).getDescription();
				throw new TMCFailureException(errMsg);
			} else {
				// The raw return value is cached and cast to String on return, so a non-String
				// value would fail with ClassCastException here and on every later hit.
				m_HostLocationsNames.put(hostName, res.getRetVal());
				return (String) res.getRetVal();
			}
		} finally {
			AdaptersUtil.removeEJBObject(locations, _category);
		}
	}
	/**
	 * Makes two independent lookups, id first and then name, and each can make its own remote call
	 * on a cache miss.
	 */
	public static LocationTBO getLocationByHostName(String hostName) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {

		LocationTBO loc = LocationTBOFactory.create(getHostLocationId(hostName), getHostLocationName(hostName));
  		return loc;
	}

	public static int getHostLocationId(String hostName) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {

		// clear cache if needed
		clearCacheIfNeeded();

		if (m_HostLocationsIds.containsKey(hostName)) {
			return ((Integer) m_HostLocationsIds.get(hostName)).intValue();
		}

		LocationsTBP locations = null;
		try {
			locations = getLocationsTBPObject();
			TMCResponse resp = locations.getLocationId(hostName);
			if (resp.isFailure()) {
				String errMsg = "Error occurred while retrieving the location id name of the host name=" + hostName;
				errMsg += "\n" + ((TMCResponseFailure) resp).getDescription();
				throw new TMCFailureException(errMsg);
			} else {
				// The cached value is cast to Integer on every later hit, so it must be an
				// Integer.
				m_HostLocationsIds.put(hostName, resp.getRetVal());
				return ((Integer) resp.getRetVal()).intValue();
			}
		} finally {
			AdaptersUtil.removeEJBObject(locations, _category);
		}
	}

    /**
     * Not cached; the boolean is passed to TMC unchanged.
     */
    public static LocationTBO[] getLocationsByLocationSetID(int locationSetId, boolean isOnlyDeafultPackLocations) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException{
        LocationsTBP locs = null;
		try{
    	    locs = getLocationsTBPObject();
	    	TMCListResponse res = locs.getLocationsByLocationSetID(locationSetId, isOnlyDeafultPackLocations);
            if (res.isFailure())
			{
				String errMsg = "Error occurred while retrieving location set locations for LocationSet id=" + locationSetId + "\n" + res.getDescription();
				throw new TMCFailureException(errMsg);
			}
            List locations = res.getList();
            // Every list element must be a LocationTBO, or toArray throws ArrayStoreException.
            return (LocationTBO[])locations.toArray(new LocationTBO[0]);
        }
		finally
		{
			AdaptersUtil.removeEJBObject(locs, _category);
		}
    }
	/**
	 * Returns the last word of the host's location name.
	 */
	public static String getGroupNameByHostLocation(String hostName) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException{
		LocationTBO locTBO = getLocationByHostName(hostName);
		String locationName = locTBO.getName().trim();
		return getLocationISPName(locationName);
	}

	/**
	 * Takes the text after the last space; for "Main Site X" lastIndexOf gives 9 and substring(10)
	 * returns "X", while a name without spaces gets index -1 and comes back whole.
	 */
	public static String getLocationISPName(String locationName){
		locationName = locationName.trim();
		int index  = locationName.lastIndexOf(" ");
		return locationName.substring(index+1);
	}
	/**
	 * Keeps the failure's -3 code when TMC reports it, so callers can tell an unmanaged host from
	 * other errors.
	 */
	public static int getHostId(String hostName) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {

		// clear cache if needed
		clearCacheIfNeeded();

		if (m_HostIds.containsKey(hostName)) {
			return ((Integer)m_HostIds.get(hostName)).intValue();
		}

		LocationsTBP locations = null;
		try {
			locations = getLocationsTBPObject();
			TMCResponse res = locations.getHostId(hostName);
			if (res.isFailure()) {
				String errStr = "Error occurred while retrieving host id for host name=" + hostName;
				errStr += "\n" + ((TMCResponseFailure)res).getDescription();
				// if the host is not currently managed - throw appropriate exception
				if (((TMCResponseFailure) res).getID() == -3L)
				{
					throw new TMCFailureException(errStr, -3L);
				}
				else
				{
					throw new TMCFailureException(errStr);
				}
			} else {
				// Both directions are cached, so getHostName for this id needs no remote call.
				m_HostIds.put(hostName, res.getRetVal());
				m_HostNames.put(res.getRetVal(), hostName);
				return ((Integer)res.getRetVal()).intValue();
			}
		} finally {
			AdaptersUtil.removeEJBObject(locations, _category);
		}
	}

	/**
	 * Replaces all six maps instead of emptying them and leaves both timestamps unchanged, so the
	 * timed clears keep their schedule.
	 */
	public static void clearCache() {
		m_HostIds = new Hashtable();
		m_HostNames = new Hashtable();
		m_LocationIdsNames = new Hashtable();
		m_LocationNamesIds = new Hashtable();
		m_HostLocationsIds = new Hashtable();
		m_HostLocationsNames = new Hashtable();
	}

	/**
	 * Synchronized on the class, so concurrent lookups cannot run the clears or their timestamp
	 * updates at the same time.
	 */
	private static synchronized void clearCacheIfNeeded()
	{
		long currentMillis = System.currentTimeMillis();
		// With the default 300000 ms, a call 300001 ms after the last short clear drops both
		// host-location maps.
		if (currentMillis - lastShortUpdateTime > cacheShortUpdateInterval)
		{
			// clear location cache
			m_HostLocationsIds = new Hashtable();
			m_HostLocationsNames = new Hashtable();

			// Takes a new clock reading instead of reusing currentMillis, so the next interval
			// starts from the end of the clear.
			lastShortUpdateTime = System.currentTimeMillis();
			if(_category.isDebugEnabled())
			{
				_category.debug("Locations Short Cache Cleared");
			}
		}
		// A long clear also empties the short-lived maps, because clearCache replaces all six, but
		// lastShortUpdateTime is not reset.
		if (currentMillis - lastLongUpdateTime > cacheLongUpdateInterval)
		{
			// clear cache
			clearCache();
			lastLongUpdateTime = System.currentTimeMillis();
			if(_category.isDebugEnabled())
			{
				_category.debug("Locations Long Cache Cleared");
			}
		}
	}

	/**
	 * Not cached; the returned map is keyed by host name and holds LocationTBO values, as read in
	 * getLocationIdsForHosts.
	 */
	private static Map getLocationsElementForHosts(String[] hostNames) throws Exception{
		LocationsTBP locations = null;
		try
		{
			locations = getLocationsTBPObject();
			return locations.getLocationsForHosts(hostNames);
		}
		finally
		{
			AdaptersUtil.removeEJBObject(locations, _category);
		}
	}


	/**
	 * Results keep the order of the input array; any failure, including a host missing from the
	 * map (a NullPointerException on getID), is logged and wrapped in a TACException.
	 */
	public static int[] getLocationIdsForHosts(String[] hosts) throws TACException {
		int[] results = new int[hosts.length];
		try{
			Map hostLocationMap = getLocationsElementForHosts(hosts);
			for (int i=0; i< hosts.length; i++)
			{
				LocationTBO location = (LocationTBO)hostLocationMap.get(hosts[i]);
				results[i] = location.getID();
			}
			return results;
		}
		catch (Exception e){
			_category.warn("Failed getting location ids", e);
			throw new TACException("Failed getting location ids", e);
		}
	}

	/**
	 * Returns the map from TMC unchanged, so the values are LocationTBO objects rather than names.
	 */
	public static Map getLocationNamesForHosts(String[] hostNames) throws Exception{
		return getLocationsElementForHosts(hostNames);
	}
}
