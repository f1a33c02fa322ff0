package com.melsaro.infra.gde.core;

import com.melsaro.infra.gde.GDEQueryConfig;
import com.melsaro.infra.openapi.oapi_query;

/**
 * A source of data outside the engine's own store (e.g. a RUM engine) that answers the queries
 * of its monitors. init is called once before the first query.
 */
public interface ExternalDataSource {

    void init() throws Exception;

    /**
     * Failures come as thrown exceptions, and a returned DataObject still carries its own status.
     */
    DataObject getData(oapi_query query, GDEQueryConfig queryConfig) throws Exception;
}
