package com.melsaro.topaz.cmdb.shared.manage.customer.operation.query;

import com.melsaro.topaz.cmdb.server.manage.customer.CustomerQueryManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.query.CmdbQuery;

/**
 * Intreface for all customer level query operations.
 * All operation that must be executed under a specific customer should implement this interface.
 * This interface inherits from CmdbQuery, thus all inheriting classes should implement 
 * the getOperationName() method and customerQueryExecute() method.
 * The CmdbQueryManager is responsible for each query inheriting from CmdbCustomerQuery to be passed to the executeOperation().
 * After passing the CmdbCustomerQuery to the CmdbCustomerManager returned custom query results are saved within  
 * the CmdbResponse objhect which is taken by the CmdbQueryManager and use to set all query resulting fields. 
 */
public interface CmdbCustomerQuery extends CmdbQuery {
	
	/**
	 * This method should extract the query custom params, and use them to execute the query over the specified customer.
	 * After executing a query over a cmdb customer implemetation of this method must add all query results to the response
	 * in order for the client to have access to the results. 
	 * This method will be called under the CmdbCustomerManager.executeOperation().
	 * @param customerQueryManager the customer query manager that can fetch the cmdb instance for the wanted customer quety, that needs to run against
	 * @param response this response parameter must be filled by all relevant query resutls in order for the results to reach the client
	 */
	public abstract void customerQueryExecute(CustomerQueryManager customerQueryManager, CmdbResponse response) throws CmdbException;
}
