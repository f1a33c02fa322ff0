/*
 * Creates client proxies for the RUMQueries service on top of Axis's Service class. Each proxy is
 * a RUMQueriesSoapBindingStub built with either the fixed endpoint URL or one the caller supplies.
 * Each is given the current WSDD port name and linked back to this locator. The generic getPort
 * overloads let JAX-RPC code ask for a proxy by interface or by port QName, and getPorts lists the
 * one port name.
 */
package localhost.gatewayserver.services.RUMQueries;

public class QueriesServiceLocator extends org.apache.axis.client.Service implements QueriesService {

    // Use to get a proxy class for RUMQueries
    private final String RUMQueries_address = "http://localhost:8080/gatewayserver/services/RUMQueries";

    public String getRUMQueriesAddress() {
        return RUMQueries_address;
    }

    // The WSDD service name defaults to the port name.
    private String RUMQueriesWSDDServiceName = "RUMQueries";

    public String getRUMQueriesWSDDServiceName() {
        return RUMQueriesWSDDServiceName;
    }

    public void setRUMQueriesWSDDServiceName(String name) {
        RUMQueriesWSDDServiceName = name;
    }

    /**
     * The URL is rebuilt from the constant on each call; a MalformedURLException is wrapped in
     * ServiceException.
     */
    public Queries getRUMQueries() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
         try {
             endpoint = new java.net.URL(RUMQueries_address);
         }
         catch (java.net.MalformedURLException e) {
             throw new javax.xml.rpc.ServiceException(e);
         }
        return getRUMQueries(endpoint);
    }

    public Queries getRUMQueries(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            RUMQueriesSoapBindingStub stub = new RUMQueriesSoapBindingStub(portAddress, this);
            stub.setPortName(getRUMQueriesWSDDServiceName());
            return stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        try {
            // isAssignableFrom also accepts supertypes of Queries, so asking for java.rmi.Remote
            // returns the same stub.
            if (Queries.class.isAssignableFrom(serviceEndpointInterface)) {
                RUMQueriesSoapBindingStub stub = new RUMQueriesSoapBindingStub(new java.net.URL(RUMQueries_address), this);
                stub.setPortName(getRUMQueriesWSDDServiceName());
                return stub;
            }
        }
        catch (Throwable t) {
            throw new javax.xml.rpc.ServiceException(t);
        }
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // With no port name, lookup falls back to the interface alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so a RUMQueries name in any namespace maps to the
        // default endpoint.
        if ("RUMQueries".equals(inputPortName)) {
            return getRUMQueries();
        }
        else  {
            // Any other name still gets a stub chosen by interface, which is then relabelled with
            // the requested QName.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("http://localhost:8080/gatewayserver/services/RUMQueries", "QueriesService");
    }

    /**
     * Created lazily on the first call to getPorts and reused after that.
     */
    private java.util.HashSet ports = null;

    public java.util.Iterator getPorts() {
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("RUMQueries"));
        }
        return ports.iterator();
    }


}
