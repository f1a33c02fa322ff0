package com.melsaro.am.admin.watchdog.logic;

import com.melsaro.am.admin.watchdog.util.HostType;
import com.melsaro.am.admin.watchdog.wrapper.WatchDogRepository;
import com.melsaro.am.admin.watchdog.wrapper.WatchDogSiteScopeApi;
import com.melsaro.am.admin.watchdog.wrapper.WatchDogSiteScopeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to add / delete / update a group in SiteScope that is
 * monitoring a host.
 */
public class TopazHostGroup {

	static {
		bAddLocationToBPMGroupName = false;
		bAddLocationToClientMonitorGroupName = false;
		bAddLocationToSSGroupName = false;
		bAddLocationToBPMGroupName = WatchdogConfig.addLocatoionToBPMDesc();
		bAddLocationToClientMonitorGroupName = WatchdogConfig
				.addLocatoionToClientMonitorDesc();
		bAddLocationToSSGroupName = WatchdogConfig.addLocatoionToSSDesc();
	}

	/**
	 * Return unique group ID.
	 * 
	 * @param host
	 *            The host data to create ID for
	 * @return The unique ID, or null if the host has no name or the Watchdog
	 *         server name is unknown
	 */
	public static String getUniqueGroupId(Map host) {
		String hostName = WatchdogUtils.getValue(host, "hostname");
		// A host without a name gets no id; callers must handle null.
		if (hostName.equals("")) {
			return null;
		}

		String hostId = WatchdogUtils.getValue(host, "host");
		// Only ASCII letters and digits are kept so the id parts contain no dots or other
		// separators. Example: "my-host.1" becomes "myhost1".
		hostId = WatchdogUtils.keepChars(hostId,
				"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789");
		hostName = WatchdogUtils.keepChars(hostName,
				"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789");

		String twdServerName = WatchdogConfig.getTopazWatchdogServerName();
		if (null == twdServerName) {
			return null;
		}

		String versionStr = "";
		// the group id carries the BAC version
		if (WatchDogSiteScopeApi.getBacVersion() == WatchDogSiteScopeApi.enumVersion.BAC_50) {
			versionStr = "50";
		} else if (WatchDogSiteScopeApi.getBacVersion() == WatchDogSiteScopeApi.enumVersion.BAC_60) {
			versionStr = "60";
		}

		StringBuffer sb = new StringBuffer();
		// Example: version 60, server "srv", host name "h1", host id "7" gives "twd60.srv.h1.7".
		// Any other version gives "twd.srv.h1.7".
		sb.append("twd").append(versionStr).append(".").append(twdServerName)
				.append(".").append(hostName).append(".").append(hostId);
		return sb.toString();
	}

	/**
	 * Adds a new Host to the SiteScope main tree
	 * 
	 * @param host HashMap which contains host data from the webservice
	 * @return int value which holds the result:
	 * <ul>
	 * <li><b>GROUP_ADDED</b> - a new group has been created
	 * <li><b>GROUP_CANNOT_BE_ADDED_SINCE_REMOTE_ACCESS_REQUIRED</b> - insufficient privileges; the host was disabled and the
	 * new group was deleted
	 * <li><b>GROUP_UPDATE_ERROR</b> - could not add group
	 * <li>otherwise the result of {@link #updateGroup} for an existing group
	 * </ul>
	 */
	public static int addGroup(Map host,
			WatchDogRepository transaction) {
		try {
			int createRc = _createEmptyGroup(host, transaction);
			if (createRc == TopazHostsConfigurator.GroupUpdateEnum.GROUP_UPDATE_ERROR) { // problem
				return TopazHostsConfigurator.GroupUpdateEnum.GROUP_UPDATE_ERROR;
			}

			int rc = updateGroup(host, transaction);

			if (rc == TopazHostsConfigurator.GroupUpdateEnum.GROUP_UPDATE_ERROR) {
				return TopazHostsConfigurator.GroupUpdateEnum.GROUP_UPDATE_ERROR;
			}

			// the group already existed: report the result of the update
			if (createRc != TopazHostsConfigurator.GroupUpdateEnum.GROUP_ADDED) {
				return rc;
			}

			// a new group was created and kept unless privileges were missing
			if (rc != TopazHostsConfigurator.GroupUpdateEnum.GROUP_CANNOT_BE_CHANGED_SINCE_REMOTE_ACCESS_REQUIRED) {
				return TopazHostsConfigurator.GroupUpdateEnum.GROUP_ADDED;
			}

			// insufficient privileges:
			// the host is disabled and the new group is deleted
			String strHostId = WatchdogUtils.getValue(host, "host");
			// The host is disabled before its new group is deleted so it is not picked up again.
			WatchdogConfig.addToDisabledHosts(strHostId);
			// delete the group
			transaction.deleteGroup(getUniqueGroupId(host));
			return TopazHostsConfigurator.GroupUpdateEnum.GROUP_CANNOT_BE_ADDED_SINCE_REMOTE_ACCESS_REQUIRED;
		} catch (Exception e) {
			WatchDogSiteScopeApi.log("Cannot add group. Exception message = "
					+ WatchDogSiteScopeApi.stackTraceText(e), e);
			return TopazHostsConfigurator.GroupUpdateEnum.GROUP_UPDATE_ERROR;
		}
	}

	private static boolean bAddLocationToBPMGroupName;
	private static boolean bAddLocationToClientMonitorGroupName;
	private static boolean bAddLocationToSSGroupName;

	/**
	 * Create a group name based on host type and location
	 * 
	 * @param host The map that describes Watchdog host
	 * @return The group name
	 */
	private static String _getGroupName(Map host) {
		int hostType = WatchdogUtils.toInt(WatchdogUtils.getValue(host,
				"HostType"));
		String strHostTypeDesc = WatchdogUtils.getValue(host, "_typeDescription");
		// If we have an agent and we add the location to BPM group name
		if ((hostType & HostType.AGENT.intValue()) != 0
				&& bAddLocationToBPMGroupName) {
			String strSingleHostType = WatchdogConfig
					.getHostTypeDisplayString(HostType.AGENT.intValue());
			String location = WatchdogUtils.getValue(host,
					"hostlocation");
			// replaceAll treats the display string as a regular expression and the replacement as
			// a pattern with group references, so special characters in either change the result.
			strHostTypeDesc = strHostTypeDesc.replaceAll(strSingleHostType,
					strSingleHostType + " at \"" + location + "\"");
		}
		// If we have an observer and we add the location to client monitor
		// group name
		if ((hostType & HostType.OBSERVER.intValue()) != 0
				&& bAddLocationToClientMonitorGroupName) {
			String strSingleHostType = WatchdogConfig
					.getHostTypeDisplayString(HostType.OBSERVER.intValue());
			String location = WatchdogUtils.getValue(host,
					"hostlocation");
			strHostTypeDesc = strHostTypeDesc.replaceAll(strSingleHostType,
					strSingleHostType + " at \"" + location + "\"");
		}
		// If we have a SiteScope and we add the location to SiteScope
		// group name
		if ((hostType & HostType.SITESCOPE.intValue()) != 0
				&& bAddLocationToSSGroupName) {
			String strSingleHostType = WatchdogConfig
					.getHostTypeDisplayString(HostType.SITESCOPE.intValue());
			String location = WatchdogUtils.getValue(host,
					"hostlocation");
			strHostTypeDesc = strHostTypeDesc.replaceAll(strSingleHostType,
					strSingleHostType + " at \"" + location + "\"");
		}

		// build group name based on All applicable types
		String groupName = host.get("hostname")
				.toString()
				+ " (" + strHostTypeDesc + ")";
		return groupName;
	}

	/**
	 * Create an empty group for the host
	 * 
	 * @param host The map that describes Watchdog host
	 * @return
	 * <ul>
	 * <li><b>GROUP_UNCHANGED</b> - if a group for the host already exists</li>
	 * <li><b>GROUP_ADDED</b> - if a group didn't exist and a new group was created</li>
	 * <li><b>GROUP_UPDATE_ERROR</b> - failure</li>
	 * </ul>
	 */
	private static int _createEmptyGroup(Map host, WatchDogRepository transaction) {
		List frames = null;

		String groupId = getUniqueGroupId(host);
		String groupName = _getGroupName(host);
		String hostName = WatchdogUtils.getValue(host, "hostname");

		try {
			frames = transaction.getGroup(groupId);
			// A null frame list from the repository means the group is marked for deletion; an
			// empty list means it does not exist.
			if (frames == null) {
				// this condition will occur if the host group on the server was
				// marked for delete
				WatchDogSiteScopeApi
						.log("Tried to create a group which is already marked for deletion");
				return TopazHostsConfigurator.GroupUpdateEnum.GROUP_UPDATE_ERROR;
			}

			int updateCodeRetVal;
			if (frames.isEmpty()) {
				// create the MAP for the group
				frames = new ArrayList();

				Map groupProps = new HashMap();
				String strParentGroupId = _getUniqueParentId();
				groupProps.put("_parent",
						strParentGroupId);
				// A new host group starts with "_nextID" 0, which the update step raises to 1
				// before assigning monitor ids.
				groupProps.put("_nextID",
						"0");

				groupProps.put("_name", groupName);
				frames.add(groupProps);
				//update the top group
				_addToTopGroup(groupId, groupName, transaction);

				transaction.setGroup(groupId, frames);
				updateCodeRetVal = TopazHostsConfigurator.GroupUpdateEnum.GROUP_ADDED;
				WatchDogSiteScopeApi.log("Creating group for host '" + hostName
						+ "' -- group name: '" + groupName + "'");
			} else {
				// the group already exists
				updateCodeRetVal = TopazHostsConfigurator.GroupUpdateEnum.GROUP_UNCHANGED;
			}

			return updateCodeRetVal;
		} catch (WatchDogSiteScopeException e) {
			String message = "ERROR: Cannot create empty group for host '"
					+ hostName + "' -- group name: '" + groupName + "'";

			message = message + ". WatchdogException message = "
					+ e.getMessage();
			WatchDogSiteScopeApi.log(message, e);
			return TopazHostsConfigurator.GroupUpdateEnum.GROUP_UPDATE_ERROR;
		}
	}

/**
 * This function is called when we need to update a SiteScope group, according to the data received from Watchdog.
 * We examine the used Host Types in case there are additions/deletions of Host Types between old WD properties and 
 * new WD properties.
 * @param host HashMap which contains host data from the webservice
 * @return int value which holds the result:
 * <ul>
 * <li><b>GROUP_UNCHANGED</b> - no changes were made
 * <li><b>GROUP_CHANGED</b> - some new monitors were added or removed from the group
 * <li><b>GROUP_CANNOT_BE_CHANGED_SINCE_REMOTE_ACCESS_REQUIRED</b> - the privileges do not allow us to create new remote monitors
 * <li><b>GROUP_NOT_FOUND</b> - group for this host was deleted by the user, it can no longer be monitored.
 * <li><b>GROUP_DELETED</b> - the group was deleted
 * <li><b>GROUP_UPDATE_ERROR</b> - failure
 * </ul>
 */
	public static int updateGroup(Map host,	WatchDogRepository transaction) {

		try {
			int twdMonitoredHostsTypeMask = WatchdogConfig.getMonitoredHostsTypeMask();
			// The current type of host
			// we need it to check if some of the host types that are currently monitored need to be deleted
			int hostTypeMask = WatchdogUtils.toInt(WatchdogUtils
					.getValue(host, "HostType"));

			//The host group name
			String groupId = getUniqueGroupId(host);

			// none of the host's types is monitored: delete the group.
			if ((hostTypeMask & twdMonitoredHostsTypeMask) == 0) {
				HostConfig hc = new HostConfig(host);
				return _deleteGroup(hc, transaction);
			}

			// check if the user deleted the group from the SiteScope tree.
			List frames = null;
			try {
				frames = transaction.getGroup(groupId);
			} catch (WatchDogSiteScopeException e) {
				WatchdogConfig.deleteHostConfig(new HostConfig(host));
				WatchDogSiteScopeApi
						.log("Group '"
								+ groupId
								+ "' was deleted from the SiteScope UI by the user. "
								+ "It will be marked as 'disabled' for the WD.");
				return TopazHostsConfigurator.GroupUpdateEnum.GROUP_NOT_FOUND;
			}

			// we must also check if we have monitors in it.
			if (frames.size() == 0) {
				WatchDogSiteScopeApi
						.log("Error: Group '"
								+ groupId
								+ "' does not contain any monitor frames. It will not be updated.");
				return TopazHostsConfigurator.GroupUpdateEnum.GROUP_UPDATE_ERROR;
			}

			HostConfig hc = WatchdogConfig.getHostConfig(host);

			// get the prev types (according the WD config file) and the
			// current types and take the common difference.
			int previousMonitoredHostsTypeMask = hc
					.getMonitoredHostsTypeMask();
			// Only types both present on the host and monitored by Watchdog are considered.
			int shouldBeMontitoredTypes = twdMonitoredHostsTypeMask
					& hostTypeMask;

			int addedHostsTypeMask = _getAddedHostsTypeMask(
					shouldBeMontitoredTypes, previousMonitoredHostsTypeMask);
			int deletedHostsTypeMask = _getDeleteddHostsTypeMask(
					shouldBeMontitoredTypes, previousMonitoredHostsTypeMask);

			return _updateGroup(host, frames, addedHostsTypeMask,
					deletedHostsTypeMask, transaction);
		} catch (WatchdogException e) {
			WatchDogSiteScopeApi
					.log("Failed to update group. WatchdogException message = "
							+ e.getMessage(), e);
			return TopazHostsConfigurator.GroupUpdateEnum.GROUP_UPDATE_ERROR;
		}
	}

	/**
	 * This function is called when we need to update a SiteScope group,
	 * according to the data received from Watchdog.
	 * We examine the used Host Types in case there are additions/deletions of
	 * Host Types between old WD properties and new WD properties.
	 * 
	 * @param host	HashMap which contains host data from the webservice
	 * @param addedHostsTypeMask int value of all the host types to be added
	 * @param deletedHostsTypeMask int value of all the host types to be deleted
	 */
	private static int _updateGroup(Map host, List groupFrames,
			int addedHostsTypeMask, int deletedHostsTypeMask,
			WatchDogRepository transaction) throws WatchdogException {
		int retVal = TopazHostsConfigurator.GroupUpdateEnum.GROUP_UNCHANGED;
		String strHostName = WatchdogUtils.getValue(host, "hostname");
		boolean bNeedToCheckRemoteAccess = false;

		if (groupFrames.size() == 0) {
			return TopazHostsConfigurator.GroupUpdateEnum.GROUP_UPDATE_ERROR;
		}

		// nothing to add or remove
		if (addedHostsTypeMask == 0 && deletedHostsTypeMask == 0) {
			return TopazHostsConfigurator.GroupUpdateEnum.GROUP_UNCHANGED;
		}

		if (deletedHostsTypeMask != 0 && groupFrames.size() > 0) {
			// delete prev types' monitors.

			HostConfig hc = WatchdogConfig.getHostConfig(host);
			int oldMonitoredHostsTypeMask = hc.getMonitoredHostsTypeMask();
			int numberOfFrames = groupFrames.size();
			// Index 0 is the group's own properties frame; monitor frames start at 1.
			for (int frameIdx = 1; frameIdx < numberOfFrames; frameIdx++) {

				Map monitorFrame = (Map) groupFrames
						.get(frameIdx);
				int monitorId = WatchdogUtils
						.toInt(WatchdogUtils.getValue(monitorFrame,
								"_id"));
				int hostTypeMaskForMonitor = hc.getMonitorTypeMask(monitorId);
				// A monitor is removed only when every old monitored type it serves is being
				// deleted. Example: monitor mask 0b011, old 0b011, deleted 0b001 gives 0b011 vs
				// 0b001, so it stays because it still serves a kept type.
				if ((hostTypeMaskForMonitor & oldMonitoredHostsTypeMask) == (hostTypeMaskForMonitor & deletedHostsTypeMask)) {
					// Removing shifts later frames down one slot, so the index is stepped back and
					// the bound reduced to keep the next frame from being skipped.
					groupFrames.remove(frameIdx);
					retVal = TopazHostsConfigurator.GroupUpdateEnum.GROUP_CHANGED;
					// update the loop
					frameIdx--;

					hc.removeMonitor(monitorId);
					numberOfFrames--;
				}
			}
			int newMonitordHostsTypeMask = oldMonitoredHostsTypeMask
					& ~deletedHostsTypeMask;
			hc.setMonitoredHostsTypeMask(newMonitordHostsTypeMask);
			
			// update
			transaction.setGroup(getUniqueGroupId(host), groupFrames, hc);
		}

		if (addedHostsTypeMask != 0) {

			HostConfig hc = WatchdogConfig.getHostConfig(host);
			// get all the new monitors from the template.
			List templateGroupFrames = TopazHostTemplateGenerator
					.getTemplateForHost(host);

			// get the next available monitor id from the group
			Map groupProps = (Map) groupFrames.get(0);

			int currentMonitoredHostsTypeMask = hc.getMonitoredHostsTypeMask();

			int nextId = WatchdogUtils.toInt(WatchdogUtils.getValue(groupProps,
					"_nextID"));
			// Monitor ids start at 1, so a missing or zero "_nextID" still yields a valid first
			// id.
			nextId = Math.max(1, nextId); // the smallest number allowed is 1

			if (templateGroupFrames.size() == 0) {
				// the first frame indicates only the group. the rest of the
				// frames are monitor frames.
				return TopazHostsConfigurator.GroupUpdateEnum.GROUP_UPDATE_ERROR;
			}

			// check for remote access
			for (int frameIdx = 1; frameIdx < templateGroupFrames.size(); frameIdx++) {
				Map templateFrame = (Map) templateGroupFrames
						.get(frameIdx);
				int templateMonitorTypeMask = WatchdogUtils
						.toInt(WatchdogUtils.getValue(templateFrame,
								"_hostType"));

				// If we have a monitor related to this host.
				if ((templateMonitorTypeMask & addedHostsTypeMask) != 0) {
					// A template monitor is added only if it belongs to a newly added type and to
					// no type already monitored, so monitors shared with a current type are not
					// duplicated.
					if (((templateMonitorTypeMask & currentMonitoredHostsTypeMask) == 0)
							&& (!bNeedToCheckRemoteAccess)) {
						// Once one frame needs remote access the flag stays set and later frames
						// are not queried.
						bNeedToCheckRemoteAccess = WatchDogSiteScopeApi
								.isRemoteAccessNeeded(templateFrame);
					}
				}
			}

			// remote access requires administrative privileges
			if ((bNeedToCheckRemoteAccess)
					&& !WatchDogSiteScopeApi
							.hasAdministrativePrivilages(host)) {
				WatchDogSiteScopeApi.log("Cannot add monitors for machine '"
						+ strHostName
						+ "' since it requires Remote Windows / Remote Unix !!!");
				return TopazHostsConfigurator.GroupUpdateEnum.GROUP_CANNOT_BE_CHANGED_SINCE_REMOTE_ACCESS_REQUIRED;
			}

			// Add monitors to group
			for (int frameIdx = 1; frameIdx < templateGroupFrames.size(); frameIdx++) {
				Map templateFrame = (Map) templateGroupFrames
						.get(frameIdx);
				int templateMonitorTypeMask = WatchdogUtils
						.toInt(WatchdogUtils.getValue(templateFrame,
								"_hostType"));

				// If we have a monitor related to this host.

				if ((templateMonitorTypeMask & addedHostsTypeMask) != 0) {
					if ((templateMonitorTypeMask & currentMonitoredHostsTypeMask) == 0) {

						retVal = TopazHostsConfigurator.GroupUpdateEnum.GROUP_CHANGED;
						// The template frame object itself is given the new id and added to the
						// group.
						templateFrame.put(
								"_id", Integer
										.toString(nextId)); // insert the new id.
						groupFrames.add(templateFrame);

						hc.setMonitorTypeMask(nextId, templateMonitorTypeMask);
						nextId++;
					}
				}
			}

			// The next free id is written back into the group frame so later additions do not
			// reuse ids.
			groupProps.put("_nextID", Integer
					.toString(nextId));

			int oldMonitoredHostsTypeMask = hc.getMonitoredHostsTypeMask();
			// Added types are OR-ed into the mask read after the additions, which also keeps any
			// types the delete step left.
			int newMonitordHostsTypeMask = oldMonitoredHostsTypeMask
					| addedHostsTypeMask;
			hc.setMonitoredHostsTypeMask(newMonitordHostsTypeMask);

			// update
			transaction.setGroup(getUniqueGroupId(host), groupFrames, hc);
		}
		return retVal;
	}

	/**
	 * To return all the added host types (the count is from the new to the old)
	 * 
	 * @param typeMaskNew int value of all the types that should be monitored now
	 * @param typeMaskOld int value of all the types that are used according to WD config file
	 */
	private static int _getAddedHostsTypeMask(int typeMaskNew, int typeMaskOld) {
		int sameMask = typeMaskOld & typeMaskNew;
		// Subtraction equals clearing the shared bits because sameMask is a subset of typeMaskNew.
		// Example: new 0b110, old 0b011 gives same 0b010 and added 0b100.
		int addedMask = typeMaskNew - sameMask;
		return addedMask;
	}

	/**
	 * To return all the deleted host types (the count is from the old to the
	 * new)
	 * 
	 * @param typeMaskNew int value of all the types that should be monitored now
	 * @param typeMaskOld int value of all the types that are used according to WD config file
	 */
	private static int _getDeleteddHostsTypeMask(int typeMaskNew,
			int typeMaskOld) {
		int sameMask = typeMaskOld & typeMaskNew;
		// Same rule in the other direction: new 0b110, old 0b011 gives deleted 0b001.
		int deletedMask = typeMaskOld - sameMask;
		return deletedMask;
	}

	/**
	 * Delete a group based on the HostConfig object.
	 * 
	 * @param hc the HostConfig object, which contains the group id of the group
	 * that should be removed and according to which the group will be cleaned if the Watchdog monitors should remain
	 * @return result value:
	 * <ul>
	 * <li><b>GROUP_DELETED</b> - group has been deleted or no longer exists
	 * <li><b>GROUP_NOT_FOUND</b> - the group was deleted by the user
	 * <li><b>GROUP_UNCHANGED</b> - nothing could be done with the group
	 * <li><b>GROUP_DELETEED_WD_MONITORS_ONLY</b> - the Watchdog monitors were removed from the group, which was saved
	 * <li><b>GROUP_UPDATE_ERROR</b> - failed to update or remove the group.
	 * </ul>
	 */
	private static int _deleteGroup(HostConfig hc,
			WatchDogRepository transaction) {
		int updateCode = TopazHostsConfigurator.GroupUpdateEnum.GROUP_UNCHANGED;
		String groupId = null;

		try {
			groupId = hc.getHostGroupId();

			// get the group frames
			List frames = transaction.getGroup(groupId);
			// Here null means the group no longer exists and empty means the user deleted it,
			// matching the codes in the method comment.
			if (frames == null) {
				return TopazHostsConfigurator.GroupUpdateEnum.GROUP_DELETED;
			}
			if (frames.isEmpty()) {
				return TopazHostsConfigurator.GroupUpdateEnum.GROUP_NOT_FOUND;
			}

			updateCode = TopazHostsConfigurator.GroupUpdateEnum.GROUP_UNCHANGED;
			int monitoredTypeMaskForThisHost = hc.getMonitoredHostsTypeMask();

			if (monitoredTypeMaskForThisHost == 0) {
				// With no monitored types, the group is removed only if it holds Watchdog monitors
				// alone; otherwise it is left untouched.
				if (_isPureTopazHostGroup(hc, frames)) {
					transaction.deleteGroup(groupId);
					return TopazHostsConfigurator.GroupUpdateEnum.GROUP_DELETED;
				}

				// else group has non watchdog monitor frames
				return TopazHostsConfigurator.GroupUpdateEnum.GROUP_UNCHANGED;
			}

			// We check if all the monitors under this group are Topaz
			// monitors.
			if (_isPureTopazHostGroup(hc, frames)) {
				// This group is considered to have only topaz monitors.
				// This is why we can (and must) delete the group with all its
				// monitors
				transaction.deleteGroup(groupId);
				// The host config is removed only after the group itself is deleted.
				WatchdogConfig.deleteHostConfig(hc);

				StringBuffer sb = new StringBuffer();
				sb.append("Group id '").append(groupId).append("' was deleted.");
				WatchDogSiteScopeApi.log(sb.toString());

				updateCode = TopazHostsConfigurator.GroupUpdateEnum.GROUP_DELETED;
			} else {
				// This group has some non topaz monitors.
				// We delete our monitors from it.
				_cleanWatchdogMonitors(hc, frames);

				// The config is reset after cleaning, so the saved group holds no Watchdog monitor
				// ids.
				hc.resetHostConfig();
				transaction.setGroup(groupId, frames, hc);

				WatchDogSiteScopeApi
						.log("After cleaning WD monitors, saved group id '"
								+ groupId + "'");
				// A failed save throws and is reported as GROUP_UPDATE_ERROR by the catch below.
				updateCode = TopazHostsConfigurator.GroupUpdateEnum.GROUP_DELETEED_WD_MONITORS_ONLY;
			}
		} catch (Exception e) {
			WatchDogSiteScopeApi
					.log("Failed to delete (through ConfigurationChanger) group id: "
							+ groupId);
			updateCode = TopazHostsConfigurator.GroupUpdateEnum.GROUP_UPDATE_ERROR;
		}
		return updateCode;
	}

	/**
	 * Delete all the Topaz monitors from the <b>frames</b> parameter according to
	 * the data in the Hostconfig object
	 * 
	 * @param hc	HostConfig which contains configurations for this host
	 * @param frames	list of all frames (index 0 is for the group frame, the rest are monitors)
	 */
	private static void _cleanWatchdogMonitors(HostConfig hc, List frames) {
		// Fewer than two frames means only the group frame, so there is no monitor to remove.
		if ((null == frames) || (frames.size() < 2)) {
			// This host group does not have monitors added by topaz.
			return;
		}

		// find the monitors' ids
		int numOfFrames = frames.size();
		for (int i = 1; i < numOfFrames; i++) {
			Map monitorProps = (Map) frames
					.get(i);
			int monitorId = WatchdogUtils
					.toInt(WatchdogUtils
							.getValue(
									monitorProps,
									"_id"));
			// A mask of -1 means the monitor id is not recorded in the host config, so it is not a
			// Watchdog monitor.
			if (hc.getMonitorTypeMask(monitorId) != -1) { // This monitor is Topaz's
				// The index and bound are stepped back after removal so the shifted next frame is
				// still checked.
				frames.remove(i);
				numOfFrames--;
				i--;
			}
		}
	}

	/**
	 * Checks if all the monitors under this group are Topaz Watchdog monitors.
	 * The following is checked:
	 * 1. The parent of the group is the main Watchdog group
	 * 2. All the monitors are Watchdog's monitors 
	 * 
	 * @param hc	HostConfig which contains configurations for this host
	 * @param frames	list of all frames (index 0 is for the group frame, the rest are monitors)
	 * @return true if the group is a pure topaz group
	 */
	private static boolean _isPureTopazHostGroup(HostConfig hc, List frames) {
		// An empty or null frame list counts as pure, so such a group may be deleted.
		if ((null == frames) || (frames.size() == 0)) {
			// No frames in group. The group is "pure".
			return true;
		}

		String parentGroupName = _getUniqueParentId();

		Map firstFrame = (Map) frames.get(0);
		String strParent = WatchdogUtils.getValue(firstFrame, "_parent");
		// A group moved under another parent is not treated as pure even if all its monitors are
		// Watchdog's.
		if (!strParent.equals(parentGroupName)) {
			return false;
		}

		for (int i = 1; i < frames.size(); i++) {
			Map monitorProps = (Map) frames.get(i);

			int monitorId = WatchdogUtils.toInt(WatchdogUtils.getValue(monitorProps, "_id"));
			if (hc.getMonitorTypeMask(monitorId) == -1) {
				return false;
			}
		}
		// All the monitors in the group are *ours*.
		return true;
	}

	/**
	 * Returns the unique ID of the main SiteScope Watchdog group
	 * @return The unique ID
	 */
	private static String _getUniqueParentId() {
		String twdServerName = WatchdogConfig.getTopazWatchdogServerName();
		if (null == twdServerName) {
			return null;
		}

		String versionStr = "";
		// the group id carries the BAC version
		if (WatchDogSiteScopeApi.getBacVersion() == WatchDogSiteScopeApi.enumVersion.BAC_50) {
			versionStr = "50";
		} else if (WatchDogSiteScopeApi.getBacVersion() == WatchDogSiteScopeApi.enumVersion.BAC_60) {
			versionStr = "60";
		}

		StringBuffer sb = new StringBuffer();
		// Example: version 50 and server "srv" gives "twd50.srv.parent"; this must match the
		// "_parent" value written for each new host group.
		sb.append("twd").append(versionStr).append(".").append(twdServerName)
				.append(".parent");
		return sb.toString();
	}

	/**
	 * Deletes the host group from the SiteScope tree. A useful wrapper of
	 * {@link #_deleteGroup}.
	 * 
	 * @param hc HostConfig which contains configurations for this host
	 * @return the result of {@link #_deleteGroup}, or GROUP_UPDATE_ERROR on failure
	 */
	public static int deleteGroup(HostConfig hc,
			WatchDogRepository transaction) {
		try {
			return _deleteGroup(hc, transaction);
		} catch (Exception e) {
			WatchDogSiteScopeApi
					.log("Cannot delete group. Exception message = "
							+ e.getMessage());
			return TopazHostsConfigurator.GroupUpdateEnum.GROUP_UPDATE_ERROR;
		}
	}

	/**
	 * Loads the main Topaz Watchdog Group, creating it if it does not exist. 
	 * 
	 * @param transaction	the repository to read and write groups
	 * @return the frames of the top group, or null if they cannot be loaded
	 */
	private static List _loadWatchdogTopGroup(
			WatchDogRepository transaction) {
		// 1.check if the Watchdog top group already exists.
		String parentGroup = _getUniqueParentId();
		List frames = null;
		try {
			// A read failure leaves frames null, so the method returns null and no top group is
			// created.
			frames = transaction.getGroup(parentGroup);
		} catch (WatchDogSiteScopeException e) {

		}
		if (null == frames)
			return null;
		// 2. create the group
		if (frames.isEmpty()) {
			// create the MAP for the group
			Map topGroupProps = new HashMap();
			// The top group starts ids at 1 because index 0 holds its own properties.
			topGroupProps.put("_nextID",
					"1");
			topGroupProps.put("_name",
					WatchdogConfig.getWatchdogDisplayedName());
			frames = new ArrayList();
			frames.add(topGroupProps);
			transaction.setGroup(parentGroup, frames);
			WatchdogConfig.setTopazWatchdogMainGroupId(parentGroup);
		}
		return frames;
	}

	/**
	 * Adds a new group to the main SiteScope Watchdog tree. 
	 * 
	 * @param groupId the group unique id
	 * @param groupName The group name
	 * @param transaction the repository to read and write groups
	 */
	private static void _addToTopGroup(String groupId, String groupName,
			WatchDogRepository transaction) {
		/*
		 * Try to find whether this group was already added to the watchdog
		 * main group in SiteScope.
		 */
		List topGroupFrames = _loadWatchdogTopGroup(transaction);
		if (topGroupFrames == null) {
			return; // can't do much about it
		}
		Map properties = new HashMap();
		// Build the map of the sub group entry to find.
		properties.put("_class",
				"SubGroup");
		properties.put("_group", groupId);
		properties.put("_name", groupName);

		Map supGroupProps = WatchdogUtils
				.findItemInHashMapArray(topGroupFrames, 1,
						topGroupFrames.size() - 1, properties, true);
		// A group renamed since it was added does not match, so a second entry with the new name
		// is added.
		if (null == supGroupProps) {
			// Did not find the group in the watchdog main group frames.
			// We need to add it here.
			Map topGroupProps = (Map) topGroupFrames
					.get(0);
			int nextId = WatchdogUtils.toInt(WatchdogUtils.getValue(
					topGroupProps, "_nextID"));
			properties.put("_id", Integer
					.toString(nextId));
			nextId++;
			topGroupProps.put("_nextID", Integer
					.toString(nextId));
			topGroupFrames.add(properties);
			transaction.setGroup(_getUniqueParentId(), topGroupFrames);
		}
		// Else - the group is already added.
	}

	/**
	 * Get a group host type description
	 * @param host The map that describes Watchdog host
	 * @return The group description
	 */
	public static String _getGroupDescription(Map host) {
		String hostTypeDescription = WatchdogUtils
				.getValue(host, "_typeDescription");
		String hostName = WatchdogUtils.getValue(host, "hostname");
		return hostName + " (" + hostTypeDescription + ")";
	}
}
