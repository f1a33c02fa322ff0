/*
 * Hands query results to a caller chunk by chunk while a DSProcessingTask, run on the engine's
 * thread pool, fetches them. Both sides share one DSSlot that carries one bulk of results at a
 * time. getNextChunk takes a bulk only when its local list is empty, splits it into chunks of the
 * requested length and returns them in order until the END_OF_QUEUE marker comes. shutdown kills
 * the slot to interrupt threads blocked on it.
 */
package com.melsaro.am.platform.processing.ble.core.impl.streamer;

import com.melsaro.am.platform.processing.ble.core.Engine;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.persist.io.ChunkRetrieveException;
import com.melsaro.am.platform.processing.ble.core.impl.streamer.query.DSDataChunk;
import com.melsaro.am.platform.processing.ble.core.impl.streamer.query.DSQueryGeneratorFactory;
import com.melsaro.am.platform.processing.ble.core.impl.streamer.query.DSQueryResultProcessor;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Limitation: startLoadData can be called only once.
 *  
 */

public class BLEDataStreamerImpl implements BLEDataStreamer
{
	/**
	 * End marker, put into the slot after the last bulk; it is matched by equals, so any Integer
	 * with value 100 counts as the end.
	 */
	public static Integer END_OF_QUEUE		  = new Integer(100);
	
	private Engine _engine;
	/**
	 * Formatted chunks not yet returned; refilled only when empty, so the end marker, added on its
	 * own, always sits in it alone.
	 */
	private List _formattedData;
	private final static Log _logger	      = BLELogFactory.getLog(BLEDataStreamerImpl.class);
	
	DSSlot _singleBulkQuryResults;
	private int _chunkInMuinutes;
	int _bulkSizeInMinutes;

	public BLEDataStreamerImpl(Engine engine)
	{
		_engine = engine;
		_formattedData = new ArrayList();
		_singleBulkQuryResults = new DSSlot();
		
		// -1 means not started; a positive value marks a load as begun.
		_chunkInMuinutes = -1;
		_bulkSizeInMinutes = engine.getSettingsAdapter().getStreamerBulkSizeMinutes();
	}
	
	public boolean startLoadData(Date from,Date to,DSSampleTypeWrapperList customersAndSamples,int chunkInMuinutes)
	{
		// Refuses a second start. A positive length is stored before submitting, so a load whose
		// submission fails cannot be retried on this instance.
		if(_chunkInMuinutes > 0){
			_logger.error(MessageRepository.getMessage("120407"));
			return false;
		}
		_chunkInMuinutes = chunkInMuinutes;
		DSProcessingTask processingTask = getProcessingTask(from,to,customersAndSamples);
		
		try {
			_engine.getGenericThreadPool().execute(processingTask);
		} catch (InterruptedException ex) {
			StringBuffer customers = new StringBuffer();
			for(int i=0;i<customersAndSamples.size();i++)
				customers.append(customersAndSamples.get(i).toString() + " ");
			_logger.error(MessageRepository.getMessage("120371",new Object[]{"Date from",from,"Date to",to,"samples",customers}),ex);
			return false;
			
		}
		return true;
	}
	
	/**
	 * Creates the task that retrieves the data in bulks of _bulkSizeInMinutes minutes.
	 */
	protected DSProcessingTask getProcessingTask(Date from, Date to, DSSampleTypeWrapperList customersAndSamples)
	{
		DSProcessingTask processingTask;
		processingTask = new DSProcessingTask(from,to,customersAndSamples,_bulkSizeInMinutes, _singleBulkQuryResults);
		return processingTask;
	}
	
	/**
	 * Splits the bulk to chunks of _chunkInMuinutes length
	 */
	public DSDataChunk getNextChunk() throws ChunkRetrieveException {
		// Each pass blocks on the slot for a bulk; a bulk that formats into no chunks leaves the
		// list empty, so the loop takes the next one.
		while(_formattedData.size() == 0){
			boolean status = formatAndLoadData(_formattedData,_singleBulkQuryResults,_chunkInMuinutes);
			if(status == false){
				_logger.error(MessageRepository.getMessage("120384"));
			}
		}
		
		// The marker is never removed, so every call after the end returns null at once.
		if(allChunksWereDone() == true){
			return null;
		}
		
		return (DSDataChunk)_formattedData.remove(0);
	}

	
	/**
	 * Empty hook run before each blocking take; subclasses may override it.
	 */
	protected void stabForWaiting()
	{
		
	}
	
	
	private boolean formatAndLoadData(List rawData,DSSlot slot,int chunkInMuinutes) throws ChunkRetrieveException
	{
		stabForWaiting();
		_logger.debug("getting results from slot");
		// Blocks until the task puts an entry; once the slot is killed it returns null, which is
		// handled as the end.
		Object slotEntry = slot.take(_logger);
		List resultsByChunk;
		boolean end_of_queue_flag = false;
		// The processing task puts its failure in place of the end marker.
		if(slotEntry instanceof Throwable)
			throw new ChunkRetrieveException("Failure while running queries",(Throwable)slotEntry);
		if(slotEntry == null || (slotEntry instanceof Integer && slotEntry.equals(END_OF_QUEUE)))
		{
			end_of_queue_flag = true;
		}
		if (end_of_queue_flag)
		{
			rawData.add(END_OF_QUEUE);
		}
		else
		{
			Collection queryResults = (Collection) slotEntry;
			DSQueryResultProcessor proccessor = DSQueryGeneratorFactory.getQueryResultProcessor();
			resultsByChunk = proccessor.formatData(queryResults,chunkInMuinutes);
			rawData.addAll(resultsByChunk);
		}
		
		return true;
	}
	
	public boolean allChunksWereDone() {
		// False while nothing is loaded, even if the task has already finished; true only after
		// the marker has been pulled in.
		if(_formattedData.size() == 0)
			return false;
		
		Object firstInQueue = _formattedData.get(0);
		
		return examinateEndOfQueue(firstInQueue);
	}
	
	private static boolean examinateEndOfQueue(Object firstInQueue)
	{
        boolean endOfQueue = firstInQueue != null &&
            firstInQueue instanceof Integer &&
                firstInQueue.equals(END_OF_QUEUE);
        return endOfQueue;
	}

	public void shutdown() {
		if(_singleBulkQuryResults != null)
		_singleBulkQuryResults.killThreadsOnSlot();
		
	}
}
