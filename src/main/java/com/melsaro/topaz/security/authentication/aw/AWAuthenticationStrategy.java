package com.melsaro.topaz.security.authentication.aw;

import com.melsaro.security.ProcessingException;
import com.melsaro.security.authentication.AuthenticationContext;
import com.melsaro.security.authentication.AuthenticationException;
import com.melsaro.security.authentication.AuthenticationStrategy;
import com.melsaro.security.authentication.LoginContext;
import com.melsaro.topaz.tmc.bizprocess.user.UserUnknownException;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.tmc.util.string;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.util.http.HttpMessage;
import com.melsaro.util.http.HttpParamMessage;

import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Authenticates against a Broad Vision servlet over HTTP, then loads the user's row from the
 * management database.
 */
public class AWAuthenticationStrategy implements AuthenticationStrategy {

    private static final String OK = "OK";
    private static final String BV_ENGINE_ID = "BV_EngineID";
    private static final String BV_SESSION_ID = "BV_SessionID";
    private static final String LOGIN = "username";
    private static final String BV_PASSWORD = "password";
    private static final String HTTP_POST = "POST";

    private String _bvServer = null;
    private String _bvAuthPath = null;
    private String _bvPort = null;

    private Category _category = null;

    /**
     * Create AWAuthenticationStrategy which will work with the given Broad Vision Server (bvServer)
     * and the Broad Vision servlet that handles the Authentication - bvAuthPath.<br><br>
     * <b>This constructor sets no explicit port; a port may still be given by the login context</b>
     *   
     * @param bvServer The server name of the Broad Vision machine
     * @param bvAuthPath The full path and the name of the servlet 
     */
    public AWAuthenticationStrategy(String bvServer, String bvAuthPath){
        this._bvServer = bvServer;
        this._bvAuthPath = bvAuthPath;

        this._category = Log4jCategoryFactory.getInstance(this.getClass());
    }


    /**
     * Create AWAuthenticationStrategy which will work with the given Broad Vision Server (bvServer), 
     * the Broad Vision servlet that handles the Authentication - bvAuthPath and a port number.<br><br>
     *   
     * @param bvServer The server name of the Broad Vision machine
     * @param bvAuthPath The full path and the name of the servlet
     * @param bvPort The port number to use in order to connect to the servlet (bvAuthPath). If null,
     * no explicit port is added to the URL
     */
    public AWAuthenticationStrategy(String bvServer, 
            							String bvAuthPath, 
            						    String bvPort) {
        this._bvServer = bvServer;
        this._bvAuthPath = bvAuthPath;
        this._bvPort = bvPort;

        this._category = Log4jCategoryFactory.getInstance(this.getClass());
    }


    /** 
     * Validate if the provided Active Watch Login Context (loginCtx),
     * which should contain the Broad Vision Server Engine Id and Session Id is a valid one. 
     * 
     * @exception com.melsaro.security.authentication.AuthenticationException
     * 
     */
    public AuthenticationContext validate(LoginContext loginCtx) 
    	throws AuthenticationException, ProcessingException{

        HttpMessage      outHttpMessage	= null;
        HttpMessage      inHttpMessage	= null;
        AWAuthenticationContext authCtx	= null;
        String			 bvServerFullPath = null;
        AWLoginContext   awLoginCtx = null;
        String			 bvPort = null;

        //Cast the loginContext into a real AWLoginContext object
        awLoginCtx = (AWLoginContext) loginCtx;

        //determine the port to use for this authentication  
        bvPort = (awLoginCtx.getBVPort() == null) ? 
        		(this._bvPort) :
        		(awLoginCtx.getBVPort());
        // Rejects a non-numeric or out-of-range port before any URL is built.
        bvPort = normalizePort(bvPort);
        

        //Create an Http message contain the params of the loginCtx 
        outHttpMessage = createHttpMessage(awLoginCtx);

        //Create the Full Path of the servlet which received the Authentication calls
        //i.e. http://bvserver.example:8080/servlet/BVSession  
        bvServerFullPath = this._bvServer + ((bvPort!=null)?":"+bvPort:"")+this._bvAuthPath;
        
        //Post the Http message into the Broad Vision servlet
        inHttpMessage = postHttpMessage(bvServerFullPath,outHttpMessage);

        // Build a AWAuthenticationContext object which represent this authentication
        // and return it to the caller.
        authCtx = createAWAuthenticationContext(awLoginCtx, inHttpMessage);

        return authCtx;
    }

    
    
	/** Create AWAuthenticationContext using the response from the Broad Vision server
	 * and the provided loginCtx
	 * 
	 * @param loginCtx
	 * @param inHttpMessage
	 * @return
	 * @throws AuthenticationException
	 * @throws ProcessingException
	 */
    private AWAuthenticationContext createAWAuthenticationContext(AWLoginContext loginCtx,
    														HttpMessage inHttpMessage)
    	throws AuthenticationException, ProcessingException{
        String retMsg = null;
        
        // The response is decoded with the platform default charset.
        retMsg = new String(inHttpMessage.getContent());
        
        //Check if the return message from the BV server is OK or not
        if (retMsg.trim().toUpperCase().equals(AWAuthenticationStrategy.OK)){
        	//Create the Authentication Context
            String user = null;
            String password = null;
            int enc = 0;
            int userID = 0;
            
            //extract the user login/name from the login context
            user = loginCtx.getLogin();

            QueryExecutor executor = null;
            SelectQuery select = null;

            try {
                //Create the user lookup query
                //select the User table
                select = DatabaseQueryFactory.createSelect("USERS");

                //add the field that we would like to get
                select.addField ( DBScheme.MngObj.USERS_cols.USER_LOGIN );
                select.addField ( DBScheme.MngObj.USERS_cols.USER_PASSWORD );
                select.addField ( DBScheme.MngObj.USERS_cols.USER_DBETYPE );
                select.addField ( DBScheme.MngObj.USERS_cols.USER_ID );
                
                //Add the where clause
                select.addCondition(DBScheme.MngObj.USERS_cols.USER_LOGIN,
                                    Condition.EQ,
                                    user);

                executor = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(this._category),
                                                       select);
                
                ResultSet rs = executor.executeAndGetResultSet();

                // A successful remote check still fails if the login has no row in USERS.
                if (!rs.next()){
                    String msg = "Can't find user name:" + user;
                    this._category.warn(msg);
                    throw new AuthenticationException(new UserUnknownException(msg));
                } else {
                    // The login is replaced with the value stored in the database, so the returned
                    // user may differ in case or form from the one sent.
                    user=rs.getString(1);
                    enc=rs.getInt(3);
                    userID = rs.getInt(4);
                    // The password is built after enc is read, because the encoding is needed to
                    // interpret it.
                    password = (new string(rs.getString(2), enc, false)).toString();
                }
            }
            catch (SQLException e) {
                String msg = "Can't create user object due to a database problem.";
                this._category.fatal(msg);
                throw new ProcessingException(msg,e);
            }
            finally{
            	// Runs on every path, including the unknown-user exception, so the select and
            	// executor are always recycled.
            	DSUtil.recycle(select);
            	DSUtil.recycle(executor, this._category);
            }

            return new AWAuthenticationContext(user, password.toString(), enc, userID);
        }
        else {	//Bad response from the Broad Vision server
        	throw new AuthenticationException("Authentication failure: \n" + retMsg);
        }
	}

    
    /**
     * Return the given port as a plain decimal port number, or null if no port was given
     * @param port
     * @return
     * @throws ProcessingException
     */
    private static String normalizePort(String port) throws ProcessingException {
        if (port == null) {
            return null;
        }
        try {
            // Surrounding spaces are trimmed, and leading zeros drop out: " 08080 " becomes
            // "8080".
            int value = Integer.parseInt(port.trim());
            // Zero is accepted as well as 1 to 65535.
            if (value >= 0 && value <= 65535) {
                return String.valueOf(value);
            }
        } catch (NumberFormatException e) {
            // handled below
        }
        // Reached both for unparsable text and for values outside 0 to 65535.
        throw new ProcessingException("Invalid Broad Vision port: " + port);
    }

    /**
     * Create an HttpParamMessage from the provided login context
     * @param loginCtx
     * @return
     * @throws ProcessingException
     */
    private HttpMessage createHttpMessage(AWLoginContext loginCtx) throws ProcessingException {
        HttpParamMessage outHttpMsg = null;
        String engineID = null;
        String sessionID = null;
        String login =   null;
        String password = null;
		
		
		try {
		    //Build the outbound Http Message
		    outHttpMsg = new HttpParamMessage();
		    
		    //Extract the Engine ID, Session ID and Login from the provided login contaxt
		    engineID = loginCtx.getBVEngineID();
		    sessionID = loginCtx.getBVSessionID();
		    login = loginCtx.getLogin();
		    password = loginCtx.getPassword();
		    
			//Check for only login and password
			if (login != null && password != null){
			    outHttpMsg.setParam(LOGIN, login);
			    outHttpMsg.setParam(BV_PASSWORD, password);
			} else if (login != null && sessionID != null && engineID != null) {	//Check for login, engine Id and session Id.
			    outHttpMsg.setParam(BV_ENGINE_ID, engineID);
			    outHttpMsg.setParam(BV_SESSION_ID, sessionID);
			    outHttpMsg.setParam(LOGIN, login);
			} else { // No valid configuration
				// This exception is caught below and wrapped again, so callers see it as the cause
				// of a second ProcessingException.
				throw new ProcessingException(
						"Internal error accured,  while building valid Authentication Message using the provided params since one or more of those params are null (Engine ID:"+engineID+"; Session ID:"+sessionID+"; Login:"+login+")");
		    }
		} catch (Exception e){
			throw new ProcessingException(
				"Internal error accured,  while building valid Authentication Message using the provided params (Engine ID:"+engineID+"; Session ID:"+sessionID+"; Login:"+login+")",e);
		}

        return outHttpMsg;
    }
    
    
    
    /**
     * Post the HttpMessage(outHttpMsg) to the servlet located at bvServerFullPath
     * @param bvServerFullPath The full path of the Broad Vision servlet that handles the Authentication
     * @param outHttpMsg
     * @return
     * @throws ProcessingException
     */
    private HttpMessage postHttpMessage(String bvServerFullPath,
    									HttpMessage outHttpMsg) throws ProcessingException{
        HttpMessage      inHttpMsg = null;
        URL              url = null;
        
	    try {
	        //Create the responsed Http Message
		    inHttpMsg = new HttpMessage();
	
		    //Create the URL object using bvServerFullPath which represent the Broad Vision servlet
		    url = new URL(bvServerFullPath);
		    
		    //Open connection between ActiveWatch and the Broad Vision server
		    HttpURLConnection urlcon = (HttpURLConnection)url.openConnection();
		
		    //Set the method type to post
		    urlcon.setRequestMethod(HTTP_POST);
		            
		    //Enable output and input before the connection is opened
		    urlcon.setDoOutput(true);
		    urlcon.setDoInput(true);

		    //Post Outbound Message 
		    outHttpMsg.write(urlcon);
	
		    //Get Inbound Message
		    inHttpMsg.read(urlcon);
	    }catch (Exception e){
	    	// Any failure, including a malformed URL or an HTTP error, is reported as a connection
	    	// error naming the full URL.
	    	throw new ProcessingException( 
	    			"Connection Error accured, when trying to connect to the Broad Vision Authentication Server (" + bvServerFullPath + ")",e);
	    }
	    
	    return inHttpMsg;
    }
    
}
