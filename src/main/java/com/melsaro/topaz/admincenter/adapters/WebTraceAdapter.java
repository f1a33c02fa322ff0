/*
 * Reads, replaces and deletes the web trace definitions of monitoring profiles through a remote
 * web trace business object, and adds host work to a profile for hosts that need it. Each method
 * that calls the remote service gets a fresh object from WebTraceFactory and releases it in a
 * finally block. Writes funnel into updateProfileWebtraces. It calls updateProfileActions with 4
 * if the profile is running, deletes all of the profile's definitions, sets the given ones and
 * then adds default host groups. Finally it calls updateProfileActions with 1 and updates the
 * profile's version counters. The only shared state is the static logger.
 */
package com.melsaro.topaz.admincenter.adapters;

import com.melsaro.topaz.admincenter.adapters.common.AdaptersUtil;
import com.melsaro.topaz.admincenter.adapters.exceptions.TMCFailureException;
import com.melsaro.topaz.admincenter.adapters.scripts.HostGroup;
import com.melsaro.topaz.admincenter.adapters.webtrace.WebTraceDefs;
import com.melsaro.topaz.admincenter.adapters.webtrace.WebtraceHelper;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.core.utils.ArrayUtil;
import com.melsaro.topaz.admincenter.exceptions.TACException;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileInstanceCreationNotAllowedException;
import com.melsaro.topaz.tmc.bizprocess.user.UserUnknownException;
import com.melsaro.topaz.tmc.bizprocess.webtrace.WebTraceFactory;
import com.melsaro.topaz.tmc.bizprocess.webtrace.WebTraceTBP;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.versioncounter.VersionCounter;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 *
 * This class contains Web Trace operations.
 *
 */

public class WebTraceAdapter {

    /**
     * Cache for the Class object that the logger is created from; the expression on the next line
     * fills it the first time.
     */
    static Class webTraceAdapterClass;

    /**
     * A single logger shared by all the static methods, created when the class loads; classForName
     * turns a ClassNotFoundException into NoClassDefFoundError.
     */
    private static Category _category = Log4jCategoryFactory.getInstance(webTraceAdapterClass == null ? (webTraceAdapterClass = classForName("com.melsaro.topaz.admincenter.adapters.WebTraceAdapter")) : webTraceAdapterClass);

    /**
     * Each call creates a new remote object; every method here releases it with
     * AdaptersUtil.removeEJBObject in its finally block.
     */
    public static WebTraceTBP getWebTraceTBPObject() throws NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        return WebTraceFactory.create();
    }

    // delete the WebTrace definitions associated with this profile
    public static void deleteProfileWebTrace(int profileId) throws TMCFailureException, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        // Declared outside the try so the finally block can release it; if the factory throws,
        // null is passed to removeEJBObject.
        WebTraceTBP webtrace = null;
        try {
            webtrace = getWebTraceTBPObject();
            TMCResponse res = webtrace.deleteWebTraceDefinitionByProfileId(profileId);
            // A failed response becomes a TMCFailureException, so the debug message below is
            // logged only on success.
            if (res.isFailure()) {
                String errMsg = "Error occurred while deleting the WebTrace definitions of profile id=" + profileId;
                throw new TMCFailureException(errMsg);
            }
            if (_category.isDebugEnabled()) {
                String msg = "All WebTrace definitions associated with profile id=" + profileId + " where deleted.";
                _category.debug(msg);
            }
        } finally {
            AdaptersUtil.removeEJBObject(webtrace, _category);
        }
    }

    /**
     * Adds the given definitions to those each profile already has. Null or empty input returns
     * before any remote call.
     */
    public static void setWebTraceWithProfileWorkUpdate(WebTraceDefs[] wtDefs) throws Exception {
        if (wtDefs == null || wtDefs.length == 0)
            return;

        // Judging by the casts below, the map's keys are Integer profile ids and its values are
        // Lists of that profile's WebTraceDefs.
        Map profileWebtraceMap = WebtraceHelper.webtracesToProfilesMap(wtDefs);

        for (Iterator iter = profileWebtraceMap.keySet().iterator(); iter.hasNext();) {
            Integer profileId = (Integer) iter.next();

            // The current definitions are read first because updateProfileWebtraces deletes every
            // definition of the profile before setting the new list.
            WebTraceDefs[] currentWebtraces = getProfileWebTrace(profileId.intValue());

            List webdefsList = (List) profileWebtraceMap.get(profileId);
            // Example: 2 current definitions and 1 new one give a superset of 3, with current ones
            // first. Duplicates are not removed, so a new definition for a host already present is
            // set alongside the old one.
            WebTraceDefs[] newWebtraces = (WebTraceDefs[]) webdefsList.toArray(new WebTraceDefs[webdefsList.size()]);

            // join the webstraces defs
            WebTraceDefs[] superset = new WebTraceDefs[currentWebtraces.length + newWebtraces.length];
            System.arraycopy(currentWebtraces, 0, superset, 0, currentWebtraces.length);
            System.arraycopy(newWebtraces, 0, superset, currentWebtraces.length, newWebtraces.length);

            // The merged array serves both as the list to set and as the host list that
            // updateHostGroups checks.
            updateProfileWebtraces(profileId.intValue(), superset, superset);
        }

    }

    /**
     * Passing an empty list means only the deletion runs, while the old definitions are still
     * passed as the superset, so their hosts are checked for host work.
     */
    public static void deleteProfileWebTraceWithProfileWorkUpdate(int profileId) throws Exception {
        WebTraceDefs[] defs = getProfileWebTrace(profileId);
        updateProfileWebtraces(profileId, new WebTraceDefs[0], defs);
    }

    // set Web Trace definition
    public static void setWebTrace(WebTraceDefs[] wtDefs) throws TMCFailureException, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        WebTraceTBP webtrace = null;
        // Index of the last definition that failed; -1 means every call succeeded. The loop goes
        // on after a failure, so all definitions are attempted, and the exception names only the
        // last failure.
        int errorId = -1;
        try {
            webtrace = getWebTraceTBPObject();
            for (int i = 0; i < wtDefs.length; i++) {
                WebTraceDefs wtDef = wtDefs[i];
                // The fifth argument is always a single-space string.
                TMCResponse res = webtrace.setWebTraceDefinition(wtDef.getDestination(), wtDef.getHostId(), wtDef.getIsEnabled(), wtDef.getPolicy(),
                        " ", wtDef.getProfileId());
                if (res.isFailure()) {
                    errorId = i;
                    if (_category.isEnabledFor(Priority.WARN)) {
                        String msg = "Error occurred while set the following WebTrace definition: " + wtDef.toString();
                        _category.warn(msg);
                    }
                } else {
                    _category.debug("The following WebTrace definition updated:" + wtDef.toString());
                }
            }

            if (errorId > -1) {
                String errMsg = "Error occurred while set the following WebTrace definition: " + wtDefs[errorId].toString();
                throw new TMCFailureException(errMsg);
            }
        } finally {
            AdaptersUtil.removeEJBObject(webtrace, _category);
        }
    }

    // getProfileWebTrace
    public static WebTraceDefs[] getProfileWebTrace(int profileId) throws TMCFailureException, NamingException, RemoteException,
            CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        WebTraceTBP webtrace = null;
        try {
            // get the Web Trace definitions for the specified profileId
            webtrace = getWebTraceTBPObject();
            // The response rows are maps whose values are strings keyed by column name.
            TMCListResponse res = webtrace.getProfileEnableWebTrace(profileId);
            if (res.isFailure()) {
                String errMsg = "Error occurred while retrieving the profile associated WebTrace dwfinitions for profile id=" + profileId;
                errMsg += "\n" + res.getDescription();
                throw new TMCFailureException(errMsg);
            }
            List lst = res.getList();
            WebTraceDefs[] retVal = new WebTraceDefs[lst.size()]; // create the WebTraceDefs array according to  the number of entries in lst
            int i = 0;
            Iterator it = lst.iterator();
            while (it.hasNext()) {
                // HOST_ID must parse as an int or NumberFormatException is thrown; the host name
                // is looked up once per row through LocationsAdapter.
                HashMap tmp = (HashMap) it.next();
                int hostId = Integer.parseInt((String) tmp.get("HOST_ID"));
                String hostName = LocationsAdapter.getHostName(hostId);
                String destination = (String) tmp.get("DESTINATION");
                retVal[i] = new WebTraceDefs(hostName, hostId, profileId, destination);
                // Only the exact string "1" enables the definition; any other value, or a missing
                // one, leaves it disabled.
                retVal[i].setIsEnabled("1".equals(tmp.get("ENABLE")));
                // When POLICY_TYPE is absent, setPolicy is not called and the policy keeps
                // whatever value the WebTraceDefs constructor gave it.
                if (tmp.get("POLICY_TYPE") != null)
                    retVal[i].setPolicy(Integer.parseInt((String) tmp.get("POLICY_TYPE")));
                i++;
            }
            return retVal;
        } finally {
            AdaptersUtil.removeEJBObject(webtrace, _category);
        }
    }

    // get a list of the webtrace profiles related to a host.
    public static int[] getHostWebTraceProfiles(int hostId) throws TMCFailureException, NamingException, RemoteException,
            CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        WebTraceTBP webtrace = null;
        try {
            webtrace = getWebTraceTBPObject();
            TMCListResponse res = webtrace.getHostRelatedWebTraceProfiles(hostId);
            if (res.isFailure()) {
                String errMsg = "Error occurred when retrieving host associated webtrace profiles for host id=" + hostId;
                errMsg += "\n" + res.getDescription();
                throw new TMCFailureException(errMsg);
            }
            // The response list is converted to an int array of profile ids.
            return ArrayUtil.toIntArray(res.getList());
        } finally {
            AdaptersUtil.removeEJBObject(webtrace, _category);
        }
    }

    /*
      * The update of the webtrace defition is done using deletion and setting
      */
    public static void updateProfileWebtraces(int profileId, WebTraceDefs[] defs, WebTraceDefs[] superset) throws InstantiationException, IllegalAccessException,
            ProfileInstanceCreationNotAllowedException, ClassNotFoundException, UserUnknownException, NamingException, TMCFailureException, CreateException, RemoteException, TACApiException, TACException {
        // The running state is captured before any change so the finally block knows whether to
        // call updateProfileActions with 1.
        boolean bWasProfileRun = ProfileAdapter.isProfileRunning(profileId);
        if (bWasProfileRun){
            ProfileAdapter.updateProfileActions(profileId, 4);
        }
        try {
            // first delete all
            WebTraceAdapter.deleteProfileWebTrace(profileId);
            // set the new webtraces
            if (defs.length > 0)
                WebTraceAdapter.setWebTrace(defs);
            //
            // register web trace work in case Web trace defined or updated
            //
            // if the host is new then add a new job to the profile
            // pay attention for 1 situation when there is lready script on the hosts, but no web trace files
            updateHostGroups(superset, profileId, defs);
        } finally {
            // The finally block catches and logs every Throwable, so a failure here never replaces
            // an exception thrown in the try block.
            try {
                if (bWasProfileRun){
                    ProfileAdapter.updateProfileActions(profileId, 1);
                }
                // The counters of the profile, profile content and monitor components are updated
                // in one call using a combined mask.
                int  mask = VersionCounter.componentNumToMask(VersionCounter.ComponentsEnum.PROFILE) +
                            VersionCounter.componentNumToMask(VersionCounter.ComponentsEnum.PROFILE_CONTENT) +
                            VersionCounter.componentNumToMask(VersionCounter.ComponentsEnum.MONITOR);

                 ProfileAdapter.updateProfileCounters(profileId, mask);
            } catch (Throwable e) {
                _category.error("Error occurred while returning the profile id=" + profileId + " to the previus running state.",e);
            }
        }

    }

    /**
     * Adds default host work for a host when the profile has no host group whose name equals the
     * host name, or when the host has no entry in defs and its group has no scripts. Example: the
     * superset has hosts A and B; A's group has 2 scripts and B's has none; defs contain only A.
     * Then only B gets a new group. An empty superset does nothing.
     */
    private static void updateHostGroups(WebTraceDefs[] superset, int profileId, WebTraceDefs[] defs) throws TMCFailureException,
            NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, ProfileInstanceCreationNotAllowedException, UserUnknownException, TACApiException, TACException {
        if (superset.length > 0) {
            //hold the host groups map host->host work
            Map mapHostGroups = new HashMap();

            //hold the webtraces map host->webtrace
            Map mapWebtraces = new HashMap();

            //load old information about host groups
            HostGroup[] arrHg = ProfileAdapter.getHostsWork(profileId);
            for (int i = 0; i < arrHg.length; i++) {
                // Keyed by group name but looked up by host name below, so a match needs the group
                // name to equal the host name.
                mapHostGroups.put(arrHg[i].getGroupName(), arrHg[i]);

                if (_category.isDebugEnabled()) {
                    _category.debug("adding to the hostGroup map key=" + arrHg[i].getGroupName() + " value=" + arrHg[i]);
                }
            }

            //load information about the given webtraces
            for (int i = 0; i < defs.length; i++) {
                // Only the presence of a host matters, so a later definition with the same host
                // name simply replaces the earlier one.
                mapWebtraces.put(defs[i].getHostName(), defs[i]);

                if (_category.isDebugEnabled()) {
                    _category.debug("adding to the Webtraces map key=" + defs[i].getHostName() + " value=" + defs[i]);
                }
            }

            //go through all hosts from the webtraces and check the web trace host group
            for (int i = 0; i < superset.length; i++) {
                // The maps are not updated after setHostWork, so a host that appears several times
                // in the superset is checked, and possibly set, once per appearance.
                String host = superset[i].getHostName();

                //flag whether the host shoud be added or not
                boolean needsUpdate = false;

                //if there is no host group
                if (mapHostGroups.get(host) == null) {
                    //there is no hsot group so the group needs update
                    needsUpdate = true;
                } else {
                    //if there is no web trace for the host
                    if (mapWebtraces.get(host) == null) {
                        //if the host group is with zero scripts
                        if (((HostGroup) mapHostGroups.get(host)).getScriptList().length == 0) {
                            //need update the host group
                            needsUpdate = true;
                        }
                    }
                }

                //if the host needs an update
                if (needsUpdate) {
                    //create basic Host group
                    HostGroup group = new HostGroup(host, ProfileAdapter.getDefaultHostGroupName(host), new String[] { },
                            "Every 15 minute(s), all week, all day", profileId);
                    //add the host work to the profile.
                    ProfileAdapter.setHostWork(profileId, group);
                }
            }
        }
    }

    /**
     * Wraps the checked ClassNotFoundException in an Error so the method can be used in the static
     * field initializer.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
