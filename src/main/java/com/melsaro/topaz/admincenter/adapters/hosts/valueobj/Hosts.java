/*
 * Mutable, serializable record of one monitoring host's identity and health, filled through
 * setters or copied from another record. The id, status and time difference are ints that default
 * to 0; name, address, version, remark and the ping and error times are texts that default to
 * null.
 */
package com.melsaro.topaz.admincenter.adapters.hosts.valueobj;

import java.io.Serializable;

/**
 * One monitoring host as listed from the hosts table: id, name, address, version and the state
 * of its last ping and last error.
 */
public class Hosts implements Serializable {

    /**
     * Protected rather than private, so subclasses can read and set the values directly without
     * the accessors.
     */
    protected int hostId;
    protected String name;
    protected String ip;
    protected String version;
    protected String remark;
    /**
     * Times are held as texts in whatever form the setter receives; nothing here parses or checks
     * them.
     */
    protected String lastPing;
    protected String lastError;
    protected String lastErrorTime;
    protected int lastStatus;
    protected int timeDiff;

    public Hosts() {
    }

    /**
     * A copy of the given host's values.
     */
    public Hosts(Hosts host) {
        // Copies every field; the texts are immutable Strings and the rest are ints, so setters
        // called later on either record leave the other unchanged. A null host throws
        // NullPointerException here.
        hostId = host.hostId;
        name = host.name;
        ip = host.ip;
        version = host.version;
        remark = host.remark;
        lastPing = host.lastPing;
        lastError = host.lastError;
        lastErrorTime = host.lastErrorTime;
        lastStatus = host.lastStatus;
        timeDiff = host.timeDiff;
    }

    public int getHostId() {
        return hostId;
    }

    public void setHostId(int hostId) {
        this.hostId = hostId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLastPing() {
        return lastPing;
    }

    public void setLastPing(String lastPing) {
        this.lastPing = lastPing;
    }

    public String getLastError() {
        return lastError;
    }

    public void setLastError(String lastError) {
        this.lastError = lastError;
    }

    public String getLastErrorTime() {
        return lastErrorTime;
    }

    public void setLastErrorTime(String lastErrorTime) {
        this.lastErrorTime = lastErrorTime;
    }

    public int getLastStatus() {
        return lastStatus;
    }

    public void setLastStatus(int lastStatus) {
        this.lastStatus = lastStatus;
    }

    public int getTimeDiff() {
        return timeDiff;
    }

    public void setTimeDiff(int timeDiff) {
        this.timeDiff = timeDiff;
    }
}
