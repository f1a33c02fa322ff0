/*
 * Declares the remote operations of the RUMQueries service: get one session, page through its
 * click-stream pages or a filtered session log, get its referrer, and get a binary blob. Every
 * call can fail with RemoteException.
 */
package localhost.gatewayserver.services.RUMQueries;

import com.melsaro.rum.gatewayclient.webservice.GTPageClient.GTPageClient;
import com.melsaro.rum.gatewayclient.webservice.GTSessionClient.GTSessionClient;
import com.melsaro.rum.gatewayclient.webservice.SessionLogQueryClient.SessionLogQueryClient;

public interface Queries extends java.rmi.Remote {

    public GTSessionClient getSessionDetails(String session_id) throws java.rmi.RemoteException;

    /**
     * Gets the pages of a specific session.
     */
    public GTPageClient[] getClickStreamPages(String session_id, long sequence_from) throws java.rmi.RemoteException;

    public GTSessionClient[] getSessionLog(SessionLogQueryClient query, long return_fields,
        long start_timestamp, long sequence_from) throws java.rmi.RemoteException;

    public String getSessionReferer(String session_id) throws java.rmi.RemoteException;

    /**
     * Gets a Gateway SOE blob.
     */
    public byte[] getSOE(String session_id, long uuid, int type) throws java.rmi.RemoteException;
}
