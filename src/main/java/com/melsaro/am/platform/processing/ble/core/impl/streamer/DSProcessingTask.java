/*
 * Runs the data queries for a streamer on its own thread and feeds the results through a shared
 * DSSlot. It gets a map from time stamp to queries, runs each time stamp's queries in ascending
 * key order, and puts the collected results as one bulk. The slot holds one entry, so each put
 * waits until the reader has taken the previous one. After a normal finish it puts the end marker;
 * on any failure it puts the Throwable instead.
 */
package com.melsaro.am.platform.processing.ble.core.impl.streamer;

import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.streamer.query.DSQuery;
import com.melsaro.am.platform.processing.ble.core.impl.streamer.query.DSQueryGeneratorFactory;
import com.melsaro.am.platform.processing.ble.core.impl.streamer.query.DSQueryResult;
import com.melsaro.infra.utils.logger.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class DSProcessingTask implements Runnable
{
	private int _bulkSizeInMinutes;
	private DSSampleTypeWrapperList _customersAndSamples;
	private Date _from;
	private Date _to;
	private DSSlot _slot;
	private final static Log _logger = BLELogFactory.getLog(DSProcessingTask.class.getName());
	
	public DSProcessingTask(Date from,Date to,DSSampleTypeWrapperList customersAndSamples,int bulkSizeInMinutes,DSSlot slot)
	{
		_bulkSizeInMinutes = bulkSizeInMinutes;
		_customersAndSamples = customersAndSamples;
		_from = from;
		_to = to;
		_slot = slot;
	}

	public void run() {
		try{
			SortedMap queriesMap = findQueries();
			runQueries(queriesMap);
			// The end token is put only after a normal finish; on failure the failure itself is
			// put instead, so the reader fails rather than taking the partial data as complete.
			putLastToken();
			
		}catch(Throwable e){
			// log
			// hand the failure to the customer thread
			_logger.error("Failure while runnung queries. Aborting data streaming thread",e);
			_slot.put(e,_logger);
		}
		
		_logger.debug("Thread " + Thread.currentThread().getName() + " in DSProcessingTask finished");
	}

	private void putLastToken() {
		_logger.debug("Inserting last token.");
		_slot.put(BLEDataStreamerImpl.END_OF_QUEUE,_logger);
	}

	private void runQueries(SortedMap queriesMap)
	{
		Set keys = queriesMap.keySet();
		Iterator iterator = keys.iterator();
		// Both loops stop once the slot is killed; a put after that is dropped by the slot,
		// including a partly filled bulk.
		while(iterator.hasNext() && _slot.isAlive())
		{
			Date timeStamp =  (Date)iterator.next();
			if(_logger.isDebugEnabled())
				_logger.debug("Get queries for time stamp " + timeStamp.getTime()/1000 + " (" + timeStamp + ")");
					
			List queriesList = (List)queriesMap.get(timeStamp);
			Collection resultSet = new ArrayList();
			for(int i = 0; i < queriesList.size() && _slot.isAlive(); i++){
				DSQuery query = (DSQuery)queriesList.get(i);
				if(_logger.isDebugEnabled()){
					_logger.debug("Running query " + query);
				}
				DSQueryResult singleQueryResultSet = query.runQuery();
				if(_logger.isDebugEnabled()){
					_logger.debug("Finished to run query.");
				}
				
				resultSet.add(singleQueryResultSet);
			}
			stabForWaiting();
			_slot.put(resultSet, _logger);
		}
	}

	
	protected void stabForWaiting()
	{

	}

	private SortedMap findQueries() {
		SortedMap queriesMap = new TreeMap();
		queriesMap = DSQueryGeneratorFactory.getQueryGenerator().findAllQueries(_customersAndSamples,_from,_to,_bulkSizeInMinutes);
		
		// An empty map leaves runQueries with nothing to put, so only the end marker reaches the
		// reader.
		if(queriesMap.size() == 0){
			_logger.debug("No queries were found. customersAndSamples:" + _customersAndSamples + " from:" + _from + " to:" + _to + " bulkSizeMinutes:" + _bulkSizeInMinutes);
		}
		
		return queriesMap;
	}

	public void shutdown() {
		// The slot is shared with the streamer, so this also interrupts a reader blocked in take.
		_slot.killThreadsOnSlot();
	}
}
