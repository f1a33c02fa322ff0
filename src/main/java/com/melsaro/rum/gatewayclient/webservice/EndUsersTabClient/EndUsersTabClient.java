/*
 * Carries the end-user part of a session log query filter as plain bean properties: a list of
 * end-user ids plus name, domain, host, single address, address range, subnet and location
 * criteria. Nothing is validated or copied, so each getter returns exactly what was set, or null
 * when it was never set.
 */
package com.melsaro.rum.gatewayclient.webservice.EndUsersTabClient;

/**
 * End-user filter of a session log query.
 */
public class EndUsersTabClient implements java.io.Serializable {
    /**
     * The setter stores the caller's array itself, so later changes to that array show through
     * getEndUsers.
     */
    private Integer[] endUsers;
    private String userName;
    private String domain;
    private String host;
    /**
     * Addresses here are text, unlike the int address fields of GTSessionClient; this class does
     * no parsing of them.
     */
    private String singleIP;
    private String ipBetweenFrom;
    private String ipBetweenTo;
    private String subnetName;
    private String location;

    public EndUsersTabClient() {
    }

    public Integer[] getEndUsers() {
        return endUsers;
    }

    public void setEndUsers(Integer[] endUsers) {
        this.endUsers = endUsers;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getSingleIP() {
        return singleIP;
    }

    public void setSingleIP(String singleIP) {
        this.singleIP = singleIP;
    }

    public String getIpBetweenFrom() {
        return ipBetweenFrom;
    }

    public void setIpBetweenFrom(String ipBetweenFrom) {
        this.ipBetweenFrom = ipBetweenFrom;
    }

    public String getIpBetweenTo() {
        return ipBetweenTo;
    }

    public void setIpBetweenTo(String ipBetweenTo) {
        this.ipBetweenTo = ipBetweenTo;
    }

    public String getSubnetName() {
        return subnetName;
    }

    public void setSubnetName(String subnetName) {
        this.subnetName = subnetName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
