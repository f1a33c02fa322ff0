/*
 * Carries one page of a session click stream as plain properties: its identity (page id, URL,
 * component sequence), when it loaded, how many bytes it moved, four timing values and two int
 * flags. Values are stored as given, and a new object has zero or null in every field.
 */
package com.melsaro.rum.gatewayclient.webservice.GTPageClient;

/**
 * A page of a session click stream as the RUM gateway reports it (time stamp in milliseconds).
 */
public class GTPageClient implements java.io.Serializable {
    private int pageID;
    private String pageUrl;
    /**
     * GTSnapShotClient carries a field of the same name beside a session GUID.
     */
    private int componentSeq;
    private long timeStamp;
    private long totalBytes;
    /**
     * The four times are doubles with no unit fixed here, and no relation between them, such as
     * one being the sum of the others, is enforced.
     */
    private double clientTime;
    private double networkTime;
    private double serverTime;
    private double downloadTime;
    /**
     * Held as an int rather than a boolean; the class does not restrict which values may be
     * stored.
     */
    private int isStopped;
    private int isSSOnError;

    public GTPageClient() {
    }

    public int getPageID() {
        return pageID;
    }

    public void setPageID(int pageID) {
        this.pageID = pageID;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public int getComponentSeq() {
        return componentSeq;
    }

    public void setComponentSeq(int componentSeq) {
        this.componentSeq = componentSeq;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public double getClientTime() {
        return clientTime;
    }

    public void setClientTime(double clientTime) {
        this.clientTime = clientTime;
    }

    public double getNetworkTime() {
        return networkTime;
    }

    public void setNetworkTime(double networkTime) {
        this.networkTime = networkTime;
    }

    public double getServerTime() {
        return serverTime;
    }

    public void setServerTime(double serverTime) {
        this.serverTime = serverTime;
    }

    public double getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(double downloadTime) {
        this.downloadTime = downloadTime;
    }

    public int getIsStopped() {
        return isStopped;
    }

    public void setIsStopped(int isStopped) {
        this.isStopped = isStopped;
    }

    public int getIsSSOnError() {
        return isSSOnError;
    }

    public void setIsSSOnError(int isSSOnError) {
        this.isSSOnError = isSSOnError;
    }
}
