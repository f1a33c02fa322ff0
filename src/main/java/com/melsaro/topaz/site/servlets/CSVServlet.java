/*
 * Answers export requests by picking a path from substrings of the request URI. "rfw" URIs are
 * forwarded to /rfw/export.do, "chartTemp" URIs stream a file found under the web site directory,
 * and "SSCross" URIs stream report data cached in the session. All other URIs produce text from a
 * per-report exporter class, or from the building-block manager using keys taken from the file
 * name. doPost shares this path, and exceptions are logged rather than passed on.
 */
package com.melsaro.topaz.site.servlets;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlockException;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlocksManager;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.infra.IExportHelper;
import com.melsaro.topaz.site.prism.CSVStreamer;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.reports.crossPerformance.SSCrossReportData;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.site.tags.ExcelLinkJSTag;
import com.melsaro.topaz.site.utils.ReportCache;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.uiframework.core.OutputStreamerFromFile;
import com.melsaro.topaz.uiframework.core.Streamer;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.nio.charset.Charset;

/**
 * CSVServlet.java Handles CSV generation requests, Also can display csv files, reading them from a file
 **/

public class CSVServlet extends HttpServlet {

    /**
     * Static logger; every failure in this servlet ends here instead of in the response.
     */
    protected static Log CAT = LogFactory.getEasyLog(CSVServlet.class);

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        try {
            String URI = request.getRequestURI();
            // indexOf must be above zero, so a match at position 0 is ignored; checks run in
            // order, so a URI containing both "rfw" and "SSCross" is forwarded.
            if (URI.indexOf("rfw") > 0) {
                String forwardTo = "/rfw/export.do";
                RequestDispatcher requestDispatcher = getServletContext().getRequestDispatcher(forwardTo);
                requestDispatcher.forward(request, response);
            }
            else if (URI.indexOf("chartTemp") > 0) {
                handleSimpleCSV(request, response, URI);
            }
            else if (URI.indexOf("SSCross") > 0) {
                handleSSCrossReportCSV(request, response);
            }
            else {
                // The site encoding is applied before any parameter is read, so reportName is
                // decoded with it.
                String encoding = (String) TopazSite.getTopazSiteObject("EncodingLanguage");
                request.setCharacterEncoding(encoding);
                String reportID = request.getParameter("reportName");
                String strExcelExport = null;
                String className = null;
                // The exporter class is used only when reportName is present and the report
                // definition names a non-empty class; a missing attribute gives "" and a lookup
                // failure gives null, and both fall back to the building-block manager.
                if ((reportID != null) && ((className = getExcelExportClass(reportID)) != null) && (className.length() > 0)) {
                    try {
                        // The class is loaded by name and needs a public no-argument constructor;
                        // failure to load, build, cast or export falls back to the building-block
                        // output.
                        Class exporterCl = Class.forName(className);
                        IExportHelper exHelp = (IExportHelper) exporterCl.newInstance();
                        strExcelExport = exHelp.exportTo(1, request, response);
                    }
                    catch (Exception ex) {
                        CAT.error("Exception while trying to work with exporter helper", ex);
                        strExcelExport = getMultiCSVsFromBBManager(request);
                    }
                }
                else {
                    strExcelExport = getMultiCSVsFromBBManager(request);
                }

                ResourceManager resMgr = ResourceManager.getInstance();
                Resource rc = resMgr.getResource("Strings");
                String systemencoding;
                // A "user.encoding" value that is literally "encoding" selects the platform
                // default charset; any other value is used as the charset name.
                if (rc.getString("user.encoding").compareTo("encoding") == 0)
                    systemencoding = Charset.defaultCharset().name();
                else
                    systemencoding = rc.getString("user.encoding");
                response.setContentType(new StringBuffer().append("application/x-msexcel;charset=").append(systemencoding).toString());
                if (response.getLocale().getLanguage() == "")
                    response.setContentType(new StringBuffer().append("application/x-msexcel;charset=").append(encoding).toString());
                // The writer is taken after the content type is set so that the chosen charset
                // applies to the text printed.
                PrintWriter printWriter = response.getWriter();
                printWriter.print(strExcelExport);
            }
        }
        catch (Exception e) {
            // Failures are only logged, so the client may receive an empty or partial response.
            CAT.error("Exception when trying to obtain csv", e);
        }
    }

    /**
     * Takes the key text between the last "/" and the last "." of the URI, so ".../12_34.csv"
     * gives "12_34". Returns "" if the manager lookup or call throws.
     */
    private String getMultiCSVsFromBBManager(HttpServletRequest request) throws TopazSiteReportBuildingBlockException {
        // extract BB keys from the request
        String uri = request.getRequestURI();
        int keyStart = uri.lastIndexOf("/") + 1;
        int keyEnd = uri.lastIndexOf(".");
        String sBbKeys = uri.substring(keyStart, keyEnd);
        String strExcelExport = "";
        try {
            // use topazSiteReportBuildingBlocksManager to get csv dump of all requested BB's
            TopazSiteReportBuildingBlocksManager topazSiteReportBuildingBlocksManager = (TopazSiteReportBuildingBlocksManager) TopazSite.getTopazSiteObject("TopazSiteReportBuildingBlocksManager");
            // The EMPTY_CSV marker short-circuits to the fixed text "EMPTY RESULTS" without
            // calling the manager.
            if (sBbKeys.equals(ExcelLinkJSTag.EMPTY_CSV)) {
                strExcelExport = "EMPTY RESULTS";
            }
            else {
                long[] bbKeys = StringUtils.splitLong(sBbKeys, "_");
                // Both proxies are built from the current request and passed along with the parsed
                // keys.
                strExcelExport = topazSiteReportBuildingBlocksManager.getMultiCSVs(bbKeys, new TSSessionProxy(request), new ManagementProxy(request));
            }
        }
        catch (Exception e) {
            CAT.error("Exception when trying to obtain multi csvs from BB manager", e);
        }
        return strExcelExport;
    }

    /**
     * Reads the ExportToExcelClassHandler attribute of the first Report element in the report
     * definition; any exception, such as a definition with no Report element, returns null.
     */
    protected String getExcelExportClass(String reportID) {
        try {
            ReportsManager repMan = ReportsManager.getInstance();
            Document doc = repMan.getReportDef(reportID);
            Element rep = null;
            rep = doc.getDocumentElement();
            NodeList nl = doc.getElementsByTagName("Report");
            rep = (Element) nl.item(0);
            return rep.getAttribute("ExportToExcelClassHandler");
        }
        catch (Exception ex) {
            return null;
        }
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doGet(request, response);
    }

    /**
     * Maps the URI to a file by replacing the first match of the context name with the site
     * directory, with backslashes turned into slashes, then streams that file through CSVStreamer.
     */
    private void handleSimpleCSV(HttpServletRequest request, HttpServletResponse response, String URI) throws ServletException, IOException {
        CAT.debug(new StringBuffer().append("special treatment for allerez: ").append(URI).toString());
        String webSiteFullPath = WebSiteConfiguration.getInstance().getWebSiteContextDirFullName().replace('\\', '/');
        String fullPath = URI.replaceFirst(WebSiteConfiguration.TOPAZ_CONTEXT_NAME, webSiteFullPath);
        // A path that resolves outside the site directory gets 404 and nothing is streamed.
        if (!isInsideDirectory(new File(webSiteFullPath), new File(fullPath))) {
            CAT.error(new StringBuffer().append("Requested csv file is outside the web site directory: ").append(URI).toString());
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        OutputStreamerFromFile outputStreamerFromFile = new OutputStreamerFromFile(fullPath);
        CSVStreamer csvStreamer = new CSVStreamer(outputStreamerFromFile);
        csvStreamer.forward(getServletContext(), request, response);
    }

    /**
     * Canonical paths resolve ".." parts; the trailing separator keeps siblings out, so with base
     * "/web/site" the file "/web/siteX/a.csv" fails because the prefix tested is "/web/site/".
     */
    private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(basePrefix);
    }

    private void handleSSCrossReportCSV(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // getSession() creates a session if none exists; the cached object is expected to be
        // SSCrossReportData.
        final SSCrossReportData data = (SSCrossReportData) ReportCache.retrieve(request.getSession());
        // The data is written only when CSVStreamer calls streamOut while forwarding, and it must
        // be final to be used inside the anonymous class.
        CSVStreamer csvStreamer = new CSVStreamer(new Streamer.OutputStreamer() {
            public void streamOut(PrintStream printStream) {
                data.toCSV(printStream);
            }
        });
        csvStreamer.forward(getServletContext(), request, response);
    }

}
