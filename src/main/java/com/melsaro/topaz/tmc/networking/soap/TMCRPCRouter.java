package com.melsaro.topaz.tmc.networking.soap;

import org.apache.soap.SOAPException;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Response;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.server.DeploymentDescriptor;
import org.apache.soap.server.RPCRouter;

/**
 * The RPC router of the TMC SOAP engine. Calls are extracted from the envelope by the Apache SOAP
 * router (extractCallFromEnvelope is inherited), and invoke() runs a call on the target object
 * resolved by TmcSoapProvider: an instance, or the Class itself for static services.
 */
public class TMCRPCRouter extends RPCRouter
{
    /**
     * Invokes the call on the target object and returns the response built in resContext.
     * The request context is the one the call was extracted with, so target methods that take a
     * SOAPContext as their first argument get the request context.
     */
    public static Response invoke(DeploymentDescriptor dd, Call call, Object targetObject,
            SOAPContext resContext) throws SOAPException
    {
        SOAPContext reqContext = call.getSOAPContext();
        // A call may carry no request context. An empty one is passed instead, so the invoked
        // method never gets a null context.
        if (reqContext == null)
        {
            reqContext = new SOAPContext();
        }
        // The request and response contexts are kept apart, and the response is built in
        // resContext.
        return RPCRouter.invoke(dd, call, targetObject, reqContext, resContext);
    }
}
