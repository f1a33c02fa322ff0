package com.melsaro.am.platform.processing.ble.core;

import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEPersistencyHandler;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEPersisterGenericException;
import com.melsaro.am.platform.processing.ble.core.impl.utils.cache.CachedListMap;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.Collection;

/**
 * Saves states, results and events. Writes inside a transaction are started, prepared and then
 * committed in that order.
 */
public interface BLEContextPersister extends StatisticsCollector
{

	public void setContext(BLECustomerContext customerContext);


	public void setHandler(BLEPersistencyHandler persistencyHandler);

	/**
	 * Starts a new transaction. The operation in itself should be lightweight and fast
	 *
	 * @throws BLEPersisterGenericException
	 */
	public void startTransaction(TimePeriod period) throws BLEPersisterGenericException;


	/**
	 * Runs before commitTransaction as the first of two commit steps.
	 */
	public void prepareCommitTransaction() throws BLEPersisterGenericException;


	/**
	 * Commits a previously started transaction
	 * 
	 * @throws BLEPersisterGenericException
	 */
	public void commitTransaction() throws BLEPersisterGenericException;


	/**
	 * Saves all active states one by one in a reasonable non-atomic way
	 * 
	 * @throws BLEPersisterGenericException
	 */
	public void saveCheckpoint() throws BLEPersisterGenericException;


    /**
     * Save dimension/objective state (save or delete).
     * 
     * @param node Node of the state or result to save
     * @param dimension Dimension of the state or result to save
     * @param obj Objective whose state or result should be saved
     */
    public void saveState(CoreNode node, CoreDimension dimension, CoreObjective obj);

    
    /**
     * Save dimension state (save or delete).
     * 
     * @param node Node of the state to save
     * @param dim Dimension whose state should be saved
     */    
    public void saveState(CoreNode node, CoreDimension dim);

    
	/**
	 * Saves an event
	 */
	public void saveEvent(CoreNode node, CoreDimension dimension, CoreObjective objective);


	/**
	 * Takes a transient objective that carries the result to store.
	 */
	public void saveResult(CoreNode node, CoreDimension dimension, CoreObjective transientObjective);


	/**
	 * Publishes a sample with an objective result
	 */

	public void publishResult(CoreNode node, CoreDimension dimension, CoreObjective transientObjective);

	public void setPersistencyMode(PersistencyMode mode);

	public PersistencyMode getPersistencyMode();



	/**
	 * Loads persisted state back into the model; the association variant below restores objective
	 * state for one association.
	 */
	public void restoreDimensionState(CmdbObjectID dnodeId, CmdbObjectID dimensionId, CachedListMap state);

	public void restoreObjectiveState(CmdbObjectID dnodeId, CmdbObjectID dimensionId, CmdbObjectID objectiveId, CachedListMap state, CachedListMap result);


	public void restoreObjectiveState(CmdbObjectID dnodeId, CmdbObjectID dimensionId, CmdbObjectID objectiveId, CmdbObjectID assocID, CachedListMap state,  CachedListMap result);



	/**
	 * Bulk forms of the single saves, applied to a whole collection.
	 */
	public void saveObjStates(Collection objectives);

	public void saveDimStates(Collection dimensions);

	public void saveResults(Collection dimensions);

}
