package com.melsaro.rum.gatewayclient.webservice.GTEventClient;

/**
 * An event of a session click stream as the RUM gateway reports it.
 */
public class GTEventClient implements java.io.Serializable {

    /**
     * No fields, so every instance has the same serialized state.
     */
    public GTEventClient() {
    }
}
