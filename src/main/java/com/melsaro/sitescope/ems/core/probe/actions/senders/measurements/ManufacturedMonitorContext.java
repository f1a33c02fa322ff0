package com.melsaro.sitescope.ems.core.probe.actions.senders.measurements;

import com.melsaro.sitescope.ems.core.probe.actions.ActionContext;

/**
 * Class identify ManufacturedMonitor by monitor ID, GroupName and Flag indicating if we can have a
 * different counters per sec for eack entity instance.
 */
public class ManufacturedMonitorContext implements ActionContext {

    private int id;
    private String topazGroupName;
    /**
     * Defaults to false when the two-argument constructor is used.
     */
    private boolean multipleCountersPerSecond;

    /**
     * Ctor.
     * 
     * @param monitorID -
     *            monitor ID
     * @param groupName -
     *            Topaz group name
     */
    public ManufacturedMonitorContext(int monitorID, String groupName) {
        id = monitorID;
        topazGroupName = groupName;
        multipleCountersPerSecond = false;

    }

    /**
     * Ctor.
     * 
     * @param monitorID -
     *            monitor ID
     * @param groupName -
     *            Topaz group name
     * @param multipleCountersPerSecond -
     *            flag indicating if we can have a different counters per sec for eack entity
     *            instance.
     */
    public ManufacturedMonitorContext(int monitorID, String groupName, boolean multipleCountersPerSecond) {
        // Delegates so the id and group name are set the same way, then overrides the flag that
        // constructor left false.
        this(monitorID, groupName);
        this.multipleCountersPerSecond = multipleCountersPerSecond;
    }

    /**
     * Return monitor id
     * 
     * @return - monitor ID
     */
    public final int getMonitorId() {
        return id;
    }

    /**
     * Return Topaz group name
     * 
     * @return - Topaz group name
     */
    public final String getTopazGroupName() {
        return topazGroupName;
    }

    /**
     * Return flag indicating if we can have a different counters per sec for eack entity instance.
     * 
     * @return - flag indicating if we can have a different counters per sec for eack entity
     *         instance.
     */
    public final boolean isMultipleCountersPerSecond() {
        return multipleCountersPerSecond;
    }
}
