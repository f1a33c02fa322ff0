/*
 * Buffers one context's calculation output between transaction boundaries and passes it to the
 * persistency handler. Results, events and published samples pile up in maps under size caps.
 * saveCheckpoint and saveMiniCheckpoint drain the result and event buffers into one map keyed by
 * sample type for _handler.handleResult, and commitTransaction flushes the published samples. Node
 * state goes through a marshaller in prepareCommitTransaction, either as a full snapshot of every
 * model node or as a delta of the nodes recorded by the save*State methods, and is committed in
 * commitTransaction. The restore methods write loaded state back into the model's nodes,
 * dimensions and objectives.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist;

import com.melsaro.am.platform.processing.ble.core.CoreDimension;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.CoreObjective;
import com.melsaro.am.platform.processing.ble.core.PersistencyMode;
import com.melsaro.am.platform.processing.ble.core.TimePeriod;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;
import com.melsaro.am.platform.processing.ble.core.impl.utils.cache.CachedListMap;
import com.melsaro.infra.config.metadata.core.MDException;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Takes care of all data persisting activities
 */
public class BLEContextPersisterImpl
    extends BLEAbstractContextPersister
{
  /**
   * The resolver we use for converting results
   */
  private BLEPResultResolver _resolver;

  /**
   * The sampling results we will send to store ( objective -> dimension )
   */
  private Map _resultsToSave = new HashMap();

  /**
   * The sampling results we will send for publish
   */
  private Map _resultsToPublish = new HashMap();

  /**
   * The event results we will send to store ( sample type -> list of resolved results )
   */
  private Map _eventsToSave = new HashMap();

  /**
   * Nodes recorded since the last successful state marshal; as a Set, a node touched many times is
   * marshalled once.
   */
  private Set _nodesToSave = new HashSet();

  /**
   * Only SNAPSHOT_AND_DELTAS makes the save*State methods record nodes; with any other mode
   * _nodesToSave stays empty.
   */
  private PersistencyMode _persistencyMode = PersistencyMode.SNAPSHOT_AND_DELTAS;

  /**
   * Allows to limit the total number of buffered events between checkpoints.
   */
  private Counter _eventsCounter = new Counter();
  /**
   * Number of resolved samples buffered in _resultsToPublish since the last commit, checked
   * against MAX_SAMPLES.
   */
  private Counter _samplesCounter = new Counter();
  /**
   * These flags limit each full buffer to a single warning; each is cleared when its buffer is
   * drained.
   */
  private boolean _samplesWarningIssued = false;
  private boolean _resultsWarningIssued = false;
  private boolean _eventsWarningIssued = false;
  /**
   * Forces a snapshot until a transaction with marshalled state has been committed.
   */
  private boolean _isFirstTransaction = true;
  /**
   * Set in prepareCommitTransaction and read in commitTransaction, so commitMarshalledState runs
   * only when state was marshalled in this transaction.
   */
  private boolean _statesMarshalled = false;

  //Statistics collection
  private long _startedAt = System.currentTimeMillis();
  /**
   * Delta statistics; _deltaPercentAggr sums per-delta fractions of the model (each 0..1), and
   * collectStatistics turns the sum into a percentage.
   */
  private int _deltaCount;
  private long _deltaNodesSizeAggr;
  private double _deltaPercentAggr;




  public void setPersistencyMode( PersistencyMode persistencyMode )
  {
    _persistencyMode = persistencyMode;
  }

  public PersistencyMode getPersistencyMode()
  {
    return _persistencyMode;
  }


  /**
   *
   * @param tp TimePeriod of the transaction
   * @throws BLEPersisterGenericException
   */
  public void startTransaction( TimePeriod tp ) throws BLEPersisterGenericException
  {
    boolean debugEnabled = _log.isDebugEnabled();
    if( debugEnabled ) {
      _log.debug( "Start transaction (time period: " + tp + ") for context " + _context );
    }

    // Handler and context must be set first; the resolver is then built once and reused by later
    // transactions, with MDException wrapped.
    if( _handler == null ) {
      throw new BLEPersisterIllegalStateException(
          "BLEContextPersister was not registered in Persistency Handler" );
    }

    if( _context == null ) {
      throw new BLEPersisterIllegalStateException(
          "BLEContextPersister was not initialized with Customer Context" );
    }

    if( _resolver == null ) {
      try {
        _resolver = new BLEPResultResolver( _context );
      } catch( MDException e ) {
        throw new BLEPersisterGenericException( e );
      }
    }

    // Handler is told of the transaction only after the resolver exists, because every later
    // buffering call needs _resolver.
    _handler.onStartTransaction( _context, tp );
    if( debugEnabled ) {
      _log.debug( "Finished start transaction (time period: " + tp + ") for context " +
          _context );
    }
  }

  public void prepareCommitTransaction() throws BLEPersisterGenericException
  {
    boolean debugEnabled = _log.isDebugEnabled();
    if( debugEnabled ) {
      _log.debug( "Prepare commit transaction for context " + _context );
    }

    // A null marshaller means no state is saved: _statesMarshalled stays false and the pending
    // nodes are kept.
    BLEPStateDataMarshaller marshaller = _handler.getStateMarshaller( _context );

    // Reset first so that a true from an earlier transaction cannot make commitTransaction commit
    // state that was not marshalled now.
    _statesMarshalled = false;
    if(marshaller != null) {

      if( needSnapshot( marshaller ) ) {
        _statesMarshalled = marshallSnapshot( marshaller );
      } else {
        _statesMarshalled = marshallDelta( marshaller );
      }
    }

    // Pending nodes are cleared only when marshalling succeeded; a snapshot covers every node, so
    // the pending delta is no longer needed.
    if(_statesMarshalled) {
      _nodesToSave.clear();
    }
    if( debugEnabled ) {
      _log.debug( "Finished prepare commit transaction for context " + _context );
    }
  }

  public void commitTransaction() throws BLEPersisterGenericException
  {
    boolean debugEnabled = _log.isDebugEnabled();
    if( debugEnabled ) {
      _log.debug( "Commit transaction for context " + _context );
    }

    // Publishing under the buffer's lock keeps publishResult from adding entries between the
    // handoff and the clear; the counter reset then lets new samples in.
    synchronized( _resultsToPublish ) {
      _handler.publishResult(_context, _resultsToPublish);
      _resultsToPublish.clear();
      _samplesCounter.reset();
      _samplesWarningIssued = false;
    }

    // _isFirstTransaction is cleared only here, so snapshots repeat until one has been committed.
    if(_statesMarshalled) {
      _handler.commitMarshalledState(_context);
      _isFirstTransaction = false;
    }

    if( debugEnabled ) {
      _log.debug( "Finished commit transaction for context " + _context );
    }
  }


  /**
   * reflects the current state, i.e. save results and save events.
   * @throws BLEPersisterGenericException
   */
  public void saveCheckpoint() throws BLEPersisterGenericException
  {
    boolean debugEnabled = _log.isDebugEnabled();
    if( debugEnabled ) {
      _log.debug( "Save checkpoint for context " + _context );
    }

    // Results are drained before events into the same map, so when a sample type has both, its
    // list holds resolved results first and events after them.
    Map data = new HashMap();
    synchronized( _resultsToSave ) {
      handleResultsBuffer( data );
    }
    synchronized( _eventsToSave ) {
      handleEventsBuffer( data );
    }
    // The handler is called even when both buffers were empty, with an empty map.
    _handler.handleResult( _context, data );

    if( debugEnabled ) {
      _log.debug( "Finished save checkpoint for context " + _context );
    }
  }

  /**
   * The saving mechanism is used when the amount of buffered events reaches the limit.
   * It hands over all the events in the buffer and releases the buffer and counter.
   * @throws BLEPersisterGenericException
   */
  private void saveMiniCheckpoint() throws BLEPersisterGenericException
  {
    Map data = new HashMap();
    synchronized( _eventsToSave ) {
      // Checked again under the lock because another thread may already have drained the buffer
      // after saveEvent saw it full.
      if( _eventsCounter.value() < MAX_EVENTS ) {
        return;
      }

      if( _log.isDebugEnabled() ) {
        _log.debug( "Events quota exceeded, saving mini-checkpoint: " + _eventsCounter.value() +
            " vs. " + MAX_EVENTS + ". Context " + _context );
      }
      handleEventsBuffer( data );
    }
    // Handler is called outside the lock, so new events can be buffered while the batch is handed
    // over.
    _handler.handleResult(_context, data);
  }

  private void handleEventsBuffer( Map data )
  {
    // Appends each event list to any list data already holds for that sample type, then empties
    // the buffer and resets its counter.
    for( Iterator iterator = _eventsToSave.keySet().iterator(); iterator.hasNext(); ) {
      String sample = ( String ) iterator.next();
      List list = ( List ) data.get( sample );
      if( list == null ) {
        list = new ArrayList();
        data.put( sample, list );
      }
      list.addAll( ( List ) _eventsToSave.get( sample ) );
    }

    _eventsToSave.clear();
    _eventsCounter.reset();
    _eventsWarningIssued = false;
  }

  /**
   * Resolves the buffered results into the given data map, grouped by sample type
   * @param data
   */
  private void handleResultsBuffer( Map data )
  {
    CoreObjective ob;
    CoreNode node;
    CoreDimension dim;
    Map result;

    // The buffer is keyed by objective, so each objective gives at most one resolved entry per
    // checkpoint.
    for( Iterator iterator = _resultsToSave.keySet().iterator(); iterator.hasNext(); ) {
      ob = ( CoreObjective ) iterator.next();
      dim = ( CoreDimension ) _resultsToSave.get( ob );
      node = dim.getNode();
      result = ob.getResultMap();
      String sample = BLEPMetaDataProxy.getSampleType( result );
      List list = ( List ) data.get( sample );
      if( list == null ) {
        list = new ArrayList();
        data.put( sample, list );
      }
      // If resolving fails, the error is logged and that objective is skipped; the list created
      // for its sample type stays in data, possibly empty.
      try {
        list.add( _resolver.resolve( node, dim, ob, result ) );
      } catch( BLEPersisterGenericException e ) {
        _log.error( MessageRepository.getMessage( "120981",
            new Object[] { "Objective", ob.getTemplate().getID(), "KPI",
                dim.getID(), "node", node.getID(), "context", _context } ), e );
      }
    }

    // Cleared as a whole, failed entries included, so they are not retried at the next checkpoint.
    _resultsToSave.clear();
    _resultsWarningIssued = false;
  }

  public void saveObjStates( Collection objectives )
  {
    if( _persistencyMode == PersistencyMode.SNAPSHOT_AND_DELTAS )    {
      synchronized( _nodesToSave ) {
        for( Iterator iter = objectives.iterator(); iter.hasNext(); ) {
          CoreObjective obj = ( CoreObjective ) iter.next();
          // Only the owning node is recorded, because marshalling works on whole nodes.
          _nodesToSave.add(obj.getDimension().getNode());
        }
      }
    }
  }

  public void saveDimStates( Collection dims )
  {
    if( _persistencyMode == PersistencyMode.SNAPSHOT_AND_DELTAS )
    {
    synchronized( _nodesToSave ) {
      for( Iterator iter = dims.iterator(); iter.hasNext(); ) {
        CoreDimension dim = ( CoreDimension ) iter.next();
          _nodesToSave.add(dim.getNode());
        }
      }
    }
  }

  /**
   * Dimension and objective are not used; only the node is marked for the next delta.
   */
  public void saveState( CoreNode node, CoreDimension dimension, CoreObjective objective ) {
    if( _persistencyMode == PersistencyMode.SNAPSHOT_AND_DELTAS ) {
      synchronized( _nodesToSave ) {
          _nodesToSave.add(node);
      }
    }
  }

  public void saveState( CoreNode node, CoreDimension dim ) {
    if( _persistencyMode == PersistencyMode.SNAPSHOT_AND_DELTAS ) {
      synchronized( _nodesToSave ) {
          _nodesToSave.add(node);
      }
    }
  }

  /**
   * Once MAX_RESULTS is reached nothing is stored, not even a new dimension for an objective
   * already buffered. The first objective not yet present then triggers the single warning, and
   * the loop stops there.
   */
  public void saveResults( Collection objectives )
  {
    synchronized( _resultsToSave ) {
      for( Iterator iter = objectives.iterator(); iter.hasNext(); ) {
        CoreObjective objective = ( CoreObjective ) iter.next();
        CoreDimension dimension = objective.getDimension();
        if( _resultsToSave.size() < MAX_RESULTS ) {
          _resultsToSave.put( objective, dimension );
        } else if( !_resultsWarningIssued && !_resultsToSave.containsKey( objective ) ) {
          _resultsWarningIssued = true;
          _log.warn( new StringBuffer().append( "Results buffer is full. Discarding results until the next calculation cycle. Context " ).append( _context ).toString() );
          break;
        }
      }
    }  }

  /**
   * Same capacity rule as saveResults for a single objective; node is not used because the
   * dimension is stored against the objective.
   */
  public void saveResult( CoreNode node, CoreDimension dimension, CoreObjective objective ) {
    synchronized( _resultsToSave ) {
      if( _resultsToSave.size() < MAX_RESULTS ) {
        _resultsToSave.put( objective, dimension );
      } else if( !_resultsWarningIssued &&
          !_resultsToSave.containsKey( objective ) ) {
        _resultsWarningIssued = true;
        _log.warn(
            new StringBuffer().append(
                "Results buffer is full. Discarding results until the next calculation cycle. Context " )
            .append( _context ).toString() );
      }
    }
  }

  /**
   * At MAX_EVENTS, events are either dropped with a single warning or, when EVENTS_DISCARDABLE is
   * false, the buffer is flushed by a mini-checkpoint before this event is added. The counter is
   * read here without the buffer's lock.
   */
  public void saveEvent( CoreNode node, CoreDimension dimension, CoreObjective objective )
  {
    try {
      if( _eventsCounter.value() >= MAX_EVENTS ) {
        if( EVENTS_DISCARDABLE ) {
          if( !_eventsWarningIssued ) {
            _eventsWarningIssued = true;
            _log.warn(
                "Events buffer is full. Discarding events until the next calculation cycle. Context " +
                _context );
          }

          return;
        }
        saveMiniCheckpoint();
      }

      copyResultToBuffer( _eventsToSave, _eventsCounter, node, dimension, objective );
    } catch( BLEPersisterGenericException e ) {
      // A failure to resolve or to hand over the data is logged and this event is lost.
      _log.error( MessageRepository.getMessage( "120982",
          new Object[] { "Objective", objective.getTemplate().getID(), "KPI",
              dimension.getID(), "node", node.getID(), "context", _context } ),
                  e );
    }
  }

  /**
   * Samples beyond MAX_SAMPLES are dropped until commitTransaction resets the counter.
   */
  public void publishResult( CoreNode node, CoreDimension dimension, CoreObjective objective )
  {
    try {
      if( _samplesCounter.value() < MAX_SAMPLES ) {
        copyResultToBuffer( _resultsToPublish, _samplesCounter, node, dimension, objective );
      } else if( !_samplesWarningIssued ) {
        _samplesWarningIssued = true;
        _log.warn( "Sample buffer is full. Discarding samples until the next calculation cycle. Context " + _context );
      }
    } catch( BLEPersisterGenericException e ) {
      _log.error( MessageRepository.getMessage( "120983",
          new Object[] { "Objective", objective.getTemplate().getID(), "KPI",
              dimension.getID(), "node", node.getID(), "context", _context } ),
                  e );
    }
  }

  /**
   * Locks the buffer itself, the same monitor the drain methods use, and raises the counter only
   * after resolve succeeds. The counter counts entries across all sample types together.
   */
  private void copyResultToBuffer( Map buffer, Counter counter, CoreNode node, CoreDimension dimension, CoreObjective objective )
      throws BLEPersisterGenericException
  {
    synchronized( buffer ) {
      Map result = objective.getResultMap();
      String sample = BLEPMetaDataProxy.getSampleType( result );
      List list = ( List ) buffer.get( sample );
      if( list == null ) {
        list = new ArrayList();
        buffer.put( sample, list );
      }
      list.add( _resolver.resolve( node, dimension, objective, result ) );
      counter.increment();
    }
  }

  public void restoreDimensionState( CmdbObjectID nodeID, CmdbObjectID dimID, CachedListMap state )
  {
    CoreDimension dim;
    CoreNode node;

    // An unknown node or dimension is silently ignored.
    node = _context.getModel().getNode( nodeID );
    if( node != null ) {
      dim = node.getDimension( dimID );
      if( dim != null ) {
        dim.setStateMap(state);
      }
    }
  }

  public void restoreObjectiveState( CmdbObjectID nodeID, CmdbObjectID dimID, CmdbObjectID objID, CachedListMap state, CachedListMap result )
  {
    CoreObjective obj;
    CoreDimension dim;
    CoreNode node;

    node = _context.getModel().getNode( nodeID );
    if( node != null ) {
      dim = node.getDimension( dimID );
      if( dim != null ) {
        obj = dim.getObjective( objID );
        if( obj != null ) {
          // A null state or result leaves the objective's current map in place, so either one can
          // be restored on its own.
          if( state != null ) {
            obj.setStateMap(state);
          }
          if( result != null ) {
            obj.setResultMap( result );
          }
        }
      }
    }
  }

  public void restoreObjectiveState( CmdbObjectID nodeID, CmdbObjectID dimID, CmdbObjectID trackingPeriodID, CmdbObjectID timeIntervalID, CachedListMap state, CachedListMap result )
  {
    CoreObjective obj;
    CoreDimension dim;
    CoreNode node;

    node = _context.getModel().getNode( nodeID );
    if( node != null ) {
      dim = node.getDimension( dimID );
      if( dim != null ) {
        // Here the objective is looked up by its tracking-period and time-interval pair instead of
        // by its own ID.
        obj = dim.getObjective( trackingPeriodID, timeIntervalID );
        if( obj != null ) {
          if( state != null ) {
            obj.setStateMap(state);
          }
          if( result != null ) {
            obj.setResultMap( result );
          }
        }
      }

    }
  }

  private boolean marshallSnapshot(BLEPStateDataMarshaller marshaller) throws BLEPersisterGenericException {
    if(marshaller == null) {
      return false;
    }

    // Walks every model node and commits with wasFailure true if any node fails, then rethrows, so
    // the marshaller can discard the partial snapshot.
    marshaller.startSnapshot();

    Collection allNodes = _context.getModel().getAllNodes();
    boolean wasFailure = true;
    try {
      for (Iterator iter = allNodes.iterator(); iter.hasNext();) {
        CoreNode node = (CoreNode) iter.next();
        marshaller.marshallNodeState(node);
      }
    } catch (Throwable e) {
      marshaller.commit(wasFailure);
      throw e;
    }

      wasFailure = false;
    marshaller.commit(wasFailure);

    return true;
  }

  private boolean marshallDelta(BLEPStateDataMarshaller marshaller) throws BLEPersisterGenericException {

    boolean ret = false;
    //Collect statistics
    int deltaSize = _nodesToSave.size();
    int modelSize = _context.getModel().getAllNodes().size();
    _deltaCount++;
    _deltaNodesSizeAggr += deltaSize;
    if(modelSize > 0) {
      _deltaPercentAggr += (double)deltaSize / (double) modelSize;
    }

    // An empty delta makes no marshaller calls and returns false, so nothing is committed and
    // _isFirstTransaction stays unchanged.
    if(deltaSize != 0) {
      marshaller.startDelta();
      boolean wasFailure = true;
      try {
        for (Iterator iter = _nodesToSave.iterator(); iter.hasNext();) {
          CoreNode node = (CoreNode) iter.next();
          marshaller.marshallNodeState(node);
        }
      } catch (Throwable e) {
        marshaller.commit(wasFailure);
        throw e;
      }

        wasFailure = false;
        ret = true;
      marshaller.commit(wasFailure);
    }
    return ret;
  }

  private boolean needSnapshot(BLEPStateDataMarshaller marshaller) {
    // Any one condition is enough. Example: with a maximum of 5 deltas, the transaction after the
    // fifth delta since the last snapshot writes a snapshot.
    return _isFirstTransaction
          || _persistencyMode == PersistencyMode.SNAPSHOT_ONLY
          || _handler.lastCommitFailed( _context )
          || marshaller.getDeltasSinceLastSnapshot() >= getMaxDeltas();
  }

  /**
   * Protected so the limit can come from somewhere other than the context settings.
   */
  protected int getMaxDeltas() {
    return _context.getContextSettings().getMaxDeltasBetweenSnapshots( );
  }
  /**
   * Collect statistics since statistics init
   */
  public Statistics collectStatistics( )
  {
    Statistics statistics = new Statistics( BLEContextPersisterImpl.class, _startedAt );
    statistics.statisticsInfo( "Delta count", new Integer( _deltaCount ) );
    // Averages are reported only after at least one delta and use integer division. Example:
    // deltas of 10 and 30 nodes give 20 nodes, and the 0.2 fraction sum gives (long)(100 * 0.2 /
    // 2) = 10 %.
    if(_deltaCount > 0) {
      statistics.statisticsInfo( "Average delta size (nodes)", new Long( _deltaNodesSizeAggr / _deltaCount ) );
      statistics.statisticsInfo( "Average delta size (%)", new Long( (long) (100 * _deltaPercentAggr / _deltaCount )) );
    }
    return statistics;
  }

  /**
   * Reset statistics to default value
   */
  public void resetStatistics( )
  {
    // Clears only the delta statistics; buffers, counters and the snapshot flags are not touched.
    _startedAt = System.currentTimeMillis();
    _deltaCount = 0;
    _deltaNodesSizeAggr = 0;
    _deltaPercentAggr = 0;
  }

  /**
   * Nothing runs in the background, so there is nothing to stop.
   */
  public void stopCollecting() {
    /* Do nothing */
  }

  /**
   * Help class used to count the buffered entries
   */
  private static class Counter
  {
    /**
     * Not synchronized itself; increments happen inside copyResultToBuffer's lock on the buffer,
     * and the resets in commitTransaction and handleEventsBuffer run under that same buffer's
     * lock.
     */
    private int _value = 0;

    public int value()
    {
      return _value;
    }

    public void reset()
    {
      _value = 0;
    }

    public void increment()
    {
      _value++;
    }
  }
}
