package com.melsaro.sitescope.ems.amapi.client;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.amapi.shared.EmsApiContext;
import com.melsaro.sitescope.ems.amapi.shared.EmsApiException;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Properties;

/**
 * Client for the EMS API server. Each call opens a connection to the SiteScope EMS page,
 * posts the request parameters and returns the data sent back.
 */


public class EmsApiClient {
    /** =========================================================================================================== */
	/** ===================================== Private Members Section ============================================= */
	/** =========================================================================================================== */
    
    // The connection parameters 
    private String _emsSS_Host = null;
    private String _emsSS_Port = null;
    private String _emsSS_Page = null;
    private String _emsSS_User = null;
    private String _ems_SS_Password = null;
    private String _ems_SS_Url = "";
    private final String _ems_SS_PageName = "EMS";
    private final String _ems_SS_Prefix = "SiteScope/cgi/go.exe/SiteScope";
    private final String _ems_SS_PagePrefix = "page=";
    private final String _ems_SS_UserPrefix = "_username";
    private final String _ems_SS_PassPrefix = "_password";
    private final String _ems_SS_Param_Delimeter = "&";
    
    // The current application's context
    protected EmsApiContext apiCtx;
    
    private static Log s_Logger = LogFactory.getEasyLog(EmsApiClient.class);

    
    /** =========================================================================================================== */
	/** ===================================== Cunstructors Section ================================================ */
	/** =========================================================================================================== */
    public EmsApiClient() {     
        // Type 2 is the posting mode used when no type is given; any value other than 1 also ends
        // up as 2 in the int constructor.
        this(2);
    }
    
    /**
     * Only the communication type is taken from ctx; this client creates its own context, so host,
     * port and credentials in ctx are not copied.
     */
    public EmsApiClient(final EmsApiContext ctx) {
        this(ctx.get_communicationType());
    }
   
    /**
     * Communication type is always 2 here, whatever the login parameters are.
     */
    public EmsApiClient(String EmsHostServer,String User,
                    String Password,String AuthenticationStr, String language) {
            apiCtx = new EmsApiContext();
            setEmsLoginParams(EmsHostServer, User, Password, AuthenticationStr, language);
            apiCtx.set_communicationType(2);
    }

    public EmsApiClient(int iHttpType) {
       // apiCtx is always null at this point, since no superclass sets it, so a new context is
       // always created.
       if (null == apiCtx)
           apiCtx = new EmsApiContext();
       apiCtx.set_communicationType(iHttpType);
       // any type other than 1 falls back to type 2
       if( iHttpType != 1 )
           apiCtx.set_communicationType(2);
    }

    /** =========================================================================================================== */
	/** ===================================== Init Functions Section ============================================== */
	/** =========================================================================================================== */
    
    /** Reads the properties config file of the EMS Api server and makes available the
     * SiteScope host and port needed for further communication with the EMS Api Server.
     * 
     * @param szCfgFile path of the properties file
     * @throws EmsApiException if the file cannot be read or a parameter is missing
     */
    public void readEmsApiServerConfig(final String szCfgFile) throws EmsApiException {
        // Host and port are stored both in this client, for building the URL, and in the context,
        // for the posted body; both copies must stay in step.
        final Properties p = new Properties();
        
        try {
            // The stream opened here is never closed by this method.
            p.load(new FileInputStream(szCfgFile));
        } catch (IOException e) {
            // The message names readEmsApplicationConfig even though the failure is in the server
            // config file.
            throw new EmsApiException("readEmsApplicationConfig","Caught the following Exception: " + e.getMessage() );
        }
        
        this._emsSS_Host = ValidateParameter("SSHostServer", p);
        this._emsSS_Port = ValidateParameter("SSPort", p);
        this.apiCtx.setSSHost(this._emsSS_Host);
        this.apiCtx.setSSPort(this._emsSS_Port);
    }

    /**
     * Configures the client from the given properties: SiteScope host and port,
     * EMS type and EMS application.
     */
    public void readEmsConfig(final Properties EmsConfigProps) throws EmsApiException 
    {
        // The given properties are copied so that reading them never changes the caller's object.
        final Properties p = new Properties();
        
        try {
            p.putAll(EmsConfigProps);
            this._emsSS_Host = ValidateParameter("SSHostServer", p);
            this._emsSS_Port = ValidateParameter("SSPort", p);

            // Both values must be decimal integers; text such as "1a" raises
            // NumberFormatException, which is rethrown below as EmsApiException.
            final int type = Integer.parseInt(ValidateParameter("_EmsType", p));
            final int name = Integer.parseInt(ValidateParameter("_EmsName", p));
              this.apiCtx.setSSHost(this._emsSS_Host);
              this.apiCtx.setSSPort(this._emsSS_Port);
              // The login parameters set earlier through setEmsLoginParams are kept.
            
            this.apiCtx.set_EMS_Type(type);
            this.apiCtx.set_EMS_Application(name);
        
        } catch(final NullPointerException e){
            throw new EmsApiException("readEmsConfig","Caught the following Exception: " + e.getMessage() );
        } catch (final EmsApiException e) {
            throw new EmsApiException("readEmsApplicationConfig","Caught the following Exception: " + e.getMessage() );
        } catch (final NumberFormatException e) {
            throw new EmsApiException("readEmsApplicationConfig","Caught the following Exception: " + e.getMessage() );
        }
    }
    
    /**
     * Returns the raw property value; an empty string is accepted, and only a missing key or null
     * properties fails.
     */
    private String ValidateParameter(final String param, final Properties p) throws EmsApiException {
        String val = "";
        
        if ( (null == p)  || ( null == (val = p.getProperty(param)) ) )
                throw new EmsApiException("ValidateParameter","Could not read parameter: " + param );
        return val;
    }

    /**
     * Falls back to defaultStr only when the key is missing; a null or empty default turns the
     * missing key into an exception.
     */
    private String ValidateParameter(final String param, final Properties p, final String defaultStr) throws EmsApiException {
        String val = "";
        
        if ( (null == p) || (null == (val = p.getProperty(param))) )
            if ((null == defaultStr) || (defaultStr.equalsIgnoreCase("")) ) 
                    throw new EmsApiException("ValidateParameter","Could not read parameter: " + param );
            else return defaultStr;
        return val;
    }

    

    /** Useful to enter user credentials directly from the Java code. No need for config file
     */
    public void setEmsLoginParams(final String EmsHostServer,final String User,
                                final String Password,final String AuthenticationStr, final String language)
    {
        // Values are passed through as given; null is stored as null.
        this.apiCtx.setEmsHostServer(EmsHostServer);
        this.apiCtx.setUser(User);
        this.apiCtx.setPassword(Password);
        this._emsSS_User = User;
        this._ems_SS_Password = Password;
        this.apiCtx.setAuthenticationStr(AuthenticationStr);
        this.apiCtx.setLanguage(language);
    }
    
    /** Reads the properties config file of the specific application or component that the client wants
     * to connect to and takes the EMS type and EMS application from it.
     * 
     * @param szEmsApplicationCfgFile path of the properties file
     * @throws EmsApiException if the file cannot be read or a parameter is missing or not a number
     */
    public void readEmsApplicationConfig(final String szEmsApplicationCfgFile) throws EmsApiException 
    {
        // Only _EmsType and _EmsName are read from this file; host and port must come from
        // readEmsApiServerConfig or readEmsConfig.
        String line = "";
        final Properties p = new Properties();
        
        try {
            // As in readEmsApiServerConfig, the file stream is left open after loading.
            p.load(new FileInputStream(szEmsApplicationCfgFile));
            
          final int type = Integer.parseInt(ValidateParameter("_EmsType", p));
          final int name = Integer.parseInt(ValidateParameter("_EmsName", p));
          // Credentials in the context are kept, as in readEmsConfig.
          this.apiCtx.set_EMS_Type(type);
          this.apiCtx.set_EMS_Application(name);
      
        } catch (final EmsApiException e) {
            throw new EmsApiException("readEmsApplicationConfig","Caught the following Exception: " + e.getMessage() );
        } catch (final NumberFormatException e) {
            throw new EmsApiException("readEmsApplicationConfig","Caught the following Exception: " + e.getMessage() );
        } catch (final FileNotFoundException e) {
            throw new EmsApiException("readEmsApplicationConfig","Caught the following Exception: " + e.getMessage() );
        } catch (final IOException e) {
            throw new EmsApiException("readEmsApplicationConfig","Caught the following Exception: " + e.getMessage() );
        }
        
    }
    
    /** =========================================================================================================== */
	/** ========================= Connection to the Ems API Server Functions Section ============================== */
	/** =========================================================================================================== */
    
    /** This function opens a communication with the EMS server and returns the XML data
     * requested by the user.
     * 
     * @throws EmsApiException if the connection fails
     */
    protected String getEmsDataAsXML(final EmsApiContext emsCtx,
                                final String[] PropertiesStr, final String[] ValuesStr) 
        throws EmsApiException
    {
        String retval = "";
        
        try 
        {
            // The URL comes from the cached value built on the first call, so changes to host or
            // port made after that are not used.
            final URL url = new URL(getEmsApiServerUrl(emsCtx.get_communicationType()));

            final URLConnection urlConn = url.openConnection();    // a "connection" to the URL
            // Input and output must both be enabled before getOutputStream is called, or the
            // connection refuses the request body.
            urlConn.setDoInput (true);       // because we want to read from the Server
            urlConn.setDoOutput (true);      // because we want to write to the Server
            urlConn.setUseCaches (false);    // Don't use a cached copy
            urlConn.setRequestProperty("Content-Type",  // Specify the content-type so responder understands
                                       "application/x-www-form-urlencoded");


            // stream the parameters to the server
            final DataOutputStream printout = new DataOutputStream(urlConn.getOutputStream());
            
            // Built-in parameters go first and are not URL-encoded; a host or request name
            // containing '&' or '=' would split into extra fields.
            String content = this._ems_SS_PagePrefix + this._ems_SS_PageName;
            // Host and port come from apiCtx rather than emsCtx, so the context argument only
            // decides the communication type.
            content += this._ems_SS_Param_Delimeter + "SSHostServer=" + this.apiCtx.getSSHost();
            content += this._ems_SS_Param_Delimeter + "SSPort=" + this.apiCtx.getSSPort();    
            content += this._ems_SS_Param_Delimeter + "_EmsType=" + this.apiCtx.get_EMS_Type();
            content += this._ems_SS_Param_Delimeter + "_EmsName=" + this.apiCtx.get_EMS_Application();
            content += this._ems_SS_Param_Delimeter + "_ReqName=" + this.apiCtx.get_apiRequestName();
            if (s_Logger.isDebugEnabled()) s_Logger.debug(content);
            // ValuesStr must have at least as many entries as PropertiesStr, or an
            // ArrayIndexOutOfBoundsException is thrown; a null PropertiesStr sends only the
            // built-in fields.
            for(int i =0; (PropertiesStr != null) && (i < PropertiesStr.length); i += 1)
            {
                // Caller names and values are encoded with the platform default charset, e.g.
                // "Case ID+" becomes "Case+ID%2B".
                content += this._ems_SS_Param_Delimeter + URLEncoder.encode(PropertiesStr[i]) + "=" + URLEncoder.encode(ValuesStr[i]);
            }
            // writeBytes keeps only the low byte of each char; this holds because every character
            // here is ASCII after encoding.
            printout.writeBytes(content);
            printout.flush();
            printout.close();

            // Get response data
            final DataInputStream input = new DataInputStream (urlConn.getInputStream());
            final InputStreamReader inputStreamReader = new InputStreamReader(input);
            String str;
            final BufferedReader reader = new BufferedReader(inputStreamReader); 
    
            // readLine drops line breaks, so a multi-line reply comes back as one joined string.
            while (null != ((str = reader.readLine()))) {
                if (s_Logger.isDebugEnabled()) s_Logger.debug(str);
                retval += str;
            }
    
            // If an IOException occurs while reading, these closes are skipped.
            input.close(); 
            inputStreamReader.close(); 
            reader.close();
            
        } catch (final MalformedURLException e) {
            // Every failure is wrapped with the exception class name so the caller sees which kind
            // of error occurred.
            throw new EmsApiException("getEmsDataAsXML", e.getClass().getName() + " - " + e.getMessage() );
        } catch (final IOException e) {
            throw new EmsApiException("getEmsDataAsXML", e.getClass().getName() + " - " + e.getMessage() );
        }
        
        // An empty reply body gives an empty string, not null.
        return( retval );
    }
    
    
    /**
     * Builds the server URL once and caches it; with communication type 1 the page
     * and the credentials are also put into the URL.
     */
    private String getEmsApiServerUrl(final int iHttpType)
    {
        // Type 0 means the context's own type is used.
        int iCommunicationType;
        if( iHttpType == 0 )
            iCommunicationType = this.apiCtx.get_communicationType();
        else
            iCommunicationType = iHttpType;
        
        
        // The empty string marks "not built yet"; after the first call the type argument no longer
        // changes the URL.
        if(this._ems_SS_Url.equals(""))
        {
            this._ems_SS_Url = "http://" + this._emsSS_Host + ":" + this._emsSS_Port  
                                                                + "/" + this._ems_SS_Prefix + "?";
            // For type 1 the page, user and password are added to the query string; the user and
            // password fields stay null until setEmsLoginParams sets them, giving the text
            // "null".
            if( iCommunicationType == 1 )
                this._ems_SS_Url +=   this._ems_SS_PagePrefix + this._ems_SS_PageName
                                    + this._ems_SS_Param_Delimeter + this._ems_SS_UserPrefix + "=" + this._emsSS_User
                                    + this._ems_SS_Param_Delimeter + this._ems_SS_PassPrefix + "=" + this._ems_SS_Password;
        }

        return( this._ems_SS_Url );
    }
    
    /**
     * Always returns false; the resolved communication type is not used.
     */
    private boolean packParametersInUrl(final int iHttpType, final String[] PropertiesStr, final String[] ValuesStr)
    {
        int iCommunicationType;
        if( iHttpType == 0 )
            iCommunicationType = this.apiCtx.get_communicationType();
        else
            iCommunicationType = iHttpType;
        
        boolean bPackSucceed = false;
        return( bPackSucceed );
    }



}
