/*
 * Serves the list of API names over HTTP through a BizProcessDispatcher template. doCore creates
 * an InvokeTBP from InvokeFactory, keeps it in a field and wraps the TMCResponse from getApiNames
 * in a DispatcherResponse. doFinally passes that field to removeEJBObject, which is why it is a
 * field and not a local.
 */
package com.melsaro.topaz.tmc.networking.http.dispatchers;

import com.melsaro.topaz.tmc.bizprocess.invoke.InvokeFactory;
import com.melsaro.topaz.tmc.bizprocess.invoke.InvokeTBP;
import com.melsaro.topaz.tmc.networking.http.DispatcherParameters;
import com.melsaro.topaz.tmc.networking.http.DispatcherResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import org.apache.log4j.Category;

public class InvokeDispatcher {

    static Category _cat = Log4jCategoryFactory.getInstance(InvokeDispatcher.class);


    /**
     * Get a list of APIs
     *
     * @return A list of APIs
     */
    public DispatcherResponse getApiNames(final DispatcherParameters paramList) {

        BizProcessDispatcher template = new BizProcessDispatcher(InvokeDispatcher.class) {
            InvokeTBP invoke = null;

            // The request needs no parameters.
            public String[] getNeededParams() {
                return new String[0];
            }

            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception {
                DispatcherResponse ret = null;
                invoke = InvokeFactory.create();

                TMCResponse retTMC = invoke.getApiNames();
                // The TMCResponse is passed through unchanged with first argument 0, whether it
                // reports success or failure.
                ret = new DispatcherResponse(0, retTMC);
                return ret;
            }


            public void doFinally() {
                removeEJBObject(invoke);
            }
        };

        // doAll receives the operation name "getApiNames" together with the request parameters.
        return template.doAll(paramList, "getApiNames");
    }
}
