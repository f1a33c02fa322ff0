/*
 * Carries one measurement's identifiers and names as a read-only, serializable value. All eleven
 * values are set once by the constructor, and only the measurement id and name, connection logical
 * name, server name and group id can be read back.
 */
package com.melsaro.topaz.tmc.bizobjects.aims.dataobjects;

import java.io.Serializable;

/**
 * The details of a SiteScope measurement in a profile: the measurement, its connection, monitor,
 * server (target) and parent group.
 */
public class MeasurementDetails implements Serializable
{
    private int measurementId;
    private String measurementName;
    private int connId;
    private String connLogicalName;
    private String connName;
    private int monitorId;
    private String monitorLogicalName;
    private int serverId;
    private String serverName;
    private int groupId;
    private int profileId;

    /**
     * Arguments are stored as given with no checks, so null names stay null and ids may be any
     * int.
     */
    public MeasurementDetails(int measurementId, String measurementName, int connId, String connLogicalName,
                              String connName, int monitorId, String monitorLogicalName, int serverId,
                              String serverName, int groupId, int profileId)
    {
        this.measurementId = measurementId;
        this.measurementName = measurementName;
        this.connId = connId;
        this.connLogicalName = connLogicalName;
        this.connName = connName;
        this.monitorId = monitorId;
        this.monitorLogicalName = monitorLogicalName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.groupId = groupId;
        this.profileId = profileId;
    }

    public int getMeasurmentId()
    {
        return measurementId;
    }

    public String getMeasurmentName()
    {
        return measurementName;
    }

    public String getConnLogicalName()
    {
        return connLogicalName;
    }

    public String getServerName()
    {
        return serverName;
    }

    /**
     * The id of the measurement's parent group.
     */
    public int getGroupID()
    {
        return groupId;
    }
}
