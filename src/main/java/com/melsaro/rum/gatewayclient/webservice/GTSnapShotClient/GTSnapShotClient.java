package com.melsaro.rum.gatewayclient.webservice.GTSnapShotClient;

/**
 * Identifies a snapshot of a session: the session GUID and the component sequence number.
 */
public class GTSnapShotClient implements java.io.Serializable {
    private String GUID;
    /**
     * Together with GUID, this picks one snapshot; 0 until set.
     */
    private int componentSeq;

    public GTSnapShotClient() {
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public int getComponentSeq() {
        return componentSeq;
    }

    public void setComponentSeq(int componentSeq) {
        this.componentSeq = componentSeq;
    }
}
