package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class represents a BAC probe object.
 */
public class Probe implements ActiveConsts, Serializable
{
    /**
     * Filter the servers by include by servers ranges option.
     */
    public static final int SERVER_FILTER_SERVERS = 0;
    
    /**
     * Filter the servers by monitor all servers option.
     */
    public static final int SERVER_FILTER_ALL = 1;
    
    private int probeId;
    private String probeName;
    private String probeDescription;
    private int probeActive;
    private String probeIp;
    private String probeUser;
    private String probePassword;
    private int passwordEncrypt;
    private int probeServerFilterType;
    /**
     * Holds ProbeServer instances only, since addServer is the sole writer; getProbeServers casts
     * on that basis.
     */
    private ArrayList probeServers;
    /**
     * Holds ProbePort instances only, since addPort is the sole writer.
     */
    private ArrayList probePorts;

    /**
     * Creates a Probe object.
     * 
     * @param name               the name
     * @param description        the description
     * @param active             1 for active, 0 otherwise
     * @param ip                 the probe IP address
     * @param user               the user name
     * @param password           the password
     * @param encrypt            1 for encrypted, 0 otherwise
     * @param serverFilterType   filtering mode (one of the server filter modes)
     */
    public Probe(String name, String description, int active, String ip, String user, String password, int encrypt, int serverFilterType)
    {
        probeName = name;
        probeDescription = description;
        probeActive = active;
        probeIp = ip;
        probeUser = user;
        probePassword = password;
        passwordEncrypt = encrypt;
        probeServerFilterType = serverFilterType;
        // Both lists start empty, so the getters return zero-length arrays rather than null for a
        // new probe.
        probeServers = new ArrayList();
        probePorts = new ArrayList();
    }

    /**
     * Creates a Probe object.
     *
     * @param id                 the ID
     * @param name               the name
     * @param description        the description
     * @param active             1 for active, 0 otherwise
     * @param ip                 the probe IP address
     * @param user               the user name
     * @param password           the password
     * @param encrypt            1 for encrypted, 0 otherwise
     * @param serverFilterType   filtering mode (one of the server filter modes)
     */
    public Probe(int id, String name, String description, int active, String ip, String user, String password, int encrypt, int serverFilterType)
    {
        this(name, description, active, ip, user, password, encrypt, serverFilterType);
        // Set after the delegated constructor runs; the shorter constructor leaves probeId at 0.
        this.probeId = id;
    }
    
    /**
     * Gets the ID.
     */
    public int getID()
    {
        return probeId;
    }
    
    /**
     * Sets this probe id.
     */
    public void setId(int id)
    {
        probeId = id;
    }    

    /**
     * Gets the status (active/inactive).
     */
    public int getActive()
    {
        return probeActive;
    }

    /**
     * Gets the probe IP address.
     */
    public String getIp()
    {
        return probeIp;
    }

    /**
     * Gets the user name.
     */
    public String getUser()
    {
        return probeUser;
    }

    /**
     * Gets the password.
     */
    public String getPassword()
    {
        return probePassword;
    }

    /**
     * Gets the password encryption mode.
     */
    public int getPasswordEncrypt()
    {
        return passwordEncrypt;
    }

    /**
     * Gets the probe name.
     */
    public String getName()
    {
        return probeName;
    }

    /**
     * Gets the description.
     */
    public String getDescription()
    {
        return probeDescription;
    }

    /**
     * Gets the probe server filter type.
     */
    public int getServerFilterType()
    {
        return probeServerFilterType;
    }

    /**
     * Gets the probe servers to filter.
     */
    public ProbeServer[] getProbeServers()
    {
        // toArray returns a new array each call, so callers cannot add or remove entries in this
        // probe's list through it.
        return (ProbeServer[])probeServers.toArray(new ProbeServer[0]);
    }

    /**
     * Gets the probe ports to filter.
     */
    public ProbePort[] getProbePorts()
    {
        return (ProbePort[])probePorts.toArray(new ProbePort[0]);
    }

    /**
     * Adds a filtered server.
     * @param fliterRangeType   the filter range type
     * @param fromIp            the start IP
     * @param toIp              the end IP
     */
    public void addServer(int fliterRangeType, String fromIp, String toIp)
    {
        probeServers.add(new ProbeServer(fliterRangeType, fromIp, toIp));
    }

    /**
     * Adds a port.
     * @param type      the port type
     * @param port      the port number
     */
    public void addPort(int type, int port)
    {
        // ProbePort takes the port before the type, the reverse of this method's parameter order.
        probePorts.add(new ProbePort(port, type));
    }

    /**
     * Returns the string representation of this probe.
     */
    public String toString()
    {
        return probeName;
    }

    /**
     * This class represents a ProbeServer object.
     */
    public class ProbeServer implements Serializable
    {
        /**
         * The filter server range option: filter by server range.
         */
        public static final int INCLUDE_SERVER_RANGE    = 0;
        
        /**
         * The filter server range option: do NOT filter by server range.
         */
        public static final int EXCLUDE_SERVER_RANGE    = 1;
        
        private int fliterRangeType;
        private String fromIp;
        private String toIp;

        /**
         * Private constructor on an inner class: instances are only created through
         * Probe.addServer and carry a reference to their enclosing Probe.
         */
        private ProbeServer(int fliterRangeType, String fromIp, String toIp)
        {
            this.fliterRangeType = fliterRangeType;
            this.fromIp = fromIp;
            this.toIp = toIp;
        }

        /**
         * Gets the starting IP address.
         */
        public String getFromIp()
        {
            return fromIp;
        }
        
        /**
         * Gets the ending IP address.
         */
        public String getToIp()
        {
            return toIp;
        }
        
        /**
         * Gets the filter server range option (one of the ProbeServer filter server range options).
         */
        public int getFliterRangeType()
        {
            return fliterRangeType;
        }
    }

    /**
     * This class represents a ProbePort object.
     */
    public class ProbePort implements Serializable
    {
        /**
         * Port type HTTP.
         */
        public static final int PORT_TYPE_HTTP    = 0;
        
        /**
         * Port type HTTPS.
         */
        public static final int PORT_TYPE_HTTPS   = 1;
     
        private int port;
        private int portType;

        /**
         * Only Probe.addPort creates instances; each holds a reference to its enclosing Probe.
         */
        private ProbePort(int port, int portType)
        {
            this.port = port;
            this.portType = portType;
        }

        /**
         * Gets the port.
         */
        public int getPort()
        {
            return port;
        }
        
        /**
         * Gets the port type (one of the port types).
         */
        public int getPortType()
        {
            return portType;
        }
    }

    /**
     * Returns whether this object and the given one have the same attributes.
     * 
     * @param probe the object to compare with
     * @return true if all attributes are equal, false otherwise
     */
    public boolean alike(Probe probe)
    {
        // An empty difference string means equal; a null argument yields a non-empty message and
        // so returns false.
        return getDifferingField(probe).length() == 0;
    }  
    
    /**
     * If the parameter object is alike this object - returns an empty string,
     * otherwise returns every field which is not equal, each prefixed by a semi-colon.
     * 
     * @param probe the object to compare with
     * @return differing fields separated by semi-colon
     */
    public String getDifferingField(Probe probe)
    {
        // The returned message has no leading semicolon, unlike the field list built below.
        if(probe == null)
        { 
            return "probe is null";
        }
        // Each differing field appends ";Name", so two differences give e.g. ";ID;Password".
        String diff = ""; 
        if(getActive() != probe.getActive()) diff += ";Active";
        if(getID() != probe.getID()) diff += ";ID";
        if(getPasswordEncrypt() != probe.getPasswordEncrypt()) diff += ";PasswordEncrypt";
        if(getServerFilterType() != probe.getServerFilterType()) diff += ";ServerFilterType";
        // The string comparisons call equals on this probe's values, so a null description, IP,
        // name, password or user here throws NullPointerException; a null in the other probe only
        // counts as a difference.
        if(!getDescription().equals(probe.getDescription()))  diff += ";Description";
        if(!getIp().equals(probe.getIp()))  diff += ";IP";
        if(!getName().equals(probe.getName()))  diff += ";Name";
        if(!getPassword().equals(probe.getPassword()))  diff += ";Password";
        if(!getUser().equals(probe.getUser()))  diff += ";User";
        // Servers and ports are not compared, so probes with different filter lists can still be
        // alike.
        return diff;
    }

    /**
     * Adds this probe XML representation to the given XML document.
     * @param doc       the XML document
     * @param resultSet the result set tag the probe will be added to
     */
    public void toXML(Document doc, Element resultSet)
    {
        Element result = doc.createElement("probe");

        Element probeResult = doc.createElement("id");
        probeResult.appendChild(doc.createTextNode(String.valueOf(probeId)));
        result.appendChild(probeResult);

        probeResult = doc.createElement("active");
        // Only the value 1 is written as "true"; any other value, not just 0, becomes "false".
        probeResult.appendChild(doc.createTextNode(String.valueOf(probeActive==1)));
        result.appendChild(probeResult);

        probeResult = doc.createElement("ip");
        // String.valueOf turns a null field into the text "null" instead of failing.
        probeResult.appendChild(doc.createTextNode(String.valueOf(probeIp)));
        result.appendChild(probeResult);

        probeResult = doc.createElement("user");
        probeResult.appendChild(doc.createTextNode(String.valueOf(probeUser)));
        result.appendChild(probeResult);

        probeResult = doc.createElement("password");
        probeResult.appendChild(doc.createTextNode(String.valueOf(probePassword)));
        result.appendChild(probeResult);

        probeResult = doc.createElement("password_encrypted");
        // As with active, only 1 is reported as encrypted.
        probeResult.appendChild(doc.createTextNode(String.valueOf(passwordEncrypt==1)));
        result.appendChild(probeResult);

        probeResult = doc.createElement("name");
        probeResult.appendChild(doc.createTextNode(String.valueOf(probeName)));
        result.appendChild(probeResult);

        probeResult = doc.createElement("probe_description");
        probeResult.appendChild(doc.createTextNode(String.valueOf(probeDescription)));
        result.appendChild(probeResult);

        probeResult = doc.createElement("monitor_all_servers");
        // Emitted as a boolean: true only for SERVER_FILTER_ALL, so other filter types all read as
        // false; the server and port lists are not written.
        probeResult.appendChild(doc.createTextNode(String.valueOf(probeServerFilterType==1)));
        result.appendChild(probeResult);

        // The probe element is attached only after all children are built, so resultSet never
        // holds a partial probe.
        resultSet.appendChild(result);
    }
}
