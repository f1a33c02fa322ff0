package com.melsaro.topaz.tmc.bizprocess.hosts;

import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizobjects.host.HostTBO;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;
import com.melsaro.topaz.tmc.response.TMCByteArrayResponse;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCMapResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCStringResponse;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * This interface defines the business process interface for host related methods.
 * <p>
 * The class also defines HostsTBP.TypesEnum to represent host types as a bitmap, as follows:
 *    <br>
 *    AGENT                      1   <br>
 *    COMPONENT_BREAKDOWN_SERVER 2   <br>
 *    CONSOLE                    4   <br>
 *    OBSERVER                   8   <br>
 *    AGENT_OBSERVER             9   <br>
 *    AGENT_SERVER                16 <br>
 *    ADMIN_SERVER               32 <br>
 *    GRAPH_SERVER               64 <br>
 *    ALARM_SERVER               128 <br>
 *    WATCHDOG                   256 <br>
 *    DB_SERVER                  512 <br>
 *    AGGREGATION_SERVER        1024 <br>
 *    DAILY_MAIL_SERVER         2048 <br>
 *    DELTA_AGENT_HOST          4096 <br>
 *    NMMT                      8192 <br>
 *    SITE_SCOPE               16384 <br>
 *    AES_SERVER               32768 <br>
 *    TBA                      65536 <br>
 *    TOPAZ_BUS                131072 <br>
 *    PARTITION_MANAGER        262144 <br>
 *    AGGREGATOR_ONLINE       4194304 <br>
 *    RUM                     8388608 <br>
 *    CORE_SERVER            16777216 <br>
 *    CENTERS_SERVER         33554432 <br>
 *    PROCESSING_SERVER      67108864
 *</p>
 */
public interface HostsTBP extends TopazBizProcess   {

    /**
     * Returns A mapping of the requested OpenTMC HostTBO IDs to the HostIds specific to the requested System.
     * Key: HostTBO ID
     * Value: System specific Host ID
     * Result for non-existing values is undefined.
     *
     * @param systemId <code>int</code>     system ID under which the IDs are stored
     * @param sessionId <code>String</code> Session ID
     * @return <code>TMCMapResponse</code>  Result is inside the response's TMCInterface.getResponse()
     * @throws RemoteException if session is invalid or empty, or for internal database error
     */
    public TMCMapResponse getHostIndex(int systemId, String sessionId) throws RemoteException;

    /**
     * Returns A mapping of the requested OpenTMC HostTBO IDs to the HostIds specific to the requested System.
     * Key: HostTBO ID
     * Value: System specific Host ID
     * Result for non-existing values is undefined.
     *
     * @param systemId <code>int</code>     system ID under which the IDs are stored
     * @param sessionId <code>String</code> Session ID
     * @param hostId <code>int</code>       System specific Host ID
     * @return <code>TMCMapResponse</code>  Result is inside the response's TMCInterface.getResponse()
     * @throws RemoteException if session is invalid or empty, or for internal database error
     */
    public TMCMapResponse getHostIndex(int systemId, String sessionId, int hostId) throws RemoteException;

    /**
     * Gets the host name associated with the requested host ID.
     *
     * @param hostId <code>int</code>              HostTBO ID
     * @return <code>TMCStringResponse</code>      Result is inside the response's TMCInterface.getResponse()
     * @throws RemoteException if session is invalid or empty
     */
    public TMCStringResponse getHostName(int hostId) throws RemoteException;

    /**
     * Gets the host ID associated with the requested host name
     *
     * @param hostname <code>String</code>          HostTBO name
     * @return <code>int</code>                     HostTBO ID associated with the requested hostname
     * @throws RemoteException if session is invalid or empty
     * @throws TMCException if an error retrieving the id of the host given the name;
     * for instance, if no id exists for the given hostname.
     */
    public int findHostId(String hostname) throws RemoteException, TMCException;

    /**
     * Registers information about a host.
     *
     * @param hostName <code>String</code>          Host name
     * @param hostType <code>int</code>             Host type. Possible values are found in HostsTBP.TypesEnum.
     * @return <code>TMCIntegerResponse</code>      Requested information of newly registered host is inside the response's TMCInterface.getResponse()
     * @throws RemoteException if session is invalid or empty, hostname contains at least one of the following invalid characters *+%?~\^$|"'<>,;&: ( ) { } at sign
     */
    public TMCIntegerResponse register(String hostName, int hostType) throws RemoteException;

    /**
     * Get the host of a certain type who pinged last and in which mode the alerts are added
     *
     * @param hostType <code>int</code>               Host type. Possible values are found in HostsTBP.TypesEnum.
     * @return <code>TMCByteArrayResponse</code>      HostTBO in the specified type who pinged last as XDRedHost + isComputedAlert in the same buffer
     * @throws RemoteException if session is invalid or empty.
     */
    public TMCByteArrayResponse getLastPingingHostByType(int hostType) throws RemoteException;

    /**
     * This method retrieves the hosts of the given host type as XDR.
     *
     * @param hostType <code>int</code>     Host type. Possible values are found in HostsTBP.TypesEnum.
     * @return <code>TMCByteArrayResponse</code>      A TMCByteArrayResponse object is returned with the HostsTBO in the specified type
     * @throws RemoteException if session is invalid or empty.
     *
     */
    public TMCByteArrayResponse getHostsByTypeAsXDR(int hostType) throws RemoteException;

    /**
     * Returns a mapping of HostTBO IDs to the system specific Host IDs, restricted to active hosts.
     *
     * @param systemId <code>int</code>     system ID under which the IDs are stored
     * @param sessionId <code>String</code> Session ID
     * @param hostId <code>int</code>       System specific Host ID
     * @return <code>TMCMapResponse</code>  Result is a Map inside the response's TMCInterface.getResponse()
     * @throws RemoteException
     */
    public TMCMapResponse getActiveHostIndex(int systemId, String sessionId, int hostId) throws RemoteException;

    /**
     * Changes the payment policies of the given hosts.
     *
     * @param sessionId <code>int</code> session ID
     * @param hostIds <code>int[]</code> array of hosts IDs that should have their payment policy changed
     * @return <code>TMCResponse</code>  Success/error code
     * @throws RemoteException  if the sessionID is invalid, or hostIds not found.
     */
    public TMCResponse setHostsPaymentPolicies(int sessionId, int hostIds[])
        throws RemoteException;

    /**
     * For each host, information is retrieved. The information includes HostTBO ID,
     * Key and Type, PollingInterval, ServerGroupID and PaymentPolicyID.
     *
     * @param hostNames <code>String[]</code> array of hosts names that their information is requested
     * @return <code>Map</code>  A Map object is returned with the HostsTBO requested and their information inside
     * @throws RemoteException if the sessionID is invalid or if no hostNames found.
     *
     */
    public Map getHostsInfo(String[] hostNames)
        throws RemoteException;

    /**
     * Get hosts that have the specified type
     * @param sessionPID session ID
     * @param typeValue host type, see HostsTBP.TypesEnum
     * @return - an array of hosts that have the specified type
     * @throws RemoteException - if invalid session or session value is null or empty string.
     */
	public HostTBO[] getCustomerHosts(int sessionPID,int typeValue)
		throws RemoteException;

    /**
     *  A static class that represents collection of valid HostTBO types to prevent
     *  arbitrary values.
     */
    public final static class TypesEnum {
        /**
         * Each type takes its own bit so that a host can carry several types OR-ed into one int;
         * test membership with (value & TYPE) != 0, not equality.
         */
        public final static int AGENT                       = 0x00000001;
        public final static int COMPONENT_BREAKDOWN_SERVER  = 0x00000002;
        public final static int CONSOLE                     = 0x00000004;
        public final static int OBSERVER                    = 0x00000008;
        /**
         * This is not a bit of its own. 0x9 is AGENT (0x1) OR-ed with OBSERVER (0x8), so a mask
         * test against AGENT_OBSERVER matches a host that has both bits set. A host with only one
         * of the two bits set does not match.
         */
        public final static int AGENT_OBSERVER              = 0x00000009;
        /**
         * Bits grow by doubling from here. For example, 0x10 is 16 and 0x20 is 32, each one shift
         * left of the previous value.
         */
        public final static int AGENT_SERVER                = 0x00000010;
        public final static int ADMIN_SERVER                = 0x00000020;
        public final static int GRAPH_SERVER                = 0x00000040;
        public final static int ALARM_SERVER                = 0x00000080;
        public final static int WATCHDOG                    = 0x00000100;
        public final static int DB_SERVER                   = 0x00000200;
        public final static int AGGREGATION_SERVER          = 0x00000400;
        public final static int DAILY_MAIL_SERVER           = 0x00000800;
        public final static int DELTA_AGENT_HOST            = 0x00001000;
        public final static int NMMT                        = 0x00002000;
        public final static int SITE_SCOPE                  = 0x00004000;
        public final static int AES_SERVER                  = 0x00008000;
        public final static int TBA                         = 0x00010000;
        /**
         * The upper-case 0X prefix is the same hex literal as 0x in Java, so 0X00020000 is 131072.
         */
        public final static int TOPAZ_BUS                   = 0X00020000;
        public final static int PARTITION_MANAGER           = 0X00040000;
        /**
         * Bits 0x00080000 through 0x00200000 are not assigned to any constant here. This value is
         * bit 22, which is 4194304.
         */
        public final static int AGGREGATOR_ONLINE           = 0x00400000;
        public final static int RUM                         = 0x00800000;
        public final static int CORE_SERVER                 = 0x01000000;
        public final static int CENTERS_SERVER              = 0x02000000;
        /**
         * This is the highest bit in use, bit 26 (1 << 26 = 67108864). A new type placed above it
         * must stay at or below bit 30, because bit 31 makes the int negative.
         */
        public final static int PROCESSING_SERVER           = 0x04000000;

        /**
         * This count matches the bit positions 0 through 26, since PROCESSING_SERVER is 1 << 26.
         * It is not the number of constants declared, because AGENT_OBSERVER is combined and bits
         * 19 to 21 are unused. Code that loops over bits by this count must be revisited whenever
         * a type is added above bit 26.
         */
        public final static int NUM_OF_TYPES                    = 27;
    }

    /**
     * This is a map key for the host index entry in a map response. Callers on both sides must use
     * this constant rather than a literal so the key stays the same.
     */
    public final static String HOST_INDEX_KEY           = "hostIndex";
    /**
     * This is a map key for the number of hosts in a map response, shared in the same way as
     * HOST_INDEX_KEY.
     */
    public final static String HOSTS_COUNT_KEY          = "hostsCount";

}
