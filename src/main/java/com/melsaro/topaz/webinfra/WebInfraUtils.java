/*
 * Static helpers for the web tier: locating chart-image folders as URL paths or filesystem paths,
 * rebuilding and URL-encoding query strings, including another servlet context's output, reading
 * and writing files in the site's configured encoding, checking user-agent headers, and keeping
 * per-request script flags. Both the image-path fallback and the file encoding come from the
 * WebSiteConfiguration singleton. Including a URI runs through a chain of overloads:
 * includeWebinfraUri, then includeUri, then the PageContext form of includeUriReturnString, and
 * finally the servlet form. That last form captures the output through WebinfraBufferedResponse
 * and returns it as a string.
 */
package com.melsaro.topaz.webinfra;

import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.TopazConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.TimeZone;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

public class WebInfraUtils
{
    private static com.melsaro.infra.utils.logger.Log CAT = LogFactory.getEasyLog(com.melsaro.topaz.webinfra.WebInfraUtils.class);

    public static final String METHOD_GET                 = "get";

    public static final String METHOD_POST                = "post";

    public static final String METHOD_URL                 = "url";
    
    public static String WEBINFRA_ATTR_PREFIX			  = "webinfra_";

    public static final String OFFLINE_IMAGES_DIRECTORY   = "Imgs/chartTemp/offline";

    public static final String ONLINE_IMAGES_DIRECTORY    = "Imgs/chartTemp/online";

    /**
     * Same relative folder as OFFLINE_IMAGES_DIRECTORY, but joined with File.separator, so it can
     * be used in filesystem paths rather than in URLs.
     */
    public static final String OFFLINE_IMAGES_PHYSICAL_DIRECTORY = ("Imgs" + File.separator + "chartTemp" + File.separator + "offline");

    public static final String ONLINE_IMAGES_PHYSICAL_DIRECTORY  = ("Imgs" + File.separator + "chartTemp" + File.separator + "online");

    /**
     * Used as the size of the char buffer and as the initial StringBuffer capacity in
     * readFromFile.
     */
    private static final int BUFFER_SIZE = 4096;

    /**
     * Returns the forward-slash form, for appending to a context URL; getImageAbsoluteDir covers
     * the disk location.
     */
    public static  String getImageContextDir(boolean offline)
    {
        if(offline)
        {
            return OFFLINE_IMAGES_DIRECTORY;
        }

        return ONLINE_IMAGES_DIRECTORY;
    }

    private static  String getImagePhysicalDir(boolean offline)
    {
        if(offline)
        {
            return OFFLINE_IMAGES_PHYSICAL_DIRECTORY;
        }

        return ONLINE_IMAGES_PHYSICAL_DIRECTORY;
    }

    /**
     * A configured directory wins; only a null setting triggers the fallback, so an empty
     * configured string is returned as is.
     */
    public static String getImageAbsoluteDir(boolean offline)
    {
        TopazConfiguration conf = TopazConfiguration.getInstance();
        String absolutePath = null;
        if (offline) {
            absolutePath = conf.get("images.save.directory.offline");
        } else {
            absolutePath = conf.get("images.save.directory.online");
        }

        if (absolutePath == null) {
            // The fallback is <topaz home><sep><site dir><sep>Imgs<sep>chartTemp<sep>offline (or
            // online).
            absolutePath = WebSiteConfiguration.getInstance().getWebSiteContextDirFullName() + File.separator
                + getImagePhysicalDir(offline);
        }

        return absolutePath;
    }
    public static String getQueryString(HttpServletRequest request)
    {
    	String retVal = "";
		// getQueryString is null when the URL carried no query, for example on a form POST, and
		// then the string is rebuilt from the parsed parameters.
		retVal = request.getQueryString();
		if(retVal == null)
		{
		    StringBuffer requestStr = new StringBuffer();
            // getParameter yields only the first value for a name, so a name with several values
            // adds a single pair; with no parameters the result is "" rather than null.
            Enumeration parameterNames = request.getParameterNames();
			while(parameterNames.hasMoreElements())
			{
			    String key = (String)parameterNames.nextElement();
			    String value = request.getParameter(key);
			    addStringParameter(requestStr, key, value);
			}
			retVal = requestStr.toString();
		}
		return retVal;
    }
    
    /**
     * Appends "name=value", with "&" only when the buffer already has content; a null value skips
     * the pair entirely, name included. For example, an empty buffer then ("a", v) then ("b", w)
     * gives "a=<enc v>&b=<enc w>".
     */
    public static void addStringParameter(StringBuffer requestStr,String paramName, String paramValue)
    {
    	if(paramValue != null)
        {
    		if (requestStr.length() > 0) {
                requestStr.append("&");
            }
        	try
        	{
        		requestStr.append(java.net.URLEncoder.encode(paramName, "UTF-8"));
        	}
        	catch (java.io.UnsupportedEncodingException e)
        	{
        		// The one-argument encode uses the platform default charset.
        		requestStr.append(java.net.URLEncoder.encode(paramName));
        	}
            requestStr.append("=");
            requestStr.append(getReqParameterEncoding(paramValue));
        }
    }
    
    /**
     * Get a URL encoded query parameter
     * @param param  The parameter to URL Encode
     * @return Returns the encoded parameter
     */
    public static String getReqParameterEncoding(String param) {
    	// The value is first passed through GetRequestStrfix, and only that result is URL-encoded.
    	String sParam = com.melsaro.topaz.util.EnhString.GetRequestStrfix(param);
        try
        {
        	sParam = java.net.URLEncoder.encode(sParam, "UTF-8");
        }
        catch (java.io.UnsupportedEncodingException e)
        {
        	sParam = java.net.URLEncoder.encode(sParam);
        }
        return sParam;

    }

    
    public static String getImgBase(HttpServletRequest request)
    {
        WebSiteConfiguration conf = WebSiteConfiguration.getInstance();
        return conf.getImgBase(request);
    }

    public static void includeWebinfraUri(PageContext pageContext, String wiUri) throws Exception
    {
        // Always targets the fixed webinfra context "/topaz" from WebSiteConfiguration.
        includeUri(pageContext, wiUri, WebSiteConfiguration.getInstance().getWebinfraContext());
    }

    public static void includeUri(PageContext pageContext, String wiUri, String contextName) throws Exception
    {
        // The whole included output is buffered first, so if the include throws, nothing is
        // written to the page.
        String srt = includeUriReturnString(pageContext, wiUri, contextName);
        pageContext.getOut().write(srt);
    }

    public static String includeUriReturnString(PageContext pageContext, String wiUri, String contextName) throws Exception
    {
        return includeUriReturnString( pageContext.getServletContext(), 
                                 (HttpServletRequest)pageContext.getRequest(),               
                                 (HttpServletResponse)pageContext.getResponse(),
                                 wiUri,
                                 contextName);
    }
    public static String includeUriReturnString(ServletContext servletContext, 
                                                HttpServletRequest request,               
                                                HttpServletResponse response,
                                                String wiUri, 
                                                String contextName) throws Exception                    
    {
        // getContext returns null when the container has no such context or refuses cross-context
        // access; this becomes an IllegalStateException.
        ServletContext context = servletContext.getContext(contextName); //i.e. "/topaz"
        if (context == null)
        {
            throw new IllegalStateException("Cannot get the requested context:" + contextName);
        }

        // Only text written through getWriter is captured; the wrapper does not replace
        // getOutputStream, so that output still goes to the real response.
        WebinfraBufferedResponse wrapResp = new WebinfraBufferedResponse(response);
        context.getRequestDispatcher(wiUri).include(request, wrapResp);

        String srt = wrapResp.getStringResponse();

        // Empty captured output is treated as a failed include, for example a URI that dispatched
        // to nothing.
        if (srt == null || srt.length() == 0)
        {
            throw new Exception("failed to include URI:" + wiUri + " for context " + contextName +" .It may be because of no such URI found.");
        }
        return srt;

    }
    // Returns the machine's current time shifted by the difference between
    // the GMT offset of the given timezone and the machine's GMT offset.
    public static Calendar getUserTime(TimeZone tz)
    {
        Calendar calendarClient = Calendar.getInstance(tz);
        Calendar calendar = Calendar.getInstance();

        // Offsets are in milliseconds and are converted to minutes. Example: a client at UTC+2
        // with DST (180) and a machine at UTC (0) gives calendar.add of +180 minutes. The returned
        // calendar keeps the machine's zone, so its fields read as the user's wall-clock time.
        int gmtOffsetClient = (calendarClient.get(Calendar.ZONE_OFFSET) + calendarClient.get(Calendar.DST_OFFSET)) / (1000 * 60);
        int gmtOffsetCurrentMachine = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / (1000 * 60);

        calendar.add(Calendar.MINUTE,gmtOffsetClient - gmtOffsetCurrentMachine);
        return calendar;
    }

    public static String readFromFile(File file) throws Exception
    {
        if (!file.exists())
        {
            throw new Exception("failed to read from file: no such file found:" + file.getAbsolutePath());
        }

        // When the website setting is missing or empty, getEncodingLanguage falls back to
        // "8859_1".
        String encoding = WebSiteConfiguration.getInstance().getEncodingLanguage();
        FileInputStream in = new FileInputStream(file);
        InputStreamReader ins = new InputStreamReader(in,encoding);

        try
        {
            char[] buffer = new char[BUFFER_SIZE];
            StringBuffer result_string = new StringBuffer(BUFFER_SIZE);

            int bytes_read = 0;
            // Despite its name, bytes_read holds the count of chars read; -1 marks end of stream.
            while ((bytes_read = ins.read(buffer)) != -1)
            {
                result_string.append(buffer, 0, bytes_read);
            }
            return result_string.toString();
        }
        finally
        {
            // The finally block closes the stream and the reader whether reading succeeds or
            // throws.
            in.close();
            ins.close();
        }
    }

    public static void writeToFile(String absFileName, String strToWrite)  throws Exception
    {
        String encoding = WebSiteConfiguration.getInstance().getEncodingLanguage();
        // Creates the file, or truncates an existing one before writing.
        FileOutputStream fout = new FileOutputStream(absFileName);
        OutputStreamWriter out = new OutputStreamWriter(fout, encoding);
        try{
            out.write(strToWrite);
            out.flush();
        }
        finally{
            if(out != null)out.close();
            if(fout != null)fout.close();
        }
    }
      
    
    /**
     * True whenever the user-agent contains "Mozilla/5.0", whatever the browser; a missing header
     * gives false.
     */
    public static boolean isNetscape(HttpServletRequest request)
    {
    	String userAgentHeader = request.getHeader("user-agent");
    	if (userAgentHeader == null)
    	{
    		return false;
    	}
    	
    	if(userAgentHeader.indexOf("Mozilla/5.0") >= 0)
        {
            return true;
        }
    	
    	return false;
    }
    
    public static boolean isUnixFirefox(HttpServletRequest request)
    {
    	String userAgentHeader = request.getHeader("user-agent");
    	if (userAgentHeader == null)
    	{
    		return false;
    	}
    	
    	// Needs "Firefox" anywhere and "SunOS" at a position after the first character.
    	if(userAgentHeader.indexOf("Firefox") >= 0 && userAgentHeader.indexOf("SunOS") > 0)
        {
            return true;
        }
    	
    	return false;
    }
    
    
    /**
     * Flags are request attributes named "script_" + id holding "true", so after registerScript
     * this returns true for the rest of that request, and every new request starts unregistered.
     */
    public static boolean isScriptRegistered(ServletRequest req, String scriptId)
    {
        return "true".equals(req.getAttribute("script_" +  scriptId));
    }

    public static void registerScript(ServletRequest req, String scriptId)
    {
        req.setAttribute("script_" +  scriptId, "true");
    }

}
