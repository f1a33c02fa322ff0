package com.melsaro.topaz.tmc.bizprocess.location;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCMapResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;

/**
 * Location business process interface.
 *
 */
public interface LocationTBP extends TopazBizProcess
{
    String P_HOST_NAME = "hostname";
    String P_HOST_TYPE = "hosttype";
    String P_LOCATION = "hostlocation";
    String P_PROTOCOL = "protocol";
    String P_PHYSICAL_LOCATION = "physicalloc";
    String P_INTERVAL = "interval";
    String P_VERSION = "version";
    String P_PORT = "port";
    String P_IP_ADDRESS = "IPAddress";
    String P_TIME_DIFF = "timediff";
    String P_REMARK = "remark";
    String P_HOSTID = "hostid";

    /**
     * Optional host parameter names, indexed by the OP_ constants below, so the order of the array
     * and the constants must match.
     */
    static class OptionalParamNames
    {
        /**
         * Index 0 is uri, 1 protocol, 2 username and 3 password, which matches OP_URI through
         * OP_PASSWORD.
         */
        static final String[] OPTIONAL_PARAM_NAMES = {"uri", "protocol", "username", "password"};
		public static String get(int i)
		{
			// An index outside 0 to length() minus 1 throws ArrayIndexOutOfBoundsException.
			return OPTIONAL_PARAM_NAMES[i];
		}
		public static int length()
		{
			return OPTIONAL_PARAM_NAMES.length;
		}
    }
    /**
     * Indexes into OPTIONAL_PARAM_NAMES; adding a name means adding both an array entry and a
     * constant here.
     */
    int OP_URI = 0;
    int OP_PROTOCOL = 1;
    int OP_USERNAME = 2;
    int OP_PASSWORD = 3;

    /**
     * Profile ID value for a host with no profile.
     */
    int NO_PROFILE_ID = -1;

	/**
	 * Time difference marker meaning the value was never set, chosen far outside any real
	 * difference.
	 */
	public static final int HXD_TIME_DIFF_UNDEFINED = -99999;

    /**
     * Retrieves the next action to be performed.
     *
     * @param i_vuser_id            The ID of the calling virtual user.
     * @param l_time_of_last_action The time the last action was done.
     * @param ai_filter             Values used for filtering the action list.
     *
     * @return Action to be performed
     */
    TMCResponse getAction(int i_vuser_id, long l_time_of_last_action, int[] ai_filter) throws RemoteException;

    /**
     * Registers a host with its profile, owner and machine details.
     */
    TMCResponse register(String hostName, int hostType, String hostLocation,
                         String spnProfileName, int spnProfileId, String scriptReferecne,
                         int userId, int customerId, String machineIdentifier,
                         int machineDescription, String referenceNumber, boolean isEnabled) throws RemoteException;

    /**
     * The same registration with an extra map of further parameters.
     */
    TMCResponse register(String hostName, int hostType, String hostLocation,
                         String spnProfileName, int spnProfileId, String scriptReferecne,
                         int userId, int customerId, String machineIdentifier,
                         int machineDescription, String referenceNumber, boolean isEnabled,
                         Map map) throws RemoteException;

    /**
     * Reports a message from a virtual user.
     */
    TMCIntegerResponse reportVuserMessage(int vuser_id, int run_id, String script_name, String action_name, String message, String iSeverity, int message_type, java.util.Date time) throws java.rmi.RemoteException;

    /**
     * Reports the status and transaction duration of one virtual user action at the given time.
     */
    TMCIntegerResponse reportVuserStatus(int vuser_id, int run_id, String script_name, String action_name, String status, int status_code, int transactionduration, String details,  java.util.Date time)  throws java.rmi.RemoteException;



    /**
     * Get the counters version for a specific location.
     */
    TMCResponse getVersionCounters(int iLocationId, int iCurVersion, int iTransactionType) throws RemoteException;

    /**
     * Returns the hosts with a given location.
     *
     * @param   location
     */
    TMCResponse getHostsForLocation(int location) throws RemoteException;


    /**
     * Returns the host properties.
     **/
    TMCMapResponse getHostProperties(int hostId, int propertyType) throws RemoteException;

    /**
     * Registers an application name and version for the host with the given MAC address and
     * returns an int result.
     */
    int registerApplicattionInSystem(String application_name, String application_version, String hostMacAddress) throws java.rmi.RemoteException;

    /**
     * Removes a host for a customer and reports whether it succeeded.
     */
    boolean removeHost(int hostID, int internalCustomerId)  throws java.rmi.RemoteException;

}
