package com.melsaro.topaz.tmc.networking.http;

import com.melsaro.topaz.util.TopazVersion;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers queries about the TMC, selected by the 'type' request parameter.
 */
public class QueryTMCInfoServlet extends HttpServlet {

    /**
	 * The type of information we want to grab from the TMC.
	 */
    private static final String TYPE_KEY = "type";

    /**
	 * Query type that shows the help information.
	 */
    private static final String HELP = "help";

    /**
     * Query type that lists the supported response encodings.
     */
    private static final String SUPPORTED_TMC_ENCODINGS = "supported_tmc_encodings";

    /**
     * Query type that returns the SiteScope integration version.
     */
    private static final String SUPPORTED_INTEGRATION = "integration_support";

    /**
     * The SiteScope integration API version
     */
    private static final String SITESCOPE_INTEGRATION_VERSION = TopazVersion
            .getCurrentTopazVersion();

    /**
	 * This map contains help information about all the query options.
	 */
    private static final Map HELP_INFO = new HashMap();

    // initialize help information
    static {
        // The keys are the accepted 'type' values. A HashMap does not keep insertion order, so
        // _showHelp lists the commands in hash order.
        HELP_INFO
                .put(
                        SUPPORTED_TMC_ENCODINGS,
                        "Show a list of headers that can be used by client to set "
                                + "the encoded result.\n"
                                + "Note that the"
                                + "order in which they are returned is the actual order in which"
                                + " they are applyed on the output stream.");
        HELP_INFO.put(SUPPORTED_INTEGRATION,
                "Return SiteScope integration version. "
                        + "Topaz 5.0 integration version is 1");
        HELP_INFO.put(HELP, "Show this help dialog");
    }

    /**
	 * Handles a HTTP GET
	 */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        // GET and POST are handled the same way, so 'type' can come from the query string or from
        // a form body.
        doPost(request, response);
    }

    /**
	 * Handles a HTTP/POST request.
	 */
    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        String requestType = request.getParameter(TYPE_KEY);

        // make sure that the 'type' parameter exists.
        if ((requestType == null) || (requestType.length() == 0)) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST,
                    "null or empty 'type' parameter.");
            // Returning here means no content type is set and no writer is opened for a rejected
            // request.
            return;
        }

        // make sure we'll never have to deal with case sensitivity issues
        requestType = requestType.toLowerCase();

        // A request without a character encoding (any plain GET) gets no charset, since
        // "charset=null" makes getWriter() fail.
        String characterEncoding = request.getCharacterEncoding();
        response.setContentType(characterEncoding == null ? "text/html"
                : "text/html; charset=" + characterEncoding);
        PrintWriter writer = response.getWriter();

        // requestType has been lower-cased by this point, so a query-type constant that contains
        // upper-case letters could never match.
        if (requestType.equals(SUPPORTED_TMC_ENCODINGS)) {
            _showSupportedEncodings(writer);
        } else if (requestType.equals(SUPPORTED_INTEGRATION)) {
            _showSupportedIntegration(writer);
        } else if (requestType.equals(HELP)) {
            _showHelp(writer);
        } else {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST,
                    new StringBuffer().append("Unknown request '").append(
                            requestType).append("'").toString());
        }
    }

    /**
     * Simply print the SiteScope integration version.
     * 
     * @param writer
     *            The writer on which to write the response
     *  
     */
    private void _showSupportedIntegration(PrintWriter writer) {
        // The version string is written as is, with no trailing newline.
        writer.print(SITESCOPE_INTEGRATION_VERSION);
    }

    /**
	 * Print all the supported encodings on 'writer'.
	 * 
	 * @param writer
	 *            The writer on which to write the response
	 */
    private void _showSupportedEncodings(PrintWriter writer) {
        // The array order is the order in which the encodings are applied to the output, and that
        // order is reported unchanged.
        String[] supportedEncodes = API_InvokeServlet.SUPPORTED_RESPONSE_ENCODING;

        // Entries are separated by ';' with no trailing separator, so {"a","b"} prints "a;b" and
        // an empty array prints nothing.
        for (int i = 0; i < supportedEncodes.length; i++) {
            if (i > 0) {
                writer.print(';');
            }

            writer.print(supportedEncodes[i]);
        }
    }

    /**
	 * Generate help for all the valid query values.
	 * 
	 * @param writer
	 *            The writer on which to write the response
	 */
    private void _showHelp(PrintWriter writer) throws IOException {
        // The output is an HTML fragment that matches the "text/html" content type set by doPost.
        writer
                .println("<h1>TMC Information Query</h1>\n"
                        + "<p>Here are the supported commands:<p>"
                        + "<table border=1 width=70%>");

        Iterator entries = HELP_INFO.entrySet().iterator();

        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();

            writer.print("<tr><td><code>");
            // Keys and help texts are written without escaping. They are constants from HELP_INFO,
            // not request data.
            writer.print((String) entry.getKey());
            writer.print("</code></td><td>");
            writer.print((String) entry.getValue());
            writer.println("</td></tr>");
        }
        writer.println("</table>");
    }
}
