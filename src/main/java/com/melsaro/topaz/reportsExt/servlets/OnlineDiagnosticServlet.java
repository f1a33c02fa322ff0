/*
 * Serves the online diagnostics wizard from one servlet that handles GET and POST alike and
 * branches on the "cmd" request parameter. Depending on the command it returns filter values from
 * an agent-specific builder, the filter-editor XML file, or the active samples of the session's
 * over-time report as XML linked to an XSL stylesheet. It can also add grouped samples to that
 * report under a lock on its sample list, or forward to the printer-friendly view. The builder
 * factory is created once in init, while the report definition is read from the user's session on
 * every request.
 */
package com.melsaro.topaz.reportsExt.servlets;

import com.melsaro.infra.config.legacy.utils.TopazConfiguration;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.reportsExt.Globals;
import com.melsaro.topaz.reportsExt.trendreport.AgentInfoBuilder;
import com.melsaro.topaz.reportsExt.trendreport.AgentInfoFactory;
import com.melsaro.topaz.reportsExt.trendreport.ListSampleGroup;
import com.melsaro.topaz.reportsExt.trendreport.SubTrendDefinition;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.LimitExceededException;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.infra.TopazSiteConstants;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webcore.customreports.ReportDefinitions;
import com.melsaro.topaz.webinfra.WebInfraUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

public class OnlineDiagnosticServlet extends HttpServlet {
    
    /**
     * Href written into the xml-stylesheet processing instruction of the getActiveSamples
     * document, so a client that honors it can render the XML through this stylesheet.
     */
    private final static String XSL_HREF_ACTIVE_SAMPLES = "jsp/reports/trend/mixSampleTable.xsl";
    private final static String XML_CONTENT_TYPE = "text/xml;charset=utf-8";
    private final static String ERROR_CONTENT_TYPE = "text/html;charset=utf-8";

    /**
     * Forward target for the printerFriendly command: the request's query string is appended, and
     * sendResponse prefixes '/', so the path resolves from the context root.
     */
    private static String m_onlineDPrinterJspPath = "jsp/reports/trend/trendView.jsp?reportName=online_diagnostics_wizard_display&printerFriendly=true&hideActions=true";
    private static String m_onlineDDataJspPath = "jsp/reports/trend/OnlineDData.jsp?reportName=online_diagnostics_wizard_display";

    /**
     * Built once at class load from the configured home directory plus the custom-reports folder;
     * getFilterEditors parses this file again on every request.
     */
    public static String MONITORS_XML_PATH =
            new StringBuffer().append(TopazConfiguration.getTopazHome())
                    .append(TopazSiteConstants.CUSTOM_REPORTS_XML_PATH).append("OnlineDWFilters.xml").toString();

    Log CAT = LogFactory.getEasyLog(this.getClass());

    /**
     * Shared by all requests; it stays null until the container calls init.
     */
    AgentInfoFactory m_agentFactory;

    public void init() throws ServletException {
        super.init();
        m_agentFactory = AgentInfoFactory.newInstance();
    }

    //process the HTTP Get request
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // Delegating to doPost lets both methods accept the same commands and parameters.
        doPost(req, resp);
    }

    //process the HTTP Post request
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        ManagementProxy mp = new ManagementProxy(request);

        // The encoding must be set before the first getParameter call, because the container
        // decodes parameters only once, with whatever encoding is set at that moment.
        request.setCharacterEncoding((String)TopazSite.getTopazSiteObject("EncodingLanguage"));
        String action = request.getParameter("cmd");
        Document doc;
        String agentType = request.getParameter("agentType");
        AgentInfoBuilder agentInfo = null;
        // The getFiltersData and addGroupBySamples commands use this builder, so callers of those
        // commands send agentType.
        if (agentType != null) {
            agentInfo = m_agentFactory.getAgentBuilder(agentType);
        }
        TSSessionProxy tss = new TSSessionProxy(request);
        ReportDefinitions activeReport = tss.getDefaultReportDefinitions();
        SubTrendDefinition trendDef = null;
        // Only an over-time report has a trend definition, and its first sub-report holds the
        // sample list that getActiveSamples and addGroupBySamples work on.
        if (activeReport != null && activeReport.isOverTimeReport()) {
            trendDef = (SubTrendDefinition) activeReport.getSubReport(0);
        }
        try {
            // A request without "cmd", like one with an unknown cmd, writes no response body.
            if ("getFiltersData".equals(action)) {
                // Every request parameter is passed to the builder, mapped from name to String[],
                // so multi-valued selections keep all their values.
                HashMap params = buildParamsMap(request);
                doc = agentInfo.getFiltersValues(mp, params, request.getParameter("filterName"));
                printToResponse(response, XML_CONTENT_TYPE, xmlToString(doc));
            } else if ("getFilterEditors".equals(action)) {
                doc = XMLUtil.parseXMLFile(MONITORS_XML_PATH);
                printToResponse(response, XML_CONTENT_TYPE, xmlToString(doc));
            } else if ("getActiveSamples".equals(action)) {
				ListSampleGroup samplesList = trendDef.getSamplesList();
                doc = buildActiveSamplesDoc(samplesList);
                // The stylesheet instruction must be added after the root element exists, because
                // addXslPI inserts it before that element.
                addXslPI(doc, XSL_HREF_ACTIVE_SAMPLES);

                printToResponse(response, XML_CONTENT_TYPE, xmlToString(doc));
            } else if ("addGroupBySamples".equals(action)) {

                ListSampleGroup samplesList = trendDef.getSamplesList();
                String redirect = "blank.html";
                try {
                    //lock
                    synchronized (samplesList) {

                        // Locking the shared list keeps two concurrent requests in the same
                        // session from interleaving their additions to it.
                        addGroupBySamples(request, agentInfo, samplesList, mp);
                    }//end lock

                    sendResponse(response, request, redirect);
                } catch (LimitExceededException e) {
                    // Hitting the sample limit is logged at info level only, and the user gets a
                    // localized alert script instead of the forward to blank.html.
                    CAT.info("OnlineDiagnosticServlet: " + e.getMessage());
                    String err = Globals.REPORTS_RESOURCES.getString("trend.wizard.user.pass.max.components.size");
					printToResponse(response, ERROR_CONTENT_TYPE, "<script>alert('" + err + "');</script>");
                }

                // set state to edit mode since now there are samples
                activeReport.setStateEdit(true);
            } else if ("printerFriendly".equals(action)) {
                sendResponse(response, request, m_onlineDPrinterJspPath + WebInfraUtils.getQueryString(request));
            }
        } catch (Throwable te) {
            // Catching Throwable turns any failure, including runtime errors thrown by a builder,
            // into a plain-text body that starts with "error: ".
            CAT.error(te);
            printToResponse(response, "text/plain", "error: " + te.getMessage());
        }
    }

    /**
     * Forwards the same request and response to a context-relative path, for example "blank.html"
     * becomes "/blank.html".
     */
    private void sendResponse(HttpServletResponse response, HttpServletRequest request, String forwardTo) throws ServletException, IOException {
        RequestDispatcher requestDispatcher = null;
        String path = '/' + forwardTo;
        requestDispatcher = getServletContext().getRequestDispatcher(path);
        requestDispatcher.forward(request, response);
    }


    private void printToResponse(HttpServletResponse response, String contentType, String text) throws IOException {
        // The content type is set before getWriter so that the charset it names applies to the
        // writer; the writer is closed at the end, so this is the last output.
        response.setContentType(contentType);
        PrintWriter out = response.getWriter();
        out.write(text);
        out.flush();
        out.close();
    }

    /**
     * The caller holds the sample list's lock; counterFunc names the aggregation function that is
     * stored on each new sample.
     */
    private void addGroupBySamples(HttpServletRequest request, AgentInfoBuilder agentInfo, ListSampleGroup samplesList, ManagementProxy mp) throws LimitExceededException, TopazSiteException {
        
		HashMap params = buildParamsMap(request);        
		String overTimeFunc = request.getParameter("counterFunc");
        agentInfo.addGroupBySamples(mp, params, samplesList, overTimeFunc);
        
    }

    private Document buildActiveSamplesDoc(ListSampleGroup samplesList) {
        Document result = XMLUtil.newXMLDocument();
        // The sample list builds its agent-grouped element against this document, and that element
        // becomes the document's root.
        result.appendChild(samplesList.toXmlGroupByAgent(result));
        return result;
    }

    //build parameters map from HttpServletRequest parameters
    private HashMap buildParamsMap(HttpServletRequest request) {
        Enumeration parameterNames = request.getParameterNames();
        HashMap map = new HashMap();
        while (parameterNames.hasMoreElements()) {
            String key = parameterNames.nextElement().toString();
            // getParameterValues keeps every value, so builders read single-valued fields as
            // element [0].
            map.put(key, request.getParameterValues(key));
        }
        return map;
    }

    private void addXslPI(Document doc, String href) {
        ProcessingInstruction pi = doc.createProcessingInstruction("xml-stylesheet", "type='text/xsl' href='" + href + "'");
        doc.insertBefore(pi, doc.getDocumentElement());
    }
    
    /**
     * A new factory and identity transformer are created for each call. If anything fails, the
     * stack trace is printed and "" is returned, so the caller sends an empty body.
     */
    public static String xmlToString(Node node) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            StringWriter result = new StringWriter();
            t.transform(new DOMSource(node), new StreamResult(result));
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    
}
