/*
 * Carries a callback string next to the engine id, session id, login and port that the
 * BVLoginContext superclass holds, and can be built from raw values or copied from an
 * AWLoginContext.
 */
package com.melsaro.topaz.admincenter.adapters.user;

import com.melsaro.topaz.security.authentication.aw.AWLoginContext;
import com.melsaro.topaz.security.authentication.bv.BVLoginContext;

import java.io.Serializable;

public class BVContext extends BVLoginContext implements Serializable {

    //-----------------------------------
    // ATTRIBUTES
    //-----------------------------------

    private String _bvCallback = null;

    //-----------------------------------
    // CONSTRUCTORS
    //-----------------------------------

    public BVContext(String bvEngineId, String bvSessionId, String bvPort,
            String userLogin, String bvCallback)
    {
        // The superclass takes the login before the port, so the port and userLogin arguments are
        // swapped here relative to this constructor's own parameter order.
        super(bvEngineId, bvSessionId, userLogin, bvPort);
        _bvCallback = bvCallback;
    }

    public BVContext(AWLoginContext loginCtx, String callback)
    {
        // Copies the four login values out of the AW context at construction time, so later
        // changes to loginCtx are not seen here.
        super(loginCtx.getBVEngineID(), loginCtx.getBVSessionID(), loginCtx.getLogin(), loginCtx.getBVPort());
        setBvCallback(callback);
    }

    //-----------------------------------
    // METHODS
    //-----------------------------------

    public String getBvCallback() {
        return _bvCallback;
    }

    public void setBvCallback(String bvCallback) {
        _bvCallback = bvCallback;
    }


}
