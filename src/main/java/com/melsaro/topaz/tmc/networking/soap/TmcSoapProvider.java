package com.melsaro.topaz.tmc.networking.soap;

import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.StringWriter;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;
import org.apache.soap.Constants;
import org.apache.soap.Envelope;
import org.apache.soap.SOAPException;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Response;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.server.DeploymentDescriptor;
import org.apache.soap.server.ServiceManager;
import org.apache.soap.server.http.ServerHTTPUtils;
import org.apache.soap.util.Provider;

/**
 * TMC implementation of the Apache Provider interface. Providers are Apache's
 * mechanism for extending their basic engine.
 * 
 * The target object is resolved in locate() and the call is then handed to the
 * TMCRPCRouter class in invoke(). Target objects are kept as session or
 * application attributes, and their classes are loaded dynamically.
 */
public class TmcSoapProvider implements Provider 
{
    /**
     * To be returned to the TMCRPCRouter for invocation
     */
    private Object objTarget;

    /**
     * Once the object is resolved, we really won't need the call and envelope
     * anymore. But to keep things uniform, we only keep it around during the
     * call of locate()
     */
    private Call call;
    private Envelope envelope;

    /**
     * The values captured in locate() for use in invoke().
     */
    private DeploymentDescriptor dd;
    private String methodName;
    private String targetObjectURI;
    private HttpServlet servlet;
    private HttpSession session;

    /**
     * The only type of Provider that the TMC engine uses is our own
     */
    private static final String TMC_SOAP_PROVIDER = classForName("com.melsaro.topaz.tmc.networking.soap.TmcSoapProvider").getName();

    private static Category _cat = Log4jCategoryFactory.getInstance(TMC_SOAP_PROVIDER);

    public TmcSoapProvider() 
    {
        /*
         * The default ctor is needed to allow Apache to create an instance of this
         * class generically. All initialization is delayed until locate() is
         * called.
         */
    }

    /**
     * The last method called by the Apache SOAP engine before invoke
     *  
     */
    public void locate(DeploymentDescriptor dd, Envelope env, Call call, String methodName,
            String targetObjectURI, SOAPContext reqContext) throws SOAPException 
    {
        // Assumes the engine has put the servlet into the request context; if it is missing, the
        // getServletConfig() call below throws a NullPointerException.
        HttpServlet servlet = (HttpServlet) reqContext.getProperty(Constants.BAG_HTTPSERVLET);
        HttpSession session = (HttpSession) reqContext.getProperty(Constants.BAG_HTTPSESSION);

        // First, let's store the values for later use in invoke()
        this.dd = dd;
        this.envelope = env;
        this.call = call;
        this.methodName = methodName;
        this.targetObjectURI = targetObjectURI;
        this.servlet = servlet;
        this.session = session;

        // Now that we have captured the local state, let's try
        // and resolve the object we are going to call invoke on
        ServletContext context = servlet.getServletConfig().getServletContext();
        ServiceManager serviceManager = ServerHTTPUtils.getServiceManagerFromContext(context);

        try 
        {
            // Any failure, whether a bad class, a failed instantiation or an unsupported scope, is
            // rethrown as a bad-target-object-URI fault.
            objTarget = getTargetObject(serviceManager, dd, targetObjectURI, servlet, session,
                    context);
        }
        catch (Exception e) 
        {
            // If we can't resolve the target object we fail the request
            String msg = "Unable to resolve target object: " + e.getMessage();

            _cat.debug(msg);

            throw new SOAPException(Constants.FAULT_CODE_SERVER_BAD_TARGET_OBJECT_URI, msg, e);
        }

    }

    /**
     * Invokes the call on the target object resolved in locate().
     */
    public void invoke(SOAPContext reqContext, SOAPContext resContext) throws SOAPException 
    {
        Response resp = null;

        try 
        {
            // The actual invocation is handled by TMCRPCRouter
            resp = TMCRPCRouter.invoke(dd, call, objTarget, resContext);

            // Store the raw response for later access, then build the
            // envelope right away.
            resContext.setProperty("RawResponse", resp);

            // The envelope is built, but nothing is written into sw, so the root part set below is
            // always an empty string.
            resp.buildEnvelope();

            StringWriter sw = new StringWriter();

            // Even though we know the sw does not buffer actual bytes,
            // I would still like to use its toString()
            resContext.setRootPart(sw.toString(), "text/xml;charset=utf-8");
        }
        catch (Exception e) 
        {
            // Just throw back the SOAPException or wrap a new one around it

            _cat.debug("invocation failed", e);

            // SOAPExceptions pass through unchanged; anything else becomes a generic server fault
            // that carries only e.toString(), not the cause.
            if (e instanceof SOAPException) 
            {
                throw (SOAPException) e;
            }
            else
            {
                throw new SOAPException(Constants.FAULT_CODE_SERVER, e.toString());
            }
        }
    }

    /**
     * For this method, we will use Apache's method of resolving the object, except
     * for static Classes where we need to get the Class.class, rather than an
     * instance.
     * 
     * Page scope is not supported.
     */
    public static Object getTargetObject(ServiceManager serviceManager, DeploymentDescriptor dd,
            String targetID, HttpServlet thisServlet, HttpSession session, ServletContext context)
            throws SOAPException 
            {
        int scope = dd.getScope();
        // The return value is ignored.
        dd.getProviderType();

        Object targetObject = null;
        String className = dd.getProviderClass();

        Object scopeLock = null;

        // The scope picks the monitor to lock on: the servlet for request scope, the session for
        // session scope, the servlet context for application scope. With request scope nothing is
        // cached, so a fresh target is built on every call.
        if (scope == DeploymentDescriptor.SCOPE_REQUEST) 
        {
            scopeLock = thisServlet;
        }
        else if (scope == DeploymentDescriptor.SCOPE_SESSION) 
        {
            scopeLock = session;
        }
        else if (scope == DeploymentDescriptor.SCOPE_APPLICATION) 
        {
            scopeLock = context;
        }
        else 
        {
            // "page" scope is not supported; everything is scoped to the
            // request, the session or the application.

            throw new SOAPException(
                    Constants.FAULT_CODE_SERVER,
                    "Service uses deprecated object scope 'page': inform provider of error");
        }

        boolean freshObject = false;

        // The service-manager URN maps straight to the ServiceManager passed in, without locking
        // or caching.
        if (targetID.equals("urn:xml-soap-service-management-service")) 
        {
            targetObject = serviceManager;
        }
        else 
        {
            // We only worry about Object or Class -- Object for session or application scope
            // Class for anything static.

            synchronized (scopeLock) 
            {

                if (scopeLock == session) 
                {
                    targetObject = session.getAttribute(targetID);
                }
                else if (scopeLock == context) 
                {
                    targetObject = context.getAttribute(targetID);
                }
                else 
                {
                    targetObject = null;
                }

                // assuming that we couldn't find it, so we create a new one

                if (targetObject == null) 
                {
                    try 
                    {
                        Class c = Class.forName(className);

                        // Static services get the Class object itself instead of an instance;
                        // otherwise the class needs a public no-arg constructor for newInstance().
                        if (dd.getIsStatic()) 
                        {
                            // static services are represented by their Class
                            targetObject = c;
                        }
                        else 
                        {
                            targetObject = c.newInstance();
                        }

                        // Assigned but never read.
                        freshObject = true;
                    }
                    catch (Exception e) 
                    {
                        String msg = "Unable to resolve target object: " + e.getMessage();

                        throw new SOAPException(
                                Constants.FAULT_CODE_SERVER_BAD_TARGET_OBJECT_URI, msg, e);
                    }
                }

                // Remember to set the session/application attribute again!

                if (scopeLock == session) 
                {
                    session.setAttribute(targetID, targetObject);
                }
                else if (scopeLock == context) 
                {
                    context.setAttribute(targetID, targetObject);
                }
            }
        }

        return targetObject;
    }

    static Class classForName(String className)
    {
    	try 
    	{
    		return (Class.forName(className));
    	}
    	catch (ClassNotFoundException e) 
    	{
    		throw(new NoClassDefFoundError(e.getMessage()));
    	}
    }
}
