/*
 * Serves HTTP requests for the database's local time, obtained from a ServerTBP created by
 * ServerFactory, in two text forms. Both methods share one shape: doCore fetches the time and
 * returns the response's toString() with code 0 on failure, or formats the Date otherwise, and
 * doFinally passes the ServerTBP to removeEJBObject.
 */
package com.melsaro.topaz.tmc.networking.http.dispatchers;

import com.melsaro.topaz.tmc.bizprocess.server.ServerFactory;
import com.melsaro.topaz.tmc.bizprocess.server.ServerTBP;
import com.melsaro.topaz.tmc.networking.http.DispatcherParameters;
import com.melsaro.topaz.tmc.networking.http.DispatcherResponse;
import com.melsaro.topaz.tmc.response.TMCDateResponse;
import com.melsaro.topaz.util.TopazFormatsConverter;

import java.util.Date;

public class ServerDispatcher {

    public DispatcherResponse getServerTime(DispatcherParameters paramList) {

        BizProcessDispatcher template = new BizProcessDispatcher(ServerDispatcher.class) {
            ServerTBP server;

            // Neither time request needs any parameters.
            public String[] getNeededParams() {
                return new String[0];
            }

            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception {
                server = ServerFactory.create();
                TMCDateResponse resp = server.getDatabaseLocalTime();
                if (resp.isFailure()) {
                    return new DispatcherResponse(0, resp.toString());
                }
                Date date = resp.getDate();
                // The reply is a fixed "1^**^1" prefix, a "time" label and the date in the
                // toTopazPre40DateFormat form, each followed by <BR>.
                String retStr = "1^**^1<BR>time<BR>" + TopazFormatsConverter.toTopazPre40DateFormat(date) + "<BR>";

                DispatcherResponse ret = new DispatcherResponse(0, retStr);
                return ret;
            }

            public void doFinally() {
                removeEJBObject(server);
            }
        };

        return template.doAll(paramList, "getServerTime");
    }

    public DispatcherResponse getServerTimeInSeconds(DispatcherParameters paramList) {

        BizProcessDispatcher template = new BizProcessDispatcher(ServerDispatcher.class) {
            ServerTBP server;

            public String[] getNeededParams() {
                return new String[0];
            }

            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception {
                server = ServerFactory.create();
                TMCDateResponse resp = server.getDatabaseLocalTime();
                if (resp.isFailure()) {
                    return new DispatcherResponse(0, resp.toString());
                }
                Date date = resp.getDate();
                // Integer division drops the milliseconds, so 1234567 ms since the Java epoch
                // becomes "1234".
                String retStr = Long.toString(date.getTime() / 1000);

                DispatcherResponse ret = new DispatcherResponse(0, retStr);
                return ret;
            }

            public void doFinally() {
                removeEJBObject(server);
            }
        };

        return template.doAll(paramList, "getServerTimeInSeconds");
    }
}
