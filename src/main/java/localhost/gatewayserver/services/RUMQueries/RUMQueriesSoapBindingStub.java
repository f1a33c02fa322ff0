/*
 * Sends each Queries operation as an Axis SOAP call to the endpoint given at construction. Every
 * public method asks createCall for a fresh Call, which is aimed at the stored endpoint, named in
 * the service namespace and given type mappings for the six bean classes and two array types. The
 * method then declares its parameters in argument order, sets the return type and hands the
 * arguments to invoke. No Call is kept between requests, so each operation is set up on its own.
 */
package localhost.gatewayserver.services.RUMQueries;

import com.melsaro.rum.gatewayclient.webservice.ApplicationTabClient.ApplicationTabClient;
import com.melsaro.rum.gatewayclient.webservice.EndUsersTabClient.EndUsersTabClient;
import com.melsaro.rum.gatewayclient.webservice.ErrorsEventsTabClient.ErrorsEventsTabClient;
import com.melsaro.rum.gatewayclient.webservice.GTPageClient.GTPageClient;
import com.melsaro.rum.gatewayclient.webservice.GTSessionClient.GTSessionClient;
import com.melsaro.rum.gatewayclient.webservice.SessionLogQueryClient.SessionLogQueryClient;

import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.encoding.ser.ArrayDeserializerFactory;
import org.apache.axis.encoding.ser.ArraySerializerFactory;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

/**
 * SOAP (rpc/encoded) client of the RUMQueries port of a RUM gateway. The bean types travel
 * with the bean serializers, each in the namespace named after its package.
 */
public class RUMQueriesSoapBindingStub extends org.apache.axis.client.Stub implements Queries {

    /**
     * Operation names and the two array types are qualified with this namespace, while bean types
     * get their own namespace from beanType.
     */
    private static final String SERVICE_NAMESPACE = "http://localhost:8080/gatewayserver/services/RUMQueries";
    private static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /**
     * Each class here gets a bean serializer mapping on every call, and a bean type left out gets
     * none.
     */
    private static final Class[] BEANS = {
        GTSessionClient.class, GTPageClient.class, SessionLogQueryClient.class,
        ApplicationTabClient.class, EndUsersTabClient.class, ErrorsEventsTabClient.class
    };

    public RUMQueriesSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        // Without a supplied service a default Axis Service is created, because every call is made
        // from it.
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        super.cachedEndpoint = endpointURL;
    }

    /** The XML type of a bean class: its simple name in the namespace "<package minus last part, reversed>". */
    private static QName beanType(Class bean) {
        // For a class a.b.c.D the local name is D and the namespace is every package part in
        // reverse order, c.b.a.
        String simpleName = bean.getName().substring(bean.getName().lastIndexOf('.') + 1);
        String packageName = bean.getName().substring(0, bean.getName().lastIndexOf('.'));
        String[] parts = packageName.split("\\.");
        StringBuffer namespace = new StringBuffer(parts[parts.length - 1]);
        for (int i = parts.length - 2; i >= 0; i--) {
            namespace.append('.').append(parts[i]);
        }
        return new QName(namespace.toString(), simpleName);
    }

    private Call createCall(String operation) throws java.rmi.RemoteException {
        try {
            Call call = (Call) super.service.createCall();
            call.setTargetEndpointAddress(super.cachedEndpoint);
            // The port name is set only when the stub has one.
            if (super.cachedPortName != null) {
                call.setPortName(super.cachedPortName);
            }
            call.setOperationName(new QName(SERVICE_NAMESPACE, operation));
            // SOAP 1.1 section 5 encoding gives the rpc/encoded style.
            call.setEncodingStyle(org.apache.axis.Constants.URI_SOAP11_ENC);
            for (int i = 0; i < BEANS.length; i++) {
                QName type = beanType(BEANS[i]);
                call.registerTypeMapping(BEANS[i], type, new BeanSerializerFactory(BEANS[i], type),
                        new BeanDeserializerFactory(BEANS[i], type));
            }
            // These names must match the return types set in getClickStreamPages and
            // getSessionLog, or the response arrays would not deserialize.
            call.registerTypeMapping(GTSessionClient[].class, new QName(SERVICE_NAMESPACE, "ArrayOfGTSessionClient"),
                    new ArraySerializerFactory(), new ArrayDeserializerFactory());
            call.registerTypeMapping(GTPageClient[].class, new QName(SERVICE_NAMESPACE, "ArrayOfGTPageClient"),
                    new ArraySerializerFactory(), new ArrayDeserializerFactory());
            // Headers and attachments set on the stub are copied onto this call before it is sent.
            setRequestHeaders(call);
            setAttachments(call);
            return call;
        } catch (javax.xml.rpc.ServiceException e) {
            // AxisFault is a RemoteException, so callers see only the exception they declare.
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", e);
        }
    }

    private Object invoke(Call call, Object[] arguments) throws java.rmi.RemoteException {
        Object response = call.invoke(arguments);
        // A RemoteException handed back as the response value is thrown instead of being returned
        // as a result.
        if (response instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException) response;
        }
        // Attachments are taken from the response only after a successful call, so the stub holds
        // those of the last reply.
        extractAttachments(call);
        return response;
    }

    public GTSessionClient getSessionDetails(String session_id) throws java.rmi.RemoteException {
        Call call = createCall("getSessionDetails");
        // Parameters must be added in the same order as the values in the arguments array given to
        // invoke.
        call.addParameter("session_id", new QName(XSD, "string"), String.class, javax.xml.rpc.ParameterMode.IN);
        call.setReturnType(beanType(GTSessionClient.class), GTSessionClient.class);
        return (GTSessionClient) invoke(call, new Object[] {session_id});
    }

    public GTPageClient[] getClickStreamPages(String session_id, long sequence_from) throws java.rmi.RemoteException {
        Call call = createCall("getClickStreamPages");
        call.addParameter("session_id", new QName(XSD, "string"), String.class, javax.xml.rpc.ParameterMode.IN);
        call.addParameter("sequence_from", new QName(XSD, "long"), long.class, javax.xml.rpc.ParameterMode.IN);
        call.setReturnType(new QName(SERVICE_NAMESPACE, "ArrayOfGTPageClient"), GTPageClient[].class);
        // The long is boxed as a Long because invoke takes an Object array.
        return (GTPageClient[]) invoke(call, new Object[] {session_id, new Long(sequence_from)});
    }

    public GTSessionClient[] getSessionLog(SessionLogQueryClient query, long return_fields, long start_timestamp,
                                           long sequence_from) throws java.rmi.RemoteException {
        Call call = createCall("getSessionLog");
        // The query bean is typed with the same QName that createCall registered for its class.
        call.addParameter("query", beanType(SessionLogQueryClient.class), SessionLogQueryClient.class, javax.xml.rpc.ParameterMode.IN);
        call.addParameter("return_fields", new QName(XSD, "long"), long.class, javax.xml.rpc.ParameterMode.IN);
        call.addParameter("start_timestamp", new QName(XSD, "long"), long.class, javax.xml.rpc.ParameterMode.IN);
        call.addParameter("sequence_from", new QName(XSD, "long"), long.class, javax.xml.rpc.ParameterMode.IN);
        call.setReturnType(new QName(SERVICE_NAMESPACE, "ArrayOfGTSessionClient"), GTSessionClient[].class);
        return (GTSessionClient[]) invoke(call, new Object[] {query, new Long(return_fields), new Long(start_timestamp), new Long(sequence_from)});
    }

    public String getSessionReferer(String session_id) throws java.rmi.RemoteException {
        Call call = createCall("getSessionReferer");
        call.addParameter("session_id", new QName(XSD, "string"), String.class, javax.xml.rpc.ParameterMode.IN);
        call.setReturnType(new QName(XSD, "string"), String.class);
        return (String) invoke(call, new Object[] {session_id});
    }

    public byte[] getSOE(String session_id, long uuid, int type) throws java.rmi.RemoteException {
        Call call = createCall("getSOE");
        call.addParameter("session_id", new QName(XSD, "string"), String.class, javax.xml.rpc.ParameterMode.IN);
        call.addParameter("uuid", new QName(XSD, "long"), long.class, javax.xml.rpc.ParameterMode.IN);
        call.addParameter("type", new QName(XSD, "int"), int.class, javax.xml.rpc.ParameterMode.IN);
        // The byte array travels as xsd:base64Binary.
        call.setReturnType(new QName(XSD, "base64Binary"), byte[].class);
        return (byte[]) invoke(call, new Object[] {session_id, new Long(uuid), new Integer(type)});
    }
}
