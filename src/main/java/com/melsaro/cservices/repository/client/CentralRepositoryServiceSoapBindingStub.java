/*
 * Wraps each CentralRepositoryService operation in a typed Java method that sends one SOAP 1.1
 * rpc/encoded request and casts the reply back to Java types. Every public method follows the same
 * path: createCall builds a fresh Axis Call carrying the stub's endpoint, timeout, port name,
 * properties, headers and queued attachments; the method declares its parameters and return type;
 * invoke sends the positional argument array. Attachments from a successful reply are kept on the
 * stub, and a server error arrives as a CRSServerAxisException rather than a plain AxisFault. The
 * endpoint, service and cached settings are held in the inherited Stub fields and shared by all
 * calls.
 */
package com.melsaro.cservices.repository.client;

import java.rmi.RemoteException;
import java.util.HashMap;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

/**
 * SOAP (rpc/encoded) client of the CentralRepositoryService port. Maps travel as Apache SOAP
 * maps, content as SOAP attachments (see addAttachment and getAttachments of Stub), and server
 * errors come back as CRSServerAxisException faults.
 */
public class CentralRepositoryServiceSoapBindingStub extends org.apache.axis.client.Stub {

    /**
     * Namespace of every operation name, of the fault type and of the two array types
     * ArrayOf_xsd_string and ArrayOf_apachesoap_Map used below.
     */
    private static final String SERVICE_NAMESPACE = "urn:CentralRepositoryService";
    /**
     * XML Schema namespace for the simple wire types used here: string, int, boolean and anyType.
     */
    private static final String XSD = "http://www.w3.org/2001/XMLSchema";
    /**
     * Namespace of the Map type, under which each HashMap argument or result is sent as a
     * key/value map.
     */
    private static final String APACHE_NAMESPACE = "http://xml.apache.org/xml-soap";
    /**
     * Kept as one constant so the type mapping and the fault registration in createCall use the
     * same name; if they differed, fault details would not be turned into CRSServerAxisException.
     */
    private static final QName FAULT_TYPE = new QName(SERVICE_NAMESPACE, "CRSServerAxisException");

    /**
     * Only stores the service and endpoint; nothing is contacted until a method runs. A null
     * service is replaced by a new Axis Service so createCall always has something to create calls
     * from.
     */
    public CentralRepositoryServiceSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
        super.service = service != null ? service : new org.apache.axis.client.Service();
        super.cachedEndpoint = endpointURL;
    }

    /**
     * A new Call is built for every operation, so parameters and return types declared by one
     * method never leak into the next one.
     */
    private Call createCall(String operation) throws RemoteException {
        try {
            // The cast requires the service to hand out Axis Call objects; a service of another
            // JAX-RPC implementation would fail here with a ClassCastException.
            Call call = (Call) super.service.createCall();
            call.setTargetEndpointAddress(super.cachedEndpoint);
            // Timeout and port name are copied only when they were set on the stub, so an unset
            // value leaves the Call's own default in place.
            if (super.cachedTimeout != null) {
                call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null) {
                call.setPortName(super.cachedPortName);
            }
            // Copies every property cached on the stub onto the call; each key is cast to String,
            // so a property stored under any other key type would throw here.
            java.util.Enumeration keys = super.cachedProperties.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                call.setProperty(key, super.cachedProperties.get(key));
            }
            // The operation name string must match the server's operation exactly, for example
            // createCall("ping") becomes the element ping in the service namespace.
            call.setOperationName(new QName(SERVICE_NAMESPACE, operation));
            // SOAP 1.1 section-5 encoding makes this an rpc/encoded call, which is what the Map
            // and ArrayOf types rely on.
            call.setEncodingStyle(org.apache.axis.Constants.URI_SOAP11_ENC);
            // Bean serialization maps the fault's detail element onto CRSServerAxisException
            // through its getters and setters, filling realExceptionClassName, errorID, msgArgs,
            // causeMsg and serverStack.
            call.registerTypeMapping(CRSServerAxisException.class, FAULT_TYPE,
                    new BeanSerializerFactory(CRSServerAxisException.class, FAULT_TYPE),
                    new BeanDeserializerFactory(CRSServerAxisException.class, FAULT_TYPE));
            // Registers the fault detail type as a complex type bound to CRSServerAxisException,
            // so Axis can build that exception from a server fault and invoke can find it.
            call.addFault(FAULT_TYPE, CRSServerAxisException.class, FAULT_TYPE, true);
            // Headers set on the stub are added to every request built here.
            setRequestHeaders(call);
            // Axis moves the attachments queued with addAttachment onto this request and clears
            // the stub's queue, so attachments must be queued before calling the operation method
            // and are sent only once.
            setAttachments(call);
            return call;
        } catch (javax.xml.rpc.ServiceException e) {
            // A failure to obtain a Call is reported as an AxisFault, which is a RemoteException,
            // so callers see one exception type for local and remote failures.
            throw new AxisFault("Failure trying to get the Call object", e);
        }
    }

    /** Invokes the call; a CRSServerAxisException fault is rethrown as such. */
    private Object invoke(Call call, Object[] arguments) throws RemoteException, CRSServerAxisException {
        // The caller's argument array is matched to the declared parameters by position, so its
        // order must follow the addParameter calls of the operation.
        try {
            Object response = call.invoke(arguments);
            // Only after a successful reply are the response attachments copied into the stub,
            // where getAttachments returns them; a failed call skips this step.
            extractAttachments(call);
            return response;
        } catch (AxisFault fault) {
            // Axis may place the deserialized server exception in the fault's detail; rethrowing
            // that object gives callers the server's error id, arguments and stack instead of a
            // generic fault.
            if (fault.detail instanceof CRSServerAxisException) {
                throw (CRSServerAxisException) fault.detail;
            }
            // Covers the case where Axis throws the registered fault class itself rather than
            // wrapping it.
            if (fault instanceof CRSServerAxisException) {
                throw (CRSServerAxisException) fault;
            }
            // Any other fault, such as a transport or parsing error, propagates unchanged as a
            // RemoteException.
            throw fault;
        }
    }

    /**
     * The only operation without a repositoryConnectionString argument; it sends an empty argument
     * list.
     */
    public String[] getRepositoriesList() throws RemoteException, CRSServerAxisException {
        Call call = createCall("getRepositoriesList");
        // The reply is declared as ArrayOf_xsd_string, so Axis deserializes it straight into a
        // String array that the cast below accepts.
        call.setReturnType(new QName(SERVICE_NAMESPACE, "ArrayOf_xsd_string"), String[].class);
        return (String[]) invoke(call, new Object[] {});
    }

    /**
     * Sends four strings in the order repositoryName, clientMachine, username, password and
     * returns the string the server answers with; each other operation in this class takes a
     * repositoryConnectionString as its first argument.
     */
    public String connectRepository(String repositoryName, String clientMachine, String username, String password) throws RemoteException, CRSServerAxisException {
        Call call = createCall("connectRepository");
        call.addParameter("repositoryName", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("clientMachine", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("username", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("password", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.setReturnType(new QName(XSD, "string"), String.class);
        return (String) invoke(call, new Object[] {repositoryName, clientMachine, username, password});
    }

    public void disconnectRepository(String repositoryConnectionString) throws RemoteException, CRSServerAxisException {
        Call call = createCall("disconnectRepository");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        // AXIS_VOID tells Axis to expect no return value, so invoke's result is ignored and the
        // method returns nothing.
        call.setReturnType(XMLType.AXIS_VOID);
        invoke(call, new Object[] {repositoryConnectionString});
    }

    /**
     * The properties map is sent as an Apache SOAP Map; the int reply comes back boxed as an
     * Integer.
     */
    public int createFolder(String repositoryConnectionString, HashMap properties) throws RemoteException, CRSServerAxisException {
        Call call = createCall("createFolder");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("properties", new QName(APACHE_NAMESPACE, "Map"), HashMap.class, ParameterMode.IN);
        call.setReturnType(new QName(XSD, "int"), int.class);
        // Unboxing with intValue assumes the reply carries a value; the cast matches the declared
        // xsd:int return type.
        return ((Integer) invoke(call, new Object[] {repositoryConnectionString, properties})).intValue();
    }

    public void deleteFolder(String repositoryConnectionString, int folderId, boolean deleteFileSet) throws RemoteException, CRSServerAxisException {
        Call call = createCall("deleteFolder");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("folderId", new QName(XSD, "int"), int.class, ParameterMode.IN);
        call.addParameter("deleteFileSet", new QName(XSD, "boolean"), boolean.class, ParameterMode.IN);
        call.setReturnType(XMLType.AXIS_VOID);
        // Primitive arguments are boxed because Call.invoke takes an Object array; deleteFileSet
        // false becomes Boolean.FALSE and is sent as xsd:boolean.
        invoke(call, new Object[] {repositoryConnectionString, new Integer(folderId), Boolean.valueOf(deleteFileSet)});
    }

    /**
     * Property names go out as an ArrayOf_xsd_string; the reply is declared as
     * ArrayOf_apachesoap_Map, so each element of the result is a HashMap.
     */
    public HashMap[] getChildFolders(String repositoryConnectionString, int rootFolderId, String[] propNames) throws RemoteException, CRSServerAxisException {
        Call call = createCall("getChildFolders");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("rootFolderId", new QName(XSD, "int"), int.class, ParameterMode.IN);
        call.addParameter("propNames", new QName(SERVICE_NAMESPACE, "ArrayOf_xsd_string"), String[].class, ParameterMode.IN);
        call.setReturnType(new QName(SERVICE_NAMESPACE, "ArrayOf_apachesoap_Map"), HashMap[].class);
        return (HashMap[]) invoke(call, new Object[] {repositoryConnectionString, new Integer(rootFolderId), propNames});
    }

    /**
     * Same wire shape as getChildFolders: connection string, one folder id and a name array in, an
     * array of maps out.
     */
    public HashMap[] getPath(String repositoryConnectionString, int folderId, String[] propNames) throws RemoteException, CRSServerAxisException {
        Call call = createCall("getPath");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("folderId", new QName(XSD, "int"), int.class, ParameterMode.IN);
        call.addParameter("propNames", new QName(SERVICE_NAMESPACE, "ArrayOf_xsd_string"), String[].class, ParameterMode.IN);
        call.setReturnType(new QName(SERVICE_NAMESPACE, "ArrayOf_apachesoap_Map"), HashMap[].class);
        return (HashMap[]) invoke(call, new Object[] {repositoryConnectionString, new Integer(folderId), propNames});
    }

    /**
     * Sends the folder id and a map of properties and expects no reply value.
     */
    public void setFolderProperties(String repositoryConnectionString, int folderId, HashMap folderProp) throws RemoteException, CRSServerAxisException {
        Call call = createCall("setFolderProperties");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("folderId", new QName(XSD, "int"), int.class, ParameterMode.IN);
        call.addParameter("folderProp", new QName(APACHE_NAMESPACE, "Map"), HashMap.class, ParameterMode.IN);
        call.setReturnType(XMLType.AXIS_VOID);
        invoke(call, new Object[] {repositoryConnectionString, new Integer(folderId), folderProp});
    }

    /**
     * Unlike getChildFolders, the reply is declared as a single Map, so one HashMap is returned
     * rather than an array.
     */
    public HashMap getFolderProperties(String repositoryConnectionString, int folderId, String[] propNames) throws RemoteException, CRSServerAxisException {
        Call call = createCall("getFolderProperties");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("folderId", new QName(XSD, "int"), int.class, ParameterMode.IN);
        call.addParameter("propNames", new QName(SERVICE_NAMESPACE, "ArrayOf_xsd_string"), String[].class, ParameterMode.IN);
        call.setReturnType(new QName(APACHE_NAMESPACE, "Map"), HashMap.class);
        return (HashMap) invoke(call, new Object[] {repositoryConnectionString, new Integer(folderId), propNames});
    }

    /**
     * Here the property selection is sent as a Map, not as a name array, and depth is a separate
     * int sent between rootFolderId and folderPropNames.
     */
    public HashMap[] getSubTree(String repositoryConnectionString, int rootFolderId, int depth, HashMap folderPropNames) throws RemoteException, CRSServerAxisException {
        Call call = createCall("getSubTree");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("rootFolderId", new QName(XSD, "int"), int.class, ParameterMode.IN);
        call.addParameter("depth", new QName(XSD, "int"), int.class, ParameterMode.IN);
        call.addParameter("folderPropNames", new QName(APACHE_NAMESPACE, "Map"), HashMap.class, ParameterMode.IN);
        call.setReturnType(new QName(SERVICE_NAMESPACE, "ArrayOf_apachesoap_Map"), HashMap[].class);
        return (HashMap[]) invoke(call, new Object[] {repositoryConnectionString, new Integer(rootFolderId), new Integer(depth), folderPropNames});
    }

    /**
     * Sends a property map and returns the int the server replies with, unboxed from Integer.
     */
    public int createFileSet(String repositoryConnectionString, HashMap fileSetProp) throws RemoteException, CRSServerAxisException {
        Call call = createCall("createFileSet");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("fileSetProp", new QName(APACHE_NAMESPACE, "Map"), HashMap.class, ParameterMode.IN);
        call.setReturnType(new QName(XSD, "int"), int.class);
        return ((Integer) invoke(call, new Object[] {repositoryConnectionString, fileSetProp})).intValue();
    }

    /**
     * The SOAP body carries no return value; any content the server sends back as attachments is
     * read through getAttachments after this method returns normally.
     */
    public void getFileSetContent(String repositoryConnectionString, int fileSetId, String downloadCriteria, boolean isMime, String charsetName) throws RemoteException, CRSServerAxisException {
        Call call = createCall("getFileSetContent");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("fileSetId", new QName(XSD, "int"), int.class, ParameterMode.IN);
        call.addParameter("downloadCriteria", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("isMime", new QName(XSD, "boolean"), boolean.class, ParameterMode.IN);
        call.addParameter("charsetName", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.setReturnType(XMLType.AXIS_VOID);
        invoke(call, new Object[] {repositoryConnectionString, new Integer(fileSetId), downloadCriteria, Boolean.valueOf(isMime), charsetName});
    }

    /**
     * Same as getFileSetContent with one extra string, version, placed between fileSetId and
     * downloadCriteria in the argument order.
     */
    public void getFileSetVersionContent(String repositoryConnectionString, int fileSetId, String version, String downloadCriteria, boolean isMime, String charsetName) throws RemoteException, CRSServerAxisException {
        Call call = createCall("getFileSetVersionContent");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("fileSetId", new QName(XSD, "int"), int.class, ParameterMode.IN);
        call.addParameter("version", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("downloadCriteria", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("isMime", new QName(XSD, "boolean"), boolean.class, ParameterMode.IN);
        call.addParameter("charsetName", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.setReturnType(XMLType.AXIS_VOID);
        invoke(call, new Object[] {repositoryConnectionString, new Integer(fileSetId), version, downloadCriteria, Boolean.valueOf(isMime), charsetName});
    }

    /**
     * Only ids and a charset name travel in the body; content to send must be queued with
     * addAttachment before this call, because createCall attaches the queue when the Call is
     * built.
     */
    public void setFileSetContent(String repositoryConnectionString, int fileSetId, String charsetName) throws RemoteException, CRSServerAxisException {
        Call call = createCall("setFileSetContent");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("fileSetId", new QName(XSD, "int"), int.class, ParameterMode.IN);
        call.addParameter("charsetName", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.setReturnType(XMLType.AXIS_VOID);
        invoke(call, new Object[] {repositoryConnectionString, new Integer(fileSetId), charsetName});
    }

    /**
     * Same parameters and wire shape as setFileSetContent, under a different operation name;
     * queued attachments are sent the same way.
     */
    public void updateFileSetContent(String repositoryConnectionString, int fileSetId, String charsetName) throws RemoteException, CRSServerAxisException {
        Call call = createCall("updateFileSetContent");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("fileSetId", new QName(XSD, "int"), int.class, ParameterMode.IN);
        call.addParameter("charsetName", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.setReturnType(XMLType.AXIS_VOID);
        invoke(call, new Object[] {repositoryConnectionString, new Integer(fileSetId), charsetName});
    }

    /**
     * Two arguments in, no reply value.
     */
    public void deleteFileSet(String repositoryConnectionString, int fileSetId) throws RemoteException, CRSServerAxisException {
        Call call = createCall("deleteFileSet");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("fileSetId", new QName(XSD, "int"), int.class, ParameterMode.IN);
        call.setReturnType(XMLType.AXIS_VOID);
        invoke(call, new Object[] {repositoryConnectionString, new Integer(fileSetId)});
    }

    /**
     * Both ids are boxed as Integer for the call, and the int reply is unboxed from an Integer.
     */
    public int copyFileSet(String repositoryConnectionString, int sourceFileSetId, int destinationFolderId) throws RemoteException, CRSServerAxisException {
        Call call = createCall("copyFileSet");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("sourceFileSetId", new QName(XSD, "int"), int.class, ParameterMode.IN);
        call.addParameter("destinationFolderId", new QName(XSD, "int"), int.class, ParameterMode.IN);
        call.setReturnType(new QName(XSD, "int"), int.class);
        return ((Integer) invoke(call, new Object[] {repositoryConnectionString, new Integer(sourceFileSetId), new Integer(destinationFolderId)})).intValue();
    }

    /**
     * The search criteria go out as a Map and the property names as a string array; the reply is
     * an array of maps.
     */
    public HashMap[] findFileSets(String repositoryConnectionString, HashMap searchCriteria, String[] fsPropNames) throws RemoteException, CRSServerAxisException {
        Call call = createCall("findFileSets");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("searchCriteria", new QName(APACHE_NAMESPACE, "Map"), HashMap.class, ParameterMode.IN);
        call.addParameter("fsPropNames", new QName(SERVICE_NAMESPACE, "ArrayOf_xsd_string"), String[].class, ParameterMode.IN);
        call.setReturnType(new QName(SERVICE_NAMESPACE, "ArrayOf_apachesoap_Map"), HashMap[].class);
        return (HashMap[]) invoke(call, new Object[] {repositoryConnectionString, searchCriteria, fsPropNames});
    }

    /**
     * Sends a property map for one file set and expects no reply value.
     */
    public void setFileSetProperties(String repositoryConnectionString, int fileSetId, HashMap fileSetProp) throws RemoteException, CRSServerAxisException {
        Call call = createCall("setFileSetProperties");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("fileSetId", new QName(XSD, "int"), int.class, ParameterMode.IN);
        call.addParameter("fileSetProp", new QName(APACHE_NAMESPACE, "Map"), HashMap.class, ParameterMode.IN);
        call.setReturnType(XMLType.AXIS_VOID);
        invoke(call, new Object[] {repositoryConnectionString, new Integer(fileSetId), fileSetProp});
    }

    /**
     * Returns a single HashMap for the requested property names of one file set.
     */
    public HashMap getFileSetProperties(String repositoryConnectionString, int fileSetId, String[] fileSetPropNames) throws RemoteException, CRSServerAxisException {
        Call call = createCall("getFileSetProperties");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("fileSetId", new QName(XSD, "int"), int.class, ParameterMode.IN);
        call.addParameter("fileSetPropNames", new QName(SERVICE_NAMESPACE, "ArrayOf_xsd_string"), String[].class, ParameterMode.IN);
        call.setReturnType(new QName(APACHE_NAMESPACE, "Map"), HashMap.class);
        return (HashMap) invoke(call, new Object[] {repositoryConnectionString, new Integer(fileSetId), fileSetPropNames});
    }

    /**
     * Sends a filter string and a client state map after the id, and returns the single string the
     * server replies with.
     */
    public String getServerChanges(String repositoryConnectionString, int fileSetId, String contentsFilter, HashMap clientState) throws RemoteException, CRSServerAxisException {
        Call call = createCall("getServerChanges");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("fileSetId", new QName(XSD, "int"), int.class, ParameterMode.IN);
        call.addParameter("contentsFilter", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("clientState", new QName(APACHE_NAMESPACE, "Map"), HashMap.class, ParameterMode.IN);
        call.setReturnType(new QName(XSD, "string"), String.class);
        return (String) invoke(call, new Object[] {repositoryConnectionString, new Integer(fileSetId), contentsFilter, clientState});
    }

    /**
     * Like getServerChanges but without the contentsFilter argument, so the map is the third
     * positional argument.
     */
    public String getClientChanges(String repositoryConnectionString, int fileSetId, HashMap clientState) throws RemoteException, CRSServerAxisException {
        Call call = createCall("getClientChanges");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("fileSetId", new QName(XSD, "int"), int.class, ParameterMode.IN);
        call.addParameter("clientState", new QName(APACHE_NAMESPACE, "Map"), HashMap.class, ParameterMode.IN);
        call.setReturnType(new QName(XSD, "string"), String.class);
        return (String) invoke(call, new Object[] {repositoryConnectionString, new Integer(fileSetId), clientState});
    }

    /**
     * Sends a version label and a comment string after the id, in that order, and expects no reply
     * value.
     */
    public void createChange(String repositoryConnectionString, int fileSetId, String versionLabel, String comment) throws RemoteException, CRSServerAxisException {
        Call call = createCall("createChange");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("fileSetId", new QName(XSD, "int"), int.class, ParameterMode.IN);
        call.addParameter("versionLabel", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("comment", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.setReturnType(XMLType.AXIS_VOID);
        invoke(call, new Object[] {repositoryConnectionString, new Integer(fileSetId), versionLabel, comment});
    }

    /**
     * Only the connection string and the id are sent.
     */
    public void cancelChange(String repositoryConnectionString, int fileSetId) throws RemoteException, CRSServerAxisException {
        Call call = createCall("cancelChange");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("fileSetId", new QName(XSD, "int"), int.class, ParameterMode.IN);
        call.setReturnType(XMLType.AXIS_VOID);
        invoke(call, new Object[] {repositoryConnectionString, new Integer(fileSetId)});
    }

    /**
     * Sends the version label as a third string argument; no reply value.
     */
    public void setWorkingChange(String repositoryConnectionString, int fileSetId, String versionLabel) throws RemoteException, CRSServerAxisException {
        Call call = createCall("setWorkingChange");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("fileSetId", new QName(XSD, "int"), int.class, ParameterMode.IN);
        call.addParameter("versionLabel", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.setReturnType(XMLType.AXIS_VOID);
        invoke(call, new Object[] {repositoryConnectionString, new Integer(fileSetId), versionLabel});
    }

    /**
     * Same two-argument shape as cancelChange.
     */
    public void resetWorkingChange(String repositoryConnectionString, int fileSetId) throws RemoteException, CRSServerAxisException {
        Call call = createCall("resetWorkingChange");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("fileSetId", new QName(XSD, "int"), int.class, ParameterMode.IN);
        call.setReturnType(XMLType.AXIS_VOID);
        invoke(call, new Object[] {repositoryConnectionString, new Integer(fileSetId)});
    }

    /**
     * Unlike createChange, this returns a value: the reply is declared as a Map and cast to
     * HashMap.
     */
    public HashMap commitChange(String repositoryConnectionString, int fileSetId, String comment) throws RemoteException, CRSServerAxisException {
        Call call = createCall("commitChange");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("fileSetId", new QName(XSD, "int"), int.class, ParameterMode.IN);
        call.addParameter("comment", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.setReturnType(new QName(APACHE_NAMESPACE, "Map"), HashMap.class);
        return (HashMap) invoke(call, new Object[] {repositoryConnectionString, new Integer(fileSetId), comment});
    }

    /**
     * Returns an array of maps, declared as ArrayOf_apachesoap_Map.
     */
    public HashMap[] getVersionList(String repositoryConnectionString, int fileSetId) throws RemoteException, CRSServerAxisException {
        Call call = createCall("getVersionList");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("fileSetId", new QName(XSD, "int"), int.class, ParameterMode.IN);
        call.setReturnType(new QName(SERVICE_NAMESPACE, "ArrayOf_apachesoap_Map"), HashMap[].class);
        return (HashMap[]) invoke(call, new Object[] {repositoryConnectionString, new Integer(fileSetId)});
    }

    /**
     * Sends a config string after the id and returns the string reply.
     */
    public String getFileSetFilter(String repositoryConnectionString, int fileSetId, String config) throws RemoteException, CRSServerAxisException {
        Call call = createCall("getFileSetFilter");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("fileSetId", new QName(XSD, "int"), int.class, ParameterMode.IN);
        call.addParameter("config", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.setReturnType(new QName(XSD, "string"), String.class);
        return (String) invoke(call, new Object[] {repositoryConnectionString, new Integer(fileSetId), config});
    }

    /**
     * Takes no file set id; config and fileSetType are sent as the second and third string
     * arguments.
     */
    public String getFileSetFilterByConfiguration(String repositoryConnectionString, String config, String fileSetType) throws RemoteException, CRSServerAxisException {
        Call call = createCall("getFileSetFilterByConfiguration");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("config", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("fileSetType", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.setReturnType(new QName(XSD, "string"), String.class);
        return (String) invoke(call, new Object[] {repositoryConnectionString, config, fileSetType});
    }

    /**
     * Four strings in, in the order connection string, jndiURL, initialContextClassName,
     * factoryLookupName; no reply value.
     */
    public void addNotificationJMSProvider(String repositoryConnectionString, String jndiURL, String initialContextClassName, String factoryLookupName) throws RemoteException, CRSServerAxisException {
        Call call = createCall("addNotificationJMSProvider");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("jndiURL", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("initialContextClassName", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("factoryLookupName", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.setReturnType(XMLType.AXIS_VOID);
        invoke(call, new Object[] {repositoryConnectionString, jndiURL, initialContextClassName, factoryLookupName});
    }

    /**
     * Same four parameters and order as addNotificationJMSProvider under a different operation
     * name.
     */
    public void removeNotificationJMSProvider(String repositoryConnectionString, String jndiURL, String initialContextClassName, String factoryLookupName) throws RemoteException, CRSServerAxisException {
        Call call = createCall("removeNotificationJMSProvider");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("jndiURL", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("initialContextClassName", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("factoryLookupName", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.setReturnType(XMLType.AXIS_VOID);
        invoke(call, new Object[] {repositoryConnectionString, jndiURL, initialContextClassName, factoryLookupName});
    }

    /**
     * Sends only the connection string; a normal return means the server answered without a fault.
     */
    public void ping(String repositoryConnectionString) throws RemoteException, CRSServerAxisException {
        Call call = createCall("ping");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.setReturnType(XMLType.AXIS_VOID);
        invoke(call, new Object[] {repositoryConnectionString});
    }

    /**
     * Sends a version label and a name array, and returns one HashMap.
     */
    public HashMap getFileSetVersionProperties(String repositoryConnectionString, int fileSetId, String versionLabel, String[] propNames) throws RemoteException, CRSServerAxisException {
        Call call = createCall("getFileSetVersionProperties");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("fileSetId", new QName(XSD, "int"), int.class, ParameterMode.IN);
        call.addParameter("versionLabel", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("propNames", new QName(SERVICE_NAMESPACE, "ArrayOf_xsd_string"), String[].class, ParameterMode.IN);
        call.setReturnType(new QName(APACHE_NAMESPACE, "Map"), HashMap.class);
        return (HashMap) invoke(call, new Object[] {repositoryConnectionString, new Integer(fileSetId), versionLabel, propNames});
    }

    /**
     * propValue is declared as xsd:anyType with Object as its Java type, so Axis picks the
     * serializer from the runtime class of the value; a type with no registered mapping cannot be
     * sent.
     */
    public void setFileSetVersionProperty(String repositoryConnectionString, int fileSetId, String versionLabel, String propName, Object propValue) throws RemoteException, CRSServerAxisException {
        Call call = createCall("setFileSetVersionProperty");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("fileSetId", new QName(XSD, "int"), int.class, ParameterMode.IN);
        call.addParameter("versionLabel", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("propName", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("propValue", new QName(XSD, "anyType"), Object.class, ParameterMode.IN);
        call.setReturnType(XMLType.AXIS_VOID);
        invoke(call, new Object[] {repositoryConnectionString, new Integer(fileSetId), versionLabel, propName, propValue});
    }

    /**
     * Sends all properties for one version in a single map instead of one name and value per call.
     */
    public void setFileSetVersionProperties(String repositoryConnectionString, int fileSetId, String versionLabel, HashMap props) throws RemoteException, CRSServerAxisException {
        Call call = createCall("setFileSetVersionProperties");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("fileSetId", new QName(XSD, "int"), int.class, ParameterMode.IN);
        call.addParameter("versionLabel", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("props", new QName(APACHE_NAMESPACE, "Map"), HashMap.class, ParameterMode.IN);
        call.setReturnType(XMLType.AXIS_VOID);
        invoke(call, new Object[] {repositoryConnectionString, new Integer(fileSetId), versionLabel, props});
    }

    /**
     * Needs only the connection string and returns the reply as one HashMap.
     */
    public HashMap getFileSetPropertiesMetaData(String repositoryConnectionString) throws RemoteException, CRSServerAxisException {
        Call call = createCall("getFileSetPropertiesMetaData");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.setReturnType(new QName(APACHE_NAMESPACE, "Map"), HashMap.class);
        return (HashMap) invoke(call, new Object[] {repositoryConnectionString});
    }

    /**
     * Same shape as getFileSetPropertiesMetaData under a different operation name.
     */
    public HashMap getFileSetVersionPropertiesMetaData(String repositoryConnectionString) throws RemoteException, CRSServerAxisException {
        Call call = createCall("getFileSetVersionPropertiesMetaData");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.setReturnType(new QName(APACHE_NAMESPACE, "Map"), HashMap.class);
        return (HashMap) invoke(call, new Object[] {repositoryConnectionString});
    }

    /**
     * Sends the connection string and id and returns the single Map reply as a HashMap.
     */
    public HashMap getChangeProperties(String repositoryConnectionString, int fileSetId) throws RemoteException, CRSServerAxisException {
        Call call = createCall("getChangeProperties");
        call.addParameter("repositoryConnectionString", new QName(XSD, "string"), String.class, ParameterMode.IN);
        call.addParameter("fileSetId", new QName(XSD, "int"), int.class, ParameterMode.IN);
        call.setReturnType(new QName(APACHE_NAMESPACE, "Map"), HashMap.class);
        return (HashMap) invoke(call, new Object[] {repositoryConnectionString, new Integer(fileSetId)});
    }
}
