/*
 * Sends the browser to a help location: the nameddest parameter loses its underscores, gets a
 * fixed prefix, is escaped for JavaScript and appended to the help link from the Strings resource,
 * and the written page sets window.location to the result.
 */
package com.melsaro.topaz.site.servlets;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.webinfra.WebInfraUtils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JapaneseHelpServlet extends HttpServlet {
 
    /**
     * Obtain our logging utility.
     */
    private static Log CAT = LogFactory.getEasyLog(
        JapaneseHelpServlet.class);	
    
    /**
     * These are resolved once when the servlet instance is built, so every request uses the same
     * help link.
     */
    ResourceManager resMgr = ResourceManager.getInstance();
    Resource rc = resMgr.getResource("Strings");
    String sHelpFileLink = rc.getString("links.top.help");
 


	/**
	* Initialization method.
	* 
	* @param config
	*            passed in by web container
	* @throws javax.servlet.ServletException
	*             JavaDoc
	*/
	public void init(ServletConfig config) throws ServletException {
        super.init(config);
		return;
	}

	/**
	* POST handler
	*/
	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		doGet(request, response);
	}

	/**
	* GET handler
	*/
	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {

	
		CAT.debug( "JapaneseHelpServlet: got request: " + WebInfraUtils.getQueryString( request ) );		
	
		String nameddest = request.getParameter("nameddest");
        if ((nameddest != null)&&(!nameddest.equals("")))
        {
            // Removes every underscore one at a time; "Get_Started_1" becomes "GetStarted1".
            while(nameddest.indexOf('_') != -1)
                           nameddest = nameddest.substring(0,nameddest.indexOf('_')).concat(nameddest.substring(nameddest.indexOf('_')+1));
        }

        // Runs for a null or empty parameter too; string concatenation turns null into the text
        // "null", so escapeJsString never receives null.
        nameddest = "M8.newlink."+ nameddest;
	
		try
		{
			PrintWriter printWriter = response.getWriter();
		
			printWriter.println("<script>");
			printWriter.println("window.location = \"" + sHelpFileLink + escapeJsString(nameddest) + "\"");
			printWriter.println("</script>");
			printWriter.println("<html>");
			printWriter.println("<head><title></title></head>");
			printWriter.println("<body></body>");
			printWriter.println("</html>") ;
		
        }
        catch (Exception e ){
            // Failures are only logged; the client gets whatever was written so far.
            CAT.error("Error in JapaneseHelpServlet.", e);
        }
		
	
	}

	private static String escapeJsString(String s) {
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&'
					|| c < 0x20 || c == '\u2028' || c == '\u2029') {
				String hex = Integer.toHexString(c);
				sb.append("\\u").append("0000".substring(hex.length())).append(hex);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
