/*
 * Runs a SOAP-lite API call over HTTP POST and writes its result back to the client. doPost takes
 * the XML from the apiargs parameter, turns it into full SOAP with an XSL sheet read from the TMC
 * resource directory, and serializes the result to bytes. It then parses those bytes into an
 * Apache SOAP Envelope, extracts the Call and invokes it through a TmcSoapProvider. Finally it
 * writes the TMCResponse as XML, text or raw bytes, or as an error page. init must run first: it
 * sets the loggers, the shared DocumentBuilderFactory and parser, and the service config file
 * name.
 */
package com.melsaro.topaz.tmc.networking.http;

import com.melsaro.topaz.tmc.networking.http.API_Invoke.API_InvokeUtils;
import com.melsaro.topaz.tmc.networking.soap.SoapLiteTransformer;
import com.melsaro.topaz.tmc.networking.soap.SoapLiteTransformerFactory;
import com.melsaro.topaz.tmc.networking.soap.TMCRPCRouter;
import com.melsaro.topaz.tmc.networking.soap.TmcSoapProvider;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCTypedResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.I18NWriter;
import com.melsaro.topaz.util.I18NWriterImpl;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.topaz.util.XMLUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

import org.apache.log4j.Category;
import org.apache.soap.Constants;
import org.apache.soap.Envelope;
import org.apache.soap.Fault;
import org.apache.soap.SOAPException;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.server.DeploymentDescriptor;
import org.apache.soap.server.ServerUtils;
import org.apache.soap.server.ServiceManager;
import org.apache.soap.server.http.ServerHTTPUtils;
import org.apache.soap.transport.EnvelopeEditor;
import org.apache.soap.transport.EnvelopeEditorFactory;
import org.apache.soap.util.Provider;
import org.apache.soap.util.xml.XMLParserUtils;
import org.apache.xalan.serialize.Serializer;
import org.apache.xalan.serialize.SerializerFactory;
import org.apache.xalan.templates.OutputProperties;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * The primary functionality of this servlet is to invoke an API over the HTTP and via SOAP-LITE
 */
public class API_InvokeServlet extends HttpServlet {

    /**
     * init of the servlet        <br>
     *     - init the loggers, the XML parsing factory and Apache SOAP <br>
     * @param config - servlet config
     */
    public void init(ServletConfig config) throws ServletException {
        // super.init stores the config so getServletConfig() works in initApacheSoap; _config
        // keeps the same object so doPost can reach the ServletContext.
        super.init(config);
        _config = config;

        _logCat = Log4jCategoryFactory.getInstance(API_InvokeServlet.class);
        // This category is checked with isDebugEnabled before whole requests and responses are
        // logged, so large bodies are only turned into strings when it is on.
        _logCatBig = Log4jCategoryFactory.getInstance("servlet.result.categories");

        _dFactory = DocumentBuilderFactory.newInstance();
        _dFactory.setNamespaceAware(true);
        // Records the factory's default setting before overriding it; getXslDOM later asks for
        // this recorded default, while getXmlDOM asks for true.
        _defaultIgnoreWhiteSpace = _dFactory.isIgnoringElementContentWhitespace();
        // This starting value is overwritten each time, because _getNewDocumentBuilder sets the
        // flag again before every builder it creates.
        _dFactory.setIgnoringElementContentWhitespace(false);

        // This is only the first value; initApacheSoap may replace it with the class named by the
        // XMLParser init parameter.
        _xpl = XMLParserUtils.getXMLDocBuilder();

        // Must come after super.init, since it reads the init parameters through
        // getServletConfig().
        initApacheSoap();
    }

    /**
     * Main servlet method for handling post requests. See servlet API javadoc for details <br>
     * @param request the http request object
     * @param response http response object through which the output would be forwarded to the client
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        String xslBaseURI = null;
        Document xmlIn;
        Document domXsl;

        _logCat.debug("API_InvokeServlet.doPost() has started processing a new SOAP request");

        /** Get the response content type and check for response compression
         * or encoding request.        The content-type header and a response
         * compression or an encoding request is passed by the client.<br>
         **/
        String masterResponseContentType = null;
        // When set, masterResponseContentType overrides the content type that each result branch
        // would choose in _applyContentType.
        boolean isCompressedResponse = false;
        // Any non-empty value of the tmc-gzip-resp header turns on compression; the header's
        // content is not otherwise looked at.
        String gZipResponseHeader = request.getHeader(TMC_GZIP_RESP);
        GZIPOutputStream gzipOut = null;
        if (null != gZipResponseHeader && 0 != gZipResponseHeader.length())
        {
            masterResponseContentType =
                DispatcherResponse.getContetTypeString(3);
            // If both headers are sent, the URL-encode check below runs second, so content type
            // index 0 wins, while both stream wrappers are still applied.
            isCompressedResponse = true;
        }

        boolean isEncodedResponse = false;
        // As with gzip, any non-empty value of tmc-urlencode-resp turns on URL encoding.
        String encodeResponseHeader = request.getHeader(TMC_URLENCODE_RESP);
        if (null != encodeResponseHeader && 0 != encodeResponseHeader.length())
        {
            masterResponseContentType =
                DispatcherResponse.getContetTypeString(0);
            isEncodedResponse = true;
        }

        /** Check if this is a binary request **/
        boolean isBinaryRequest =
            "true".equals(request.getParameter(BIN_REQUEST_PARAMETER));

        //prepare the output stream to be usable
        OutputStream outStream = response.getOutputStream();
        // The URL-encode wrapper goes on first and gzip goes outside it, so written bytes are
        // compressed first and the compressed bytes then pass through URLEncodeOutputStream.
        if (isEncodedResponse)
            outStream = new URLEncodeOutputStream(outStream);

        if (isCompressedResponse)
        {
            // gzipOut is kept apart from outStream so that finish() can be called at the end to
            // write the gzip trailer.
            gzipOut = new GZIPOutputStream(outStream);
            outStream = gzipOut;
        }

        I18NWriter out;
        try
        {
            // Uses the request's character encoding for the writer; if that name is rejected, the
            // catch falls back to the writer's default encoding.
            out = new I18NWriterImpl(
                outStream, request.getCharacterEncoding());
        }
        catch (UnsupportedEncodingException e)
        {
            out = new I18NWriterImpl(outStream);
        }

        //check that there's an argument parameter.
        String strXMLIn = request.getParameter(API_ARGS_PARAM_NAME);


        // A missing or empty apiargs parameter gets a 400 status and, for non-binary requests, an
        // HTML error page.
        if(strXMLIn == null || strXMLIn.length() == 0)
        {
            responseWithHumanReadableError(request, response, out, "no input received", new Exception("no input received"),
                                           isBinaryRequest);
            return;
        }
        else
        {
            if (_logCatBig.isDebugEnabled())
                _logCatBig.debug("Client :" + request.getRemoteHost() + " sent the following SOAP request (before the XSL transformation):" + strXMLIn);
        }


        // A transformer is taken from the factory on every request.
        SoapLiteTransformer transformer =
            SoapLiteTransformerFactory.getInstance().getTransformer();
        //parse the incoming document and xsl
        try
        {
            // loadXSL and getXmlDOM return null only after they have already sent an error
            // response, so doPost just returns.
            domXsl = loadXSL(request, response, out, xslBaseURI, isBinaryRequest);
            if(domXsl == null) return;
            xmlIn = getXmlDOM(strXMLIn, request, response, out, isBinaryRequest);
            if(xmlIn == null) return;
        }
        catch (SAXParseException e)
        {
            // Parse failures that reach doPost are reported as a 400 in the same way as the other
            // input errors.
            responseWithHumanReadableError(request, response, out, "Failed to parse the incoming XML", e, isBinaryRequest);
            return;
        }
        _logCat.debug("done parsing the incoming XML.");
        //transform the SOAP-LITE into SOAP
        String xmlBaseURI = "http://www.w3.org/2000/xmlns/";//todo check this.

        // The DOMResult has no node of its own, so the transform builds the output document that
        // is serialized below.
        DOMResult domResult = new DOMResult();

        try
        {
            // xmlIn is the parsed SOAP-lite request and domXsl the parsed stylesheet; the full
            // SOAP envelope ends up in domResult.
            transformer.dom2dom(xmlIn, xmlBaseURI, domXsl, xslBaseURI, domResult);
        }
        catch (Exception e)
        {
            // Only transformer failures become a 400 response; any other exception is cast to
            // RuntimeException and thrown again.
            if (e instanceof TransformerConfigurationException || e instanceof TransformerException)
            {
                responseWithHumanReadableError(request, response, out,
                    "failed to transform the incoming SOAP-LITE request into a full SOAP",
                    e,
                    isBinaryRequest);
                return;
            }
            else throw (RuntimeException) e;
        }
        _logCat.debug("done transforming the incoming SOAP-LITE into SOAP<br>");
        //get the SOAP input stream ready for Apache-SOAP parsing


        ByteArrayOutputStream tmpOutStream = new ByteArrayOutputStream();
        ByteArrayInputStream soapInStream = null;

        // The DOM is serialized back to bytes because ServerUtils.readEnvelopeFromInputStream
        // reads a stream plus a byte length, not a DOM.
        Serializer serializer = SerializerFactory.getSerializer(OutputProperties.getDefaultMethodProperties("xml"));
        serializer.setOutputStream(tmpOutStream);

        int inputLength = 0;
        try
        {
            serializer.asDOMSerializer().serialize(domResult.getNode());
            byte[] tmp = tmpOutStream.toByteArray();
            // The byte count, not the character count, is what the envelope reader is given as the
            // content length.
            inputLength = tmp.length;
            soapInStream = new ByteArrayInputStream(tmp);
            if (_logCatBig.isDebugEnabled()) {
                _logCatBig.debug("The SOAP request after the XSL transformation:" + tmpOutStream.toString());
            }
        }
        catch (IOException ioe)
        {
            _logCat.error("IOException thrown while trying to convert DOM input stream", ioe);
            // On this path the request ends with only the log entry.
            return;
        }
        //set up apche SOAP Server-side data-structures
        SOAPContext ctx = new SOAPContext();

         //
        // Get HttpSession, ServiceManager
        //
        HttpServletRequest req = request;
        HttpServletResponse res = response;
        // The ServiceManager is looked up in the ServletContext under _configFileName, which is
        // "soap.xml" unless the ConfigFile init parameter changed it.
        ServletContext context = _config.getServletContext();
        // getSession() with no argument creates a session when the request has none, so every
        // invocation has one to put in reqCtx.
        HttpSession session = req.getSession();

        ServiceManager serviceManager = ServerHTTPUtils.getServiceManagerFromContext( context, _configFileName);

        Call call = null;
        String targetID = null;
        String fullTargetID = null;
        DeploymentDescriptor dd = null; // we'll get this from ServiceManager
        // reqCtx carries the servlet objects into the provider, and resCtx receives its result,
        // which is read back as "RawResponse" after the call.
        SOAPContext reqCtx = new SOAPContext();
        SOAPContext resCtx = new SOAPContext();
        Envelope callEnv = null;
        // The outer try spans both the invocation and the writing of the result, so a
        // SocketException raised while writing is caught at the bottom.
        try
        {
        // Every Throwable from parsing, routing, locating or invoking is turned into a SOAP fault
        // and an HTTP error status.
        try
        {
            //
            // Parse the request to construct a SOAP:Envelope
            //
            try {
                // _xpl is a single DocumentBuilder shared by all request threads; the lock makes
                // sure only one thread parses with it at a time.
                synchronized (_xpl) {
                callEnv = ServerUtils.readEnvelopeFromInputStream( _xpl,
                    soapInStream,
                    inputLength,
                    DEFAULT_SOAP_ENVELOPE_CONTENT_TYPE,
                    null, ctx );
                }

                // A null envelope ends the request, with a plain-text message for non-binary
                // clients only.
                if (callEnv == null)
                {
                    if (!isBinaryRequest)
                        out.write("the envelope is empty\n");
                    return;
                }


                //
                // Obtain a SOAP:Call from the envelope. This will
                // prepare/setup the SOAPContext as well
                //

                call = TMCRPCRouter.extractCallFromEnvelope(
                    serviceManager, callEnv,  reqCtx );

                // targetID picks the deployment descriptor below, and fullTargetID is handed to
                // provider.locate.
                targetID = call.getTargetObjectURI();
                fullTargetID = call.getFullTargetObjectURI();

            } catch (IllegalArgumentException e) {
                // IllegalArgumentException from envelope reading or call extraction becomes a
                // SOAPException; for example, the version-mismatch message maps to the
                // VersionMismatch fault code, and any other message maps to the Client code.
                String msg = e.getMessage();
                String faultCode =
                    ( (msg != null) && msg.equals( Constants.ERR_MSG_VERSION_MISMATCH ) )

                        ? Constants.FAULT_CODE_VERSION_MISMATCH
                        : Constants.FAULT_CODE_CLIENT;
                // The new SOAPException is caught by the Throwable handler below, which picks the
                // HTTP status from its fault code.
                throw new SOAPException( faultCode, msg, e );
            }

            //
            // Select a DD
            //
             
            dd = serviceManager.query( targetID );
            //
            // Locate the suitable provider for the request
            //
            org.apache.soap.util.Provider provider = getProvider();

            //
            // Properties needed by the provider objects
            //
            reqCtx.setProperty( Constants.BAG_HTTPSERVLET, this );
            // The servlet, session, request and response are put in the bag so the provider can
            // reach the HTTP layer.
            reqCtx.setProperty( Constants.BAG_HTTPSESSION, session );
            reqCtx.setProperty( Constants.BAG_HTTPSERVLETREQUEST, req );
            reqCtx.setProperty( Constants.BAG_HTTPSERVLETRESPONSE, res );

            //
            // Locate suitable provider for SOAP:Call
            //
            
            provider.locate( dd, callEnv, call, call.getMethodName(), fullTargetID, reqCtx );

            //
            // Use Provider to invoke method
            //

            if(_logCat.isDebugEnabled())
                _logCat.debug("going to invoke API");
            
            // The provider runs the target method; its result is read below from resCtx's
            // "RawResponse" property.
            provider.invoke( reqCtx, resCtx );

        } catch (Throwable t) {

            // a SOAP exception is used as is, anything else is wrapped as a server fault

            SOAPException e = null;
            // A SOAPException keeps its own fault code; anything else is wrapped under the Server
            // fault code, so it leads to a 500 below.
            if ( t instanceof SOAPException )
            {
                e = (SOAPException) t;
            }
            else
            {
                e =  new SOAPException( Constants.FAULT_CODE_SERVER + ".Exception:", "", t);
            }

            Fault fault = new Fault(e);

            // The request URI is set as the fault actor.
            fault.setFaultActorURI( req.getRequestURI() );
            // dd is still null when the failure happened before serviceManager.query, and then no
            // fault listeners are notified.
            if ( dd != null )
            {
                dd.buildFaultRouter( ctx ).notifyListeners( fault, e );
            }

            String errorCode = fault.getFaultCode();
            // Only codes starting with the Client fault code get 400. For example, a
            // VersionMismatch code from the handler above does not start with Client, so it gets
            // 500.
            if ( errorCode.startsWith( Constants.FAULT_CODE_CLIENT ))
            {
                // The error message holds both getMessage() and toString() of the original
                // Throwable.
                response.sendError( HttpServletResponse.SC_BAD_REQUEST, "invocation failed. Message:"+t.getMessage()+t.toString());
            }
            else
            {
                response.sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "invocation failed. Message:"+t.getMessage()+t.toString());

            }
            return;
        }

        if(_logCat.isDebugEnabled())
            _logCat.debug("returned from invocation");

        // A missing RawResponse is treated as a failed call with ID -1, as set below.
        Response invokeResponse = (Response)resCtx.getProperty("RawResponse");
        TMCResponse tmcResp = null;
        if (invokeResponse != null)
        {
            Parameter retParam = invokeResponse.getReturnValue();
            // The return value is cast to TMCResponse, so any other return type throws
            // ClassCastException into the outer catch.
            tmcResp = (TMCResponse) retParam.getValue();
        }
        else
        {
            // Using a TMCResponseFailure lets the no-result case go through the same failure
            // branch as a real failure.
            tmcResp = new TMCResponseFailure(-1L, "Invocation did not return any value");
        }


        // On success, the branch below is chosen by the runtime type of the return value.
        if(tmcResp.isSuccess())
        {
            Object o = tmcResp.getRetVal();

            // A null return value on a success is reported as failure -1. writeErrorResponse then
            // sets "text/html", which replaces the content type applied just before.
            if(o == null)
            {
                _applyContentType(response, masterResponseContentType, 0);
                writeErrorResponse(response, out, new TMCResponseFailure(-1L, "Server returned NULL"), isBinaryRequest);
            }
            else if (o instanceof Element) {
                // Index 1 is the proposed type for DOM results, unless a gzip or urlencode header
                // set the master type.
                _applyContentType(response, masterResponseContentType, 1);

                Element elem = (Element) o;
                // The wrapper element is created in the result's own owner document, so
                // appendChild can take elem without importing it, and elem is moved from any
                // parent it had.
                Document rsltDoc = elem.getOwnerDocument();
                Element docElem = getXMLHeaderElement(rsltDoc);
                docElem.appendChild(elem);

                // The output is the "xml" wrapper element with the result inside it, written as a
                // string.
                out.write(XMLUtil.getXMLString(docElem));
                if (_logCatBig.isDebugEnabled())
                    _logCatBig.debug("Successful response sent to client:" + XMLUtil.getXMLString(docElem));
            }
            else if (o instanceof String) {
                // String results are written as they are, with no XML header or footer added.
                _applyContentType(response, masterResponseContentType, 0);

                String str = (String) o;
                /**
                 * @todo check if this is regular xml, or should it come from the invocation layer with structure.
                 */
                out.write(str);
                if (_logCatBig.isDebugEnabled())
                    _logCatBig.debug("Successful response sent to client:" + str);
            }
            else if (o instanceof byte[]) {
                // Byte results always get content type index 2, even when a master type was
                // requested, though they still pass through the gzip and URL-encode wrappers.
                response.setContentType(DispatcherResponse.getContetTypeString(2));

                byte[] bytes = (byte[]) o;
                out.write(bytes);

            }
            else //assume a number of some type the standard ToString should handle it
            {
                // For any other type, toString() is wrapped in RetCode. For example, Integer 5
                // gives the XML header line, "<RetCode>5</RetCode>" and the closing "</xml>" line.
                _applyContentType(response, masterResponseContentType, 0);
                _logCat.debug("Returned type from invocation is:" + o.getClass().getName());

                StringBuffer sb = new StringBuffer(100);
                sb
                    .append(XML_HEADER_STRING)
                    .append("<RetCode>")
                    .append(o)
                    .append("</RetCode>\n")
                    .append(XML_FOOTER_STRING);

                out.write(sb.toString());
                if (_logCatBig.isDebugEnabled())
                    _logCatBig.debug("Successful response sent to client:" + sb.toString());
            }

            _logCat.debug("successful response sent to client");
        }
        else //an error occured
        {
            // Binary clients get no body for a failed call.
            if(! isBinaryRequest)
                writeErrorResponse(response, out, tmcResp, isBinaryRequest);
        }


        }
        catch (SocketException se)
        {
            // Got a sockets level error
            _logCat.warn("Warning - Connection with client terminated");
            // Only log the SocketException if the DEBUG level is open
            if (_logCat.isDebugEnabled())
                _logCat.debug("With Debug level stack trace - ", se);
        }
        catch(Exception e)
        {
            // Any other exception thrown while routing or writing ends up here after the error is
            // logged.
            _logCat.error("Error building response envelope:",e);

            // Only non-binary clients get the HTML page; the stack trace is escaped so it shows as
            // text.
            if (! isBinaryRequest)
            {
                // made a mistake sending results

                out.write("<html>\n<body>\n<h1>There was an error sending the response to the client</h1>\n");
                out.write("<b>An exception was thrown. This is the stack trace:</b><pre>\n");
                out.write(escapeHtml(EnhString.getStackTrace(e)));
                out.write("</pre></body>\n</html>\n");
            }
        }

        // Flushing before finish() pushes buffered writer output into the gzip stream; finish()
        // then writes the gzip trailer without closing the servlet stream.
        out.flush();
        if (isCompressedResponse && null != gzipOut)
        {
          gzipOut.finish();
        }//// End of if (isCompressedResponse )
    }
    /**
     * tells the client that only POST requests are supported
     * @param request
     * @param response
     * @throws ServletException
     * @throws IOException
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        // GET requests only get a fixed HTML notice saying that POST is required.
        response.setContentType(CONTENT_TYPE);
        PrintWriter out = response.getWriter();
        out.println("<html>");
        out.println("<head><title>API_InvokeServlet</title></head>");
        out.println("<body>");
        out.println("<p>The Invoke Servlet is working only with POST requests.</p>");
        out.println("</body>\n</html>");
    }

    public void destroy() {

    }

    /**
     * Parses the invoke stylesheet into a DOM. On an IOException (for example, a missing file) or
     * a SAXException, it sends a 400 error response and returns null, which tells doPost to stop.
     */
    private Document loadXSL(HttpServletRequest request, HttpServletResponse response, I18NWriter out, String xslBaseURI, boolean isBinaryRequest )
    {
        xslBaseURI = "http://www.w3.org/2000/xmlns/";

        try
        {
            // API_ID_INVOKE is passed through, but getXslDOM builds the path from
            // DEFAULT_XSL_FILE_NAME alone.
            Document domXsl = getXslDOM(API_ID_INVOKE, xslBaseURI);
            return domXsl;
        }
        catch (IOException ioe)
        {
            responseWithHumanReadableError(request, response, out, "cannot find the required XSL file.", ioe, isBinaryRequest);
            return null;
        }
        catch (SAXException se)
        {
            responseWithHumanReadableError(request, response, out, "failed to parse the incoming XSL document into a DOM", se, isBinaryRequest);
            return null;
        }
    }

    /**
     * Parses the request string with a new builder. A ServletException is thrown only when no
     * builder can be configured; parse and I/O errors become a 400 response and a null return.
     */
    private Document getXmlDOM(String strXMLIn, HttpServletRequest request, HttpServletResponse response, I18NWriter out, boolean isBinaryRequest ) throws SAXParseException, ServletException
    {

        // Each call gets its own builder, so request parsing does not share the _xpl lock.
        DocumentBuilder _dBuilder = null;
        try
        {
            //just creating a DOM generally; not specific to the incoming XML document.
            _dBuilder = _getNewDocumentBuilder(true);
        }
        catch(ParserConfigurationException pe)
        {
            _logCat.error("failed to create a DocumentBuilder in order to parse XML and XSL documents into DOM");
            throw new ServletException("failed to create a DocumentBuilder in order to parse XML and XSL documents into DOM", pe);
        }
        // external entities of the incoming document are resolved to nothing
        _dBuilder.setEntityResolver(new EntityResolver() {
            // Every external entity is read as empty text, so DOCTYPE references in the request
            // are never fetched.
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        try
        {
            // The parameter string is read as characters, so any encoding named in the document's
            // declaration is not used to decode it.
            Document xmlIn = _dBuilder.parse(new InputSource(new StringReader(strXMLIn)));
            return xmlIn;
        }
        catch(SAXException e)
        {
            // SAX and I/O failures share the same client message; the log entry keeps the
            // exception that differs.
            responseWithHumanReadableError(request, response, out, "failed to parse the incoming XML document into a DOM", e, isBinaryRequest);
            return null;
        }
        catch(IOException e)
        {
            responseWithHumanReadableError(request, response, out, "failed to parse the incoming XML document into a DOM", e, isBinaryRequest);
            return null;
        }
    }

    /**
     * Re-parses the XSL file from disk on every call, using a new TransformerFactory only to check
     * that DOM sources are supported. Configuration problems are logged as fatal and thrown as
     * UnsupportedOperationException.
     */
    private Document getXslDOM(Long apiId, String xslBaseURI) throws IOException , UnsupportedOperationException, SAXException, SAXParseException
    {
        //make sure the transformer factory supports DOM sources
        TransformerFactory _tFactory = TransformerFactory.newInstance();
        DocumentBuilder _dBuilder ;


        // dom2dom needs DOM input, so the servlet stops here if the platform's factory cannot take
        // a DOMSource.
        if(! _tFactory.getFeature(DOMSource.FEATURE))
        {
            String msg = "Invoke mechanism cannot work, since the XML Document Builder used in the ServletContainer does not support DOM";
            _logCat.fatal(msg);
            throw new java.lang.UnsupportedOperationException(msg);
        }

        try
        {
            // The stylesheet is parsed with the whitespace setting recorded from the factory at
            // init, not the true used for requests.
            _dBuilder = _getNewDocumentBuilder(_defaultIgnoreWhiteSpace);
        }
        catch(ParserConfigurationException econf)
        {
            // The message lists the two system properties that select the Xerces JAXP factories,
            // so the log shows how to configure the container.
            String newLine = System.getProperty("line.separator");
            String msg = "The XML parser in use is not configured correctly. You should check the command line or batch file which runs the servlet contatiner, and verify that those two command line parameters are added to the java command:" + newLine
                        + "-Djavax.xml.parsers.DocumentBuilderFactory=org.apache.xerces.jaxp.DocumentBuilderFactoryImpl" +newLine
                        + "-Djavax.xml.parsers.SAXParserFactory=org.apache.xerces.jaxp.SAXParserFactoryImpl"+newLine
                        +"The following exception has been thrown by the parser factory:";
            _logCat.fatal(msg, econf);
            throw new java.lang.UnsupportedOperationException(msg + econf.getMessage());
        }

        //parse the XSL file into a DOM
        TopazConfiguration.getInstance();


        String inputXslFileName = "file:///"+ TMCUtil.getTMCResourceDir() + DEFAULT_XSL_FILE_NAME;

        Document xslDoc = _dBuilder.parse(inputXslFileName);
        xslBaseURI = inputXslFileName;

        return xslDoc;
    }

    /**
     * Writes each request parameter as name='value' followed by <br>, or "no parameters received"
     * when there are none, and flushes the writer.
     */
    private void showParams(ServletRequest request, PrintWriter out)
    {
        java.util.Enumeration params = request.getParameterNames();
        if(! params.hasMoreElements())
        {
            out.println("no parameters received");
            out.flush();
        }
        while(params.hasMoreElements())
        {
            String param = (String)params.nextElement();
            out.println(param + "='" + request.getParameter(param) + "'<br>");
        }

        out.flush();
    }

    /*
     * Extract the  message from an input stream.
     *
     * @param is the InputStream to extract the message from
     * @param contentLength the length of the message
     * @param contentType the mime-type of the message
     *
     * @exception IOException if an I/O error occurs reading from the stream
     * @exception SOAPException if the stream ends before contentLength bytes were read
     */
    private byte[] extractMessage( InputStream is, int contentLength, String contentType )
        throws IOException, SOAPException {
        // A contentLength of 0 returns an empty array without reading; a negative one makes the
        // array allocation throw.
        byte m[] = new byte[ contentLength ];
        int total = 0, read = 0;
        // The loop stops when the bytes are complete or when read returns -1 at end of stream.
        while ( total < contentLength && read >= 0 ) {
            read = is.read( m, total, contentLength - total );
            total += read;
        }
        // A stream that ends early leaves total below contentLength and raises a Protocol fault
        // whose text gives both counts.
        if ( total < contentLength ) {
            throw new SOAPException( Constants.FAULT_CODE_PROTOCOL, "Premature end of stream. Data is truncated. Read " + total + " bytes successfully, expected " + contentLength );
        }
        return m;
    }
    /**
     * init Apache SOAP
     */
    private void  initApacheSoap(){

        // createObject returns null when the EnvelopeEditorFactory init parameter is missing or
        // its class cannot be built, and then no editor is created.
        EnvelopeEditorFactory envFactory =
            (EnvelopeEditorFactory)createObject( ENVELOPE_EDITOR_FACTORY );
        if (envFactory != null) {
            try {
                Properties props = new Properties();
                Enumeration names = getServletConfig().getInitParameterNames();
                while (names.hasMoreElements()) {
                    String name = (String)names.nextElement();
                    // All init parameters except the two class-name ones, ConfigFile included, are
                    // passed to the editor factory as properties.
                    if (!ENVELOPE_EDITOR_FACTORY.equals(name) && !XML_PARSER.equals(name)){
                        props.put(name, getServletConfig().getInitParameter(name) );
                    }
                }
                _editor = envFactory.create( props );
            }catch( SOAPException ex ){
                // A failed editor creation is only logged, and _editor stays null.
                _logCat.error("WARNING: Can't create editor" ,ex);
            }
        }
        // The XMLParser init parameter can name a DocumentBuilder class to use in place of the
        // default from init.
        _xpl =
            (DocumentBuilder) createObject( XML_PARSER );
        if ( _xpl == null ) {
            _xpl = XMLParserUtils.getXMLDocBuilder();
        }

        // Read configuration file
        Enumeration names = getServletConfig().getInitParameterNames();
        // Only ConfigFile is taken from this scan; when it is absent, _configFileName keeps
        // "soap.xml".
        while (names.hasMoreElements()) {
            String name = (String)names.nextElement();
            String value = getServletConfig().getInitParameter(name);

            if (CONFIGFILENAME.equals(name)) {
                _configFileName = value;
            }
        }
    }
    /**
     * create object
     * @param name
     * @return Object
     */
    private Object createObject(String name) {

        // Builds an instance of the class named by the init parameter, using its public
        // no-argument constructor through reflection.
        String value;

        // A missing parameter is logged only at debug level, since the callers treat null as "not
        // configured".
        if ( (value=getServletConfig().getInitParameter(name) ) == null){
            _logCat.debug(getClass().getName() + " cannot get a init parameter '" + name   );
            return null;
        } else  _logCat.debug(getClass().getName() + " got a init parameter '" + name + "'=" + value  );
        try {
            return Class.forName( value ).newInstance();
        } catch( ClassNotFoundException ex ){
            _logCat.error("Can't find class named '" + value + "'");
        } catch (InstantiationException ex) {
            _logCat.error("Can't instantiate class '" + value+ "'");
        } catch (IllegalAccessException ex) {
            _logCat.error("Can't access constructor of class '" + value + "'");
        }
        // Class lookup, instantiation and access failures are logged and all give null.
        return null;
    }
    /**
     * Each call creates a new TmcSoapProvider, so the state set by locate and invoke belongs to
     * one request only.
     */
    private Provider getProvider() {

        Provider provider;

        provider = new TmcSoapProvider ();
        return provider;
    }

     /**
     * Logs the error, sends a bad request status and, for non binary requests, an html error page
     * @param out
     * @param message
     */
    private void responseWithHumanReadableError(HttpServletRequest request, HttpServletResponse response, I18NWriter out, String message, Throwable exception, boolean isBinaryRequest )
    {
        // Logs the error, sends 400 with the message and, for non-binary clients, writes an
        // escaped HTML page. Any exception raised while doing so is logged and not passed on.
        try {
            //the following will not do any type of exception passing between the binaries, just provide a generic response that the client will understand

            _logCat.error(message, exception);
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, message);

            if (!isBinaryRequest) {
                out.write("<html>\n");
                out.write("<head><title>API_InvokeServlet ended with error</title></head>\n");
                out.write("<body>\n");
                out.write("<h1>An Error Occured</h1>\n");
                out.write("<p><b>The API_InvokeServlet was unable to process the request due to the following error:</b></p>\n");
                out.write("<p><font color=red>" + escapeHtml(message) + "</font></p>\n");

                // The exception's message and stack trace are written only when an exception is
                // given; both are escaped before output.
                if (exception != null) {
                    out.write(escapeHtml(exception.getMessage()));
                    out.write("<p>The thrown exception stack trace:<br>\n");
                    out.write(escapeHtml(EnhString.getStackTrace(exception)));
                    out.write("</p>\n");
                }

                out.write("</p>\n</body>\n</html>\n");
            }
            out.flush();
        }
        catch (Exception e) {
            String msg = "An error occured while trying to write an error to the client.";
            _logCat.error(msg, e);
        }
    }

    /**
     * Escapes the five characters with special meaning in HTML text and attributes; for example
     * "a<b" becomes "a&lt;b".
     */
    private static String escapeHtml(String text)
    {
        // A null input, such as an exception with no message, gives an empty string, so callers
        // can write the result directly.
        if (text == null)
            return "";
        // The 16 extra characters leave room for a few escapes before the buffer must grow.
        StringBuffer sb = new StringBuffer(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Turns a failed TMCResponse into a TMCResponseFailure and writes its ID and description
     * between the XML header and footer. Binary clients get only the flush and the log entries.
     */
    private void writeErrorResponse(HttpServletResponse servletResp, I18NWriter out, TMCResponse tmcResp, boolean isBinaryRequest)
    {
        try{
            TMCResponseFailure failure;
            // A TMCTypedResponse holds its failure as a FailureInfo, which is wrapped here. Any
            // other response must already be a TMCResponseFailure, or the cast fails into the
            // catch below.
            if (tmcResp instanceof TMCTypedResponse) {
                com.melsaro.topaz.tmc.response.FailureInfo fail = ((TMCTypedResponse) tmcResp).getFailure();
                failure = new TMCResponseFailure(fail);
            }
            else {
                failure = (TMCResponseFailure) tmcResp;
            }

            //todo use the error code in the ReturnCode value
            servletResp.setContentType("text/html");

            if (!isBinaryRequest)
            {
                out.write(XML_HEADER_STRING);
                out.write("<RetCode>" + failure.getID() + "</RetCode>\n");
                String desc = failure.getDescription();
                // A null description is written as "No Description", so the ErrorDescription
                // element is never empty from a null.
                if (desc == null)
                    desc = "No Description";
                out.write("<ErrorDescription>" + desc + "</ErrorDescription>\n");
                out.write(XML_FOOTER_STRING);
            }

            out.flush();

            // The debug line goes to both categories, so the large-result category also records
            // failures.
            _logCat.debug("failure response sent to client. Failure description:" + failure.toString());
            if (_logCatBig.isDebugEnabled())
            {
                _logCatBig.debug("failure response sent to client. Failure description:" + failure.toString());
            }
        }
        catch (Exception e) {
            _logCat.error("Failed to write error reponse to client", e);
        }
    }

    /**
     * Sets the shared factory's whitespace flag and creates a builder while holding the factory's
     * lock, so another thread cannot change the flag between the two steps.
     */
    private DocumentBuilder _getNewDocumentBuilder(boolean ignoreWhiteSpace) throws ParserConfigurationException
    {
        synchronized(_dFactory)
        {
            _dFactory.setIgnoringElementContentWhitespace(ignoreWhiteSpace);
            DocumentBuilder builder = _dFactory.newDocumentBuilder();
            return builder;
        }
    }

     /**
      * Builds a wrapper element named "xml" in the given document. It carries the same attributes
      * as XML_HEADER_STRING plus the SOAP-ENC and topaz-soap namespace declarations, all set with
      * plain setAttribute.
      */
     private Element getXMLHeaderElement(Document parentDocument)
    {
        Element docElem = XMLUtil.create_element(parentDocument, "xml");
        docElem.setAttribute("version","1.0");
        docElem.setAttribute("encoding","UTF-8");
        docElem.setAttribute("xmlns:z","RowsetSchema");
        docElem.setAttribute("xmlns:rs","rowset");
        docElem.setAttribute("xmlns:SOAP-ENC","http://schemas.xmlsoap.org/soap/encoding/");
        docElem.setAttribute("xmlns:topaz-soap","TSNS");
        return docElem;
    }

    /**
     * A master type from a gzip or urlencode header wins over the proposed index; for example,
     * with gzip requested, an Element result gets index 3 instead of 1.
     */
    private void _applyContentType( HttpServletResponse resp, String masterContentType, int proposedContentType )
    {
        if (null != masterContentType )
            resp.setContentType( masterContentType );
        else
            resp.setContentType( DispatcherResponse.getContetTypeString(proposedContentType) );

    }


    /** html text for the response **/
    private static final String CONTENT_TYPE = "text/html";

    /** XML processor header string for xml output **/
    private static final String XML_HEADER_STRING =
    "<xml version=\"1.0\" encoding=\"UTF-8\" xmlns:z=\"RowsetSchema\" xmlns:rs=\"rowset\" >\n";

    /** Default encoding of the output stream **/
    private static final String OUTPUT_STREAM_DEFAULT_ENCODING = "UTF-8";

    /** XML processor footer string **/
    private static final String XML_FOOTER_STRING = "</xml>\n";


    /** URL parameter name that expects the SOAP Lite XML document.**/
    private static final String API_ARGS_PARAM_NAME = "apiargs";

    /** The Category name for logging big chunks of text. for example the whole large SOAP-LIGHT */
    private final String LARGE_LOG_CAT_NAME = "servlet.result.categories";

    /** XSL file name for soaplight */
    private static final String DEFAULT_XSL_FILE_NAME = "/TopazSoapLiteTypes.xsl";

    /** static invoke Id */
    private static final Long API_ID_INVOKE = new Long(1);

    /**  Default Contet-type of Envelope */
    private static final String DEFAULT_SOAP_ENVELOPE_CONTENT_TYPE = "text/xml;charset=utf-8";

    /**
     * The binary request parmater name
     */
    private static final String BIN_REQUEST_PARAMETER = "tmcBinaryRequest";

    /**
     * Specifies if the client requested a compressed response
     */
    public static final String TMC_GZIP_RESP = "tmc-gzip-resp";

    /**
     * Specifies if the client requested a url encoded response
     */
    public static final String TMC_URLENCODE_RESP = "tmc-urlencode-resp";

    /**
     * A List of supported response encoding
     */
    public static final String [] SUPPORTED_RESPONSE_ENCODING =
        new String [] {TMC_URLENCODE_RESP, TMC_GZIP_RESP};

    /**
     * Filled in init with the factory's default before it is overridden; getXslDOM uses it when
     * building the stylesheet parser.
     */
    private boolean _defaultIgnoreWhiteSpace;

    /**
     * The names of the init parameters read by initApacheSoap and createObject.
     */
    private static final String ENVELOPE_EDITOR_FACTORY = "EnvelopeEditorFactory";
    private static final String XML_PARSER = "XMLParser";
    private static final String CONFIGFILENAME = "ConfigFile";

    /* Fields */
    private String _configFileName = "soap.xml" ;

    /**
     * Built in initApacheSoap from the EnvelopeEditorFactory init parameter; stays null when that
     * parameter is missing or creation fails.
     */
    EnvelopeEditor _editor = null;
    /**
     * The field initializer runs when the servlet is constructed; init and initApacheSoap then
     * assign this field again.
     */
    DocumentBuilder _xpl = XMLParserUtils.getXMLDocBuilder();
    /**
     * A single factory shared by all requests; _getNewDocumentBuilder locks on it while changing
     * its settings.
     */
    DocumentBuilderFactory _dFactory;

    /**
     * Set in init, so logging calls before init would fail on null.
     */
    Category _logCat;
    /**
     *  The name of the log4j category that should be used for logging very large/small results process.
     */
    Category _logCatBig;

    /**
     * Created once when the class loads and shared by every instance of the servlet.
     */
    static API_InvokeUtils invokeUtils = new API_InvokeUtils();

    /**
     * Kept from init so doPost can get the ServletContext that holds the ServiceManager.
     */
    ServletConfig _config;

}
