/*
 * Carries one end-user session as plain properties: its GUID, application id, user identity (name,
 * domain, host, subnet, location), three int address fields, start time, traffic totals, client
 * platform and four event counters. It does no computation and no checks; each setter overwrites
 * its field and each getter returns it. A new object has null strings and zero numbers, so a zero
 * start time or count cannot be told apart from one never set.
 */
package com.melsaro.rum.gatewayclient.webservice.GTSessionClient;

/**
 * A session of an end user as the RUM gateway reports it (times in milliseconds).
 */
public class GTSessionClient implements java.io.Serializable {
    /**
     * Because of the upper-case field name, the bean property is GUID, reached through getGUID and
     * setGUID.
     */
    private String GUID;
    /**
     * The application id is a single int here, while ApplicationTabClient filters on an Integer
     * array of ids.
     */
    private int application;
    private String userName;
    private String userDomain;
    private String userHost;
    private String userSubnetName;
    /**
     * Addresses are kept as int here, whereas EndUsersTabClient holds its address criteria as
     * strings; this class does no conversion between the two.
     */
    private int endUserIP;
    /**
     * The from and to values are stored independently; nothing checks that from is not above to.
     */
    private int endUserFromIP;
    private int endUserToIP;
    private String endUserLocation;
    private long startTime;
    /**
     * Held as a long, so totals above Integer.MAX_VALUE bytes still fit.
     */
    private long totalBytes;
    private int pageHits;
    /**
     * Free text as set; it is not parsed or normalized.
     */
    private String operatingSystem;
    private String browserType;
    /**
     * Each counter is set separately and no total over the four is kept, so a caller wanting all
     * events must add them.
     */
    private int eventAppErrorCount;
    private int eventHttpErrorCount;
    private int eventInfoCount;
    private int eventPerformanceCount;

    public GTSessionClient() {
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public int getApplication() {
        return application;
    }

    public void setApplication(int application) {
        this.application = application;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserDomain() {
        return userDomain;
    }

    public void setUserDomain(String userDomain) {
        this.userDomain = userDomain;
    }

    public String getUserHost() {
        return userHost;
    }

    public void setUserHost(String userHost) {
        this.userHost = userHost;
    }

    public String getUserSubnetName() {
        return userSubnetName;
    }

    public void setUserSubnetName(String userSubnetName) {
        this.userSubnetName = userSubnetName;
    }

    public int getEndUserIP() {
        return endUserIP;
    }

    public void setEndUserIP(int endUserIP) {
        this.endUserIP = endUserIP;
    }

    public int getEndUserFromIP() {
        return endUserFromIP;
    }

    public void setEndUserFromIP(int endUserFromIP) {
        this.endUserFromIP = endUserFromIP;
    }

    public int getEndUserToIP() {
        return endUserToIP;
    }

    public void setEndUserToIP(int endUserToIP) {
        this.endUserToIP = endUserToIP;
    }

    public String getEndUserLocation() {
        return endUserLocation;
    }

    public void setEndUserLocation(String endUserLocation) {
        this.endUserLocation = endUserLocation;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public int getPageHits() {
        return pageHits;
    }

    public void setPageHits(int pageHits) {
        this.pageHits = pageHits;
    }

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public String getBrowserType() {
        return browserType;
    }

    public void setBrowserType(String browserType) {
        this.browserType = browserType;
    }

    public int getEventAppErrorCount() {
        return eventAppErrorCount;
    }

    public void setEventAppErrorCount(int eventAppErrorCount) {
        this.eventAppErrorCount = eventAppErrorCount;
    }

    public int getEventHttpErrorCount() {
        return eventHttpErrorCount;
    }

    public void setEventHttpErrorCount(int eventHttpErrorCount) {
        this.eventHttpErrorCount = eventHttpErrorCount;
    }

    public int getEventInfoCount() {
        return eventInfoCount;
    }

    public void setEventInfoCount(int eventInfoCount) {
        this.eventInfoCount = eventInfoCount;
    }

    public int getEventPerformanceCount() {
        return eventPerformanceCount;
    }

    public void setEventPerformanceCount(int eventPerformanceCount) {
        this.eventPerformanceCount = eventPerformanceCount;
    }
}
