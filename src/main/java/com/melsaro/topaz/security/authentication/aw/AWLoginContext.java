/*
 * Holds what the Broad Vision authentication strategy posts to the server: a login, plus either a
 * password or an engine and session ID pair. It also holds an optional port that overrides the
 * strategy's own port, and a strategy domain name that defaults to ActiveWatchBroadVision.
 */
package com.melsaro.topaz.security.authentication.aw;

import com.melsaro.security.authentication.LoginContext;

public class AWLoginContext implements LoginContext{

    private static final String DEFAULT_DOMAIN = "ActiveWatchBroadVision";
    
    private String _domain = DEFAULT_DOMAIN;
    private String _bvEngineID = null;
    private String _bvSessionID = null;
    private String _bvPort = null;
    private String _bvLogin = null;
    private String _bvPassword = null;
    private String _bvServerName = null;

    public AWLoginContext(String bvEngineID,
                          String bvSessionID,
                          String bvLogin){
        // Session-based login with no password and no port, so the strategy's configured port
        // applies.
        this( bvEngineID ,
              bvSessionID ,
              bvLogin ,
              null);
    }

    public AWLoginContext(String bvEngineID,
                          String bvSessionID,
                          String bvLogin,
                          String bvPort){
        // Passes a null password. The strategy posts login and password only when both are
        // non-null; otherwise it requires the engine and session IDs.
        this(  bvEngineID,  bvSessionID,  bvLogin,  null,  bvPort);
    }
    
    /**
     * Note the argument order: the password comes before the port.
     */
    public AWLoginContext(String bvEngineID,
                          String bvSessionID,
                          String bvLogin,
                          String bvPassword,
                          String bvPort){
        setBVEngineID(bvEngineID);
        setBVSessionID(bvSessionID);
        setLogin(bvLogin);
        setBVPort(bvPort);
        setPassword(bvPassword);
        
    }
    
    //********************* bv specific methods ******************
    public String getBVEngineID(){
        return this._bvEngineID;
    }

    public void setBVEngineID(String bvEngineID){
        this._bvEngineID = bvEngineID;
    }

    public String getBVSessionID(){
        return this._bvSessionID;
    }

    public void setBVSessionID(String bvSessionID){
        this._bvSessionID = bvSessionID;
    }
    
    public String getBVPort() {
        return this._bvPort;
    }

    /**
     * A null port makes the strategy fall back to its own port. Any other value must parse as a
     * number from 0 to 65535, or validation fails.
     */
    public void setBVPort(String bvPort) {
        this._bvPort = bvPort;
    }
    
    //************ Interface methods **********************
    public String getLogin(){
        return this._bvLogin;
    }

    /**
     * Private, so the login cannot change after construction.
     */
    private void setLogin(String bvLogin){
        this._bvLogin = bvLogin;
    }
    public String getPassword() {
        return this._bvPassword;
    }

    public void setPassword(String password) {
        this._bvPassword = password;
    }

    public String getStrategyDomain() {
        return this._domain;
    }

    public void setStrategyDomain(String domain) {
        // Null restores the default domain instead of being stored, so getStrategyDomain never
        // returns null.
        if (domain == null)
            this._domain = DEFAULT_DOMAIN;
        else
            this._domain = domain;
    }

	public String getBVServerName() {
		return this._bvServerName;
	}

	public void setBVServerName(String serverName) {
		this._bvServerName = serverName;
	}

}
