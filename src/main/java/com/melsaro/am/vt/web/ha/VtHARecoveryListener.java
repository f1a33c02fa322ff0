/*
 * Restores the main navigator's view-traverse session state on the server instance that takes over
 * after a high-availability recovery. onRecovery reads the "vt" cookie, Base64-decodes it, and
 * getCookieParameters splits it into key/value pairs. Only the view id, application and
 * presentation mode come from those pairs; the context, operation, menu flags and virtual-root
 * flag are fixed values. The state is then written onto the "vt_navigator" VTSessionState, and a
 * context menu handler is built for the restored application. Any failure is logged and swallowed,
 * so the request goes on whether or not the state was restored.
 */
package com.melsaro.am.vt.web.ha;

import com.melsaro.am.bac.core.ui.utils.centerha.HARecoveryListener;
import com.melsaro.am.vt.web.VTSessionState;
import com.melsaro.am.vt.web.contextMenu.FileConfiguredContextMenuHandler;
import com.melsaro.am.vt.web.exceptions.VTWebException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;


public class VtHARecoveryListener extends HARecoveryListener {

    private static final Log log = LogFactory.getEasyLog(VtHARecoveryListener.class);

    /**
     * A callback called on the new instance where the HA recover has occurred.
     *
     * @param cookies       the cookies that the server received on the first request, that resulted in HA recovery. Keys are the cookie names, values are the cookie values
     * @param currentRequest the current request.
     */
    public void onRecovery(Map cookies, HttpServletRequest currentRequest) {
        try {
            // The "vt" key matches the cookie written by VtHAUtil.setVtStateCookies, which
            // Base64-encodes pairs such as "vtViewId=12;vtApp=Main;vtMode=tree;".
            String encodedValueVt = (String) cookies.get("vt");
            // With no cookie the session state is left untouched and only a debug message is
            // written.
            if (encodedValueVt != null) {
                if (log.isDebugEnabled()) {
                    log.debug("The encoded cookie is " + encodedValueVt);
                }

                // Decode
                String cookieValueVT = new String(java.util.Base64.getMimeDecoder().decode(encodedValueVt));
                if (log.isDebugEnabled()) {
                    log.debug("The vt cookie value is " + cookieValueVT);
                }
                // Parse the cookie
                Map cookieParameters = getCookieParameters(cookieValueVT);

                // A key missing from the cookie yields null here, and that null is passed to the
                // session-state setters as is.
                String viewId = (String) cookieParameters.get("vtViewId");
                String viewManagerApplication = (String) cookieParameters.get("vtApp");
                // These values are not carried in the cookie, so a recovered session always starts
                // with context "VM", every menu item enabled and the virtual root shown, whatever
                // it had before.
                String viewManagerContext = "VM";
                String enablePropertiesMenuItem = "true";
                String enableNeighborsMenuItem = "true";
                String enableLocateMenuItem = "true";
                String displayVirtualRoot = "true";
                String presentationMode = (String) cookieParameters.get("vtMode");

                // The main perspective should always be restored
                VTSessionState vtSessionState = VTSessionState.getInstance(currentRequest, "vt_navigator");
                // Restore the session state's ids
                vtSessionState.setViewId(viewId);
                vtSessionState.setViewManagerApplication(viewManagerApplication);
                vtSessionState.setViewManagerContext(viewManagerContext);
                // Always restored with the VIEW operation
                TopazOperation operation = TopazOperation.VIEW;
                vtSessionState.setViewManagerTopazOperation(operation);
                // Restore the menu items status
                vtSessionState.setEnablePropertiesMenuItem(Boolean.valueOf(enablePropertiesMenuItem));
                vtSessionState.setEnableNeighborsMenuItem(Boolean.valueOf(enableNeighborsMenuItem));
                vtSessionState.setEnableLocateMenuItem(Boolean.valueOf(enableLocateMenuItem));
                // Restore the presentation mode
                vtSessionState.setPresentationMode(presentationMode);
                // Restore the displayVirtualRoot flag
                vtSessionState.setDisplayVirtualRoot(Boolean.valueOf(displayVirtualRoot));
                // Set the internal context menu handler with the restored view manager application context
                vtSessionState.setContextMenuHandler(new FileConfiguredContextMenuHandler(viewManagerApplication));

            } else {
                // The vt state cookies were not found.
                if (log.isDebugEnabled()) {
                    log.debug("Can not find the vt state cookies - the view traverse state is not restored");
                }
            }

        } catch (Throwable t) {
            // Decode and parse errors happen before any setter runs, so they leave the session
            // state untouched; a failure in a later setter leaves the earlier setters' values in
            // place, so the state can be only partly restored.
            log.error("Failed to restore VT state (or part of it) in High Availablity Recovery proccess.", t);
        }

    }


    /**
     * Restores TopazOperation from string
     */
    private TopazOperation restoreOperation(String operation) throws VTWebException {
        if (TopazOperation.ADD.getName().equals(operation)) {
            return TopazOperation.ADD;
        }
        if (TopazOperation.CHANGE.getName().equals(operation)) {
            return TopazOperation.CHANGE;
        }
        if (TopazOperation.EXECUTE.getName().equals(operation)) {
            return TopazOperation.EXECUTE;
        }
        if (TopazOperation.FULL_CONTROL.getName().equals(operation)) {
            return TopazOperation.FULL_CONTROL;
        }
        if (TopazOperation.REMOVE.getName().equals(operation)) {
            return TopazOperation.REMOVE;
        }
        if (TopazOperation.VIEW.getName().equals(operation)) {
            return TopazOperation.VIEW;
        }

        if ((operation == null) || operation.length() == 0) {
            return null;
        } else {
            throw new VTWebException("Failed to restore TopazOperation from string: " + operation + ".");
        }
    }

    /**
     * Splits the decoded cookie into a map, so that "vtViewId=12;vtApp=Main;" gives vtViewId
     * mapped to "12" and vtApp mapped to "Main".
     */
    private Map getCookieParameters(String vtCookie) {
        Map cookieParameters = new HashMap();
        // StringTokenizer drops empty tokens, so the trailing ";" the writer appends and doubled
        // separators such as ";;" add no entries.
        StringTokenizer st = new StringTokenizer(vtCookie, ";");
        while (st.hasMoreTokens()) {
            String parameter = st.nextToken();
            if (log.isDebugEnabled()) {
                log.debug("Found token " + parameter);
            }
            // now split parameter
            int sign = parameter.indexOf('=');
            // Only the first "=" splits, so "a=b=c" gives key "a" and value "b=c"; a token with no
            // "=" makes indexOf return -1 and substring throw, which onRecovery catches.
            String key = parameter.substring(0, sign);
            String value = parameter.substring(sign + 1);
            // A repeated key keeps the last value seen, since put replaces the earlier entry.
            cookieParameters.put(key, value);
        }
        if (log.isDebugEnabled()) {
            log.debug("The vt cookie parameters " + cookieParameters);
        }
        return cookieParameters;
    }
}
