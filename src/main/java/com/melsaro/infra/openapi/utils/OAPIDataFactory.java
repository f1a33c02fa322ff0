package com.melsaro.infra.openapi.utils;

import com.melsaro.infra.openapi.oapi_data;

/**
 * Wraps query data returned by the data engine.
 */
public class OAPIDataFactory {

    /**
     * One new wrapper per call; the engine data goes to OAPIData unchanged.
     */
    public static OAPIData createOAPIData(oapi_data data) {
        return new OAPIData(data);
    }
}
