/*
 * Answers the agentTimeZones request with a fixed reply and never reads the request parameters.
 */
package com.melsaro.topaz.tmc.networking.http.dispatchers;

import com.melsaro.topaz.tmc.networking.http.DispatcherParameters;
import com.melsaro.topaz.tmc.networking.http.DispatcherResponse;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import org.apache.log4j.Category;

public class Dispatcher {
    private static final String SOAP_PARAM_BIZ_PROCESS_NAME = "TMCBizProcessName";
    private static final String SOAP_PARAM_BIZ_PROCESS_METHOD = "TMCBizProcessMethod";
    private Category _cat = Log4jCategoryFactory.getInstance(Dispatcher.class);

    public DispatcherResponse agentTimeZones(DispatcherParameters paramList) {

        // Each call builds a new response with first argument 0 and the same literal text,
        // whatever the request holds.
        DispatcherResponse res = new DispatcherResponse(0, "2^**^0<BR>agentname^**^timezone<BR>");

        return res;
    }
}
