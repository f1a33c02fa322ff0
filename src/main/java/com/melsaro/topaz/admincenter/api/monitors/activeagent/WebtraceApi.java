package com.melsaro.topaz.admincenter.api.monitors.activeagent;

import com.melsaro.topaz.admincenter.adapters.ProfilesAdapter;
import com.melsaro.topaz.admincenter.adapters.WebTraceAdapter;
import com.melsaro.topaz.admincenter.adapters.webtrace.WebTraceDefs;
import com.melsaro.topaz.admincenter.adapters.webtrace.WebtraceHelper;
import com.melsaro.topaz.admincenter.common.BaseApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.util.Map;

import org.apache.log4j.Category;

/**
 * Profile-level facade over the WebTrace adapters; every public method resolves the profile name
 * to an ID first and wraps any failure in a TACApiException.
 */
public class WebtraceApi extends BaseApi {

	/**
	 * Set once in the static block below, so it is non-null before any instance method can log.
	 */
	private static Category _category;

	static Class scriptMonitorApiClass;

	public WebtraceApi(TACClientsContext context) {
		super(context);
	}

	public static WebtraceApi getWebtraceApi(TACClientsContext context) {
		return new WebtraceApi(context);
	}

	/**
	 * Utility method writing new webtrace destinations data into the database
	 * @param destName name of the destination in WebTrace
	 * @param hosts hosts to add to the destionation
	 * @param profileName name of the profile owning the destination
	 * @throws TACApiException upon failure saving into the database
	 */	
	public void addDestination(String destName, String[] hosts, String profileName)
	    throws TACApiException {
		try {
			int profID = ProfilesAdapter.getProfileID(profileName);

			WebTraceDefs[] profiledefs = WebTraceAdapter.getProfileWebTrace(profID);
			WebTraceDefs[] newWebTraceDefs = WebtraceHelper.addWebtraces(profiledefs, profID, destName, hosts);
			// The same array is passed as both arguments, so the adapter receives the merged set
			// as the new definitions and as the full set.
			WebTraceAdapter.updateProfileWebtraces(profID, newWebTraceDefs, newWebTraceDefs);
			
		} catch (Exception e) {
			_category.error("failed to write webtrace to the db",e);
			throw new TACApiException("failed to write webtrace to the db", e);
		}
	}

	/**
	 * Delete Web Trace destination from the database
	 * @param dest
	 * @throws TACApiException
	 */
	public void deleteDestination(String dest, String profileName) throws TACApiException {
		try{
			int profID = ProfilesAdapter.getProfileID(profileName);
			WebTraceDefs[] profileDefs = WebTraceAdapter.getProfileWebTrace(profID);
			WebTraceDefs[] newProfileDefs = WebtraceHelper.deleteWebtrace(dest, profileDefs, profID);
			// Passes the pruned set first and the set read before the delete second, so both the
			// remaining and the removed definitions reach the adapter.
			WebTraceAdapter.updateProfileWebtraces(profID, newProfileDefs, profileDefs);
			
		}catch (Exception e) {
			_category.error("failed to delete webtrace",e);
			throw new TACApiException("failed to delete webtrace", e);
		}
	}

	/**
	 * Update a new Web Trace destination location. 
	 * @param oldDestName
	 * @param newDestName
	 * @param locations
	 * @param profileName
	 * @throws TACApiException
	 */
	public void updateDestination(String oldDestName, String newDestName, String[] locations,
		String profileName) throws TACApiException {
		try {
			int profID = ProfilesAdapter.getProfileID(profileName);

			// get exisitng webtrace rules first..
			WebTraceDefs[] currentDefs = WebTraceAdapter.getProfileWebTrace(profID);
			// Delete first so that when the new name equals the old one, the add below works from
			// a list without the old entry.
			WebTraceDefs[] deletedDef = WebtraceHelper.deleteWebtrace(oldDestName, currentDefs, profID);
			WebTraceDefs[] newWtdefs = WebtraceHelper.addWebtraces(deletedDef, profID, newDestName, locations);
			// The second argument holds currentDefs followed by newWtdefs; with 2 current and 3
			// new definitions it has length 5.
			WebTraceDefs[] allWtdefs = new WebTraceDefs[currentDefs.length + newWtdefs.length];
			System.arraycopy(currentDefs, 0, allWtdefs, 0, currentDefs.length);
			System.arraycopy(newWtdefs, 0, allWtdefs, currentDefs.length, newWtdefs.length);
			WebTraceAdapter.updateProfileWebtraces(profID, newWtdefs, allWtdefs);
		} catch (Exception e) {
			_category.error("failed to update webtrace", e);
			throw new TACApiException("failed to update webtrace", e);
		}
	}

	public Map getWebtraceForProfile(String profileName) throws TACApiException {
		try {
			int profID = ProfilesAdapter.getProfileID(profileName);
			WebTraceDefs[] currentDefs = WebTraceAdapter.getProfileWebTrace(profID);

			return WebtraceHelper.wtdefs2map(currentDefs);
		} catch (Exception e) {
			// This read-only lookup logs and throws with the same "update" message as
			// updateDestination.
			_category.error("failed to update webtrace", e);
			throw new TACApiException("failed to update webtrace", e);
		}
	}
	
    /**
     * Returns the number of Web Trace entries (destinations) defined for the profile
     * @throws TACApiException 
     */
    public int getNumberOfWebTracesInProfile(String profileName) throws TACApiException
    {
        // Counts the map entries, so the result is the number of distinct keys wtdefs2map
        // produces, not the length of the definitions array.
        return getWebtraceForProfile(profileName).size();
    }

	static {
		// The logger is created for the ScriptMonitorApi class, so entries from this class appear
		// under that category.
		_category = Log4jCategoryFactory.getInstance((scriptMonitorApiClass == null
				? (scriptMonitorApiClass = classForName("com.melsaro.topaz.admincenter.api.monitors.activeagent.ScriptMonitorApi"))
				: scriptMonitorApiClass));
	}

    static Class classForName(String s)
    {
        try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			// A missing class surfaces as an Error during static initialization, which leaves this
			// class unusable.
			throw new NoClassDefFoundError(e.getMessage());
		}
    }
}
