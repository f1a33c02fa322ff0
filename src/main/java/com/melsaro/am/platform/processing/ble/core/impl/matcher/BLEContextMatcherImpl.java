/*
 * Routes incoming samples to the sample processors whose selectors match them, using a DNF matcher
 * engine. Processors marked immediate get each matched sample at once on the calling thread. For
 * every other processor the sample is appended to that processor's container in a shared buffer
 * map, which getMatchedSamples hands out and replaces with an empty map under the object's lock.
 * Node and dimension configuration events rebuild their selectors in the engine, and counters kept
 * alongside feed collectStatistics. setContext must run before samples are processed, since it
 * creates the first buffer and sets the context used in log messages.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher;

import com.melsaro.am.platform.processing.ble.calculation.SampleWrapper;
import com.melsaro.am.platform.processing.ble.core.BLEContextMatcher;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.CoreDimension;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.SampleProcessor;
import com.melsaro.am.platform.processing.ble.core.impl.config.ConfigurationChangeAdapter;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.DNFEngine;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.selector.SelectorFactory;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;
import com.melsaro.am.platform.processing.ble.expression.ExpressionNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BLEContextMatcherImpl extends ConfigurationChangeAdapter implements BLEContextMatcher
{

	private static final Log _log = BLELogFactory.getLog( BLEContextMatcherImpl.class );

	private final MatcherEngine _matcherEngine;
	/**
	 * Set only by setContext; used for its ID in log messages and for the configurator the
	 * listener is registered with.
	 */
	private BLECustomerContext _context;

	/**
	 * The map between SampleProcessor instance and the container of
	 * SampleWrapper that should be processed by that sample processor.
	 * 
	 * Once the buffer is swapped this field is replaced by a new empty map.
	 */
	private Map/* SampleProcessor -> MatchedSamplesContainer */_currentBuffer;

	// statistics
	private long _startedAt = System.currentTimeMillis();
	/**
	 * The value -1 means no sample has been processed yet; collectStatistics reports time since
	 * the last sample only once _samplesProcessd is above zero.
	 */
	private long _lastSampleProcessTime = -1;
	private long _lastBufferSwap = -1;
	private long _samplesProcessd;
	private long _samplesMatched;
	/**
	 * Sum of the sizes of every map handed out by getMatchedSamples; dividing it by _bufferSwaps
	 * gives the average, so swaps returning 2 and 4 entries report 3.0.
	 */
	private long _bufferSizeSum;
	private long _bufferSwaps;

	public BLEContextMatcherImpl()
	{
		super();
		// The engine is fixed for the life of this matcher; every selector change and every match
		// goes through it.
		_matcherEngine = new DNFEngine();
	}

	public void setContext(BLECustomerContext context)
	{
		_context = context;
		_currentBuffer = new HashMap();
		// After this call the dimension and node callbacks below keep the engine's selectors in
		// step with the configuration.
		_context.getConfigurator().addConfigurationChangeListener( this );
	}

    public Collection getRegisteredProcessors()
    {
        return _matcherEngine.getRegisteredProcessors();
    }
    
	/**
	 * The returned map is no longer referenced by this matcher, so the caller owns it and later
	 * samples go into the fresh map; the swap counters are updated outside the lock.
	 */
	public Map getMatchedSamples()
	{
		_bufferSwaps++;
		_lastBufferSwap = System.currentTimeMillis();
		Map ret;
		// Writes to the buffer in doProcessSample, reprocessSample and modelCleared use this same
		// lock, so each buffered sample lands either in the map returned here or in its
		// replacement.
		synchronized( this )
		{
			ret = _currentBuffer;
			_currentBuffer = new HashMap();
		}
		_bufferSizeSum += ret.size();
		return ret;
	}

	/**
	 * Samples are matched one by one in iteration order, and the debug flag is read once for the
	 * whole batch.
	 */
	public void processSamples(Collection samples)
	{
		boolean debugEnabled = _log.isDebugEnabled();
		if( debugEnabled )
		{
			_log.debug( "Matcher starts processing of " + samples.size() + " samples for " + _context.getID() );
		}
		for( Iterator iter = samples.iterator(); iter.hasNext(); )
		{
			SampleWrapper sample = (SampleWrapper) iter.next();
			doProcessSample(sample, debugEnabled);
		}
		if( debugEnabled )
		{
			_log.debug( "Processing of " + samples.size() + " samples for " + _context.getID() + " done." );
		}
	}

	public void processSample(SampleWrapper sample)
	{
		doProcessSample(sample, _log.isDebugEnabled());
	}

	/**
	 * Matches the sample again but buffers it only for processors whose IDs are in idsToCheck; the
	 * processed and matched counters are left unchanged.
	 */
	public void reprocessSample(SampleWrapper sample, Set idsToCheck)
	{
		Collection processorIDs = _matcherEngine.getMatchForSample( sample );

		// The lock is held across the whole loop, so one sample's containers are all updated
		// before a swap can happen.
		synchronized( this )
		{
			for( Iterator iter = processorIDs.iterator(); iter.hasNext(); )
			{
				SampleProcessor sampleProcessor = (SampleProcessor) iter.next();
				if( idsToCheck.contains( sampleProcessor.getID() ) )
				{
					if( sampleProcessor.isImmediate() )
					{
						// An immediate processor is not called from here; an error is logged and
						// nothing is buffered for it.
						_log.error( MessageRepository.getMessage( "120964", new Object[] { "sampleProcessor", sampleProcessor, "cotnext", _context } ) );
					}
					else
					{
						MatchedSamplesContainer container = (MatchedSamplesContainer) _currentBuffer.get( sampleProcessor );
						if( container == null )
						{
							container = new MatchedSamplesContainer();
							_currentBuffer.put( sampleProcessor, container );
						}
						container.addSample( sample );
					}
				}
			}
		}
		
	}
	
	/**
	 * Every call counts as processed; it counts as matched only when the engine returns a
	 * non-empty collection of processors.
	 */
	private void doProcessSample(SampleWrapper sample, boolean debugEnabled)
	{
		_lastSampleProcessTime = System.currentTimeMillis();
		Collection processorIDs = _matcherEngine.getMatchForSample( sample );
		_samplesProcessd++;
		if( processorIDs != null && !processorIDs.isEmpty() )
		{
			_samplesMatched++;
		}
		if( debugEnabled )
		{
			if( processorIDs != null && !processorIDs.isEmpty() )
			{
				_log.debug( "For sample #" + sample.getID() + " of type " + sample.getSampleType() + " in context " + _context.getID() + " the matching is " + processorIDs );
			}
			else
			{
				_log.debug( "No match for sample #" + sample.getID() + " of type " + sample.getSampleType() + " in context " + _context.getID() );
			}
		}
		// Processors are served in the order the engine returned them.
		for( Iterator iter = processorIDs.iterator(); iter.hasNext(); )
		{
			SampleProcessor sampleProcessor = (SampleProcessor) iter.next();
			if( sampleProcessor.isImmediate() )
			{
				// This runs outside the lock, so the processor's own work does not hold up buffer
				// swaps or other writers.
				sampleProcessor.processSample( sample );
			}
			else
			{
				// The container for a processor is created on its first sample in the current
				// buffer, so a new buffer holds entries only for processors that received samples
				// since the last swap.
				synchronized( this )
				{
					MatchedSamplesContainer container = (MatchedSamplesContainer) _currentBuffer.get( sampleProcessor );
					if( container == null )
					{
						container = new MatchedSamplesContainer();
						_currentBuffer.put( sampleProcessor, container );
					}
					container.addSample( sample );
				}
			}
		}
	} 

	public void dimensionAdded(CoreDimension dimension)
	{
		addDimensionToMatcher( dimension );
	}

	public void dimensionRemoved(CoreDimension dimension)
	{
		_matcherEngine.removeSelector( dimension );
	}

	public void dimensionChanged(CoreDimension dimension, Map changedProperties)
	{
		// Only a change to the selector expression touches the engine; other property changes are
		// ignored here.
		if( changedProperties.containsKey( "selector_expression" ) )
		{
			// The old selector is removed and the dimension added again, so the engine holds the
			// selector built from the new expression.
			_matcherEngine.removeSelector( dimension );
			addDimensionToMatcher( dimension );
		}
	}

	public void nodeAdded(CoreNode node)
	{
		addNodeToMatcher( node );
	}

	public void nodeRemoved(CoreNode node)
	{
		_matcherEngine.removeSelector( node );
	}

	public void nodeChanged(CoreNode node, Map changedProperties)
	{
		if( changedProperties.containsKey( "selector_expression" ) )
		{
			_matcherEngine.removeSelector( node );
			addNodeToMatcher( node );
		}
	}

	/**
	 * The engine's selectors are dropped and the current buffer is emptied in place, so samples
	 * not yet taken by getMatchedSamples are discarded.
	 */
	public void modelCleared()
	{
		_matcherEngine.clearAll();
		synchronized( this )
		{
			_currentBuffer.clear();
		}
	}

	/**
	 * A node without a selector expression, or whose expression the factory turns into null, is
	 * not registered and so gets no selector in the engine.
	 */
	private void addNodeToMatcher(CoreNode node)
	{
		ExpressionNode selectorExpression = node.getSelectorExpression();
		if( selectorExpression != null )
		{
			CompositeSelector cSelector = SelectorFactory.createCompositeSelector( selectorExpression );
			if( cSelector != null )
			{
				if( _log.isDebugEnabled() )
				{
					_log.debug( "Adding node " + node.getID() + " to matcher of context " + _context + ":\n" + cSelector );
				}
				_matcherEngine.addSelector( node, cSelector );
			}
		}
		else
		{
			if( _log.isDebugEnabled() )
			{
				_log.debug( "Node " + node.getID() + " in context " + _context + " has no selector." );
			}
		}
	}

	private void addDimensionToMatcher(CoreDimension dimension)
	{
		ExpressionNode selectorExpression = dimension.getSelectorExpression();
		if( selectorExpression != null )
		{
			// The override flag is set whenever an expression exists, even if the factory then
			// returns null and nothing is registered.
			dimension.setOverridesSelector( true );
			CompositeSelector cSelector = SelectorFactory.createCompositeSelector( selectorExpression );
			if( cSelector != null )
			{
				if( _log.isDebugEnabled() )
				{
					_log.debug( "Adding dimension " + dimension.getID() + " to matcher of context " + _context + ":\n" + cSelector );
				}
				_matcherEngine.addSelector( dimension, cSelector );
			}
		}
		else
		{
			dimension.setOverridesSelector( false );
			if( _log.isDebugEnabled() )
			{
				_log.debug( "Dimension " + dimension.getID() + " of context " + _context + " has no selector." );
			}
		}
	}

	/**
	 * Asks the engine only; no counters, logging or buffering are involved.
	 */
	public boolean testSample(SampleWrapper sample)
	{
		return _matcherEngine.testMatchForSample( sample );
	}

	public Statistics collectStatistics()
	{
		Statistics ret = new Statistics( BLEContextMatcherImpl.class, _startedAt );
		// All durations and the match rate are measured against this one timestamp.
		long now = System.currentTimeMillis();

		ret.statisticsInfo( "Buffer swaps", new Long( _bufferSwaps ) );
		if( _bufferSwaps > 0 )
		{
			ret.statisticsInfo( "Last swap", Statistics.durationToString( now - _lastBufferSwap ) );
			ret.statisticsInfo( "Average buffer size", new Double( (double) _bufferSizeSum / (double) _bufferSwaps ) );
		}
		ret.statisticsInfo( "Registered Selectors", new Integer( _matcherEngine.getRegisteredProcessorsCount() ) );
		ret.statisticsInfo( "Samples Processed", new Long( _samplesProcessd ) );
		if( _samplesProcessd > 0 )
		{
			ret.statisticsInfo( "Last sample received", Statistics.durationToString( now - _lastSampleProcessTime ) );
		}
		ret.statisticsInfo( "Samples Matched", new Long( _samplesMatched ) );
		if( _samplesMatched > 0 )
		{
			// Matches per second since _startedAt; 500 matches over 10000 ms gives 50.0.
			ret.statisticsInfo( "Match rate (samp./sec.)", new Double( _samplesMatched * 1000.0 / ( now - _startedAt ) ) );
			// Integer percentage that truncates, so 3 matches out of 7 processed samples gives 42.
			ret.statisticsInfo( "Match ratio (%)", new Long( _samplesMatched * 100 / _samplesProcessd ) );
		}
		ret.statisticsInfo( _matcherEngine.collectStatistics() );

		return ret;
	}

	public void stopCollecting()
	{
		
	}
	
	/**
	 * Restarts the clock and zeroes every counter here and in the engine; the current buffer and
	 * registered selectors are kept.
	 */
	public void resetStatistics()
	{
		_matcherEngine.resetStatistics();
		_startedAt = System.currentTimeMillis();
		_lastSampleProcessTime = -1;
		_samplesProcessd = _samplesMatched = _bufferSwaps = _bufferSizeSum = 0;
		_lastBufferSwap = -1;
	}

}
