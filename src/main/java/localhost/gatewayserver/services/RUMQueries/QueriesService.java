/*
 * JAX-RPC view of the service: reports its endpoint address and hands out Queries proxies for that
 * address or for a given URL.
 */
package localhost.gatewayserver.services.RUMQueries;

public interface QueriesService extends javax.xml.rpc.Service {
    public String getRUMQueriesAddress();

    public Queries getRUMQueries() throws javax.xml.rpc.ServiceException;

    public Queries getRUMQueries(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
