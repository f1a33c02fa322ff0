package com.melsaro.infra.gde;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Names the query configuration a data request runs under (for logging, statistics and the
 * data-source settings of that configuration) and carries parameters for the data sources,
 * e.g. "rumEngineIds".
 */
public class GDEQueryConfig implements Serializable {

    private final String queryName;
    /**
     * Values must be Serializable for the config to cross the remote call.
     */
    private final Map params = new HashMap();

    public GDEQueryConfig(String queryName) {
        this.queryName = queryName;
    }

    public String getQueryName() {
        return queryName;
    }

    /**
     * Returns null both for an absent name and for a name set to null.
     */
    public Object getParam(String name) {
        return params.get(name);
    }

    /**
     * A second value for the same name replaces the first.
     */
    public void setParam(String name, Object value) {
        params.put(name, value);
    }

    /**
     * For example, "q1" with rumEngineIds set to a list [1, 2] prints as "q1{rumEngineIds=[1,
     * 2]}".
     */
    public String toString() {
        return queryName + params;
    }
}
