package com.melsaro.topaz.cmdb.server.dal.command;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceUpdater;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;

/**
 * An abstract representation of cmdb data model (instance) transaction. 
 * This transaction is responsible for executing instance data updates.
 */
public interface CmdbDalDataModelTransaction extends CmdbDalTransaction, ModelDataSourceUpdater {
	
	/**
	 * Updates a set of objects via the transaction.
	 * 
	 * @param cmdbObjects the objects instances
	 */
	void updateObjects(CmdbObjects cmdbObjects);
	
	/**
	 * Updates a set of links via the transaction.
	 * 
	 * @param cmdbLinks the links instances
	 */
	void updateLinks(CmdbLinks cmdbLinks);
	
	/**
	 * Executes the transaction.
	 * 
	 * @throws CmdbDalException in case of any error during the execution.
	 */
	void execute() throws CmdbDalException;

}
