/*
 * A mutable view of one remote host action merged with details of its host, with status checks and
 * display labels. Fields start at defaults and setActionProperties overwrites only values the
 * source marks as set, so repeated calls merge updates. Status checks compare actionStatus by
 * exact string with the public STATUS_ constants. One static localization map, shared by all
 * instances, maps these raw strings to display text; without the map or without an entry, the raw
 * text is returned.
 */
package com.melsaro.topaz.admincenter.adapters.hosts.valueobj;

import com.melsaro.topaz.tmc.bizobjects.host.TypedHostDetails;
import com.melsaro.topaz.tmc.bizobjects.host.host_remote_action;

import java.util.Map;

public class ActionValue
{
    /**
     * These are public, non-final statics, so the status checks match whatever they hold at the
     * time of the call.
     */
    public static String STATUS_SUCCESS = "Action finished successfully";
    public static String STATUS_FAILURE = "Action finished with error";
    public static String STATUS_UNKNOWN = "Unknown";
    public static String STATUS_REQUESTED = "Action was requested from host";
    public static String STATUS_RUNNING = "Running action";

    /**
     * UNKNOWN_ACTION is the type an action keeps until its source sets one.
     */
    public static String UPGRADE = "Update";
    public static String UPDATE_SETTINGS = "Update Settings";
    public static String UNINSTALL = "Uninstall";
    public static String UNKNOWN_ACTION = "Unknown Action";


    // HTML-encode the following characters to guard against script injection: ' "
    private static String APOSTROPHE_ENTITY = "&#39;";
    private static String QUOTATION_MARK_ENTITY = "&#34;";
    
    /**
     * a map from non-localized string keys to their localized values e.g. from STATUS_SUCCESS to "Done"
     */
    private static Map localizationMap = null;

    private String actionType = ActionValue.UNKNOWN_ACTION;
    private String targetVersion = "";
    private String currentVersion = "";
    private String actionStep = "";
    /**
     * Starts empty, which matches no status constant, so a new action is neither running, failed
     * nor finished.
     */
    private String actionStatus = "";
    private int actionProgress = 0;
    private String actionLog = "";

    private String errorDesc = "";
    private String hostName = "";
    private String hostIP = "";
    private String location = "";

    /**
     * Both ids stay 0 until action and host details supply them.
     */
    private int actionId;
    private long hostId;

    /**
     * Starts false; ActionCollection.setAllowedToDelete sets it on every entry at once.
     */
    private boolean allowedToDelete = false;


    /**
     * Either argument may be null, in which case the matching fields keep their defaults.
     */
    public ActionValue(host_remote_action actionDetails, TypedHostDetails hostDetails)
    {
        if (hostDetails != null)
        {
            setHostProperties(hostDetails);
        }

        if (actionDetails != null)
        {
            setActionProperties(actionDetails);
        }
    }


    public boolean isRunning()
    {
        return actionStatus.equals(STATUS_RUNNING);
    }


    public boolean isFailed()
    {
        return actionStatus.equals(STATUS_FAILURE);
    }


    public boolean isFinished()
    {
        // Only success and failure count as finished; running, requested and unknown do not.
        return actionStatus.equals(STATUS_SUCCESS) || actionStatus.equals(STATUS_FAILURE);
    }


    public String getActionStatus()
    {
        return actionStatus;
    }


    /**
     * 
     * @return the localized version of the actionStatus. If the localization doesn't exist, return the non-localized
     *         actionStatus.
     */
    public String getLocalizedStatus()
    {
        String localizedStatus = null;

        if (isLocalizationMapSet())
        {
            // For example, with a map from STATUS_SUCCESS's text to "Done", a status of "Action
            // finished successfully" gives "Done", and a status missing from the map falls back to
            // the raw text.
            localizedStatus = (String) localizationMap.get(actionStatus);
        }

        if (localizedStatus != null)
        {
            return localizedStatus;
        }
        // return non-localized status
        return actionStatus;
    }


    /**
     * 
     * @return the localized version of the actionType. If the localization doesn't exist, return the non-localized
     *         actionType.
     */
    public String getLocalizedActionType()
    {
        String localizedType = null;

        if (isLocalizationMapSet())
        {
            localizedType = (String) localizationMap.get(actionType);
        }

        if (localizedType != null)
        {
            return localizedType;
        }
        // return non-localized type
        return actionType;
    }


    /**
     * Static, so it reports the one map shared by every instance.
     */
    public static boolean isLocalizationMapSet()
    {
        return localizationMap != null;
    }


    /**
     * Allow the java users of this ActionValue class to set the localization map
     * 
     * @param map
     *            from non-localized string keys to their localized values
     */
    public static void setLocalizationMap(Map map)
    {
        // Stores the given map itself, so later changes to it show in every label; passing null
        // turns localization off.
        localizationMap = map;
    }


    public void setHostProperties(TypedHostDetails details)
    {
        // Unlike setActionProperties, every host field is overwritten here without any check.
        this.hostId = details.getHostId();
        this.hostName = details.getHostName();
        this.location = details.getLocationName();
        this.hostIP = details.getHostIP();
        currentVersion = details.getHostVersion();
    }


    public void setActionProperties(host_remote_action action)
    {
        // Each field is taken only when the source flags it as set, so an update carrying only
        // progress leaves status, step and the rest unchanged.
        if (action.is_actionStatus_set())
            actionStatus = action.get_actionStatus();
        if (action.is_actionProgress_set())
            actionProgress = action.get_actionProgress();
        if (action.is_actionStep_set())
            actionStep = action.get_actionStep();
        if (action.is_targetVersion_set())
            targetVersion = action.get_targetVersion();
        if (action.is_errorDesc_set())
            errorDesc = action.get_errorDesc();
        if (action.is_actionId_set())
            actionId = action.get_actionId();
        if (action.is_actionType_set())
            actionType = action.get_actionType();
        if (action.is_progressLog_set())
            actionLog = action.get_progressLog().replaceAll("'", APOSTROPHE_ENTITY).replaceAll("\"" , QUOTATION_MARK_ENTITY);
    }


    public String getActionStep()
    {
        return actionStep;
    }


    public int getActionProgress()
    {
        return actionProgress;
    }


    public String getCurrentVersion()
    {
        return currentVersion;
    }


    public String getTargetVersion()
    {
        return targetVersion;
    }


    public String getErrorDesc()
    {
        return errorDesc;
    }


    public int getActionId()
    {
        return actionId;
    }


    public String getActionLog()
    {
        return actionLog;
    }


    public String getActionType()
    {
        return actionType;
    }


    public String getLocation()
    {
        return location;
    }


    public String getHostIP()
    {
        return hostIP;
    }


    public String getHostName()
    {
        return hostName;
    }


    public long getHostId()
    {
        return hostId;
    }


    public boolean isAllowedToDelete()
    {
        // False unless set through this class or through ActionCollection.
        return allowedToDelete;
    }


    public void setAllowedToDelete(boolean allowedToDelete)
    {
        this.allowedToDelete = allowedToDelete;
    }

}
