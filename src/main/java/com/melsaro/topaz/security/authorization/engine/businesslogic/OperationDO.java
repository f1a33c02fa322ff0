package com.melsaro.topaz.security.authorization.engine.businesslogic;

import java.io.Serializable;

/**
 * An operation as the authorization tables know it: the name of the resource type it applies to
 * and its own name.
 */
public class OperationDO implements Serializable {

    private final String resourceName;
    private final String operationName;

    public OperationDO(String resourceName, String operationName) {
        this.resourceName = resourceName;
        this.operationName = operationName;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getOperationName() {
        return operationName;
    }

    /**
     * This string is the EngineRDBMS cache key, e.g. "host.view"; changing its format changes
     * which operations share an entry.
     */
    public String toString() {
        return resourceName + "." + operationName;
    }
}
