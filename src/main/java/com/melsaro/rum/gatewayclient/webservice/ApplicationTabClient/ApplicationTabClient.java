/*
 * Holds the application part of a session log query filter as a plain bean: an array of
 * application ids and a flag, neither of them checked or copied.
 */
package com.melsaro.rum.gatewayclient.webservice.ApplicationTabClient;

/**
 * Application filter of a session log query.
 */
public class ApplicationTabClient implements java.io.Serializable {
    private Integer[] applications;
    private boolean initialized;

    public ApplicationTabClient() {
    }

    public Integer[] getApplications() {
        return applications;
    }

    public void setApplications(Integer[] applications) {
        this.applications = applications;
    }

    public boolean getInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
