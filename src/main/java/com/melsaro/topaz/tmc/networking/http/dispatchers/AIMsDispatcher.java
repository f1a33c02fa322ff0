/*
 * Exposes the AIMs business-process call that returns every task of one agent as XML to the HTTP
 * dispatch layer. An anonymous BizProcessDispatcher supplies the required parameter name, the core
 * call and the cleanup, and doAll runs them in that order. The dispatcher response carries code 1
 * and the XML on success, or code 0 and an error text otherwise.
 */
package com.melsaro.topaz.tmc.networking.http.dispatchers;

import com.melsaro.topaz.tmc.bizprocess.aims.AIMsFactory;
import com.melsaro.topaz.tmc.bizprocess.aims.AIMsTBP;
import com.melsaro.topaz.tmc.networking.http.DispatcherParameters;
import com.melsaro.topaz.tmc.networking.http.DispatcherResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;

public class AIMsDispatcher {

    public DispatcherResponse getAllTasksAsXML(
            final DispatcherParameters paramList
    ) {
        final String METHOD_NAME = "getAllTasksAsXML";
        // The anonymous subclass keeps the created process in a field, so doFinally can release
        // whatever doCore created.
        BizProcessDispatcher template = new BizProcessDispatcher(AIMsDispatcher.class) {
            final String AGENT_ID = "AgentID";
            AIMsTBP aims;

            public String[] getNeededParams() {
                return new String[]{AGENT_ID};
            }

            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception {
                // doAll has already checked that AgentID is present. A value that ends up as -1,
                // the fallback passed here, is rejected before any process is created.
                int agentId = paramList.getParameterInt(AGENT_ID, -1);
                if (agentId == -1) {
                    String errMsg = "illegal agentId arraived";
                    return new DispatcherResponse(0, errMsg);
                }
                // create a topaz business process
                aims = AIMsFactory.create();
                TMCResponse ret = null;
                try {
                    // the version
                    aims.setVersion("3.5.0.0");

                    // call for topaz
                    ret = aims.getAllTasksAsXML(agentId);
                }
                catch(Exception e){
                    // Exceptions from the process call are turned into code 0 here, so doAll's
                    // exception handler never sees them.
                    return new DispatcherResponse(0, e.getMessage());
                }


                // is it a failure running getAllTasksAsXML()
                if (ret.isFailure()) {
                    // yes it is, even if it returns a value, it is a problem...
                    String failureMsg = ((TMCResponseFailure) ret).getFailure().getDescription();
                    // A failure response is reported with its description, even when it also
                    // carries a return value.
                    return new DispatcherResponse(0, failureMsg);
                }

                // success, now return the string
                String strTasks = (String) ret.getRetVal();
                // Code 1 marks success; the payload is the XML string taken from the response's
                // return value.
                DispatcherResponse ans = new DispatcherResponse(1, strTasks);
                return ans;
            }

            public void doFinally() {
                // doAll calls this after doCore in every case. When doCore returned before
                // creating the process, aims is still null.
                removeEJBObject(aims);
            }
        };
        // Runs parameter validation, then doCore, then doFinally.
        return template.doAll(paramList, METHOD_NAME);
    }

}
