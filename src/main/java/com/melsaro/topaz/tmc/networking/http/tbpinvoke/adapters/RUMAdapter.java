/*
 * Maps a named remote call to one operation of a RUMTBP obtained from RUMFactory for that request,
 * and returns that operation's TMCResponse. Most names read COUNTER and ENGINE_IP parameters,
 * while registerHost reads engine address, version, port and protocol. Unknown names and any
 * Exception become a TMCResponseFailure rather than being thrown. The RUMTBP is released with
 * remove once the request ends.
 */
package com.melsaro.topaz.tmc.networking.http.tbpinvoke.adapters;

import com.melsaro.topaz.tmc.bizprocess.rum.RUMFactory;
import com.melsaro.topaz.tmc.bizprocess.rum.RUMTBP;
import com.melsaro.topaz.tmc.networking.http.tbpinvoke.InvokeRequestParams;
import com.melsaro.topaz.tmc.networking.http.tbpinvoke.InvokeTBPAdapter;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import org.apache.log4j.Category;

public class RUMAdapter implements InvokeTBPAdapter {
    /**
     * This log4j Category is obtained per instance for this class; the class object is looked up
     * once through loadClass and cached in adapterClass for later instances.
     */
    protected transient Category _category = Log4jCategoryFactory.getInstance(adapterClass == null ? (adapterClass = loadClass("com.melsaro.topaz.tmc.networking.http.tbpinvoke.adapters.RUMAdapter")) : adapterClass);

    /**
     * It stays null until the first RUMAdapter is built, then holds the looked-up class.
     */
    static Class adapterClass;

    /**
     * Only Errors and other non-Exception throwables escape; a null methodName throws
     * NullPointerException at the first comparison, which is caught and returned as a failure.
     */
    public TMCResponse handleRequest(String methodName, InvokeRequestParams params) throws Throwable {
        TMCResponse resp = null;
        RUMTBP tbp = null;
        try {
            _category.debug("RUMAdapter handleRequest Invoked method:" + methodName);
            // A new RUMTBP is created for every call and removed in the finally block; if create
            // itself throws, tbp stays null and nothing is removed.
            tbp = RUMFactory.create();
            // Each name is matched exactly and case-sensitively to one RUMTBP method, so callers
            // must use these strings with the same spelling.
            if (methodName.equals("GetHostAliasesData")) {
                // Integer.parseInt throws NumberFormatException when the value is null or not a
                // decimal integer, which ends in a failure response.
                int counter = Integer.parseInt(params.getParam("COUNTER"));
                String engine_ip = params.getParam("ENGINE_IP");
                resp = tbp.getHostAliasesCMS(engine_ip, counter);
            } else if (methodName.equals("GetServersConfigData")) {
                int counter = Integer.parseInt(params.getParam("COUNTER"));
                String engine_ip = params.getParam("ENGINE_IP");
                resp = tbp.getServersCMS(engine_ip, counter);
            } else if (methodName.equals("GetSiteMainConfigData")) {
                int counter = Integer.parseInt(params.getParam("COUNTER"));
                String engine_ip = params.getParam("ENGINE_IP");
                resp = tbp.getSiteDetailsCMS(engine_ip, counter);
            } else if (methodName.equals("GetPreferencesCofigData")) {
                int counter = Integer.parseInt(params.getParam("COUNTER"));
                String engine_ip = params.getParam("ENGINE_IP");
                resp = tbp.getPropertiesCMS(engine_ip, counter);
            } else if (methodName.equals("GetProbesConfigData")) {
                int counter = Integer.parseInt(params.getParam("COUNTER"));
                String engine_ip = params.getParam("ENGINE_IP");
                resp = tbp.getProbesCMS(engine_ip, counter);
            } else if (methodName.equals("GetCapturedDataForProbeData")) {
                int counter = Integer.parseInt(params.getParam("COUNTER"));
                String engine_ip = params.getParam("ENGINE_IP");
                resp = tbp.getProbeParamsCMS(engine_ip, counter);
            } else if (methodName.equals("GetTransactionsData")) {
                int counter = Integer.parseInt(params.getParam("COUNTER"));
                String engine_ip = params.getParam("ENGINE_IP");
                resp = tbp.getTransactionsCMS(engine_ip, counter);
            } else if (methodName.equals("GetMonitoredPagesData")) {
                int counter = Integer.parseInt(params.getParam("COUNTER"));
                String engine_ip = params.getParam("ENGINE_IP");
                resp = tbp.getPagesCMS(engine_ip, counter);
            } else if (methodName.equals("GetMonitoredApplicationsData")) {
                int counter = Integer.parseInt(params.getParam("COUNTER"));
                String engine_ip = params.getParam("ENGINE_IP");
                resp = tbp.getApplicationsCMS(engine_ip, counter);
            } else if (methodName.equals("GetHttpErrorsData")) {
                int counter = Integer.parseInt(params.getParam("COUNTER"));
                String engine_ip = params.getParam("ENGINE_IP");
                resp = tbp.getHttpErrorsCMS(engine_ip, counter);
            } else if (methodName.equals("GetEngineData")) {
                int counter = Integer.parseInt(params.getParam("COUNTER"));
                String engine_ip = params.getParam("ENGINE_IP");
                resp = tbp.getEngineCMS(engine_ip, counter);
            } else if (methodName.equals("GetSessionResetConfigurationData")) {
                int counter = Integer.parseInt(params.getParam("COUNTER"));
                String engine_ip = params.getParam("ENGINE_IP");
                resp = tbp.getSessionResetConfigurationCMS(engine_ip, counter);
            } else if (methodName.equals("GetMonitoredDomainsData")) {
                int counter = Integer.parseInt(params.getParam("COUNTER"));
                String engine_ip = params.getParam("ENGINE_IP");
                resp = tbp.getDomainsCMS(engine_ip, counter);
            } else if (methodName.equals("GetMonitoredEventsData")) {
                int counter = Integer.parseInt(params.getParam("COUNTER"));
                String engine_ip = params.getParam("ENGINE_IP");
                resp = tbp.getEventsCMS(engine_ip, counter);
            } else if (methodName.equals("GetGSIConfigData")) {
                int counter = Integer.parseInt(params.getParam("COUNTER"));
                String engine_ip = params.getParam("ENGINE_IP");
                resp = tbp.getGSICMS(engine_ip, counter);
            } else if (methodName.equals("GetEndUsersConfigData")) {
                int counter = Integer.parseInt(params.getParam("COUNTER"));
                String engine_ip = params.getParam("ENGINE_IP");
                resp = tbp.getEndUsersCMS(engine_ip, counter);
            } else if (methodName.equals("GetDowntimeData")) {
                int counter = Integer.parseInt(params.getParam("COUNTER"));
                String engine_ip = params.getParam("ENGINE_IP");
                resp = tbp.getDowntimeCMS(engine_ip, counter);
            } else if (methodName.equals("GetTransactionSnapshotModeData")) {
                int counter = Integer.parseInt(params.getParam("COUNTER"));
                String engine_ip = params.getParam("ENGINE_IP");
                resp = tbp.getTransactionSnapshotModeCMS(engine_ip, counter);
            } else if (methodName.equals("registerHost")) {
                String engine_ip = params.getParam("ENGINE_IP");
                String version = params.getParam("VERSION");
                // A null or non-numeric PORT fails the same way as a bad COUNTER.
                int port = Integer.parseInt(params.getParam("PORT"));
                String protocol = params.getParam("PROTOCOL");
                resp = tbp.registerEngine(engine_ip, version, port, protocol);
            } else {
                // This is reached only for unmatched names; the failure carries code -1 and this
                // fixed message, and tbp is still removed.
                resp = new TMCResponseFailure(-1L, "NO Invokation happned in handler");
            }
        }
        catch (Exception e) {
            _category.error(e);
            // The finally block still runs after this return, so tbp is removed on failure too.
            return new TMCResponseFailure(e, e.getMessage());
        } finally {
            // remove runs once per call, whether the call returns an operation's response, an
            // unknown-name failure or an exception failure.
            if (null != tbp)
                tbp.remove();
        }
        return resp;
    }

    /**
     * It wraps ClassNotFoundException in NoClassDefFoundError, an unchecked Error, so the field
     * initializer that calls it needs no try block and a failed lookup aborts construction.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
