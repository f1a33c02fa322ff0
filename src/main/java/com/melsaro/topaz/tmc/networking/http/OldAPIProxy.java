/*
 * Forwards legacy ".asp" report requests to the agent server module on this same host. It maps the
 * API name at the end of the request URI to a report type through a fixed table. It then POSTs the
 * original headers and body to a local URL built from that type, and relays the reply headers and
 * body back to the caller. Lookup, connection and I/O failures are each mapped to an HTTP error
 * status.
 */
package com.melsaro.topaz.tmc.networking.http;

import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.TopazConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Category;

public class OldAPIProxy extends HttpServlet {

    Category _cat = Log4jCategoryFactory.getInstance(this.getClass());

    private static final String CONTENT_TYPE = "text/html";
    private static final String AGENT_SERVER_MODULE_DEF = "mdrv.AgentServerModule";
    /**
     * The module name is read from configuration once, when the class loads, and falls back to
     * "mod_mdrv_wrap.dll".
     */
    private static String agentServerRedirect = "/ext/" + TopazConfiguration.getInstance().get(AGENT_SERVER_MODULE_DEF, "mod_mdrv_wrap.dll") + "?type=";
    private final static HashMap uriMap = new HashMap(11);
    static {
        uriMap.put("api_reporttransactions_ex", "report_transaction");
        uriMap.put("reporttraceroute", "report_traceroute");
        uriMap.put("api_servermonitorreportsamp", "report_aim");
        uriMap.put("api_report_ems", "report_ems");
        uriMap.put("api_report_abr", "report_abr");
        uriMap.put("api_servermonitorreportmonitor", "report_aim_monitor");
    }

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    /** Service contrl method that passes the HTTP/1.1 request to the agent server
     * @param request the HttpServletRequest associated with this invocation
     * @param response the HttpServletResponse associated with this invocation
     * @throws javax.servlet.ServletException on regular servlet exceptions
     * @throws java.io.IOException on IO exceptions while sending an error response
     */
    public void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        try {
            String uri = request.getRequestURI();
            // Takes the last path segment before ".asp", so "/x/api_report_ems.asp" gives
            // "api_report_ems". A URI without ".asp" makes substring throw, and the final catch
            // answers 500.
            String apiName = uri.substring(0, uri.lastIndexOf(".asp"));
            if (apiName.lastIndexOf("/") != -1) {
                apiName = apiName.substring(apiName.lastIndexOf("/") + 1);
            }
            // Lookup is case-insensitive because the table keys are lowercase. For example,
            // "API_Report_EMS" maps to "report_ems".
            String type = (String) uriMap.get(apiName.toLowerCase());
            if (type == null) {
                _cat.error("Cannot proxy. Wrong input api name: " + apiName);
                response.sendError(HttpServletResponse.SC_BAD_REQUEST);
                return;
            }
            String newDest = agentServerRedirect + type;
            String encoding = request.getCharacterEncoding();
            if (encoding != null) {
                newDest = newDest + "&encoding=" + encoding;
            }
            int port = request.getServerPort();
            String protocol = request.getScheme();
            if (_cat.isDebugEnabled())
                _cat.debug("Received protocol:" + protocol + " port:" + port);
            // The target uses the incoming scheme and port but always the host "localhost".
            URL url = new URL(protocol, "localhost", port, newDest);
            if (_cat.isDebugEnabled())
                _cat.debug("using URL: " + url);

            HttpURLConnection urlcon = (HttpURLConnection) url.openConnection();
            urlcon.setRequestMethod("POST");
            urlcon.setDoOutput(true);
            urlcon.setDoInput(true);
            //copy all headers to agent server
            Enumeration reqEnum = request.getHeaderNames();
            while (reqEnum.hasMoreElements()) {
                String name = (String) reqEnum.nextElement();
                String value = request.getHeader(name);
                urlcon.setRequestProperty(name, value);
            }
            int length = request.getContentLength();
            if (_cat.isDebugEnabled())
                _cat.debug("Received " + length + " content-length");
            // Overrides the copied Content-Length with the value the container reports.
            urlcon.setRequestProperty("Content-Length", Integer.toString(length));
            InputStream rin = request.getInputStream();
            byte[] rbuffer = new byte[4096];
            ByteArrayOutputStream buff = null;
            if (length > 0)
                buff = new ByteArrayOutputStream(length);
            else
                buff = new ByteArrayOutputStream();

            int total = 0;
            int rlen;
            // The whole body is buffered in memory before anything is sent, reading until end of
            // stream regardless of the declared length.
            while ((rlen = rin.read(rbuffer, 0, rbuffer.length)) != -1) {
                buff.write(rbuffer, 0, rlen);
                total += rlen;
            }
            if (_cat.isDebugEnabled())
                _cat.debug("input buffer len is=" + buff.size());
            OutputStream rout = urlcon.getOutputStream();
            byte[] bbuf = buff.toByteArray();
            rout.write(bbuf);
            InputStream in = urlcon.getInputStream();

            int res_hcount = 1;
            String hname;
            // Header index 0 of an HttpURLConnection is the status line, which has no key, so
            // copying starts at 1 and stops at the first null key.
            while ((hname = urlcon.getHeaderFieldKey(res_hcount)) != null) {
                String hval = urlcon.getHeaderField(res_hcount);
                response.setHeader(hname, hval);
                res_hcount++;
            }
            // Set after the copied headers, so the reply is always labelled text/html whatever the
            // agent server returned.
            response.setContentType(CONTENT_TYPE);
            OutputStream out = response.getOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, len);
            }
            rin.close();
            rout.close();
            in.close();
            out.close();
        }
        catch (UnknownHostException e) {
            //agent server not found, probably not running, return 404
            _cat.error("Error:" + e.getMessage());
            // The UnknownHostException and MalformedURLException handlers must precede the
            // IOException handler, because both are subclasses of IOException.
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
        }
        catch (MalformedURLException e) {
            _cat.error("Error:" + e.getMessage());
            response.sendError(HttpServletResponse.SC_BAD_REQUEST);
        }
        catch (IOException e) {
            _cat.error("Error contacting agent server. \n" +
                    "The most likely explanation is that an agent on a remote machine is reporting to this server by mistake. \n" +
                    "It is also possible that the agent server on this machine is down: \n" + e.getMessage());
            // Any other I/O failure while talking to the agent server is answered with 400.
            response.sendError(HttpServletResponse.SC_BAD_REQUEST);
        }
        catch (Exception e) {
            _cat.error("Error:" + e.getMessage());
            // Remaining failures, including a bad URI, are answered with 500.
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }

    public void destroy() {
    }
}
