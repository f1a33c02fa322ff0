/*
 * Serves a report by name: it loads the report's definition document from ReportsManager and
 * answers in a way chosen by that document and by the request. When the definition holds a NavBar
 * element and the request lacks skipNavBar, it writes a two-row frameset whose lower frame calls
 * this servlet again with skipNavBar=true, so the second pass takes the other branch. Otherwise
 * the root element's type attribute decides: "frames" writes a copy of the definition's frameset
 * with each frame's src pointed back here, "redirection" redirects with event parameters added,
 * and "forward" dispatches within the container. Bad input ends in a logout redirect carrying a
 * message, or in ReportErrorPage.jsp.
 */
package com.melsaro.topaz.site.servlets;

import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.NoRDLException;
import com.melsaro.topaz.site.handlers.NavBarHandler;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webinfra.WebInfraUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.MissingResourceException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The report framework servlet provides a standard way of handling
 * "report templates" which are statically defined reports.
 */
public class FrameworkServlet extends HttpServlet {


    /**
     * Initialization method.
     *
     * @param config  passed in by web container
     * @throws javax.servlet.ServletException
     *          JavaDoc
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
		// POST requests take exactly the GET path.
		doGet(request, response);
	}

	/**
	 * GET handler
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

        // The encoding must be set before the first getParameter call, because the container
        // decodes parameters only once; the same value labels the response charset.
        String encoding = (String)TopazSite.getTopazSiteObject("EncodingLanguage");
        request.setCharacterEncoding( encoding );

		response.setContentType("text/html;charset=" + encoding);
		// These three headers ask browsers and proxies not to cache, so each visit rebuilds the
		// frames; Expires 0 is a date in the past.
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-control", "no-cache");
		response.setDateHeader("Expires", 0);

		Document reportDocument = null;
		ReportsManager reportManager = null;
		Element reportElement = null;

        ResourceManager resourceMgr = ResourceManager.getInstance();
        Resource rc = resourceMgr.getResource( "Strings" );

		// Fallback text printed after each generated frameset, shown only by clients that cannot
		// render frames.
		String noframes = "<NOFRAMES><H2>" + "Frame Alert"
				+ "</H2><P>" + "This document is designed to be viewed using the frames feature. If you see this message, you are using a non-frame-capable web client."
				+ "</P></NOFRAMES>";

		// get the reportName parameter from the request
		String reportName = request.getParameter("reportName");
		// Without a report name nothing can be looked up, so the error is logged and the user is
		// sent to the logout request with the text as logoutMessage.
		if (reportName == null) {
			TopazSiteSystemOut.error(
					"Failed to get parameter reportName in the Framework servlet");
			response.sendRedirect(request.getContextPath() + "/TopazSiteServlet?requestType=logout"
					+ "&logoutMessage="
					+ response.encodeRedirectURL("Failed to get parameter reportName in the Framework servlet"));
			return;
		}

		// loads the report definition into the reportDocument object
		reportManager = ReportsManager.getInstance();
		try {
			// A NoRDLException is treated like a null definition; both lead to the relative
			// redirect below.
			reportDocument = reportManager.getReportDef(reportName);
		} catch (NoRDLException e) {
			reportDocument = null;
		}
		if (reportDocument == null) {
			response.sendRedirect("ReportErrorPage.jsp");
			return;
		}

		reportElement = reportDocument.getDocumentElement();

		boolean drawNavBar = true;
		// check whether the report is of type navbar
		// if so, we must use framesets
		NodeList nl = reportElement.getElementsByTagName("NavBar");
		// The nav bar is drawn only when a NavBar element exists somewhere below the root;
		// skipNavBar can still turn it off.
		if (nl.getLength() == 0 ) {
			drawNavBar = false;
		}

		// Empty when the attribute is absent; otherwise inserted raw into the report frame tag
		// below.
		String frameParams = reportElement.getAttribute("frameParams");

		String skipNavBar = request.getParameter("skipNavBar");
		// The inner frame's URL carries skipNavBar=true, which stops the servlet from nesting
		// framesets without end.
		if (skipNavBar != null && skipNavBar.length() > 0) {
			drawNavBar = false;
		}

		String title = request.getParameter("title");
		// Title order: the title parameter, then the resource key "reports.<reportName>.name",
		// then the bare report name; for reportName "sla" with no such key the title stays "sla".
		if (title == null) {
			title = reportName;
            try {
                title = rc.getString( "reports."+reportName+".name" );
            }
            catch( MissingResourceException mre )
            {
              //noop
            }
		}

		if (drawNavBar) {
			String frameSetName = request.getParameter("framesetName");
			if (frameSetName == null) {
				frameSetName = "navbar";
			}

			// The filtered request parameters plus skipNavBar=true, shared by both frames so each
			// sees the same parameters.
			String newRequest = getQueryString(request);
			newRequest += "&skipNavBar=true";

			PrintWriter pw = response.getWriter();
			pw.println("<HTML>");
			pw.println("<HEAD><TITLE>" + escapeHtml(title) + "</TITLE></HEAD>");
			// Rows "35,*" give the nav bar frame 35 pixels at the top and the report frame the
			// rest.
			pw.println("<frameset name=\"" + escapeHtml(frameSetName) + "\" rows=\"35,*\" "
					+ " border=0 frameborder=0 framespacing=0>");

			pw.println("<frame name=\"navBarFrame\" " + 
				   "title=\"navBarFrame\" "
					+ "src=\"./NavBar.jsp?" + newRequest
					+ "\" marginwidth=\"0\" marginheight=\"0\" "
					+ "frameborder=\"no\" noresize scrolling=\"no\">");

			// The report frame is named after the report and reloads this servlet with newRequest,
			// so it is answered by the non-nav-bar branch.
			pw.println("<frame name=\"" + reportName + "\" " + 
				   "title=\"Report display frame\" "
					+ "src=\"./FrameworkServlet?"
					+ newRequest
					+ "\" marginwidth=\"0\" marginheight=\"0\" scrolling=\"no\" frameborder=\"no\""
					+ frameParams + " noresize>");
			pw.println("</frameset>");
			pw.println(noframes);
			pw.println("</HTML>");

		} else
		{
			// Type values are compared ignoring case; a type other than the three handled here
			// writes no response body.
			if (reportElement.getAttribute("type").equalsIgnoreCase("frames")) 
                        {

				nl = reportElement.getElementsByTagName("frameset");
				if (nl.getLength() == 0) {
					TopazSiteSystemOut.error(
								 "Failed to obtain \"frameset\" section from the RDL");
					response.sendRedirect(request.getContextPath() + "/TopazSiteServlet?requestType=logout"
							+ "&logoutMessage="
							+ response.encodeRedirectURL(
								"Failed to obtain \"frameset\" section from the RDL"));
					return;
				}

				Element originalFramesetElement = (Element) nl.item(0);
				// A deep copy of the first frameset element is edited, so the src rewrites never
				// alter the document returned by getReportDef.
				Element framesetElement = (Element) originalFramesetElement
						.cloneNode(true);
				NodeList framesNodeList = framesetElement
						.getElementsByTagName("frame");

				for (int i = 0; i < framesNodeList.getLength(); i++) {
					Element frameElement = (Element) framesNodeList.item(i);

					// Each frame's name attribute names the report it shows; src becomes
					// ./FrameworkServlet?reportName=<frame
					// name>&time=<ms>&reportTreeNode=<previous>[<reportName>]&<query>. With
					// reportTreeNode "[home]" and reportName "sla" the node is "[home][sla]", each
					// level adding its name in brackets; the time value makes each src differ
					// between responses.
					StringBuffer srcAttribute = new StringBuffer("./FrameworkServlet?reportName=");
					String previousReportTreeNode = request.getParameter("reportTreeNode");
					srcAttribute.append(frameElement.getAttribute("name"));                    
					srcAttribute.append("&time="); 
					srcAttribute.append(new Date().getTime());                    
					srcAttribute.append("&reportTreeNode=");
					if( previousReportTreeNode != null )
					{
						srcAttribute.append(previousReportTreeNode);				
					}
					srcAttribute.append("[");
					srcAttribute.append(reportName);
					srcAttribute.append("]");
					srcAttribute.append("&");
					// If the copied query also holds reportName or reportTreeNode, getParameter
					// returns the first value, so the values written above take effect.
					srcAttribute.append(getQueryString(request));
					frameElement.setAttribute("src", srcAttribute.toString());
				}

				try {
                    
                    new XMLUtil();  // instance created only for its side effects
                    String temp = XMLUtil.getXMLString(framesetElement);
					// Drops any XML declaration from the serialized frameset: <?xml ...?><frameset
					// ...> becomes <frameset ...>; with no "?>" the text is used whole.
					int declEnd = temp.lastIndexOf( "?>" );
					String frameset = declEnd < 0 ? temp : temp.substring( declEnd + 2 );
					
					PrintWriter pw = response.getWriter();
					pw.println("<HTML>");
					pw.println("<HEAD><TITLE>" + escapeHtml(title)
							+ "</TITLE></HEAD>");
					pw.println(frameset);
					pw.println(noframes);
					pw.println("</HTML>");
					
					pw.flush();
					pw.close();
				} catch (IOException e) {	
					throw new ServletException(
								   "Failed to write output stream due to exception " + e.getMessage());
				}
			}
			else if (reportElement.getAttribute("type").equalsIgnoreCase(
					"redirection")) {
				String redirectTo = reportElement.getAttribute("redirectTo");

				// getAttribute returns an empty string for a missing attribute, so length 0 means
				// redirectTo was not set.
				if (redirectTo.length() == 0) {
					TopazSiteSystemOut.error(
								 "RDL - \"redirection\" reports must contain \"redirectTo\" attribute");
					response.sendRedirect(request.getContextPath() + "/TopazSiteServlet?requestType=logout"
							+ "&logoutMessage="
							+ response.encodeRedirectURL(
							"RDL - \"redirection\" reports must contain \"redirectTo\" attribute"));
					return;
				}

				// Without "?" in redirectTo, eventType starts the query and eventInfo is added
				// only after it; with "?" present, eventType, eventInfo, sender and recepient are
				// each added when given. For example "page.jsp" with eventType=a and eventInfo=b
				// becomes "page.jsp?eventType=a&eventInfo=b"; values are appended as received.
				if (redirectTo.indexOf("?") == -1) 
                                {
					if (request.getParameter("eventType") != null) {
                                            redirectTo += "?";
                                            redirectTo += "eventType=";
                                            redirectTo += request
                                                .getParameter("eventType");
						if (request.getParameter("eventInfo") != null) {
                                            redirectTo += "&";
                                            redirectTo += "eventInfo=";
                                            redirectTo += request
                                                .getParameter("eventInfo");
						}
					}
				} else {
					if (request.getParameter("eventType") != null) {
                                            redirectTo += "&";
                                            redirectTo += "eventType=";
                                            redirectTo += request
                                                .getParameter("eventType");
                                            
					}
					if (request.getParameter("eventInfo") != null) {
                                            redirectTo += "&";
                                            redirectTo += "eventInfo=";
                                            redirectTo += request
                                                .getParameter("eventInfo");
                                            
					}
                                                
					if (request.getParameter("sender") != null) {
							redirectTo += "&";
							redirectTo += "sender=";
							redirectTo += request.getParameter("sender");
					}
                                        
					if (request.getParameter("recepient") != null) {
							redirectTo += "&";
							redirectTo += "recepient=";
							redirectTo += request.getParameter("recepient");
					}
				}

				try {
					response.sendRedirect(redirectTo);
				} catch (IOException e) {
					throw new ServletException("Failed to redirect to "
							+ redirectTo + " due to exception" + e.getMessage());
				}
				return;
			} else if (reportElement.getAttribute("type").equalsIgnoreCase("forward")) {
				// ServletContext.getRequestDispatcher takes a path starting with "/", relative to
				// the web application root.
				String servletName = reportElement.getAttribute("forwardTo");
				if (servletName.length() == 0) {
					throw
							new ServletException(
								"\"forward\" reports must contain \"forwardTo\" attribute");
				}

				RequestDispatcher requestDispatcher = getServletContext()
						.getRequestDispatcher(servletName);

				try {
					// Forwarding needs an uncommitted response; nothing has been written to it on
					// this path.
					requestDispatcher.forward(request, response);
				} catch (IOException e) {
					throw new ServletException(
							"Failed to forward request to " + servletName);
				}
			}
		}
	}

    /**
     * Replaces the five HTML-special characters with entities so the title and frameset name
     * cannot break the markup; "A&B" becomes "A&amp;B", and null yields null.
     */
    private static String escapeHtml( String s )
    {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer( s.length() );
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Rebuilds the request parameters through WebInfraUtils.addStringParameter, taking only the
     * first value of each name and skipping names in NavBarHandler.savingParameters.
     */
    private String getQueryString( HttpServletRequest request )
    {
        StringBuffer requestStr = new StringBuffer(  );
        for( Enumeration reqParamNamesEnum = request.getParameterNames(); reqParamNamesEnum.hasMoreElements(); )
        {
            String paramName = (String) reqParamNamesEnum.nextElement();
            String paramValue = request.getParameter( paramName );
            if (paramValue != null && ! NavBarHandler.savingParameters.contains(paramName))
            WebInfraUtils.addStringParameter(requestStr, paramName, paramValue);
        }
        return requestStr.toString();
    }
}
