/*
 * Bridges the admin screens' agent and action value objects to the location and data-collect
 * business processes, through static methods that hold no per-call state. getAgentsDetails loads
 * hosts of one type, attaches each host's profiles, then decides whether each host may be deleted,
 * and that decision depends on the profiles already being set. setUpgradeAction builds a property
 * bag and hands it to setAction, which stores one remote action per agent and then re-reads those
 * actions through updateActionsDetails before returning them. getActions and getBusyIps both
 * filter by the shared actionTypes list, while deleteAgents and deleteAction remove hosts and
 * actions.
 */
package com.melsaro.topaz.admincenter.adapters;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.topaz.admincenter.adapters.common.AdaptersUtil;
import com.melsaro.topaz.admincenter.adapters.hosts.valueobj.ActionCollection;
import com.melsaro.topaz.admincenter.adapters.hosts.valueobj.ActionValue;
import com.melsaro.topaz.admincenter.adapters.hosts.valueobj.AgentList;
import com.melsaro.topaz.admincenter.adapters.hosts.valueobj.AgentValue;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizobjects.host.TypedHostDetails;
import com.melsaro.topaz.tmc.bizobjects.host.host_remote_action;
import com.melsaro.topaz.tmc.bizobjects.profile.ProfileTBO;
import com.melsaro.topaz.tmc.bizprocess.datacollect.DataCollectFactory;
import com.melsaro.topaz.tmc.bizprocess.datacollect.DataCollectTBP;
import com.melsaro.topaz.tmc.bizprocess.location.LocationFactory;
import com.melsaro.topaz.tmc.bizprocess.location.LocationTBP;
import com.melsaro.topaz.tmc.bizprocess.locations.LocationsFactory;
import com.melsaro.topaz.tmc.bizprocess.locations.LocationsTBP;
import com.melsaro.topaz.tmc.bizprocess.scheduler.util.ScheduleUtil;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Set;

import javax.ejb.CreateException;
import javax.naming.NamingException;

public class AgentAdapter {
    private static transient Log _logger = LogFactory.getEasyLog(AgentAdapter.class);

    /**
     * Action types used to filter both the remote-action query in getActions and the busy-address
     * query in getBusyIps, so a type added here affects both.
     */
    private static String[] actionTypes = new String[]{ActionValue.UPGRADE, ActionValue.UPDATE_SETTINGS, ActionValue.UNINSTALL};

    /**
     * This method fetches all hosts related to the hosttype and returns
     * AgentList
     *
     * @param hostType
     * @return AgentList
     * @see com.melsaro.topaz.admincenter.adapters.hosts.valueobj.AgentList
     */
    public static AgentList getAgentsDetails(int hostType) throws IllegalAccessException, CreateException,
            InstantiationException, NamingException, ClassNotFoundException, RemoteException, TMCException, SQLException {
        _logger.debug("Fetching for hosts information. host type : " + hostType);

        LocationsTBP locations = LocationsFactory.create();
        TypedHostDetails[] hostsDetails = locations.getHostsDetails(hostType);

        _logger.debug(hostsDetails.length + " hosts returned from database.");

        AgentList agentList = new AgentList();

        // Each host becomes one AgentValue carrying the requested host type, which
        // setAllowedToDelete later switches on.
        for (int i = 0; i < hostsDetails.length; i++) {

            AgentValue agentValue = new AgentValue(hostsDetails[i]);
            agentValue.setHostType(hostType);

            //Get the agent profiles list.
            try {
                ProfileTBO[] tbo = ProfilesAdapter.getHostProfiles(agentValue.getId());
                agentValue.setProfiles(tbo);
            } catch (Exception e) {
                _logger.error("Could not read profiles list for host " + agentValue.getHostId(), e);
                agentValue.setProfiles(null);
            }
            // This must run after setProfiles, because the deletability rules for types 1 and 8
            // read the profiles just stored.
            setAllowedToDelete(agentValue, locations);
            agentList.add(agentValue);
        }
        // Releases the locations bean once every host has been processed.
        AdaptersUtil.removeEJBObject(locations, AgentAdapter.class);

        _logger.debug(agentList.size() + " agents returned successfully");
        return agentList;
    }

    public static ActionCollection getActions(int agentType)
            throws CreateException, RemoteException, NamingException, TMCException,
            InstantiationException, IllegalAccessException, ClassNotFoundException {

        _logger.debug("fetching all actions for agent type " + agentType);

        DataCollectTBP collect = DataCollectFactory.create();
        LocationsTBP locations = LocationsFactory.create();

        host_remote_action[] actions = collect.getHostsRemoteActions(agentType, actionTypes);

        _logger.debug(actions.length + " actions returned from database.");

        _logger.debug("fetching hosts details for the actions.");
        // Host details of the same type are loaded so that ActionCollection can pair each action
        // with its host.
        TypedHostDetails[] hostsDetails = locations.getHostsDetails(agentType);

        ActionCollection actionCollection = new ActionCollection(actions, hostsDetails);

        AdaptersUtil.removeEJBObject(locations, AgentAdapter.class);

        _logger.debug(actionCollection.size() + " actions returned successfuly.");

        return actionCollection;
    }

    public static void updateActionsDetails(ActionCollection actionCollection) throws CreateException, RemoteException, NamingException, TMCException {

        // An empty collection returns at once, before any bean is created or queried.
        if (actionCollection.size() == 0) {
            return;
        }
        _logger.debug("reading actions information for " + actionCollection.size() + " actions");
        DataCollectTBP collect = DataCollectFactory.create();
        // Re-reads the stored actions by their ids, so progress and other fields reflect the
        // current database state rather than the objects held in memory.
        host_remote_action[] newActionsDetails = collect.getHostsRemoteActions(actionCollection.getActionIds());

        actionCollection.updateActionsDetails(newActionsDetails);
        _logger.debug("actions details refreshed successfuly.");

    }

    public static ActionCollection setAction(AgentList agents, String actionType, PropertyBag props, String targetVersion) throws NamingException, CreateException, RemoteException, TMCException {


        // Property logging walks every key and calls toString on each value, so it only runs when
        // debug output is enabled; each key is cast to String.
        if (_logger.isDebugEnabled()) {
            _logger.debug("setting  " + agents.size() + " actions of type: " + actionType);
            _logger.debug("actions properties : ");

            String key;
            Set keys = props.keySet();
            String value;
            for (Iterator it = keys.iterator(); it.hasNext();) {
                key = (String) it.next();
                value = props.get(key).toString();
                _logger.debug("Key :" + key + " Value: " + value);
            }
        }


        // The array is sized to the agent count and filled in iteration order, one action per
        // agent.
        host_remote_action[] actions = new host_remote_action[agents.size()];
        int i = 0;
        for (Iterator it = agents.iterator(); it.hasNext();) {
            AgentValue agent = (AgentValue) it.next();
            actions[i] = new host_remote_action();
            actions[i].set_actionType(actionType);
            actions[i].set_hostType(agent.getHostType());
            actions[i].set_hostId(agent.getId());
            // Every action receives the same PropertyBag instance together with the same target
            // version, and each starts at progress 0.
            actions[i].set_actionProps(props);
            actions[i].set_targetVersion(targetVersion);
            actions[i].set_actionProgress(0);
            i++;
        }

        DataCollectTBP collect = DataCollectFactory.create();
        // The actions are stored first; the collection built below is then refreshed from the
        // store, so the caller gets the persisted details.
        collect.setHostsRemoteActions(actions);

        ActionCollection actionCollection = new ActionCollection(actions, agents);
        updateActionsDetails(actionCollection);

        _logger.debug(actionCollection.size() + " actions created successfuly");
        return actionCollection;
    }

    public static ActionCollection setUpgradeAction(int agentType, AgentList agents, String setupURL, boolean updateSettings, boolean uninstallFirst, String targetVersion)
            throws RemoteException, NamingException, CreateException, TMCException {
        if (_logger.isDebugEnabled()) {
            _logger.debug("creating  " + agents.size() + " Upgrade actions for agent type " + agentType);
        }
        PropertyBag props = new PropertyBag();
        Variant setupURLVar = new Variant();
        setupURLVar.set_as_string(setupURL);
        props.set("SETUP_URL", setupURLVar);


        // Only for agent type 8 (Observer in setAllowedToDelete) does uninstallFirst add
        // UNINSTALL_FIRST = "1"; for other types the flag is ignored.
        if (agentType == 8 && uninstallFirst) {
            Variant uninstall = new Variant();
            uninstall.set_as_string("1");
            props.set("UNINSTALL_FIRST", uninstall);
        }

        String actionType;
        // For example, type 8 with updateSettings true yields UPDATE_SETTINGS, while type 1 with
        // updateSettings true still yields UPGRADE; SETUP_URL is always set.
        if (agentType == 8 && updateSettings) {
            actionType = ActionValue.UPDATE_SETTINGS;
        } else {
            actionType = ActionValue.UPGRADE;
        }

        return setAction(agents, actionType, props, targetVersion);
    }


    /**
     * Marks a host deletable or not, with a message key explaining a refusal. A host that pinged
     * recently is never deletable, and a null ping time counts as 0 ms ago, giving 0 hours, so
     * types 1, 8 and 16384 are refused.
     */
    private static void setAllowedToDelete(AgentValue value, LocationsTBP locations) throws SQLException, RemoteException {
        long lastPing;
        if (value.getLastPingTime() != null) {
            long now = ScheduleUtil.getNow().getTime();
            lastPing = now - value.getLastPingTime().getTime();
        } else {
            lastPing = 0;
        }
        // Integer division truncates: a ping 30 hours ago is 108,000,000 ms, which becomes 108,000
        // s, then 1,800 min, then 30 hours, and passes; 23 h 59 min truncates to 23 and is
        // refused.
        int hours = (int) ((lastPing / 1000) / 60 / 60);

        switch (value.getHostType()) {
            //Agent
            case (1):
                if (hours < 24) {
                    value.setDeletable(false);
                    value.setDescriptionForNotToDelete("app.hosts.delete.agent.ping.time");
                    break;
                }
                // A host whose profile read failed (profiles set to null) is not deletable once
                // it is past the 24-hour check.
                boolean del = (value.getProfileTBO() != null && value.getProfileTBO().length == 0);
                // Types 1 and 8 become deletable only when the profile array is non-null and
                // empty; the refusal message is set only on refusal, so a deletable host keeps any
                // earlier description.
                if (!del) {
                    value.setDescriptionForNotToDelete("app.hosts.delete.agent.depend");
                }
                value.setDeletable(del);
                break;
            //Observer
            case (8):
                if (hours < 24) {
                    value.setDeletable(false);
                    value.setDescriptionForNotToDelete("app.hosts.delete.observer.ping.time");
                    break;
                }
                // Same rule as type 1, with observer-specific message keys.
                del = (value.getProfileTBO() != null && value.getProfileTBO().length == 0);
                value.setDeletable(del);
                if (!del) {
                    value.setDescriptionForNotToDelete("app.hosts.delete.observer.depend");
                }
                break;
            //Sitescope
            case (16384):
                // Type 16384 only needs to pass the 24-hour ping check; profiles are not
                // consulted.
                if (hours < 24) {
                    value.setDeletable(false);
                    value.setDescriptionForNotToDelete("app.hosts.delete.sitescope.ping.time");
                    break;
                }
                value.setDeletable(true);
                break;
            // Type 8388608, like any unrecognised type, is never deletable, and no message key is
            // set for it.
            case (8388608):
                value.setDeletable(false);
                break;
            default:
                _logger.debug("Could not define type " + value.getHostType());
                value.setDeletable(false);
        }
    }

    public static void deleteAgents(AgentList agentList) throws ClassNotFoundException, CreateException, InstantiationException, RemoteException, IllegalAccessException, NamingException {
        _logger.debug("deleting " + agentList.size() + " agents");
        LocationTBP location = LocationFactory.create();
        AgentValue agentValue;
        boolean result;
        // Hosts are removed one at a time, and a false result is recorded on the value instead of
        // stopping the loop, so the caller inspects each agent afterwards.
        for (Iterator it = agentList.iterator(); it.hasNext();) {
            agentValue = (AgentValue) it.next();
            result = location.removeHost(agentValue.getId(), agentValue.getHostType());
            if (_logger.isDebugEnabled()) {
                _logger.debug("deleting agent " + agentValue.getId() + " . Result : " + (result ? "success" : "failed"));
            }
            agentValue.setDeleteSuccesfully(result);
        }
        AdaptersUtil.removeEJBObject(location, AgentAdapter.class);
        // The count logged is the size of the whole list, including agents whose removal returned
        // false.
        _logger.debug(agentList.size() + " agents deleted successfuly");
    }

    public static void deleteAction(int actionId) throws NamingException, RemoteException, CreateException {
        DataCollectTBP collect = DataCollectFactory.create();
        // The single id is wrapped in a one-element array to fit the batch soft-delete call.
        int[] ids = new int[1];
        ids[0] = actionId;
        _logger.debug("removing action with action id " + actionId);
        collect.softDeleteHostRemoteActions(ids);

    }

    public static String[] getBusyIps(AgentList agents) {
        // The address list comes from the AgentList; the debug message treats it as distinct
        // addresses, so it may be shorter than the agent count.
        String[] ips = agents.getIps();
        if (_logger.isDebugEnabled()) {
            _logger.debug("searching for busy hosts." + " Total number of agents : " + agents.size());
            _logger.debug(ips.length + " diffrent ips were found");
        }
        try {
            DataCollectTBP collect = DataCollectFactory.create();
            // An address counts as busy according to the same action types used elsewhere in this
            // class.
            String[] busyIps = collect.getBusyIPs(ips, actionTypes);
            _logger.debug(busyIps.length + " ips were found busy.");
            return busyIps;
        } catch (Exception e) {
            _logger.error("error while creating bean DataCollectTBP while looking for busy agents.", e);
            return ips;
        }
    }
}
