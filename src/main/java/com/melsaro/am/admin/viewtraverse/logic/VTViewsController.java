/*
 * Gives callers a user's view manager through the narrower VTViewController interface, with both
 * lookups delegating to the inherited session handler's _getVTViewManager.
 */
package com.melsaro.am.admin.viewtraverse.logic;

import com.melsaro.am.admin.viewtraverse.exception.VTException;

import javax.servlet.http.HttpSession;

/**
 * Handles getting the <code>VTViewController</code> interface. <p>
 *
 */
public class VTViewsController extends VTViewsSessionHandler {

    public static VTViewController getVTViewController(HttpSession session) throws VTException {
        return _getVTViewManager(session);
    }

    public static VTViewController getVTViewController(HttpSession session, String vtName) throws VTException {
        return _getVTViewManager(session, vtName);
    }

}
