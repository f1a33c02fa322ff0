/*
 * Immutable holder: the constructor sets all four values and there are no setters.
 */
package com.melsaro.topaz.security.authentication;

public class TopazAuthenticationContextImpl implements TopazAuthenticationContext {

    private String _user = null;
    private String _password = null;
    /**
     * Integer code supplied by the creator; the Broad Vision strategy reads it from the user's DBE
     * type column and uses it to decode the password.
     */
    private int    _enc = 0;
    private int    _userID = 0;

    public TopazAuthenticationContextImpl(
        String user, String password, int enc, int userID) {
        _user = user;
        _password = password;
        _enc = enc;
        _userID = userID;
    }

    ////////////////////////////////////////////////////////////////////////////
    ////                           Public Methods                           ////

    public  String getUser() {
        return _user;
    }

    public  String getPassword() {
        return _password;
    }

    public  int    getEncoding() {
        return _enc;
    }

    public  int    getUserID() {
        return _userID;
    }

    /**
     * The token is just the user name, so two contexts for the same user have equal tokens.
     */
    public String getToken() {
        return getUser();
    }
}
