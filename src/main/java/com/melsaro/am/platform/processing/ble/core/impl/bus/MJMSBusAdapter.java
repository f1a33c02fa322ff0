/*
 * Connects customer contexts to the message bus through a connection manager. Each context
 * registered for consuming gets its own dispatcher, which is started, stored under the context and
 * subscribed with a selector on the customer name, and every registered context gets this adapter
 * as its sample publisher. The adapter has one start/shutdown life cycle: registration outside it
 * is ignored and publishing throws. As the connection manager's state listener it re-subscribes
 * all dispatchers whenever the connection is established again. Statistics combine the connection
 * manager's figures, the published count and each dispatcher's figures.
 */
package com.melsaro.am.platform.processing.ble.core.impl.bus;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.BusAdapter;
import com.melsaro.am.platform.processing.ble.core.Engine;
import com.melsaro.am.platform.processing.ble.core.SamplePublisher;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;
import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.utils.logger.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MJMSBusAdapter 
	implements BusAdapter, SamplePublisher, JMSStateListener
{
    private static final String CUSTOMER_SELECTOR_NAME = "customer_name";
    
    private static final Log _log = BLELogFactory.getLog(MJMSBusAdapter.class);
    
    private ConnectionManager _connectionManager;
    /**
     * Keys are the context objects themselves, values their dispatchers; register, unregister and
     * the copy in connectionEstablished access it under the adapter lock.
     */
    private Map _dispatchersByID;
    private boolean _isStarted;
    private boolean _isStopped;
    private long _startedAt = System.currentTimeMillis();
    private long _publishedSamples;
    
    public MJMSBusAdapter()
    {
        _dispatchersByID = new HashMap();
        _connectionManager = createConnectionManager();
        // Registered at construction, so connection events are reported here from the first
        // connection on.
        _connectionManager.setJMSStateListener(this);
        _isStarted = false;
        _isStopped = false;
    }
    
    public void setEngine(Engine engine)
    {
		_connectionManager.setEngine(engine);
    }
    
    public synchronized void start()
    {
        if (_isStarted || _isStopped)
            throw new IllegalStateException("MJMSBusAdapter was already started before, and could not be restarted.");
        
        _log.info("Starting MJMSBusAdapter.");
        _isStarted = true;
        _connectionManager.start();
    }

    public synchronized void shutdown()
    {
        if (!_isStarted || _isStopped)
            throw new IllegalStateException("MJMSBusAdapter was either not started or already stopped before.");
        
        _log.info("Stopping MJMSBusAdapter.");
        _isStopped = true;
        _connectionManager.shutdown();
        destroyAllDispatchers();
    }
    
    public boolean isConnected() 
	{
    	return _isStarted && !_isStopped && _connectionManager.isConnected();
	}
    
    public synchronized void registerContext(BLECustomerContext context, boolean publishOnly)
    {
        // Before start or after shutdown a registration is silently dropped: the context gets
        // neither a dispatcher nor a publisher.
        if (!_isStarted || _isStopped){
            return;
        }
        if (!publishOnly)
        {
            // The dispatcher is started before it is subscribed, so its worker runs before the
            // connection manager can hand it messages.
            SamplesDispatcher dispatcher = createDispatcher();
            dispatcher.setContext(context);
            dispatcher.start();
            _dispatchersByID.put(dispatcher.getContext(), dispatcher);
            _connectionManager.subscribe(dispatcher.getContext(), getSelector(context), dispatcher);
        }
        // Set for publish-only contexts as well as for consuming ones.
        context.setSamplePublisher(this);
    }
    
    public synchronized void unregisterContext(BLECustomerContext context)
    {
        // The publisher is cleared for every context; only contexts with a dispatcher are
        // unsubscribed and have it shut down.
        context.setSamplePublisher(null);
        SamplesDispatcher dispatcher = (SamplesDispatcher) _dispatchersByID.remove(context);
        if (dispatcher != null){
            _connectionManager.unsubscribe(context);
            dispatcher.shutdown();
        }
    }
    
    public void publishSample(sample_t sample) throws MessagePublishException
    {
        if (_isStarted && !_isStopped){
            _publishedSamples++;
            _connectionManager.publish(sample);
        }
        else
            throw new IllegalStateException("BusAdapter was either not started yet or already stopped.");
    }
    
    /**
     * Called on every (re)connection to restore subscriptions; it iterates a copy of the map taken
     * under the adapter lock.
     */
    public void connectionEstablished()
    {
        _log.debug("Bus connection established. (Re-)subscribing all contexts.");
        Iterator iter;
        synchronized (this)
        {
            // The copy is taken under the lock so subscribing runs outside it, and registrations
            // made meanwhile do not disturb the iteration.
            iter = new ArrayList(_dispatchersByID.values()).iterator();
        }
        while (iter.hasNext())
        {
            SamplesDispatcher dispatcher = (SamplesDispatcher) iter.next();
            _connectionManager.subscribe(dispatcher.getContext(), getSelector(dispatcher.getContext()), dispatcher);
        }
    }
  
    /**
     * Nothing to do on failure; subscriptions are restored by the next connectionEstablished.
     */
    public void connectionFailed()
    {
    }
    
    protected ConnectionManager createConnectionManager()
    {
        return new ConnectionManagerImpl();
    }
    
    protected SamplesDispatcher createDispatcher()
    {
        return new DoublebufferedDispatcher();
    }
    
    protected String getSelector(BLECustomerContext context)
    {
        String customerName = context.getCustomerName();
        // quotes inside a selector string literal are escaped by doubling them
        if (customerName != null)
            customerName = customerName.replace("'", "''");
        // A customer named O'Neil gives customer_name = 'O''Neil'; a null name is concatenated as
        // the text null.
        return CUSTOMER_SELECTOR_NAME + " = '" + customerName + "'";
    }
    
    /**
     * Called from shutdown while holding the lock; each dispatcher is stopped and then removed, so
     * the map ends up empty.
     */
    private void destroyAllDispatchers()
    {
        Iterator iter = _dispatchersByID.values().iterator();
        while (iter.hasNext()){
            SamplesDispatcher dispatcher = (SamplesDispatcher) iter.next();
            dispatcher.shutdown();
            iter.remove();
        }
    }
    
    public Statistics collectStatistics()
    {
        Statistics ret = new Statistics(MJMSBusAdapter.class, _startedAt);
        if (_connectionManager != null)
            ret.statisticsInfo(_connectionManager.collectStatistics());
        
        ret.statisticsInfo("Published Samples", new Long(_publishedSamples));
        
        ret.stateInfo("Registered dispatchers", new Integer(_dispatchersByID.size()));
        Iterator iter = _dispatchersByID.values().iterator();
        while (iter.hasNext()){
            SamplesDispatcher dispatcher = (SamplesDispatcher) iter.next();
            ret.statisticsInfo(dispatcher.collectStatistics());
        }
        return ret;
    }
    
    public void stopCollecting()
    {
        if (_connectionManager != null)
            _connectionManager.stopCollecting();
    }

    
    public void resetStatistics()
    {
        // Starts a new measuring window; the new time becomes the base passed to Statistics.
        _startedAt = System.currentTimeMillis();
        _publishedSamples = 0;
        if (_connectionManager != null)
            _connectionManager.resetStatistics();
        
        Iterator iter = _dispatchersByID.values().iterator();
        while (iter.hasNext()){
            SamplesDispatcher dispatcher = (SamplesDispatcher) iter.next();
            dispatcher.resetStatistics();
        }
    }
 }
