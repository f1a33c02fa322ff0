/*
 * Sends function requests over HTTP to a target whose base URL is read from a config-file section,
 * and keeps that URL current by observing the config file. The constructor validates its arguments
 * and loads the URL. Each sendGeneralRequest overload funnels into the eight-argument one. That
 * one posts a four-parameter CWebParamsString to the target, then reads length-prefixed records
 * until one starting with "<R" arrives, passing each record to the response handler. The last
 * parameter of that final record decides whether a result is returned or a CTdException is thrown.
 */
package com.melsaro.optane.core.webgate;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.IApplicationContext;
import com.melsaro.optane.core.IConfigFile;
import com.melsaro.optane.core.logging.CLogManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Observable;
import java.util.Observer;

public abstract class CAbsBaseHttpBridge
    implements Observer
{

    
    //function to build the authentication string
    public static String buildDummyAuthString(int sessionKey) {
        // Builds Integer.MAX_VALUE, an underscore and the session key, followed by five ":_:"
        // delimiters; e.g. key 7 gives "2147483647_7" followed by ":_:" repeated five times.
        String delimiter = ":_:";
        String res = "";
        res = Integer.MAX_VALUE + "_" + sessionKey + delimiter + delimiter
              + delimiter + delimiter + delimiter; 
        return res;
    }


    /**
     * Uses Integer.MAX_VALUE as the session key, the same default that the four-argument
     * sendGeneralRequest passes.
     */
    public static String buildDummyAuthString() {
        return buildDummyAuthString(Integer.MAX_VALUE);
    }



    /**
     * Subclasses must pass a valid context, a non-empty target name and a non-empty section name;
     * a CTdException is thrown when that section defines no URL.
     */
    protected CAbsBaseHttpBridge(IApplicationContext argAppContext,
                                 String argTargetName,
                                 String argSectionNameForURL)
        throws CTdException
    {
        if (argAppContext == null || !argAppContext.isValid())
        {
            throw new IllegalArgumentException("Invalid application context");
        }
        m_appContext = argAppContext;

        m_targetName = argTargetName;
        if (m_targetName == null || m_targetName.length() == 0)
        {
            throw new IllegalArgumentException("Invalid target name");
        }

        m_configFileSectionForURL = argSectionNameForURL;
        if (m_configFileSectionForURL == null || m_configFileSectionForURL.length() == 0)
        {
            throw new IllegalArgumentException("Invalid config file section name");
        }
        // Must follow the field assignments, because loading reads the section and target name;
        // since registration comes afterwards, a failed load leaves no observer registered.
        loadSettingsFromConfigFile();

        if (m_appContext.getConfigFile() instanceof Observable)
        {
            ((Observable)(m_appContext.getConfigFile())).addObserver(this);
        }
    }


    /**
     * sends a general function request to the target, returning a response
     * @parameter funcID
     * the request's function identifier.
     * @parameter requestName
     * the name of this request. used for tracking and debugging. 
     * will be constructed as "#[funcID]" if null or empty
     * @parameter requst
     * the actual request to be sent as a parameter 
    */
    public String sendGeneralRequest(int funcID, String requestName, String requst, int sessionId, IResopnseHandler responseHandler ) 
    throws CTdException
    {
	//same as send request but uses the local target
	return sendGeneralRequest(funcID, requestName, requst, sessionId, responseHandler, true);
    }
    
    
    /**
     * Defaults the session to Integer.MAX_VALUE and aSync to true, so the call waits for the reply
     * and parses it.
     */
    public String sendGeneralRequest(int funcID, String requestName, String requst, IResopnseHandler responseHandler ) 
    throws CTdException
    {
	//same as send request but uses the local target
	return sendGeneralRequest(funcID, requestName, requst, Integer.MAX_VALUE, responseHandler, true);
    }
    
    
    public String sendGeneralRequest(int funcID, String requestName, String requst, int sessionId, IResopnseHandler responseHandler, boolean aSync ) 
    throws CTdException
    {
	//same as send request but uses the local target
	return sendGeneralRequest(funcID, requestName, requst, m_targetURL, m_targetName, sessionId, responseHandler ,aSync);
    }
    
    
    /**
     * Sends to an explicit URL and name instead of the configured ones, with aSync set to true.
     */
    public String sendGeneralRequest(int funcID, String requestName, String requst, String targetURL, String targetName, int sessionId, IResopnseHandler responseHandler) 
    throws CTdException
    {
	return sendGeneralRequest(funcID, requestName, requst, targetURL, targetName, sessionId, responseHandler ,true);
    }
    
    
    /**
     * Returns param 0 of the final record when its last param is "0"; otherwise it throws with the
     * second-to-last param as the message. With aSync false it returns "" once the request has
     * been sent.
     */
    public String sendGeneralRequest(int funcID, String requestName, String requst, String targetURL, String targetName, int sessionId, IResopnseHandler responseHandler, boolean aSync ) 
    throws CTdException
    {
        //Set the request name
        String reqName = requestName;
        if (reqName == null || reqName.length() == 0)
        {
            // e.g. funcID 12 with no name gives "#12"; the name is used only in log and error
            // text.
            reqName = "#" + Integer.toString(funcID);
        }

        //Initialize connection
        URLConnection conn = null;
        URL targetURL1;
        try {
            targetURL1 = new URL((targetURL + "/" + "TDAPI_GeneralWebTreatment"));
            conn = targetURL1.openConnection();
            conn.setDoOutput(true);
        }
        catch (MalformedURLException e) {
            throw new CTdException("Bridge failed to establish connection to " + targetName,
                                   e);
        }
        catch (IOException e) {
            throw new CTdException("Bridge failed to open connection to " + targetName, e);
        }

        //Prepare request data
        CWebParamsString inputParams = null;

        try {
            inputParams = new CWebParamsString();
            //param 0 is the function id
            inputParams.addParameter(0, 1, String.valueOf(funcID));
            // param 1 is the authentication string
            String authStr = "0";
            authStr = CAbsBaseHttpBridge.buildDummyAuthString(sessionId);
            inputParams.addParameter(1, 4, authStr);
            //param 2 is the request
            inputParams.addParameter(2, 4, requst);
            //param 3 is left empty
            inputParams.addParameter(3, 3, "");
        }
        catch (CTdException e) {
            throw new CTdException("Failed while preparing request '" + reqName + "'", e);
        }

        //Issue request
        PrintWriter out = null;
        try {
            CLogManager.getLogger(this.getClass().getName()).flow(this.getClass().getName(), "sendGeneralRequest", "Sending request '"
                + reqName + "' to target '" + targetName + "'"); //NOI18N
            // The whole parameter string goes out as one line, and the writer is closed in finally
            // whether or not the write fails.
            out = new PrintWriter(conn.getOutputStream());
            out.println(inputParams.toString());
            out.flush();
        }
        catch (IOException e) {
            throw new CTdException("Failed to send request '" + reqName + "' to "
                                   + targetName, e);
        }
        finally {
            if (out != null)
            {
                out.close();
            }
        }

        // When aSync is false the reply body is never read; for HTTP, getResponseCode is called so
        // that the request completes and transport failures still surface as CTdException.
        if (!aSync)
        {
            if (conn instanceof HttpURLConnection)
            {
                try {
                    ((HttpURLConnection)conn).getResponseCode();
                }
                catch (IOException e) {
                    throw new CTdException("Failed to send request '" + reqName + "' to "
                                           + targetName, e);
                }
            }
            return "";
        }
        
        //Receive response
        CLogManager.getLogger(this.getClass().getName()).flow(this.getClass().getName(), "sendGeneralRequest", "Receiving response from target '"
             + targetName + "'"); //NOI18N
        String response = null;
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        }
        catch (IOException e) {
            // getInputStream throws on HTTP error statuses, so the status code is fetched to put
            // it in the message; if that also fails, the generic message is used.
            if (conn instanceof HttpURLConnection)
            {
                int responseCode = 0;
                try {
                    responseCode = ((HttpURLConnection)conn).getResponseCode();
                }
                catch (IOException e1) {
                    throw new CTdException("Response from " + targetName
                                           + " returned with errors", e);
                }
                throw new CTdException("Response from " + targetName
                                       + " returned with HTTP Status-Code: "
                                       + responseCode, e);
            }
            throw new CTdException("Response from " + targetName + " returned with errors", e);
        }
        // Records are read one at a time, and each, including the final one, goes to the handler.
        // Reading stops at the first record beginning "<R". A null record, from end of stream or a
        // bad header, aborts with an exception.
        do {
            try {
                response = getResponseString(in);
            }
            catch (IOException e) {
                if (in != null)
                {
                    try {
                        in.close();
                    }
                    catch (Exception ex) {
                        //NOP
                    }
                }
                throw new CTdException("Failed to receive response from " + targetName, e);
            }
            if (response == null)
            {
                throw new CTdException("Failed to receive response from " + targetName);
            }

            if (responseHandler != null)
            {
                responseHandler.handle(response);
            }
        }
        while (!response.startsWith("<R"));

        if (in != null)
        {
            try {
                in.close();
            }
            catch (Exception ex) {
                //NOP
            }
        }

        //Parse response
        int ind = response.indexOf("{");
        // Anything before the first '{' in the final record, such as its length header, is dropped
        // before parsing; with no '{' the whole record is parsed.
        if (ind > -1)
        {
            response = response.substring(ind);
        }
        String result = null;
        boolean resultOk = false;
        try {
            CWebParamsString outParams = new CWebParamsString(response);
            outParams.MoveToNextRecord();

            //Check result status
            String errorCodeStr = outParams.getParameter(outParams.getParamsCount() - 1,
                                                         null, null);
            // The error code is compared as text. e.g. params [data, msg, "0"] return data, while
            // [data, "bad id", "5"] throw with "bad id" taken from index count-2.
            if (errorCodeStr.equalsIgnoreCase("0"))
            {
                result = outParams.getParameter(0, null, null);
                resultOk = true;
            }
            else
            {
                result = outParams.getParameter(outParams.getParamsCount() - 2, null,
                                                null);
                resultOk = false;
            }
        }
        catch (CTdException e) {
            throw new CTdException("Failed to parse response from " + targetName, e);
        }

		if (resultOk)
        {
            return result;
        }

        throw new CTdException(targetName + " returned error : " + result);
    }


    /**
     * Loads the target URL from the config file
     */
    private void loadSettingsFromConfigFile()
        throws CTdException
    {
        // A missing key yields "" through the default, which is rejected just below.
        String targetUrl = 
                m_appContext.getConfigFile().getProfileValue(
                    m_configFileSectionForURL, "URL",
                    ""); //NOI18N
        if (targetUrl.length() == 0)
        {
            throw new CTdException("Config file '" + m_appContext.getConfigFile().getConfigFilePath() 
                    + "' does not define a URL to be used to communicate with " + m_targetName);
        }

        // A URL is processed and logged only when it differs, ignoring case, from the stored one.
        if (m_targetURL == null || !m_targetURL.equalsIgnoreCase(targetUrl))
        {
			// a placeholder port in the URL is replaced with the application's own port
			String fromConfigStr = targetUrl;
			int fromConfigPortIdx = fromConfigStr.indexOf(":");
			fromConfigPortIdx = fromConfigStr.indexOf(":", fromConfigPortIdx + 1);
			int fromConfigPathIdx = fromConfigStr.indexOf("/", fromConfigPortIdx + 1);
			if (fromConfigPathIdx == -1)
			{
				fromConfigPathIdx = fromConfigStr.length();
			}
			String portStr = fromConfigStr.substring(fromConfigPortIdx + 1, fromConfigPathIdx);

			if (portStr.equals("SAME_PORT_ATR"))
			{
				StringBuffer fromConfig = new StringBuffer(targetUrl);
				targetUrl = (fromConfig.replace(fromConfigPortIdx + 1,
                    fromConfigPathIdx, Integer.toString(m_appContext.getPort()))).toString();
			}

			// store the target url
            CLogManager.getLogger(this.getClass().getName()).flow(this.getClass().getName(), "loadSettingsFromConfigFile", "URL for target '" + m_targetName
                 + "' set to " + targetUrl); //NOI18N
            m_targetURL = targetUrl;
        }
    }


    /**
     * Reloads the URL when the observed config file changes. Failures are only logged, and the
     * previous m_targetURL stays in use because it is assigned only after the checks pass.
     */
    public void update(Observable o, Object arg)
    {
        if (o instanceof IConfigFile)
        {
            try
            {
                loadSettingsFromConfigFile();
            }
            catch (Exception e)
            {
                CLogManager.getLogger(this.getClass().getName()).error(this.getClass().getName(), "update", "", e); //NOI18N
            }
        }
    }


    /**
     * Reads one record: a header up to and including the first '>', whose characters from index 3
     * to just before '>' give the body length, then that many body chars. e.g. header "<R 12>"
     * gives 12 and an 18-char record. It returns null at end of stream before '>' and on a
     * non-numeric or negative length.
     */
    private static String getResponseString(BufferedReader in)
        throws IOException
    {
        char[] body;

        StringBuffer header = new StringBuffer(5);
        int c = 0;
        do {
            c = in.read();
            if (c == -1)
            {
                return null;
            }
            header.append((char)c);
        }
        while ((int)'>' != (char)c);

        int bodySize = 0;
        try {
            bodySize = Integer.valueOf(header.substring(3, header.length() - 1));
        }
        catch (NumberFormatException e) {
            return null;
        }
        if (bodySize < 0)
        {
            return null;
        }

        // The buffer is capped at 8192 chars and reused, so large bodies are read in chunks
        // appended after the header; if the stream ends early, the partial record is returned.
        body = new char[Math.min(bodySize, 8192)];
        // a single read may return fewer chars than requested
        int readCount = 0;
        while (readCount < bodySize)
        {
            int count = in.read(body, 0, Math.min(body.length, bodySize - readCount));
            if (count == -1)
            {
                break;
            }
            header.append(body, 0, count);
            readCount += count;
        }

        return header.toString();
    }


    protected String m_targetName = null;
    /**
     * Set by loadSettingsFromConfigFile with any port placeholder already replaced; it is the
     * target used by the overloads that take no URL.
     */
    protected String m_targetURL = null;
    protected String m_configFileSectionForURL = null;
    protected IApplicationContext m_appContext = null;

}
