/*
 * Routes an incoming SOAP message, given as a DOM node, to the service deployed for it and writes
 * the reply to the servlet response. It unmarshalls an Envelope from the node, or from the node's
 * first element child, and extracts the RPC Call through Apache SOAP's RPCRouter. It then looks up
 * the deployment descriptor for the call's target, builds a provider, and invokes it with the
 * servlet objects placed in the request context. Any Throwable on that path becomes a SOAP Fault
 * envelope in a fresh response context, with HTTP status 400 for Client faults and 500 otherwise.
 * Either way, the response context is wrapped in a TransportMessage whose status, headers, length
 * and body are copied onto the servlet response.
 */
package com.melsaro.topaz.tmc.networking.http.API_Invoke;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.soap.Constants;
import org.apache.soap.Envelope;
import org.apache.soap.Fault;
import org.apache.soap.SOAPException;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.providers.RPCJavaProvider;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Response;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.server.DeploymentDescriptor;
import org.apache.soap.server.RPCRouter;
import org.apache.soap.server.ServerUtils;
import org.apache.soap.server.ServiceManager;
import org.apache.soap.server.http.ServerHTTPUtils;
import org.apache.soap.transport.EnvelopeEditor;
import org.apache.soap.transport.TransportMessage;
import org.apache.soap.util.Provider;
import org.apache.xalan.serialize.Serializer;
import org.apache.xalan.serialize.SerializerFactory;
import org.apache.xalan.templates.OutputProperties;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utilities for routing an incoming SOAP message to its deployed service.
 */
public class API_InvokeUtils {

    /**
     * Standard content-type to use for http headers.
     */
    public static String SOAP_HEADER_CONTENT_TYPE = "text/xml";

    /**
     * Passed to TransportMessage.editOutgoing when the reply is built; nothing in this class
     * assigns it a value other than null.
     */
    private EnvelopeEditor editor = null;

    public API_InvokeUtils() {

    }

    /**
     * Routes the RPC request contained in the given DOM to the deployed service
     * and writes the SOAP response (or a SOAP fault) to the servlet response.
     *
     * @param req
     * @param incomingSoapDOM
     * @param res
     * @param config
     */
    public void routeSoap(
            HttpServletRequest req,
            Node incomingSoapDOM,
            HttpServletResponse res,
            ServletConfig config)
            throws ServletException, IOException {

        ServletContext context = config.getServletContext();
        HttpSession session = req.getSession();
        // This one ServiceManager is used both to extract the call from the envelope and to query
        // the deployment descriptor, so both steps see the same set of deployed services.
        ServiceManager serviceManager = ServerHTTPUtils.getServiceManagerFromContext(context, "");

        Call call = null;
        Response resp = null;
        String targetID = null;
        String fullTargetID = null;
        // the HTTP status to set in the response.
        int status = HttpServletResponse.SC_OK;
        DeploymentDescriptor dd = null;
        // reqCtx carries the HTTP objects into the provider; resCtx receives the provider's output
        // and is what gets sent, unless a fault replaces it.
        SOAPContext   reqCtx = new SOAPContext();
        SOAPContext   resCtx = new SOAPContext();
        Envelope callEnv = null;

        // The outer try turns any Exception raised while building or writing the reply into a
        // ServletException.
        try {
            // now make the call to RPC router.
            try {
                //extract the call object

                try {
                    System.out.println("before unmarshalling the Envelope<br>");
                    Node nodeTmp = incomingSoapDOM;
                    boolean foundElement = false;
                    // Only direct children are searched. For example, a Document whose children
                    // are a comment and then the Envelope element yields index 1, and that element
                    // is unmarshalled.
                    if (incomingSoapDOM.getNodeType() != Node.ELEMENT_NODE) {
                        System.err.print("searching for element in message:");
                        NodeList nodeList = incomingSoapDOM.getChildNodes();
                        for(int i = 0; i < nodeList.getLength(); i++){
                            nodeTmp = nodeList.item(i);
                            System.err.print(i + "(" + nodeTmp.getNodeName() + ")..");
                            if(nodeTmp.getNodeType() == Node.ELEMENT_NODE){
                                foundElement = true;
                                break;
                            }
                        }
                        if(!foundElement){
                            System.err.println("couldn't find an element node");
                            // This bare RuntimeException is caught by the Throwable handler below
                            // and becomes a Server fault with status 500.
                            throw new RuntimeException();
                        }
                    }
                    System.err.println("the local name of the parent node is:" + nodeTmp.getLocalName());
                    try{
                        callEnv = Envelope.unmarshall(nodeTmp);
                    }catch(Exception e){
                        e.printStackTrace(System.err);
                        // Rethrown after logging so the handler below maps it to a fault instead
                        // of treating the call as successful.
                        throw e;
                    }
                    System.out.println("done unmarshalling the Envelope<br>");
                    // A null envelope returns before any status, header or body is set on res.
                    if (callEnv == null) {
                        // escape ...
                        return;
                    }

                    // Reads the target URI, method name and encoding style from the envelope; the
                    // target IDs taken next drive the descriptor lookup and the provider's locate
                    // call.
                    call = RPCRouter.extractCallFromEnvelope(serviceManager, callEnv, reqCtx);
                    System.out.println("done RPCRouter.extractCallFromEnvelope<br>");

                    targetID = call.getTargetObjectURI();
                    fullTargetID = call.getFullTargetObjectURI();
                } catch (IllegalArgumentException e) {
                    String msg = e.getMessage();
                    // A message equal to the version-mismatch text gives a VersionMismatch fault
                    // code, so the reply is 500. Any other message, including null, gives a Client
                    // fault code, so the reply is 400.
                    String faultCode = ( msg != null &&
                            msg.equals(Constants.ERR_MSG_VERSION_MISMATCH)
                            ? Constants.FAULT_CODE_VERSION_MISMATCH
                            : Constants.FAULT_CODE_CLIENT );
                    throw new SOAPException(faultCode, msg, e);
                }

                //Now lets see what was deployed with that service manager by looking in
                //the deployment descriptor

                dd = serviceManager.query (targetID);

                // provider type 0: plain java provider, 3: user specified provider;
                // any other type leaves the provider null
                Provider provider = null;
                // dd is assigned just above, so the fault handler can notify the service's fault
                // listeners only for failures that happen after this lookup.
                if (dd.getProviderType() == 0) {
                    // just instantiate
                    provider = new RPCJavaProvider ();
                }
                else if (dd.getProviderType() == 3) {
                    // this will load the user specified provider objects
                    provider = ServerUtils.loadProvider (dd, reqCtx);
                }

                // A plain HttpServlet initialised with this config is stored so that providers
                // reading BAG_HTTPSERVLET get a servlet that shares this servlet's context and
                // init parameters.
                HttpServlet servlet = new HttpServlet() {};
                servlet.init(config);
                reqCtx.setProperty (Constants.BAG_HTTPSERVLET, servlet);
                reqCtx.setProperty (Constants.BAG_HTTPSESSION, session);
                reqCtx.setProperty (Constants.BAG_HTTPSERVLETREQUEST, req);
                reqCtx.setProperty (Constants.BAG_HTTPSERVLETRESPONSE, res);

                //initialize the provider with the call
                provider.locate(dd, callEnv, call, call.getMethodName(), fullTargetID, reqCtx);
                //run it

                provider.invoke (reqCtx, resCtx);
            } catch (Throwable t) {
                // all failures are mapped to SOAPException.
                SOAPException e = null;
                // A SOAPException keeps its own fault code. Any other Throwable, including Errors,
                // is wrapped under the Server fault code.
                if (t instanceof SOAPException) {
                    e = (SOAPException)t;
                } else {
                    e = new SOAPException(
                            Constants.FAULT_CODE_SERVER + ".Exception:",
                            "", t);
                }
                Fault fault = new Fault(e);
                // The fault names the request URI as its actor.
                fault.setFaultActorURI(req.getRequestURI());

                // notify the fault listeners of the deployed service
                if (null != dd)
                    dd.buildFaultRouter(reqCtx).notifyListeners(fault, e);

                // This is a prefix test, so both "Client" and sub-codes such as "Client.X" give
                // 400, while Server and VersionMismatch faults give 500.
                if (fault.getFaultCode().startsWith(Constants.FAULT_CODE_CLIENT)) {
                    status = HttpServletResponse.SC_BAD_REQUEST;
                } else {
                    status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
                }

                // The fault is encoded like the call when extraction got far enough to have a
                // call; otherwise the standard SOAP encoding namespace is used.
                String respEncStyle = null;
                if (call != null)
                    respEncStyle = call.getEncodingStyleURI();
                if (respEncStyle == null)
                    respEncStyle = Constants.NS_URI_SOAP_ENC;

                // A fresh context discards anything the provider may already have written, so the
                // fault becomes the only root part sent.
                resCtx = new SOAPContext();
                resp = new Response (null, null, fault, null,
                        null, respEncStyle, resCtx);
                // The call's registry is reused so values in the fault are serialized with the
                // same type mappings as the request.
                SOAPMappingRegistry smr = (call != null) ?
                        call.getSOAPMappingRegistry() :
                        new SOAPMappingRegistry();
                Envelope env = resp.buildEnvelope();
                StringWriter sw = new StringWriter();
                env.marshall(sw, smr, resp.getSOAPContext());
                // The marshalled fault XML becomes the root part that the TransportMessage below
                // sends as the body.
                resp.getSOAPContext().setRootPart(sw.toString(), "text/xml;charset=utf-8");
            }

            // now create the transport package...
            TransportMessage sres = new TransportMessage(null, resCtx, null);

            // save() runs before the content type, headers and length are read from sres, so those
            // values describe the saved message.
            sres.editOutgoing(editor);
            sres.save();

            // Status and headers are set before anything is written to the output stream, because
            // writing the body can commit the response.
            res.setStatus (status);
            res.setContentType (sres.getContentType());

            Enumeration headers = sres.getHeaderNames();
            while (headers.hasMoreElements()) {
                String name = (String) headers.nextElement ();
                res.setHeader (name, sres.getHeader (name));
            }

            // The declared length comes from the same message that writeTo sends, so header and
            // body agree.
            res.setContentLength (sres.getContentLength ());
            // the low-level bits of the soap response!
            OutputStream outStream = res.getOutputStream ();
            sres.writeTo (outStream);
        } catch (Exception e) {
            e.printStackTrace();
            // The exception's toString is folded into the message; I/O failures while writing the
            // body land here too.
            throw new ServletException("Error building response envelope: " + e);
        }
    }


    /** Factory method for creating an optional object */
    private Object createObject(String name, ServletConfig config) {
        // Returns null when the named init parameter is absent. Otherwise it loads the class named
        // by the parameter and calls its no-argument constructor.
        String value = null;

        if ((value = config.getInitParameter(name)) == null) {
            System.err.println(getClass().getName() + " cannot get a init parameter '" + name);
            return null;
        }
        else {
            System.err.println(getClass().getName() + " got a init parameter '" + name + "'=" + value);
        }

        try {
            // Each of the three reflective failures caught below is logged and yields null. An
            // exception thrown by the constructor itself is not caught here.
            return Class.forName(value).newInstance();
        }
        catch (ClassNotFoundException e) {
            System.err.println("WARNING: Can't find class named '" + value + "'");
        }
        catch (InstantiationException e) {
            System.err.println("WARNING: Can't instantiate class '" + value + "'");
        }
        catch (IllegalAccessException e) {
            System.err.println("WARNING: Can't access constructor of class '" + value + "'");
        }
        return null;
    }

    /**
     * For debugging - remove anytime...
     */
    static public void writeDOM(PrintStream stream, Node node) {
        // The node must really be a Document; any other node makes this cast throw
        // ClassCastException.
        writeDOM(stream, (Document) node);
    }

    /**
     * For debugging - remove anytime...
     */
    static public void writeDOM(PrintStream stream, Document dom) {
        Serializer serializer;
        // The DOM is serialized into a buffer first, so a serialization failure leaves the target
        // stream untouched.
        ByteArrayOutputStream tmpOutStream = new ByteArrayOutputStream();
        serializer = SerializerFactory.getSerializer
                (OutputProperties.getDefaultMethodProperties("xml"));
        serializer.setOutputStream(tmpOutStream);

        try {
            serializer.asDOMSerializer().serialize(dom);
            stream.write(tmpOutStream.toByteArray());
        }
        catch (IOException ioe) {
            System.err.println("IOException thrown while trying to write DOM for debugging");
            ioe.printStackTrace(System.err);
        }
    }

}
