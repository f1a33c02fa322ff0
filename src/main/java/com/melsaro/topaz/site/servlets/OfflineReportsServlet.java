/*
 * Turns an incoming offline-report request into a server-side forward to /TopazSiteServlet. The
 * forwarded query starts with fixed offline-session settings and then carries each request
 * parameter. timeFrame is rewritten into step or time-frame parameters, any clearFilters becomes
 * false, and all other parameters are URL-encoded and copied. POST requests are handled exactly
 * like GET.
 */
package com.melsaro.topaz.site.servlets;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.reports.Step;
import com.melsaro.topaz.site.reports.StepUnit;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OfflineReportsServlet extends HttpServlet 
{
	private static Log CAT = LogFactory.getEasyLog(OfflineReportsServlet.class);

	public void doGet( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException 
	{
		CAT.info("OfflineReportsServlet - start.");
	
		// Must be set before the first getParameter call, because the container decodes parameters
		// only once, with the encoding in effect at that point.
		request.setCharacterEncoding((String)TopazSite.getTopazSiteObject("EncodingLanguage"));
		
		//get the GMT offset
		String offsetFromGMTParam = request.getParameter( "gmtOffset" );
		// A missing gmtOffset is only logged; when present, it is copied into the forwarded query
		// by the loop below like any other parameter.
		if( (offsetFromGMTParam == null) || (offsetFromGMTParam.length() == 0 ) )
		{
			CAT.error("no GMT offset parameter passed." +
					"Default GMT offset will be used according to current user settings");
		}	
		
		//build the forwarded query from the request parameters
		String query = "/TopazSiteServlet?sessionTimeOut=3600&createSession=true&requestType=offline&skipNavBar=true&endWithLogout=no" ;
		Enumeration params;
		String endTime = request.getParameter("endTime");
		// Falls back to UTF-8 when no character encoding was set, so encodeQueryPart always gets a
		// charset name.
		String queryEncoding = request.getCharacterEncoding();
		if (queryEncoding == null)
			queryEncoding = "UTF-8";
		try
		{
			params = request.getParameterNames();
			
			String paramName = "";
			String paramValue = "";
		
			while( params.hasMoreElements() )
			{
				paramName = (String)params.nextElement();
				// getParameter returns only the first value, so a parameter sent several times is
				// forwarded once.
				paramValue = request.getParameter( paramName );
				
				if( paramName.equalsIgnoreCase( "timeFrame" ))
				{
					//translate timeFrame into step & stepUnit iff endTime was specified,
					//otherwise use timeFrame itself
					if(endTime != null && endTime.length() > 0)
					{
						//get the default step for the given TimeFrame
						Step defaultSiteStep = Step.getDefaultDrillDownStep(paramValue);
						StepUnit defaultStepUnit = defaultSiteStep.getUnit();
						
						query += "&stepUnit=" + defaultStepUnit.getUnitName() + "&" + 
						"stepValue" + "=" + defaultSiteStep.getAmountOfUnits();
					}
					else	//the endTime parameter wasnt given - we can use the timeFrame itself
					{
						query += "&timeFrameValue=1&timeFrameUnit=" + encodeQueryPart(paramValue, queryEncoding);
						query += "&useDefaultStep=yes";
					}
				}
				else if( paramName.equalsIgnoreCase( "clearFilters" ))
					query += "&clearFilters=false";
				else
					query += "&" + encodeQueryPart(paramName, queryEncoding) + "=" + encodeQueryPart(paramValue, queryEncoding);
			}
		}
		catch(Exception e)
		{
			// On any failure the client gets the error page and no forward happens.
			CAT.error( "OfflineReportsServlet - failed to get request parameters" , e );
			writeErrorResult( response.getWriter() , "OfflineReportsServlet - failed to get request parameters" , true);
			return;
		}		
		if (CAT.isDebugEnabled())
			CAT.debug("OfflineReportsServlet - httpQuery:" + query);
		
		// In a forward, the parameters in this query string come before the original parameters of
		// the same name, so the rewritten values win. The response must not be committed yet.
		getServletContext().getRequestDispatcher(query).forward(request , response);
	}
	
	public void doPost(HttpServletRequest request,HttpServletResponse response)
					throws ServletException, IOException 
	{
		doGet(request, response);
	}
	
	/**
	 * A null part becomes an empty string; URLEncoder turns spaces into "+" and escapes reserved
	 * characters in the given charset.
	 */
	private static String encodeQueryPart(String part, String enc) throws UnsupportedEncodingException
	{
		return (part == null) ? "" : URLEncoder.encode(part, enc);
	}

	/**
	 * With printHtml the fixed failure page is written first; the comments text is always added as
	 * an HTML comment and an error is logged.
	 */
	private void writeErrorResult(PrintWriter printWriter,String comments, boolean printHtml)
	{
		if (printHtml)
		{
			printWriter.println("<html>");
			printWriter.println("<body>FAILED TO CREATE OFFLINE REPORT</body>");
			printWriter.println("</html>");
		}
		printWriter.println("<!-- ERROR occured while creating the report, comments are: " + comments + " -->");
		CAT.error("OfflineReportsServlet - failed to create valid offline report, returning ERROR html.");
	}
}
