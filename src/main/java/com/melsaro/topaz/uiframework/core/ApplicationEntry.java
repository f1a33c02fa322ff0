package com.melsaro.topaz.uiframework.core;

/**
 * What the Switchboard keeps for a registered application: its class and its action URL.
 */
class ApplicationEntry {
    private final Class clazz;
    private final String action;

    /**
     * Both fields are final, so an entry keeps its class and action once built.
     */
    ApplicationEntry(Class clazz, String action) {
        this.clazz = clazz;
        this.action = action;
    }

    Class getClazz() {
        return clazz;
    }

    String getAction() {
        return action;
    }
}
