/*
 * Routes invocation requests for the DataCollect business process to a DataCollectTBP by matching
 * the requested method name against five supported names. handleRequest gets a new TBP through
 * createTBPInstance, reads each method's arguments from InvokeRequestParams with explicit
 * defaults, calls the matching TBP method and returns its result as a TMCResponse. Any other
 * method name yields a failure response rather than an exception.
 */
package com.melsaro.topaz.tmc.networking.http.tbpinvoke.adapters;

import com.melsaro.topaz.tmc.bizprocess.datacollect.DataCollectFactory;
import com.melsaro.topaz.tmc.bizprocess.datacollect.DataCollectTBP;
import com.melsaro.topaz.tmc.networking.http.tbpinvoke.InvokeRequestParams;
import com.melsaro.topaz.tmc.networking.http.tbpinvoke.InvokeTBPAdapter;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;

import java.util.Map;

public class DataCollectAdapter extends AbstractTBPInvoker implements InvokeTBPAdapter {
    public DataCollectAdapter() {
        super("DataCollect");
    }

    protected Object createTBPInstance(InvokeRequestParams params) throws Exception {
        return DataCollectFactory.create();
    }

    public TMCResponse handleRequest(String methodName, InvokeRequestParams params) throws Throwable {
        DataCollectTBP dcTBP = null;
        try {
            // Every request gets its own TBP instance from DataCollectFactory.
            dcTBP = (DataCollectTBP) this.createTBPInstance(params);

            Object response = null;

            // Unlike the HTTP dispatcher, this path passes status through unchanged and fills
            // absent string arguments with empty strings instead of rejecting them.
            if (methodName.equals("updateHostRemoteActionProgress")) {
                int actionId = params.getIntParam("actionId", 0);
                String status = params.getParam("status", "");
                String step = params.getParam("step", "");
                int progress = params.getIntParam("progress", 0);
                String log = params.getParam("log", "");
                int errorCode = params.getIntParam("errorCode", 0);
                String errorDesc = params.getParam("errorDesc", "");
                dcTBP.updateHostRemoteActionProgress(actionId, status, step, progress, log, errorCode, errorDesc);
                response = new TMCResponseSuccess("OK");
            }
            else if (methodName.equals("getHostRemoteActionsAsXDR")) {
                // The buffer is read straight from the raw parameter map, so an absent key passes
                // null on, and a value of another type fails the byte array cast.
                Map mapParams = params.getParams();
                byte[] hostBuffer = (byte[]) mapParams.get("binaryBuffer");
                response = dcTBP.getHostRemoteActionsAsXDR(hostBuffer);
            }
            else if (methodName.equals("testDataCollectTBP")) {
                response = dcTBP.testDataCollectTBP();
            }
            else if (methodName.equals("getHostLastPingTimeByAction")) {
                int actionId = params.getIntParam("actionId", 0);
                response = dcTBP.getHostLastPingTimeByAction(actionId);
            }
            else if (methodName.equals("updateHostLastPingTime")) {
                // Host id and mask default to -1 when absent, whereas action ids default to 0.
                int hostId = params.getIntParam("hostId", -1);
                int hostTypeMask = params.getIntParam("hostTypeMask", -1);
                response = dcTBP.updateHostLastPingTime(hostId, hostTypeMask);
            }
            else {
                // An unknown name gives code -1 and, e.g., "Method 'foo' is not supported by
                // DataCollectTBP".
                response =
                        new TMCResponseFailure(-1L, "Method '" + methodName + "' is not supported by DataCollectTBP");
            }
            // The cast requires each TBP call above to return a TMCResponse; any other result type
            // raises ClassCastException here.
            return (TMCResponse) response;
        }
        catch (Throwable e) {
            throw e;
        }
    }
}
