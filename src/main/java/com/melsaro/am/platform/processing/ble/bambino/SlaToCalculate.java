/*
 * Holds one SLA's scheduling data as a mutable bean. The two shorter constructors both delegate to
 * the ten-argument one. clone is Object's shallow copy, so a clone shares the two Date objects
 * with its source, and a change made to one of those Dates shows in both.
 */
package com.melsaro.am.platform.processing.ble.bambino;

import java.io.Serializable;
import java.util.Date;

/**
 * One SLA of a customer as the offline engine schedules it: its CMDB id, size in nodes, period,
 * next run time, NOA task, calculation cycle and status (-1 when the SLA does not exist).
 */
public class SlaToCalculate implements Cloneable, Serializable {

    /**
     * _sla, _customer, _runDate, _taskId and _slaName have no setters, so only the constructor
     * sets them.
     */
    private String _sla;
    private int _customer;
    private long _slaSize;
    private long _startDate;
    private long _endDate;
    private long _runDate;
    private int _taskId;
    private String _slaName;
    private long _cycleSec;
    private int _slaStatus;
    /**
     * No constructor sets _sizeUpdated or _lastStateDate, so both stay null until their setters
     * run; toString then prints "null" for them.
     */
    private Date _sizeUpdated;
    private Date _lastStateDate;

    /**
     * Fills the rest with defaults: end date 0, empty name, cycle 0 and status 0.
     */
    public SlaToCalculate(String sla, int customer, long slaSize, long startDate, long runDate, int taskId) {
        this(sla, customer, slaSize, startDate, 0L, runDate, taskId, "", 0L, 0);
    }

    /**
     * Gives the same defaults as the six-argument constructor, except that the name and cycle come
     * from the caller.
     */
    public SlaToCalculate(String sla, int customer, long slaSize, long startDate, long runDate, int taskId,
                          String slaName, long cycleSec) {
        this(sla, customer, slaSize, startDate, 0L, runDate, taskId, slaName, cycleSec, 0);
    }

    public SlaToCalculate(String sla, int customer, long slaSize, long startDate, long endDate, long runDate,
                          int taskId, String slaName, long cycleSec, int slaStatus) {
        _sla = sla;
        _customer = customer;
        _slaSize = slaSize;
        _startDate = startDate;
        _endDate = endDate;
        _runDate = runDate;
        _taskId = taskId;
        _slaName = slaName;
        _cycleSec = cycleSec;
        _slaStatus = slaStatus;
    }

    public String getSla() {
        return _sla;
    }

    public int getCustomer() {
        return _customer;
    }

    public long getSlaSize() {
        return _slaSize;
    }

    public void setSlaSize(long slaSize) {
        _slaSize = slaSize;
    }

    public long getStartDate() {
        return _startDate;
    }

    public void setStartDate(long startDate) {
        _startDate = startDate;
    }

    public long getEndDate() {
        return _endDate;
    }

    public void setEndDate(long endDate) {
        _endDate = endDate;
    }

    public long getRunDate() {
        return _runDate;
    }

    public int getTaskId() {
        return _taskId;
    }

    public String getSlaName() {
        return _slaName;
    }

    public long getCycleSec() {
        return _cycleSec;
    }

    public void setCycleSec(long cycleSec) {
        _cycleSec = cycleSec;
    }

    public int getSlaStatus() {
        return _slaStatus;
    }

    public void setSlaStatus(int slaStatus) {
        _slaStatus = slaStatus;
    }

    public Date getSizeUpdated() {
        return _sizeUpdated;
    }

    /**
     * Stores the caller's Date itself, not a copy, so later changes the caller makes to that Date
     * show here.
     */
    public void setSizeUpdated(Date sizeUpdated) {
        _sizeUpdated = sizeUpdated;
    }

    public Date getLastStateDate() {
        return _lastStateDate;
    }

    public void setLastStateDate(Date lastStateDate) {
        _lastStateDate = lastStateDate;
    }

    /**
     * The class implements Cloneable, so super.clone does not throw here; the catch is there only
     * because the exception is checked.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * The dates are printed as their raw long values, not as formatted dates.
     */
    public String toString() {
        return new StringBuffer("SLA ").append(_sla).append(" (").append(_slaName).append(") customer ").append(_customer)
                .append(" size ").append(_slaSize).append(" start ").append(_startDate).append(" end ").append(_endDate)
                .append(" run ").append(_runDate).append(" task ").append(_taskId).append(" cycle ").append(_cycleSec)
                .append(" status ").append(_slaStatus).append(" size updated ").append(_sizeUpdated)
                .append(" last state ").append(_lastStateDate).toString();
    }
}
