package com.melsaro.topaz.tmc.bizprocess.rum;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.hosts.HostHelper;
import com.melsaro.topaz.tmc.bizprocess.hosts.RegisterHostResult;
import com.melsaro.topaz.tmc.bizprocess.location.LocationFactory;
import com.melsaro.topaz.tmc.bizprocess.location.LocationTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Application;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Container;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Domain;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.EndUser;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Engine;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Event;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.HttpErrorCategory;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.IPRange;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Page;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Probe;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.ProbeParam;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Properties;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.RepHost;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Server;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.SessionResetConfiguration;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.SiteHosts;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Subnet;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Transaction;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Set;

/**
 * This class In charge on insert, update and get Real User Monitor items from DB
 */
public class RUMHelperImpl implements RUMHelper {
    /* logger object*/
    private static Log logger = LogFactory.getEasyLog(com.melsaro.topaz.tmc.bizprocess.rum.RUMHelperImpl.class);

    /**
     * create new rum engine (insert to Topaz DB, update location Server
     *
     * @param profileID
     * @param userId    user id
     * @param engine    object
     * @throws RUMRemoteException if failed
     */
    public Engine createEngine(int userId, int profileID, Engine engine) throws RUMRemoteException {

        /**
         * add row to location server DB
         */
        try {
            HashMap extData = new HashMap();
            // Registers the engine as a host first, because the host ID it returns becomes the
            // engine ID that keys every RUM row inserted below. The same 8388608 host type is
            // passed to removeHost in deleteEngine, so the two values must stay equal or deleted
            // engines will leave hosts behind.
            RegisterHostResult hostResult = HostHelper.register(engine.getName(),
                    8388608, engine.getName(), null, 0, "0",
                    0, 0, engine.getIp(), 0,
                    engine.getDescription(), true, extData);
            int id = hostResult.getHostID();
            // Builds the returned engine from the caller's name, description and IP, with the ID
            // and location ID taken from the registration result. The caller's own engine object
            // is not updated with the new IDs.
            Engine tmpEngine = new Engine(id, hostResult.getLocationID(), engine.getName(),
                    engine.getDescription(), engine.getIp());
            // The inner try covers only the per-engine rows. If any of them fails, the engine is
            // deleted again so no registered host is left without its properties, default
            // application or session reset row.
            try {
                // Inserts a fresh Properties object, so a new engine always starts from the
                // default property values for this profile and user.
                RUMDBHelper.insertProperties(id, profileID, userId, new Properties());
                RUMDBHelper.insertDefaultApplication(id, profileID, userId);
                /* Set the Session reset default configuration*/
                SessionResetConfiguration sessionResetConfiguration = new SessionResetConfiguration(0,
                        1200000);
                // Every new engine gets one session reset configuration, built just above from the
                // values 0 and 1200000. If the second value is in milliseconds, 1200000 ms is 20
                // minutes.
                RUMDBHelper.createSessionResetConfiguration(id, new Integer(profileID), sessionResetConfiguration);
            } catch (Exception e) {
                // Rolls back the host registration and any rows already written. If deleteEngine
                // fails too, its RUMRemoteException replaces the original cause, and the outer
                // catch wraps that one instead.
                deleteEngine(id);
                throw e;
            }

            // Counters are initialized only after all the rows above exist. A failure here is not
            // rolled back, so the host and its rows stay in place while the caller still receives
            // FAILED_CREATING.
            RUMDBHelper.initializeCounters(id);
            return tmpEngine;
        } catch (Exception e) {
            // Every failure is logged at debug level and rethrown as FAILED_CREATING with the
            // cause attached, including a rollback failure rethrown from the inner catch.
            logger.debug(RUMRemoteException.FAILED_CREATING.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_CREATING, e);
        }

    }

    /**
     * update rum engine (update Topaz DB)
     *
     * @param engine object
     * @throws RUMRemoteException if failed
     */
    public void updateEngine(Engine engine) throws RUMRemoteException {

        /*update the DB*/
        try {
            // The engine is passed through unchanged; any failure in the DB layer is reported to
            // the caller only as FAILED_UPDATING.
            RUMDBHelper.updateEngine(engine);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_UPDATING.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_UPDATING, e);
        }
    }

    /**
     * delete rum engine from the location server and all its RUM objects
     *
     * @param engineID - engine ID
     * @throws RUMRemoteException exception
     */
    public void deleteEngine(int engineID) throws RUMRemoteException {
        // Also serves as the rollback step of createEngine, so it must cope with an engine whose
        // RUM rows were only partly inserted.
        try {
            /**
             * delete the location server object.
             */
            LocationTBP location = LocationFactory.create();
            // Removes the host with the same host type that createEngine registered it under. The
            // host is removed before the RUM objects are deleted, so if the deletion below fails,
            // the engine's RUM rows remain without a registered host.
            location.removeHost(engineID, 8388608);

            /**
             * delete all the RUM objects
             */
            RUMDBHelper.deleteEngineObjects(engineID);
        } catch (Exception e) {
            // A failure in either step is reported only as FAILED_DELETING, so the caller cannot
            // tell whether the host was already removed.
            logger.debug(RUMRemoteException.FAILED_DELETING.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_DELETING, e);
        }

    }

    /**
     * get the engine id by its address
     *
     * @param address - the engine ip/name.
     * @return the engine ID.
     * @throws RemoteException RUMRemoteException.FAILED_FETCHING if failed
     */
    public int getEngineIdByIp(String address) throws RemoteException {
        try {
            // The parameter is described as an IP or name, but it is passed straight to the IP
            // lookup. Whatever that lookup returns when nothing matches is returned to the caller
            // unchanged.
            return RUMDBHelper.getEngineIdByIp(address);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING, e);
        }

    }

    /**
     * get the snapshot mode of transaction
     *
     * @return true\false
     */
    public boolean getTransactionSnapshotMode(int engineID) throws RemoteException {
        // This is the only fetch method with no try/catch, so DB-layer failures reach the caller
        // as they are and are not wrapped in FAILED_FETCHING.
        return RUMDBHelper.getTransactionSnapshotMode(engineID);
    }

    /**
     * get the domain with given name
     *
     * @param engineID   - engine ID
     * @param domainName name
     * @return Domain object
     * @throws RemoteException RUMRemoteException.FAILED_FETCHING if failed
     */
    public Domain getDomainByName(int engineID, String domainName) throws RemoteException {
        try {
            // Searches by name only; the three nulls leave the other filters open.
            Domain[] domains = RUMDBHelper.getDomains(engineID, null, null, null, domainName);
            // An empty result gives null rather than an exception. When several domains match,
            // only the first is returned, and the order depends on the DB query.
            if (domains.length <= 0) {
                return null;
            }
            return domains[0];
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING, e);
        }

    }

    /**
     * get the page with given name
     *
     * @param engineID - engine ID
     * @param pageName - page name
     * @return page
     * @throws RemoteException RUMRemoteException.FAILED_FETCHING if failed
     */
    public Page getPageByName(int engineID, String pageName) throws RemoteException {
        try {
            // Searches by name only; the four nulls leave the other filters open.
            Page[] pages = RUMDBHelper.getPage(engineID, null, null, null, null, pageName);
            // No match gives null. When several pages share the name, the first is returned.
            if (pages.length <= 0) {
                return null;
            }
            return pages[0];
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING, e);
        }

    }

    /**
     * get the transaction object with given name
     *
     * @param engineID        - engine ID
     * @param transactionName transaction name
     * @throws RemoteException RUMRemoteException.FAILED_FETCHING if failed
     */
    public Transaction getTransactionByName(int engineID, String transactionName) throws RemoteException {
        try {
            // Searches by name alone within the engine.
            Transaction[] transactions = RUMDBHelper.getTransaction(engineID, null, null, null, null, transactionName);
            // No match gives null. When several transactions match, the first is returned.
            if (transactions.length <= 0) {
                return null;
            }
            return transactions[0];
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING, e);
        }

    }

    /**
     * get the event with given name
     *
     * @param engineID  - engine ID
     * @param eventName event name
     * @throws RemoteException RUMRemoteException.FAILED_FETCHING if failed
     */
    public Event getEventByName(int engineID, String eventName) throws RemoteException {
        try {
            // Searches by event name alone within the engine.
            Event[] events = RUMDBHelper.getEvents(engineID, null, null, null, null, eventName);
            // No match gives null. When several events match, only the first is returned.
            if (events.length <= 0) {
                return null;
            }
            return events[0];
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING, e);
        }
    }

    /**
     * find if an application with the given name exists in the given profile
     */
    public boolean isApplicationExistInProfile(int profileID, String applicationName) throws RemoteException {
        try {
            // Passes -1 as the engine ID, following the same pattern getApplication uses when it
            // searches without an engine, so this search is by profile and name rather than by
            // engine.
            Application[] applications = RUMDBHelper.getApplications(-1, new Integer(profileID), null, applicationName);
            // Returns true when one or more applications match, so duplicate names still count as
            // existing.
            return (applications.length > 0);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING, e);
        }
    }

    /**
     * get the application with given name
     *
     * @param engineID        - engine ID
     * @param applicationName application name
     * @throws RemoteException RUMRemoteException.FAILED_FETCHING if failed
     */
    public Application getApplicationByName(int engineID, String applicationName) throws RemoteException {
        try {
            // Searches by engine and name, leaving profile and application ID open.
            Application[] applications = RUMDBHelper.getApplications(engineID, null, null, applicationName);
            // No match gives null; otherwise the first match is returned.
            if (applications.length <= 0) {
                return null;
            }
            return applications[0];
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING, e);
        }

    }

	/**
	 * get the engine with given name
	 * @param name - engine name
	 * @return the engine object
	 * @throws RemoteException RUMRemoteException.FAILED_FETCHING if failed
	 */
	public Engine getEngineByName(String name) throws RemoteException {
		try {
			// The DB result is returned as is, including whatever it gives for an unknown name.
			return RUMDBHelper.getEngineByName(name);
		} catch (Exception e) {
			logger.debug(RUMRemoteException.FAILED_FETCHING.getMessage(), e);
			throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING, e);
		}
	}
    /**
     * get the engine with given ip
     *
     * @param ip - engine ip
     * @return the engine object
     * @throws RemoteException RUMRemoteException.FAILED_FETCHING if failed
     */
    public Engine getEngineByIp(String ip) throws RemoteException {
        try {
            // The DB result is returned as is, including whatever it gives for an unknown IP.
            return RUMDBHelper.getEngineByIp(ip);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING, e);
        }
    }

    /**
     * add new profile to current engine.
     *
     * @param profileID - profile id
     * @param engine    - engine data
     * @throws RUMRemoteException if failed
     */
    public void addProfileToEngine(int profileID, Engine engine) throws RUMRemoteException {
        try {
            // Adds the engine to the profile as a group plus one action, both keyed by the
            // engine's name. removeEngineFromProfile relies on that same name to find them again.
            ProfileTBP profile = ProfileFactory.create(profileID);
            // The numeric and null arguments are group settings this class passes through
            // unchanged; they are not read anywhere else here.
            profile.setGroup(engine.getName(), null, null, 0, null, 0, 1);
            // The action uses the engine name both as its own name and as its group, matching the
            // group created on the line above.
            profile.addAction(engine.getName(), engine.getName(), 1);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_ADD_PROFILE.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_ADD_PROFILE, e);
        }

    }

    /**
     * remove the engine from the current profile.
     *
     * @param profileID - profile id
     * @param engineName - engine name.
     * @throws RemoteException RUMRemoteException.FAILED_ADD_PROFILE if failed
     */
    public void removeEngineFromProfile(int profileID, String engineName) throws RUMRemoteException {
        try {
            ProfileTBP profile = ProfileFactory.create(profileID);
            // Removes the action before its group, the reverse of the order used when adding. A
            // failure here leaves the group in place.
            profile.deleteAction(engineName, engineName);
            profile.deleteGroup(engineName);
        } catch (Exception e) {
            // Reports failures with the FAILED_ADD_PROFILE code, even though this method removes
            // the engine from the profile.
            logger.debug(RUMRemoteException.FAILED_ADD_PROFILE.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_ADD_PROFILE, e);
        }
    }

    /**
     * get Probe object by id
     *
     * @param engineID - engine ID
     * @param probeID  - probe ID
     * @return Probe object
     * @throws RUMRemoteException if failed
     */
    public Probe getProbe(int engineID, int probeID) throws RUMRemoteException {
        try {
            // Wraps the ID as an Integer because the DB layer uses null to mean every probe, as
            // getProbes does.
            Probe[] probes = RUMDBHelper.getProbe(engineID, new Integer(probeID));
            // An empty result gives null.
            return (probes.length > 0) ? probes[0] : null;
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCH_PROBE.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCH_PROBE, e);
        }

    }

    /**
     * Book-keeping- Fetch all probes for engine.
     *
     * @param engineID - engine ID.
     * @return Probe list.
     * @throws RUMRemoteException if failed
     */
    public Probe[] getProbes(int engineID) throws RUMRemoteException {
        try {
            // A null probe ID fetches every probe of the engine.
            return RUMDBHelper.getProbe(engineID, null);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCH_PROBES.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCH_PROBES, e);
        }
    }

    /**
     * check if a probe with the given ip is defined in the profile
     *
     * @param profileID - profile ID
     * @param ip        - probe ip
     * @return true if the ip is defined
     * @throws RemoteException RUMRemoteException.FAILED_IS_IP_DEFINED if failed
     */
    public boolean isProbeIPDefined(int profileID, String ip) throws RemoteException {
        try {
            // Checks by profile and IP, not by engine, so an IP used by any probe in the profile
            // counts as defined.
            return RUMDBHelper.isProbeIPDefined(profileID, ip);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_IS_IP_DEFINED.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_IS_IP_DEFINED, e);
        }
    }

    /**
     * create new probe (insert to DB)
     *
     * @param engineID - engine ID
     * @param profileID- profile ID (-1 for book keeping)
     * @param probe    - probe object
     * @return the created probe ID.
     * @throws RUMRemoteException if failed
     */
    public int createProbe(int engineID, int profileID, Probe probe) throws RUMRemoteException {
        try {
            // The profile ID may be -1, which the javadoc above describes as book keeping.
            return RUMDBHelper.insertProbe(engineID, profileID, probe);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_ADD_PROBE.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_ADD_PROBE, e);
        }

    }

    /**
     * update Probe (in DB)
     *
     * @param engineID - engine ID
     * @param probe    - probe object
     * @throws RUMRemoteException if failed
     */
    public void updateProbe(int engineID, Probe probe) throws RUMRemoteException {
        try {
            RUMDBHelper.updateProbe(engineID, probe);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_UPDATE_PROBE.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_UPDATE_PROBE, e);
        }

    }

    /**
     * delete probe from DB
     *
     * @param engineID - engine ID
     * @param probeID  -probe ID
     * @throws RUMRemoteException if failed
     */
    public void deleteProbe(int engineID, int probeID) throws RUMRemoteException {
        try {
            // Deletes by engine and probe ID with no profile, unlike the rep host and server
            // deletes below.
            RUMDBHelper.deleteProbe(engineID, probeID);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_DELETE_PROBE.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_DELETE_PROBE, e);
        }
    }

    /**
     * get engine parameters - book keeping
     *
     * @param engineID in
     * @return parameters
     * @throws RUMRemoteException
     */
    public ProbeParam[] getProbeParams(int engineID, int probeID) throws RUMRemoteException {
        try {
            // probeID is ignored and -1L is always passed, so the result is the same for every
            // probe ID of the engine.
            return RUMDBHelper.getProbeParams(engineID, -1L);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_PROBE_PARAMS.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_PROBE_PARAMS, e);
        }

    }

    /**
     * set probe parameters to all engines in book keeping (-1)or to a specific engine
     *
     * @param profileID  profile
     * @param engineID   - engine id or book keeping(-1)
     * @param probeParam the probe parameters to update
     * @throws RUMRemoteException
     */
    public void setProbeParams(int engineID, int profileID, ProbeParam[] probeParam) throws RUMRemoteException {

        try {
            // The third argument is always -1. The javadoc above allows the engine ID itself to be
            // -1 to apply the parameters to every engine.
            RUMDBHelper.setProbeParams(engineID, profileID, -1, probeParam);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_SETTING_PROBE_PARAMS.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_SETTING_PROBE_PARAMS, e);
        }
    }

    /**
     * get the properties object
     *
     * @param engineID  - engine ID
     * @param profileID - profile ID
     * @param userId    user id
     * @return engine properties
     * @throws RUMRemoteException if failed
     */
    public Properties.Property[] getProperties(int engineID, int profileID, int userId) throws RUMRemoteException {
        try {
            // This overload filters by profile and user, while the one-argument overload below
            // reads by engine only.
            return RUMDBHelper.getProperties(engineID, profileID, userId);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_PROPERTIES.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_PROPERTIES, e);
        }

    }

    /**
     * get the properties object
     *
     * @param engineID - engine ID
     * @return engine properties
     * @throws RUMRemoteException if failed
     */
    public Properties.Property[] getProperties(int engineID) throws RUMRemoteException {
        try {
            // Reads the properties by engine alone, without a profile or user.
            return RUMDBHelper.getProperties(engineID);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_PROPERTIES.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_PROPERTIES, e);
        }

    }

    /**
     * update the properties object
     *
     * @param engineID   - engine id
     * @param profileID  profile
     * @param userId     the user id
     * @param properties properties
     * @throws RUMRemoteException if failed
     */
    public void updateProperties(int engineID, int profileID, int userId, Properties.Property[] properties) throws RUMRemoteException {
        try {
            // Properties are scoped by engine, profile and user, the same three keys createEngine
            // used when it inserted the defaults.
            RUMDBHelper.updateProperties(engineID, profileID, userId, properties);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_UPDATING_PROPERTIES.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_UPDATING_PROPERTIES, e);
        }
    }

    /**
     * get the replace host names that not exists in any of the replace hosts of engine
     */
    public String[] getAliasesNotInHost(int engineId, Integer reqRepHostId) throws RUMRemoteException {
        try {
            // reqRepHostId may be null; it is passed on as given.
            return RUMDBHelper.getAliasesNotInHost(engineId, reqRepHostId);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_REP_HOST.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_REP_HOST, e);
        }
    }

    /**
     * check if the given host name exists in the replace hosts of engine
     */
    public boolean isHostNameExists(int engineId, String hostName) throws RUMRemoteException {
        try {
            // Checks the host name against the engine's replace hosts only.
            return RUMDBHelper.isHostNameExists(engineId, hostName);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_REP_HOST.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_REP_HOST, e);
        }
    }

    /**
     * get replace host by id
     *
     * @param engineID  - engine ID
     * @param profileID - profile ID (-1 for book keeping)
     * @param repHostId - replace host id
     * @return RepHost object
     * @throws RUMRemoteException if failed
     */
    public RepHost getRepHost(int engineID, int profileID, int repHostId) throws RUMRemoteException {
        try {
            // Profile and replace host ID are both wrapped, so this filters on both.
            RepHost[] repHosts = RUMDBHelper.getRepHost(engineID, new Integer(profileID), new Integer(repHostId));
            // Guards only against null. If the DB layer returns an empty array for a missing ID,
            // indexing it throws, and the catch reports FAILED_FETCHING_REP_HOST.
            return (repHosts != null) ? repHosts[0] : null;
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_REP_HOST.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_REP_HOST, e);
        }
    }

    /**
     * get replace hosts of an engine - book keeping
     *
     * @param engineID - engine ID
     * @return RepHost[] object
     * @throws RUMRemoteException if failed
     */
    public RepHost[] getRepHosts(int engineID) throws RUMRemoteException {
        try {
            // Null profile and ID fetch every replace host of the engine.
            return RUMDBHelper.getRepHost(engineID, null, null);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_REP_HOSTS.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_REP_HOSTS, e);
        }
    }

    /**
     * create replace host
     *
     * @param engineID  engine ID
     * @param profileID profile ID (-1 for book keeping)
     * @param repHost   replace host object
     * @return the replace host ID
     * @throws RUMRemoteException if failed
     */
    public int createRepHost(int engineID, int profileID, RepHost repHost) throws RUMRemoteException {
        try {
            // The profile ID may be -1 for book keeping.
            return RUMDBHelper.insertRepHost(engineID, profileID, repHost);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_CREATING_REP_HOST.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_CREATING_REP_HOST, e);
        }
    }

    /**
     * update replace host
     *
     * @param engineID  engine ID
     * @param profileID  profile ID (-1 for book keeping)
     * @param repHost   replace host object
     * @throws RUMRemoteException if failed
     */
    public void updateRepHost(int engineID, int profileID, RepHost repHost) throws RUMRemoteException {
        try {
            // The profile ID may be -1 for book keeping.
            RUMDBHelper.updateRepHost(engineID, profileID, repHost);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_UPDATING_REP_HOST.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_UPDATING_REP_HOST, e);
        }
    }

    /**
     * delete replace host
     *
     * @param engineID  engine ID
     * @param profileID profile ID (-1 for book keeping)
     * @param repHostID replace host ID
     * @throws RUMRemoteException if failed
     */
    public void deleteRepHost(int engineID, int profileID, int repHostID) throws RUMRemoteException {
        try {
            // The profile ID may be -1 for book keeping.
            RUMDBHelper.deleteRepHost(engineID, profileID, repHostID);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_DELETING_REP_HOST.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_DELETING_REP_HOST, e);
        }
    }

    /**
     * find if a server with the given serverIp exists in the given engine
     */
    public boolean isServerExists(int engineID, String serverIP) throws RUMRemoteException {
        try {
            // Matches the server by IP within the engine.
            return RUMDBHelper.serverExists(engineID, serverIP);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_SERVER.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_SERVER, e);
        }
    }

    /**
     * get server by id
     *
     * @param engineID  - engine ID
     * @param profileID - profile ID (-1 for book keeping)
     * @param serverID  server id
     * @return server object
     * @throws RUMRemoteException if failed
     */
    public Server getServer(int engineID, int profileID, int serverID) throws RUMRemoteException {
        try {
            // Filters by profile and server ID; the name filter is left null.
            Server[] servers = RUMDBHelper.getServer(engineID, new Integer(profileID), new Integer(serverID), null);
            // Guards only against null. An empty array from the DB layer makes the index throw,
            // and the failure is reported as FAILED_FETCHING_SERVER.
            return (servers != null) ? servers[0] : null;
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_SERVER.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_SERVER, e);
        }
    }

    /**
     * find if a server with the given name exists in the given engine
     * @param engineID - engine ID
     * @param name - server name
     * @return true if the server exists in the given engine
     * @throws RUMRemoteException
     */
    public boolean isServerNameExists(int engineID, String name) throws RUMRemoteException {
        try {
            // Only the name filter is set. A null array from the DB layer would throw here and be
            // reported as FAILED_FETCHING_SERVERS.
            Server [] servers = RUMDBHelper.getServer(engineID, null, null, name);
            // True when the engine has one or more servers with this name.
            return !(servers.length == 0);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_SERVERS.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_SERVERS, e);
        }
    }

    /**
     * get servers of an engine - book keeping
     *
     * @param engineID - engine ID
     * @return server [] object
     * @throws RUMRemoteException if failed
     */
    public Server[] getServers(int engineID) throws RUMRemoteException {
        try {
            // All filters null returns every server of the engine.
            return RUMDBHelper.getServer(engineID, null, null, null);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_SERVERS.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_SERVERS, e);
        }
    }

    /**
     * create server
     *
     * @param engineID  - engine ID
     * @param profileID - profile ID
     * @param server    - server object
     * @return server id
     * @throws RUMRemoteException if failed
     */
    public int createServer(int engineID, int profileID, Server server) throws RUMRemoteException {
        try {
            // The server ID returned comes from the DB layer.
            return RUMDBHelper.insertServer(engineID, profileID, server);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_CREATING_SERVER.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_CREATING_SERVER, e);
        }
    }

    /**
     * update server
     *
     * @param engineID - engine ID
     * @param profileID - profile ID
     * @param server server
     * @throws RUMRemoteException if failed
     */
    public void updateServer(int engineID, int profileID, Server server) throws RUMRemoteException {
        try {
            // The server object is passed through with its engine and profile unchanged.
            RUMDBHelper.updateServer(engineID, profileID, server);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_UPDATING_SERVER.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_UPDATING_SERVER, e);
        }
    }

    /**
     * delete server
     *
     * @param engineID  - engine ID
     * @param profileID - profile ID
     * @param serverID  - server ID
     * @throws RUMRemoteException if failed
     */
    public void deleteServer(int engineID, int profileID, int serverID) throws RUMRemoteException {
        try {
            // Deletes by engine, profile and server ID.
            RUMDBHelper.deleteServer(engineID, profileID, serverID);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_DELETING_SERVER.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_DELETING_SERVER, e);
        }
    }

    /**
     * get all the ip ranges except for the ranges defines for given end user id
     *
     * @param engineID  - engine ID
     * @param endUserID - end user ID
     * @return IPRange[] object
     * @throws RUMRemoteException if failed
     */
    public IPRange[] getEndUserRangesNotIncludeCurrent(int engineID, Integer endUserID) throws RUMRemoteException {
        try {
            // endUserID may be null; it is passed on as given.
            return RUMDBHelper.getEndUserRangesNotIncludeCurrent(engineID, endUserID);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_END_USER.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_END_USER, e);
        }
    }

    /**
     * get end user by id
     *
     * @param engineID  - engine ID
     * @param profileID - profile ID
     * @param endUserID - end user id
     * @return EndUser object
     * @throws RUMRemoteException if failed
     */
    public EndUser getEndUser(int engineID, int profileID, int endUserID) throws RUMRemoteException {
        try {
            // Filters by profile and end user ID.
            EndUser[] endUsers = RUMDBHelper.getEndUser(engineID, new Integer(profileID), new Integer(endUserID));
            // Guards only against null. An empty array from the DB layer makes the index throw,
            // reported as FAILED_FETCHING_END_USER.
            return (endUsers != null) ? endUsers[0] : null;
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_END_USER.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_END_USER, e);
        }
    }

    /**
     * get end user's of an engine - book keeping
     *
     * @param engineID - engine ID
     * @return EndUser [] object
     * @throws RUMRemoteException if failed
     */
    public EndUser[] getEndUsers(int engineID) throws RUMRemoteException {
        try {
            // Null profile and ID fetch every end user of the engine.
            return RUMDBHelper.getEndUser(engineID, null, null);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_END_USER.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_END_USER, e);
        }
    }

    /**
     * get end users count
     * @param engineID
     * @return user count
     * @throws RemoteException
     */
    public int getEndUsersCount(int engineID) throws RemoteException {
        try {
            // Count failures share the FAILED_FETCHING_END_USER code with the fetch methods.
            return RUMDBHelper.getEndUsersCount(engineID);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_END_USER.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_END_USER, e);
        }
    }

    /**
     * update domain
     *
     * @param engineID  - engine ID
     * @param profileID - profile ID
     * @param domain    - domain object
     * @throws RUMRemoteException if failed
     */
    public void updateDomain(int engineID, int profileID, Domain domain) throws RUMRemoteException {
        try {
            // The domain object is passed through unchanged.
            RUMDBHelper.updateDomain(engineID, profileID, domain);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_UPDATING_DOMAIN.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_UPDATING_DOMAIN, e);
        }

    }

    /**
     * delete domain
     *
     * @param engineID  engine ID
     * @param profileID profile ID
     * @param domainID  domain ID
     * @throws RUMRemoteException if failed
     */
    public void deleteDomain(int engineID, int profileID, int domainID) throws RUMRemoteException {
        try {
            // The first argument is null in this call; deleteEvent, deleteApplication,
            // deleteContainer and deletePage also pass null first.
            RUMDBHelper.deleteDomain(null, engineID, profileID, domainID);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_DELETING_DOMAIN.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_DELETING_DOMAIN, e);
        }
    }

    /**
     * create domain
     *
     * @param engineID  - engine ID
     * @param profileID - profile ID
     * @param domain    - domain object
     * @return domain id
     * @throws RUMRemoteException if failed
     */
    public int createDomain(int engineID, int profileID, Domain domain) throws RUMRemoteException {
        try {
            // The domain ID returned comes from the DB layer.
            return RUMDBHelper.createDomain(engineID, profileID, domain);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_CREATING_DOMAIN.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_CREATING_DOMAIN, e);
        }
    }

    /**
     * create end user
     *
     * @param engineID  - engine ID
     * @param profileID - profile ID
     * @param endUser   end user object
     * @return end user id
     * @throws RUMRemoteException if failed
     */
    public int createEndUser(int engineID, int profileID, EndUser endUser) throws RUMRemoteException {
        try {
            // The end user ID returned comes from the DB layer.
            return RUMDBHelper.insertEndUser(engineID, profileID, endUser);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_CREATING_END_USER.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_CREATING_END_USER, e);
        }
    }

    /**
     * update end user
     *
     * @param engineID  - engine ID
     * @param profileID - profile ID
     * @param endUser   -end user object
     * @throws RUMRemoteException if failed
     */
    public void updateEndUser(int engineID, int profileID, EndUser endUser) throws RUMRemoteException {
        try {
            // The end user object is passed through unchanged.
            RUMDBHelper.updateEndUser(engineID, profileID, endUser);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_UPDATING_END_USER.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_UPDATING_END_USER, e);
        }
    }

    /**
     * delete end user
     *
     * @param engineID  - engine ID
     * @param profileID - profile ID
     * @param endUserID - end user ID
     * @throws RUMRemoteException if failed
     */
    public void deleteEndUser(int engineID, int profileID, int endUserID) throws RUMRemoteException {
        try {
            // Deletes by engine, profile and end user ID.
            RUMDBHelper.deleteEndUser(engineID, profileID, endUserID);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_DELETING_END_USER.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_DELETING_END_USER, e);
        }
    }

    /**
     * get page count
     * @param engineID
     * @return count
     * @throws RemoteException
     */
    public int getPagesCount(int engineID) throws RemoteException {
        try {
            // Count failures share the FAILED_FETCHING_PAGE code with the page fetch methods.
            return RUMDBHelper.getPagesCount(engineID);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_PAGE.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_PAGE, e);
        }
    }

    /**
     * get page by id
     *
     * @param engineID  - engine ID
     * @param profileID - profile ID
     * @param pageID    - page ID
     * @return Page object
     * @throws RUMRemoteException if failed
     */
    public Page getPage(int engineID, int profileID, int pageID) throws RUMRemoteException {
        try {
            Page[] pages;
            // A profile ID of -1 becomes a null filter, so the page is found by engine and page ID
            // in any profile. Other methods here pass -1 on unchanged.
            pages = RUMDBHelper.getPage(engineID, (profileID == -1) ? null : new Integer(profileID), new Integer(pageID), null, null, null);

            // An empty result gives null.
            return (pages.length > 0) ? pages[0] : null;
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_PAGE.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_PAGE, e);
        }

    }

    /**
     * get container children
     *
     * @param containerID container ID
     * @return Container [] object
     * @throws RUMRemoteException if failed
     */
    public Container[] getContainerChildren(int containerID) throws RUMRemoteException {
        try {
            // Returns the direct children of the container.
            return RUMDBHelper.getContainerChildren(containerID);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_CONTAINER.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_CONTAINER, e);
        }
    }

    /**
     * list engine top level containers
     *
     * @param engineID - engine id
     * @param entityType container type
     * @return Container[] object
     * @throws RUMRemoteException
     */
    public Container[] getEngineTopLevelContainers(int engineID, int entityType) throws RUMRemoteException {
        try {
            // Passes -1 as the parent filter. getApplicationTopLevelContainers below passes the
            // same value for top-level containers.
            return RUMDBHelper.getContainers(new Integer(engineID), new Integer(entityType), null, new Integer(-1), null);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_CONTAINER.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_CONTAINER, e);
        }
    }

    /**
     * list entity top level containers of given application id
     *
     * @param applicationID - the application ID
     * @param entityType container type
     * @return Container[] object
     * @throws RUMRemoteException
     */
    public Container[] getApplicationTopLevelContainers(int applicationID, int entityType) throws RUMRemoteException {
        try {
            // Passes null for the engine and -1 for the parent, so containers are matched through
            // the application rather than the engine.
            return RUMDBHelper.getContainers(null, new Integer(entityType), new Integer(applicationID), new Integer(-1), null);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_CONTAINER.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_CONTAINER, e);
        }
    }

    /**
     * list entity containers of given application id
     *
     * @param applicationID - the application ID
     * @param entityType container type
     * @return Container[] object
     * @throws RemoteException
     */
    public Container[] getApplicationContainers(int applicationID, int entityType) throws RemoteException {
        try {
            // Unlike the top-level variant, the parent filter is null, so containers at every
            // level are returned.
            return RUMDBHelper.getContainers(null, new Integer(entityType), new Integer(applicationID), null, null);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_CONTAINER.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_CONTAINER, e);
        }
    }

    /**
     * get container by container id
     *
     * @param containerID container id
     * @return container object
     * @throws RUMRemoteException
     */
    public Container getContainer(int containerID) throws RUMRemoteException {
        try {
            // Looks up by container ID only.
            Container[] containers = RUMDBHelper.getContainers(null, null, null, null, new Integer(containerID));
            // An empty result gives null.
            return (containers.length > 0) ? containers[0] : null;
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_CONTAINER.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_CONTAINER, e);
        }

    }

    /**
     * get application pages
     *
     * @param applicationID - the application ID
     * @return Page[] object
     * @throws RUMRemoteException if failed
     */
    public Page[] getApplicationPages(int applicationID) throws RUMRemoteException {
        try {
            // Passes -1 for the engine and filters by application ID only.
            return RUMDBHelper.getPage(-1, null, null, null, new Integer(applicationID), null);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_PAGE.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_PAGE, e);
        }
    }

    /**
     * get pages
     *
     * @param engineID  - engine ID
     * @param containerID - the container id to fetch from , if -1 will fetch all the engine pages.
     * @return Page[] object
     * @throws RUMRemoteException if failed
     */
    public Page[] getPages(int engineID, int containerID) throws RUMRemoteException {
        try {
        	// If the user intends to fetch all the engine pages: we need to search by engineID.
            return RUMDBHelper.getPage(engineID, null, null, (containerID == -1) ? null : new Integer(containerID), null, null);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_PAGE.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_PAGE, e);
        }
    }

    /**
     * get global events - book keeping
     *
     * @param engineID - engine ID
     * @return Event [] object
     * @throws RUMRemoteException if failed
     */
    public Event[] getGlobalEvents(int engineID) throws RUMRemoteException {
        try {
            // Failures are reported with the FAILED_CREATING_EVENT code, even though this method
            // only reads events.
            return RUMDBHelper.getGlobalEvents(engineID);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_CREATING_EVENT.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_CREATING_EVENT, e);
        }
    }

    /**
     * set use default application for given engine
     *
     * @param engineID  - engine id
     * @param profileID profile id
     * @param useDefaultApplication use default application
     * @throws RUMRemoteException if failed
     */
    public void setUseDefaultApplication(int engineID, int profileID, boolean useDefaultApplication) throws RUMRemoteException {
        try {
            // Failures use the same FAILED_UPDATING_PROPERTIES code as the general property
            // update.
            RUMDBHelper.setUseDefaultApplication(engineID, profileID, useDefaultApplication);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_UPDATING_PROPERTIES.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_UPDATING_PROPERTIES, e);
        }
    }

    /**
     * is use default application
     *
     * @param engineID - engine id
     * @return is use default application
     * @throws RUMRemoteException if failed
     */
    public boolean isUseDefaultApplication(int engineID) throws RUMRemoteException {
        try {
            // Failures use the same FAILED_FETCHING_PROPERTIES code as the property reads.
            return RUMDBHelper.isUseDefaultApplication(engineID);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_PROPERTIES.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_PROPERTIES, e);
        }
    }

    /**
     * get default application id for given engine
     *
     * @param engineID - engine id
     * @return default application id
     * @throws RUMRemoteException if failed
     */
    public int getDefaultApplicationID(int engineID) throws RUMRemoteException {
        try {
            // Reads the default application ID for the engine; createEngine inserts a default
            // application for every new engine.
            return RUMDBHelper.getDefaultApplicationID(engineID);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_PROPERTIES.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_PROPERTIES, e);
        }
    }

    /**
     * get applications events
     *
     * @param applicationIDs - application IDs
     * @return Event [] object
     * @throws RUMRemoteException if failed
     */
    public Event[] getApplicationsEvents(int[] applicationIDs) throws RUMRemoteException {
        try {
            // Failures are reported with the FAILED_CREATING_EVENT code, even though this method
            // only reads events.
            return RUMDBHelper.getApplicationsEvents(applicationIDs);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_CREATING_EVENT.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_CREATING_EVENT, e);
        }

    }

    /**
     * Check if event with given name exists
     *
     * @param profileID - profile ID
     * @param eventName event name
     * @return true if event name exists
     * @throws RUMRemoteException if failed
     */
    public boolean eventExists(int profileID, String eventName) throws RUMRemoteException {
        try {
            // Checks the name within the profile, not the engine.
            return RUMDBHelper.eventExists(profileID, eventName);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_EVENT.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_EVENT, e);
        }
    }

    /**
     * update event
     *
     * @param engineID  - engine ID
     * @param profileID - profile ID (-1 for book keeping)
     * @param event     - Event object
     * @throws RUMRemoteException if failed
     */
    public void updateEvent(int engineID, int profileID, Event event) throws RUMRemoteException {
        try {
            // The profile ID may be -1 for book keeping.
            RUMDBHelper.updateEvent(engineID, profileID, event);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_UPDATING_EVENT.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_UPDATING_EVENT, e);
        }
    }

    /**
     * delete the event
     *
     * @param engineID  - engine ID
     * @param eventID   - event ID
     * @return event deleted successfully
     * @throws RUMRemoteException if failed
     */
    public int deleteEvent(int engineID, int eventID) throws RUMRemoteException {
        try {
            // The int returned by the DB layer is passed back unchanged.
            return RUMDBHelper.deleteEvent(null, engineID, eventID);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_DELETING_EVENT.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_DELETING_EVENT, e);
        }

    }

    /**
     * Get all events
     *
     * @param engineID - engine ID
     * @return Event[] object
     * @throws RUMRemoteException
     */
    public Event[] getEvents(int engineID) throws RUMRemoteException {
        try {
            // All filters null returns every event of the engine.
            return RUMDBHelper.getEvents(engineID, null, null, null, null, null);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_EVENT.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_EVENT, e);
        }

    }

    /**
     * Get event by id
     *
     * @param engineID - engine ID
     * @param eventID  - event ID
     * @return Event[] object
     * @throws RUMRemoteException
     */
    public Event[] getEvents(int engineID, Integer eventID) throws RUMRemoteException {
        try {
            // A null event ID behaves like getEvents(engineID).
            return RUMDBHelper.getEvents(engineID, eventID, null, null, null, null);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_EVENT.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_EVENT, e);
        }

    }

    /**
     * get events
     *
     * @param engineID    the engine ID
     * @param eventID     event ID
     * @param entityType  the entity type where the event is defined.
     * @param entityID    the entity ID where the event is defined.
     * @param eventType   event type
     * @return events
     * @throws RUMRemoteException
     */
    public Event[] getEvents(Integer engineID, Integer eventID, Integer entityType, Integer entityID, Integer eventType)
            throws RUMRemoteException {
        try {
            // A null engine ID becomes -1, which is passed on to the DB layer unchanged.
            int iEngineID = (engineID != null) ? engineID.intValue() : -1;
            return RUMDBHelper.getEvents(iEngineID, eventID, entityType, entityID, eventType, null);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_EVENT.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_EVENT, e);
        }
    }

    /**
     * Get domains
     *
     * @param engineID  - engine ID
     * @param profileID - profile - (-1 for book keeping)
     * @param domainID  - domain ID
     * @param containerID
     * @return Domain[] object
     * @throws RUMRemoteException
     */
    public Domain[] getDomains(int engineID, Integer profileID, Integer domainID, Integer containerID) throws RUMRemoteException {
        try {
            // Failures are reported with the FAILED_FETCHING_PAGE code, even though this method
            // fetches domains.
            return RUMDBHelper.getDomains(engineID, profileID, domainID, containerID, null);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_PAGE.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_PAGE, e);
        }

    }

    /**
     * Save the session reset configuration in the DB
     * @param engineID
     * @param profileID
     * @param sessionResetConfiguration
     * @throws RUMRemoteException
     */
    public void updateSessionReset(int engineID, Integer profileID, SessionResetConfiguration sessionResetConfiguration) throws RUMRemoteException {
        try {
            // profileID is an Integer and may be null; it is passed on as given.
            RUMDBHelper.updateSessionReset(engineID, profileID, sessionResetConfiguration);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_UPDATING_SESSION_RESET.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_UPDATING_SESSION_RESET, e);
        }
    }

    /**
     * Delete the session reset configuration from DB.
     * @param engineID
     * @param sessionResetID
     */
    public void deleteSessionReset(int engineID, int sessionResetID) throws RUMRemoteException {
        try {
            // Deletes by engine and configuration ID, with no profile.
            RUMDBHelper.deleteSessionReset(engineID, sessionResetID);
        } catch (Exception e) {
             logger.debug(RUMRemoteException.FAILED_DELETING_SESSION_RESET.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_DELETING_SESSION_RESET, e);
        }
    }

    /**
     * Create a new session reset configuration
     * @param engineID
     * @param profileID
     * @param sessionResetConfiguration
     */
    public void createSessionResetConfiguration(int engineID, Integer profileID, SessionResetConfiguration sessionResetConfiguration) throws RUMRemoteException {
        try {
            // createEngine calls the DB layer directly instead of this method, so a failure there
            // is reported as FAILED_CREATING, not FAILED_CREATING_SESSION_RESET.
            RUMDBHelper.createSessionResetConfiguration(engineID, profileID, sessionResetConfiguration);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_CREATING_SESSION_RESET.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_CREATING_SESSION_RESET, e);
        }
    }

    /**
     * Get the session reset configuration from the DB
     * @param engineID
     * @param profileID
     * @param sessionResetConfigurationID
     * @return SessionResetConfiguration[]
     * @throws RUMRemoteException
     */
    public SessionResetConfiguration[] getSessionResetConfiguration(int engineID, Integer profileID, Integer sessionResetConfigurationID) throws RUMRemoteException {
        try {
            // Either Integer filter may be null; they are passed on as given.
            return RUMDBHelper.getSessionResetConfiguration(engineID, profileID, sessionResetConfigurationID);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_SESSION_RESET.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_SESSION_RESET, e);
        }
    }

    /**
     * update application
     *
     * @param engineID    - engine ID
     * @param profileID   - profile ID (-1 for book keeping)
     * @param application - application
     * @throws RUMRemoteException if failed
     */
    public void updateApplication(int engineID, int profileID, Application application) throws RUMRemoteException {
        try {
            // The profile ID may be -1 for book keeping.
            RUMDBHelper.updateApplication(engineID, profileID, application);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_UPDATING_APPLICATION.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_UPDATING_APPLICATION, e);
        }
    }

    /**
     * delete application by id
     *
     * @param engineID      - engine ID
     * @param applicationID - the application ID
     * @return application deleted successfully
     * @throws RUMRemoteException if failed
     */
    public int deleteApplication(int engineID, int applicationID) throws RUMRemoteException {
        try {
            // The int returned by the DB layer is passed back unchanged.
            return RUMDBHelper.deleteApplication(null, engineID, applicationID);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_DELETING_APPLICATION.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_DELETING_APPLICATION, e);
        }
    }

    /**
     * Create a new application
     *
     * @param engineID      - engine ID
     * @param profileID     - profile ID
     * @param application Application object
     * @throws RUMRemoteException
     */
    public int createApplication(int engineID, int profileID, Application application) throws RUMRemoteException {
        try {
            // The application ID returned comes from the DB layer.
            return RUMDBHelper.createApplication(engineID, profileID, application);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_CREATING_APPLICATION.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_CREATING_APPLICATION, e);
        }
    }

    /**
     * get all the ip ranges except for the ranges defines for given application id
     *
     * @param engineID  - engine ID
     * @param applicationID - application ID
     * @return Application.IpPortRange[] object
     * @throws RUMRemoteException if failed
     */
    public Application.IpPortRange[] getApplicationRangesNotIncludeCurrent(int engineID, int applicationID) throws RUMRemoteException{
        try {
            // Used to compare one application's ranges against the rest of the engine's ranges.
            return RUMDBHelper.getApplicationRangesNotIncludeCurrent(engineID, applicationID);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_IP_PORTS.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_IP_PORTS, e);
        }

    }

    /**
     * get all the domain subnets except for the ones defined for the given domain id
     * @param engineID
     * @param domainID
     * @return subnets [] object
     * @throws RUMRemoteException
     */
    public Subnet [] getDomainsRangesNotIncludeCurrent(int engineID, int domainID) throws RUMRemoteException {
        try {
            // Returns the subnets of every other domain of the engine.
            return RUMDBHelper.getDomainsRangesNotIncludeCurrent(engineID, domainID);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_SUBNETS.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_SUBNETS, e);
        }

    }

    /**
     * Get application
     *
     * @param applicationID - application ID
     * @return Application object
     * @throws RUMRemoteException
     */
    public Application getApplication(int applicationID) throws RUMRemoteException {
        try {
            // Passes -1 for the engine, so the application is found by ID alone.
            Application[] applications = RUMDBHelper.getApplications(-1, null, new Integer(applicationID), null);
            // An empty result gives null.
            return (applications.length > 0) ? applications[0] : null;
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_APPLICATION.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_APPLICATION, e);
        }
    }

    /**
     * Get all the events to be defined to the application page
     *
     * @param applicationID - application ID
     * @return Event[] object
     * @throws RUMRemoteException
     */
    public Event[] getAllApplicationEvents(int applicationID) throws RUMRemoteException {
        try {
            // Fetches the events that apply to the application.
            return RUMDBHelper.getAllApplicationEvents(applicationID);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_EVENT.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_EVENT, e);
        }
    }

    /**
     * Get application
     *
     * @param engineID - engine ID
     * @return Application[] object
     * @throws RUMRemoteException
     */
    public Application[] getApplications(int engineID) throws RUMRemoteException {

        // A null application ID returns every application of the engine.
        return getApplications(engineID, null);
    }

    /**
     * Get application
     *
     * @param engineID - engine ID
     * @param applicationID
     * @return Application[] object
     * @throws RUMRemoteException
     */
    public Application[] getApplications(int engineID, Integer applicationID) throws RUMRemoteException {

        try {
            // A null application ID leaves that filter open.
            return RUMDBHelper.getApplications(engineID, null, applicationID, null);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_APPLICATION.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_APPLICATION, e);
        }

    }

    /**
     * create http errors category
     *
     * @param engineID          - engine ID
     * @param profileID         - profile ID
     * @param httpErrorCategory - http error category
     * @return category id
     * @throws RemoteException if failed
     */
    public int createHttpErrorsCategory(int engineID, int profileID, HttpErrorCategory httpErrorCategory) throws RemoteException {
        try {
            // The category ID returned comes from the DB layer.
            return RUMDBHelper.createHttpErrorsCategory(engineID, profileID, httpErrorCategory);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_CREATING_HTTP_ERROR.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_CREATING_HTTP_ERROR, e);
        }
    }

    /**
     * get http errors by category
     * @param engineID
     * @param categoryID
     * @return HTTP errors
     * @throws RemoteException
     */
    public HttpErrorCategory[] getHttpErrors(int engineID, Integer categoryID) throws RemoteException {
        try {
            // A null category ID is passed on as given.
            return RUMDBHelper.getHttpErrors(engineID, categoryID);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_HTTP_ERROR.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_HTTP_ERROR, e);
        }
    }

    /**
     * Check if page with given name exists
     * @param engineID - engine ID
     * @param profileID - profile ID
     * @param pageName
     * @return true if page name exists
     */
    public boolean pageExists(int engineID, int profileID, String pageName) throws RUMRemoteException {
        try {
            // Checks the page name by engine and profile.
            return RUMDBHelper.pageExists(engineID, profileID, pageName);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_PAGE.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_PAGE, e);
        }
    }

    /**
     * create new event
     *
     * @param engineID   -engine ID
     * @param profileID - profile ID
     * @param event    event object
     * @return event id
     * @throws RUMRemoteException
     */
    public int createEvent(int engineID, int profileID, Event event) throws RUMRemoteException {
        try {
            // The event ID returned comes from the DB layer.
            return RUMDBHelper.createEvent(engineID, profileID, event);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_CREATING_EVENT.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_CREATING_EVENT, e);
        }
    }


    /**
     * create new page (insert to DB)
     *
     * @param engineID   -engine ID
     * @param profileID - profile ID
     * @param page    page object
     * @return page id
     * @throws RUMRemoteException
     */
    public int createPage(int engineID, int profileID, Page page) throws RUMRemoteException {
        try {
            // The page ID returned comes from the DB layer.
            return RUMDBHelper.insertPage(engineID, profileID, page);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_CREATING_PAGE.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_CREATING_PAGE, e);
        }
    }

    /**
     * create new container
     * @param engineID  - engine ID
     * @param profileID - profile ID
     * @param container - container object
     * @return the container id
     * @throws RemoteException - RUMRemoteException.FAILED_ADDING_CONTAINER
     */
    public int createContainer(int engineID, int profileID, Container container) throws RemoteException {
        try {
            // The container ID returned comes from the DB layer.
            return RUMDBHelper.createContainer(engineID, profileID, container);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_ADDING_CONTAINER.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_ADDING_CONTAINER, e);
        }
    }

    /**
     * delete container by id
     * @param engineID  - engine ID
     * @param profileID - profile ID
     * @param containerID - container ID
     * @return container deleted successfully
     * @throws RemoteException RUMRemoteException.FAILED_DELETING_CONTAINER
     */
    public int deleteContainer(int engineID, int profileID, int containerID) throws RemoteException {
        try {
            // Passes null first and -1 last; the int returned by the DB layer is passed back
            // unchanged.
            return RUMDBHelper.deleteContainer(null, engineID, profileID, containerID, -1);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_DELETING_CONTAINER.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_DELETING_CONTAINER, e);
        }
    }

    /**
     * update container
     * @param engineID  - engine ID
     * @param profileID - profile ID
     * @param container - container object
     * @throws RemoteException RUMRemoteException.FAILED_UPDATING_CONTAINER
     */
    public void updateContainer(int engineID, int profileID, Container container) throws RemoteException {
        try {
            // The container object is passed through unchanged.
            RUMDBHelper.updateContainer(engineID, profileID, container);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_UPDATING_CONTAINER.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_UPDATING_CONTAINER, e);
        }
    }

    /**
     * update page
     *
     * @param engineID  - engine ID
     * @param profileID - profile ID
     * @param page    - page object
     * @throws RUMRemoteException - RUMRemoteException.FAILED_UPDATING_PAGE
     */
    public void updatePage(int engineID, int profileID, Page page) throws RUMRemoteException {
        try {
            // The page object is passed through unchanged.
            RUMDBHelper.updatePage(engineID, profileID, page);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_UPDATING_PAGE.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_UPDATING_PAGE, e);
        }
    }

    /**
     * delete page by id
     *
     * @param engineID  - engine ID
     * @param profileID - profile ID
     * @param pageID    - page ID
     * @throws RUMRemoteException - RUMRemoteException.FAILED_DELETING_PAGE
     */
    public void deletePage(int engineID, int profileID, int pageID) throws RUMRemoteException {
        try {
            // Deletes one page by engine, profile and page ID.
            RUMDBHelper.deletePage(null, engineID,profileID, pageID);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_DELETING_PAGE.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_DELETING_PAGE, e);
        }
    }

    /**
     * delete multiple pages
     *
     * @param engineID     - engine ID
     * @param profileID    - profile ID
     * @param pageIds - pages ID
     * @throws RUMRemoteException - RUMRemoteException.FAILED_DELETING_PAGE
     */
    public void deleteMultiplePages(int engineID, int profileID, int[] pageIds) throws RUMRemoteException {
        try {
            // The whole array is deleted in one DB call, so a failure is reported once for all
            // pages.
            RUMDBHelper.deleteMultiplePages(engineID, profileID, pageIds);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_DELETING_PAGE.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_DELETING_PAGE, e);
        }
    }

    /**
     * find if a given page exists in a transaction/s
     *
     * @param engineID - engine ID
     * @param pageID   - page ID
     * @return true if the page exists in a transaction
     * @throws RUMRemoteException - RUMRemoteException.FAILED_FETCHING_TRANSACTION
     */
    public boolean isPageExistsInTransaction(int engineID, int pageID) throws RUMRemoteException {
        try {
            // Checks a single page ID against the engine's transactions.
            return RUMDBHelper.isPageExistsInTransaction(engineID, pageID);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_TRANSACTION.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_TRANSACTION, e);
        }
    }

    /**
     * find if a given pages exists in a transaction/s
     * @param engineID - engine id
     * @param pagesIDs - the pages ids
     * @throws RUMRemoteException - RUMRemoteException.FAILED_FETCHING_TRANSACTION
     */
    public Set pagesInTransactions(int engineID, int[] pagesIDs) throws RUMRemoteException {
        try {
            // Returns a raw Set from one DB call covering every page ID in the array.
            return RUMDBHelper.pagesInTransactions(engineID, pagesIDs);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_TRANSACTION.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_TRANSACTION, e);
        }
    }

    /**
     * Get application transactions
     *
     * @param applicationID - application ID
     * @return Transaction[] object
     * @throws RUMRemoteException - RUMRemoteException.FAILED_FETCHING_TRANSACTION
     */
    public Transaction[] getApplicationTransactions(int applicationID) throws RUMRemoteException {
        try {
            // Passes -1 for the engine and filters by application ID only.
            return RUMDBHelper.getTransaction(-1, null, null, null, new Integer(applicationID), null);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_TRANSACTION.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_TRANSACTION, e);
        }
    }

    /**
     * Get transaction by id
     *
     * @param engineID - engine ID
     * @param profileID - profile ID
     * @param transactionID - transaction ID
     * @return Transaction object
     * @throws RUMRemoteException - RUMRemoteException.FAILED_FETCHING_TRANSACTION
     */
    public Transaction getTransaction(int engineID, int profileID, int transactionID) throws RUMRemoteException {
        try {
            // Unlike getPage, a profile ID of -1 is wrapped and passed on as a filter value rather
            // than turned into null.
            Transaction[] transactions = RUMDBHelper.getTransaction(engineID, new Integer(profileID), new Integer(transactionID), null, null, null);
            // An empty result gives null.
            return (transactions.length != 0) ? transactions[0] : null;
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_TRANSACTION.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_TRANSACTION, e);
        }
    }

    /**
     * Get transactions of a container
     *
     * @param engineID    the engine ID
     * @param containerID the container id, -1 for all the engine transactions
     * @return Transaction[] object
     * @throws RUMRemoteException - RUMRemoteException.FAILED_FETCHING_TRANSACTION
     */
    public Transaction[] getTransactions(int engineID, int containerID) throws RUMRemoteException {
        try {
            // A container ID of -1 becomes a null filter, so every transaction of the engine is
            // returned.
            return RUMDBHelper.getTransaction(engineID, null, null, (containerID == -1) ? null : new Integer(containerID), null, null);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_TRANSACTION.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_TRANSACTION, e);
        }
    }

    /**
     * Get all transactions names
     *
     * @param customerID - customer ID
     * @return transactions names
     * @throws RUMRemoteException
     */
    public static String[] getAllTransactionsNames(int customerID) throws Exception {
        try {
            // This method is static and declared to throw Exception, but failures still leave as
            // RUMRemoteException.
            return RUMDBHelper.getAllTransactionsNames(customerID);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_ALL_TRANSACTIONS_NAMES.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_ALL_TRANSACTIONS_NAMES, e);

        }
    }

    /**
     * Get all pages names
     *
     * @param customerID - customer ID
     * @return pages names
     * @throws RUMRemoteException
     */
    public static String[] getAllPagesNames(int customerID) throws Exception {
        try {
            // This method is static and declared to throw Exception, but failures still leave as
            // RUMRemoteException.
            return RUMDBHelper.getAllPagesNames(customerID);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_ALL_PAGES_NAMES.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_ALL_PAGES_NAMES, e);
        }
    }

    /**
     * Check if transaction with given name exists
     *
     * @param engineID        - engine ID
     * @param profileID       - profile ID
     * @param transactionName transaction name
     * @return true if transaction name exists
     * @throws RUMRemoteException - RUMRemoteException.FAILED_FETCHING_TRANSACTION
     */
    public boolean transactionExists(int engineID, int profileID, String transactionName) throws RUMRemoteException {
        try {
            // Checks the transaction name by engine and profile.
            return RUMDBHelper.transactionExists(engineID, profileID, transactionName);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING_TRANSACTION.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_TRANSACTION, e);
        }
    }

    /**
     * Create a new transaction
     *
     * @param engineID       - engine ID
     * @param profileID      - profile ID
     * @param transaction Transaction object
     * @throws RUMRemoteException -RUMRemoteException.FAILED_CREATING_TRANSACTION
     */
    public int createTransaction(int engineID, int profileID, Transaction transaction) throws RUMRemoteException {
        try {
            // The transaction ID returned comes from the DB layer.
            return RUMDBHelper.insertTransaction(engineID, profileID, transaction);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_CREATING_TRANSACTION.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_CREATING_TRANSACTION, e);
        }
    }

    /**
     * update transaction
     *
     * @param engineID      - engine ID
     * @param profileID     - profile ID
     * @param transaction - transaction
     * @throws RUMRemoteException -RUMRemoteException.FAILED_UPDATING_TRANSACTION
     */
    public void updateTransaction(int engineID, int profileID, Transaction transaction) throws RUMRemoteException {
        try {
            // The transaction object is passed through unchanged.
            RUMDBHelper.updateTransaction(engineID, profileID, transaction);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_UPDATING_TRANSACTION.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_UPDATING_TRANSACTION, e);
        }
    }

    /**
     * delete transaction by id
     *
     * @param engineID      - engine ID
     * @param profileID - profile ID
     * @param transactionID - transaction ID
     * @throws RUMRemoteException -RUMRemoteException.FAILED_DELETING_TRANSACTION
     */
    public void deleteTransaction(int engineID, int profileID, int transactionID) throws RUMRemoteException {
        try {
            // Deletes by engine, profile and transaction ID.
            RUMDBHelper.deleteTransaction(engineID, profileID, transactionID);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_DELETING_TRANSACTION.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_DELETING_TRANSACTION, e);
        }
    }

	/**
	 * get site hosts of a profile
     * @param engineID - engine id
	 * @param profileID - profile id or, -1 to get book keeping value
	 */
	public SiteHosts.SiteHost[] getSiteHosts(int engineID, int profileID) throws RemoteException {
		 try {
			 // The profile ID is always wrapped, so the -1 book-keeping value reaches the DB layer
			 // as a filter value.
			 return RUMDBHelper.getSiteHosts(engineID, new Integer(profileID));
		 } catch (Exception e) {
			logger.debug(RUMRemoteException.FAILED_FETCHING_SITE_HOSTS.getMessage(), e);
			throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_SITE_HOSTS, e);
		 }
	}

	/**
	 * get site hosts of book keeping profile
     *
	 */
	public SiteHosts.SiteHost[] getSiteHosts(int engineID) throws RemoteException {
		 try {
			 // Passes null for the profile, while the two-argument overload passes -1 wrapped.
			 // Both reads are described as book keeping.
			 return RUMDBHelper.getSiteHosts(engineID, null);
		 } catch (Exception e) {
			logger.debug(RUMRemoteException.FAILED_FETCHING_SITE_HOSTS.getMessage(), e);
			throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING_SITE_HOSTS, e);
		 }
	}

	/**
	 * set site hosts
	 * @param engineID  - engine id
	 * @param profileID - profile id or, -1  for book keeping
	 * @param siteHosts - site hosts
     */
	public void setSiteHosts(int engineID, int profileID, SiteHosts.SiteHost[] siteHosts) throws RemoteException {
		try {
			 // The profile ID may be -1 for book keeping.
			 RUMDBHelper.setSiteHosts(engineID, profileID, siteHosts);
		 } catch (Exception e) {
			logger.debug(RUMRemoteException.FAILED_INSERTING_SITE_HOSTS.getMessage(), e);
			throw new RUMRemoteException(RUMRemoteException.FAILED_INSERTING_SITE_HOSTS, e);
		 }
	}

    /**
     * get engine counter
     * @param  engineId  - engine id
     * @param  counterType - counter type \ entity type such as counte rtype SESSION_KEY
     *                       entity type session, end user, transaction, environment, etc
     * @return the counter current value.
     */
    public int getCounter(int engineId, String counterType) throws RemoteException {
        try {
            // Failures here are reported with the FAILED_INSERTING_SITE_HOSTS code, even though
            // this method reads a counter.
            return RUMDBHelper.getCounter(engineId, counterType);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_INSERTING_SITE_HOSTS.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_INSERTING_SITE_HOSTS, e);
        }
    }

	/**
	 * Records the engine's IP, version, port and protocol by IP, and adds no host registration.
	 */
	public void registerEngine(String ip,
			String version, int port, String protocol)
			throws RemoteException {

		try {
			// The engine is identified by IP in this call, not by ID.
			RUMDBHelper.setRUMEngineDetails(ip, version, port,
					protocol);
		} catch (Exception e) {
			// Failures are logged and reported with the FAILED_UPDATING_HOSTS code.
			logger.debug(RUMRemoteException.FAILED_UPDATING_HOSTS.getMessage(),
					e);
			throw new RUMRemoteException(RUMRemoteException.FAILED_UPDATING_HOSTS,
					e);
		}
	}

    /**
     * Has no try/catch, so DB-layer failures reach the caller unwrapped.
     */
    public long getLongForIP(String ip) throws RemoteException {

        // Converts the IP to its long form.
        return RUMDBHelper.getLongForIp(ip);

    }

    /**
     * Has no try/catch, so DB-layer failures reach the caller unwrapped.
     */
    public String getIPFromLong(Long longFormatIp) throws RemoteException {
        // Turns the long form back into a dotted IP string.
        return RUMDBHelper.dottedFormat(longFormatIp);
    }


    /**
     * get the engines ID for the given customer
     * @param customerID
     * @return The engines ID
     * @throws RemoteException
     */
    public Integer[] getEnginesIDsByCustomer(int customerID) throws RemoteException {
        try {
			// Returns the engine IDs for the customer.
			Integer[] topolEngines = RUMDBHelper.getEnginesIDsByCustomer(customerID);
            return topolEngines;
		} catch (Exception e) {
			logger.debug(RUMRemoteException.FAILED_FETCHING.getMessage(), e);
			throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING, e);
		}
    }

	/**
	 * get the engine by its ID
	 * @param engineID
	 * @return the engine
	 * @throws RemoteException
	 */
	public Engine getEngine(int engineID) throws RemoteException {
		try {
			// The DB result is returned as is.
			Engine topolEngine = RUMDBHelper.getEngine(engineID);
			return topolEngine;
		} catch (Exception e) {
			logger.debug(RUMRemoteException.FAILED_FETCHING.getMessage(), e);
			throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING, e);
		}
	}

    public String getWebServicesURL(int engineID) throws RemoteException {
        try {
            // Returns the stored web services URL of the engine.
            return RUMDBHelper.getWebServicesURL(engineID);
        } catch (Exception e) {
            logger.debug(RUMRemoteException.FAILED_FETCHING.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING, e);
        }
    }

    public void setWebServicesURL(long engineID, String url) throws RemoteException {

        try {
            // A null or empty URL is skipped without error, so the URL already stored is kept and
            // cannot be cleared through this method.
            if ((url != null) && (url.length() > 0)) {
                // validates the url format before storing it
                new URL(url);
                // Stored only after the URL has been parsed above, so a malformed URL never
                // reaches the DB.
                RUMDBHelper.setRUMEngineURL(engineID, url);
            }
        } catch (Exception e) {
            // The message logged is FAILED_UPDATING_HOSTS_HOST_TYPES_PROP, while the exception
            // thrown carries FAILED_UPDATING_HOSTS, so the log and the caller see different codes.
            logger.debug(RUMRemoteException.FAILED_UPDATING_HOSTS_HOST_TYPES_PROP.getMessage(), e);
            throw new RUMRemoteException(RUMRemoteException.FAILED_UPDATING_HOSTS, e);
        }

    }
}
