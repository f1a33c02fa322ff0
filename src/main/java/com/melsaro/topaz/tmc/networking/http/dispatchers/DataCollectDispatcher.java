/*
 * Serves two HTTP operations on remote host actions. Each public method wraps its work in an
 * anonymous BizProcessDispatcher whose doCore checks the request parameters, gets a DataCollectTBP
 * from DataCollectFactory and turns the result into a DispatcherResponse. getHostRemoteActions
 * returns a host's remote actions as an XML document, and updateHostRemoteActionProgress records
 * the status and progress of one action. A new template is built on every call, so its dataCollect
 * field belongs to that request alone, and control then passes to doAll along with the operation
 * name.
 */
package com.melsaro.topaz.tmc.networking.http.dispatchers;

import com.melsaro.topaz.tmc.bizprocess.datacollect.DataCollectFactory;
import com.melsaro.topaz.tmc.bizprocess.datacollect.DataCollectTBP;
import com.melsaro.topaz.tmc.networking.http.DispatcherParameters;
import com.melsaro.topaz.tmc.networking.http.DispatcherResponse;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.util.XMLUtil;

import lombok.SneakyThrows;

import org.w3c.dom.Element;

public class DataCollectDispatcher {

    /**
     * Lombok's SneakyThrows lets checked exceptions from doAll leave this method without a throws
     * clause.
     */
    @SneakyThrows
    public DispatcherResponse getHostRemoteActions(final DispatcherParameters paramList) {
        BizProcessDispatcher template = new BizProcessDispatcher(DataCollectDispatcher.class) {
            final String METHOD_NAME = "getHostRemoteActions";
            final String HOST_ID_KEY = "hostid";
            final String HOST_TYPE_KEY = "hosttype";

            DataCollectTBP dataCollect = null;

            // Names the two request keys this operation declares as needed; doCore parses both as
            // integers.
            public String[] getNeededParams() {
                return new String[]{HOST_ID_KEY, HOST_TYPE_KEY};
            }

            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception {
                DispatcherResponse dr = null;
                // Given the default of 0, an absent value fails the check below; e.g. hostid=5
                // with no hosttype returns code 0 and the text "host id = 5, host type = 0".
                int hostId = paramList.getParameterInt(HOST_ID_KEY, 0);
                int hostType = paramList.getParameterInt(HOST_TYPE_KEY, 0);
                if (hostId <= 0 || hostType <= 0) {
                    return new DispatcherResponse(0,
                            "Invalid input patams: host id = " + hostId + ", host type = " + hostType);
                }
                // The TBP is created only after validation passes, so a rejected request never
                // reaches the business layer.
                dataCollect = DataCollectFactory.create();
                TMCElementResponse res = dataCollect.getHostRemoteActionsAsXML(hostId, hostType);
                // On success the result value is cast to a DOM Element, serialized by XMLUtil and
                // prefixed with a UTF-8 XML declaration, with code 1; on failure the
                // TMCElementResponse itself is wrapped with code 0.
                if (res.isSuccess()) {
                    Element xmlDoc = (Element) res.getRetVal();
                    dr = new DispatcherResponse(1, "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n"
                            + XMLUtil.getXMLString(xmlDoc));
                }
                else {
                    dr = new DispatcherResponse(0, res);
                }
                return dr;
            }

            public void doFinally() {
            }

        };
        return template.doAll(paramList, "getHostRemoteActions");
    }

    @SneakyThrows
    public DispatcherResponse updateHostRemoteActionProgress(final DispatcherParameters paramList) {
        BizProcessDispatcher template = new BizProcessDispatcher(DataCollectDispatcher.class) {
            final String METHOD_NAME = "updateHostRemoteActionProgress";
            final String ACTION_ID_KEY = "actionid";
            final String ACTION_STATUS_KEY = "status";
            final String ACTION_STEP_KEY = "step";
            final String ACTION_PROGRESS_KEY = "progress";
            final String ACTION_LOG_KEY = "log";
            final String ACTION_ERROR_DESC_KEY = "errordesc";
            final String ACTION_ERROR_CODE_KEY = "errorcode";

            DataCollectTBP dataCollect;

            // Only the action id and status are declared as needed; step, progress, log and the
            // error fields are read but not validated.
            public String[] getNeededParams() {
                return new String[]{ACTION_ID_KEY, ACTION_STATUS_KEY};
            }

            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception {
                DispatcherResponse dr = null;
                int actionId = paramList.getParameterInt(ACTION_ID_KEY, 0);
                String status = paramList.getParameter(ACTION_STATUS_KEY);
                String step = paramList.getParameter(ACTION_STEP_KEY);
                int progress = paramList.getParameterInt(ACTION_PROGRESS_KEY, 0);
                String log = paramList.getParameter(ACTION_LOG_KEY);
                String errorDesc = paramList.getParameter(ACTION_ERROR_DESC_KEY);
                int errorCode = paramList.getParameterInt(ACTION_ERROR_CODE_KEY, 0);
                // The id is checked first and then the status, which must be exactly "0" or "1"
                // and is replaced by a readable phrase before it is stored; e.g. status=1 is saved
                // as "Action finished with error", while status=2 is rejected.
                if (actionId <= 0) {
                    return new DispatcherResponse(0, "Invalid action id = " + actionId);
                }
                else if (status == null || status.length() == 0) {
                    return new DispatcherResponse(0, "Missing action status !");
                }
                else if (status.equals("0")) {
                    status = "Action finished successfully";
                }
                else if (status.equals("1")) {
                    status = "Action finished with error";
                }
                else {
                    return new DispatcherResponse(0, "Invalid action status = " + status);
                }
                // The update's outcome is not inspected, so once validation passes the reply is
                // the text OK with code 0.
                dataCollect = DataCollectFactory.create();
                dataCollect.updateHostRemoteActionProgress(actionId, status, step, progress, log, errorCode, errorDesc);
                dr = new DispatcherResponse(0, "OK");
                return dr;
            }

            public void doFinally() {
            }

        };
        return template.doAll(paramList, "updateHostRemoteActionProgress");
    }

}
