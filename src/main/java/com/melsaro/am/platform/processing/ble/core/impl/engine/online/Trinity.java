/*
 * Runs an online calculation engine that keeps one customer context per service descriptor and
 * wires each context into a fixed set of adapters. init() must run before start(). init() builds
 * the settings adapter first and refreshes it, because the pool sizes are read from it, then
 * builds the other adapters, the thread pools and the periodic timer. start() starts the adapters
 * in the same order, registers with the service controller and the watchdog monitor, and schedules
 * the periodic tasks. startService and stopService create or destroy contexts keyed by
 * TrinityContextID in a shared map, and statistics and metrics are gathered from the adapters and
 * from every active context.
 */
package com.melsaro.am.platform.processing.ble.core.impl.engine.online;

import EDU.oswego.cs.dl.util.concurrent.Executor;
import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.melsaro.am.platform.controller.Service;
import com.melsaro.am.platform.controller.ServiceDescriptor;
import com.melsaro.am.platform.controller.spi.LauncherJMXFacade;
import com.melsaro.am.platform.controller.spi.ServiceProvider;
import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.am.platform.processing.ble.TrinityException;
import com.melsaro.am.platform.processing.ble.TrinityServiceType;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.BLEPersistencyAdapter;
import com.melsaro.am.platform.processing.ble.core.BusAdapter;
import com.melsaro.am.platform.processing.ble.core.CmdbAdapter;
import com.melsaro.am.platform.processing.ble.core.Engine;
import com.melsaro.am.platform.processing.ble.core.OnlineCalculationScheduler;
import com.melsaro.am.platform.processing.ble.core.PeriodicTask;
import com.melsaro.am.platform.processing.ble.core.RemoteClientAdapter;
import com.melsaro.am.platform.processing.ble.core.RepositoryAdapter;
import com.melsaro.am.platform.processing.ble.core.SettingsAdapter;
import com.melsaro.am.platform.processing.ble.core.impl.bus.MJMSBusAdapter;
import com.melsaro.am.platform.processing.ble.core.impl.cmdb.CmdbAdapterImpl;
import com.melsaro.am.platform.processing.ble.core.impl.cmdb.OnlineCmdbTQLBuilder;
import com.melsaro.am.platform.processing.ble.core.impl.config.dnode.DNodeProductsCleaner;
import com.melsaro.am.platform.processing.ble.core.impl.context.BLEContextImpl;
import com.melsaro.am.platform.processing.ble.core.impl.context.BLESubContextIDImpl;
import com.melsaro.am.platform.processing.ble.core.impl.engine.AbstractEngine;
import com.melsaro.am.platform.processing.ble.core.impl.filter.RemoteClientAdapterImpl;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.log.LogContextType;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEOnlinePersisterManager;
import com.melsaro.am.platform.processing.ble.core.impl.repository.RepositoryAdapterImpl;
import com.melsaro.am.platform.processing.ble.core.impl.sched.OnlineCalculationSchedulerImpl;
import com.melsaro.am.platform.processing.ble.core.impl.sched.PeriodicTaskTimer;
import com.melsaro.am.platform.processing.ble.core.impl.settings.SettingsAdapterImpl;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Metrics;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.StatisticsDetails;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.StatisticsType;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.monitor.BLEOnlineMonitor;
import com.melsaro.am.platform.processing.ble.core.impl.utils.cache.WeakObjectsPool;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.rmi.server.RemoteObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Engine and service provider in one object: the controller calls getServices, startService,
 * stopService and isServiceAlive, while adapters given this engine through setEngine reach back
 * through the getters and thread pools below.
 */
public class Trinity extends AbstractEngine implements ServiceProvider
{
	/**
	 * Logger category used only by StatisticsTask for its periodic report.
	 */
	private static String STATISTICS_LOG_CATEGORY_NAME = "TRINITYStatistics";

	private static final String SETTINGS_CONTEXT_NAME = "trinity";

	private static final Log _log = BLELogFactory.getLog(Trinity.class);

    private static final int DUMMY_CMDB_OBJECT_ID = 1;

    /**
     * Built by passing DUMMY_CMDB_OBJECT_ID as both arguments of restoreObjectID; createContext
     * pairs it with a context ID to form a sub-context ID.
     */
    public final static CmdbObjectID DEFAULT_ONLINE_SUBCONTEXT_ID = CmdbObjectID.Factory.restoreObjectID(DUMMY_CMDB_OBJECT_ID, DUMMY_CMDB_OBJECT_ID);

    /**
     * This and the adapter fields below stay null until init() assigns them, so any getter or
     * statistics call made before init() sees null.
     */
    private BusAdapter _busAdapter;

    private CmdbAdapter _cmdbAdapter;

    private OnlineCalculationScheduler _scheduler;

    private RemoteClientAdapter _clientAdapter;

    private SettingsAdapter _settingsAdapter;

    private RepositoryAdapter _repositoryAdapter;

    private BLEPersistencyAdapter _persistencyAdapter;

	/**
	 * Keys are TrinityContextID values taken from context.getID(), values are BLECustomerContext;
	 * getContext, startService, stopService and restartContext lock the map itself around each
	 * access.
	 */
	private Map _contextByIDMap;

	/**
	 * Held for the whole of startService so the existence check, creation and put for one start
	 * cannot interleave with another start; stopService does not take it.
	 */
	private final Object _startLock = new Object();

    private PeriodicTaskTimer _periodicTimer;

    /**
     * Start of the current statistics window in epoch milliseconds; passed to Statistics and moved
     * forward by resetStatistics.
     */
    private long _statisticsStart = System.currentTimeMillis();

    /**
     * Number of contexts destroyed through stopContext since the last reset, reported as "Contexts
     * Restart Count".
     */
    private long _contextRestarts = 0;
	
	// =====================================================
	//             created during init()
	// =====================================================
	/**
	 * Pool used to calculate monitors
	 */
	private PooledExecutor _calculationPool;
	
	/**
	 * Pool used to execute generic tasks
	 */
	private PooledExecutor _genericPool;
	
	/**
	 * Pool used to persist monitor states
	 */
	private PooledExecutor _persistPool;
	
	
	/**
	 * Only logs a banner and creates the context map; adapters, pools and the timer are left for
	 * init().
	 */
	public Trinity() {
		_log.info("\n\n           -------------------------------------------" +
		          "\n           -------       TRINITY STARTUP       -------" +
		          "\n           -------------------------------------------\n");
		_contextByIDMap = new HashMap();
	}
    
	/**
	 * Initializes engine instance. 
	 */
	public void init()
	{
        // Settings are created and refreshed before anything else because getInitialThreadsCount
        // and the other pool-size getters read from this adapter on the next lines.
        _settingsAdapter = createSettingsAdapter();
        _settingsAdapter.setEngine(this);
        _settingsAdapter.refreshNow();

		// The casts assume the pool factories inherited from AbstractEngine return PooledExecutor
		// instances; any other Executor type would throw ClassCastException here.
		_genericPool = (PooledExecutor)createThreadPool(getInitialThreadsCount());
		_calculationPool = (PooledExecutor)createCalculationThreadPool(getInitialCalcThreadsCount());
		_persistPool = (PooledExecutor)createPersisterThreadPool(getInitialPersistThreadsCount());

        // Each adapter is made by an overridable factory method and then given this engine, so it
        // can call back into the engine once start() starts it.
        _repositoryAdapter = createRepositoryAdapter();
        _repositoryAdapter.setEngine(this);

        _busAdapter = createBusAdapter();
        _busAdapter.setEngine(this);

        _cmdbAdapter = createCmdbAdapter();
        _cmdbAdapter.setEngine(this);

        _scheduler = createScheduler();
        _scheduler.setEngine(this);

        _clientAdapter = createRemoteClientAdapter();
        _clientAdapter.setEngine(this);

        _persistencyAdapter = createPersistencyAdapter();
        _persistencyAdapter.setEngine(this);

        // The timer gets its tasks only later, in startPeriodicTasks called from start().
        _periodicTimer = createPeriodicTaskTime();

	}

    /**
     * The factory methods from here down let a subclass substitute any adapter or the timer
     * without changing init().
     */
    protected SettingsAdapter createSettingsAdapter()
    {
        return new SettingsAdapterImpl();
    }

    protected RepositoryAdapter createRepositoryAdapter()
    {
        return new RepositoryAdapterImpl();
    }

    protected BusAdapter createBusAdapter()
    {
        return new MJMSBusAdapter();
    }

    protected RemoteClientAdapter createRemoteClientAdapter()
    {
        return new RemoteClientAdapterImpl();
    }

    protected OnlineCalculationScheduler createScheduler()
    {
        return new OnlineCalculationSchedulerImpl();
    }

    protected CmdbAdapter createCmdbAdapter()
    {
        return new CmdbAdapterImpl();
    }

    protected BLEPersistencyAdapter createPersistencyAdapter()
    {
        return new BLEOnlinePersisterManager();
    }

    protected PeriodicTaskTimer createPeriodicTaskTime()
    {
        return new PeriodicTaskTimer();
    }


	/**
	 * Starts the adapters created by init() in the same order they were built, settings first;
	 * calling this before init() fails on the null adapter fields.
	 */
	public void start()
    {
		_log.info("Starting Trinity components:");

        _log.info("Starting Settings Adapter...");
        _settingsAdapter.start();

        _log.info("Starting Repository Adapter...");
        _repositoryAdapter.start();

        _log.info("Starting BUS Adapter...");
        _busAdapter.start();

        _log.info("Starting CMDB Adapter...");
        _cmdbAdapter.start();

        _log.info("Starting Calculation Scheduler...");
        _scheduler.start();

        _log.info("Starting Remote Client Adapter...");
        _clientAdapter.start();

        _log.info("Starting Persistency Adapter...");
        _persistencyAdapter.start();

        _log.info("Registering within ServiceController...");
		// Registering with the controller comes after every adapter has started, so a startService
		// call arriving from the controller finds running adapters to register the context with.
		LauncherJMXFacade.getFacade().registerProvider(this);
		
		_log.info("Registering BLE WatchDog Monitor...");
		BLEOnlineMonitor.register(this);

        // Periodic tasks are scheduled last, once the adapters they read from are running.
        startPeriodicTasks();

        _log.info("Trinity Components Started.");
	}

    /**
     * Schedules three tasks on the timer: the DNodeProductsCleaner, which is given this engine,
     * the StatisticsTask, and the settings adapter's own refresh task; each task reports its own
     * interval, and StatisticsTask takes its interval from the settings adapter.
     */
    protected void startPeriodicTasks()
    {
        DNodeProductsCleaner cleanerTask = new DNodeProductsCleaner();
        StatisticsTask statisticsTask = new StatisticsTask();

        cleanerTask.setEngine(this);

        _periodicTimer.addTask(cleanerTask);
        _periodicTimer.addTask(statisticsTask);

        //ask settings adapter to refresh it's config at specified intervals
        _periodicTimer.addTask(_settingsAdapter.getRefreshTask());
    }



    public void stop() {
    }


    public String getName() {
        return "Trinity";
    }

    public LogContextType getLogContextType() {
        return LogContextType.TRINITY;
    }

	/**
	 * Returns a new list of the current contexts, so a caller can iterate it while contexts are
	 * added or removed from the map.
	 */
	public Collection getActiveContexts()
	{
		return new ArrayList(_contextByIDMap.values());
	}
	
	public String getSettingsContextName()
	{
		return SETTINGS_CONTEXT_NAME;
	}
	
	
	
	// =========================================================================
	// 
	// 	 					 Services Toolkit Implementation
	// 
	// =========================================================================
    /**
     * If service is alive (i.e. it has a registered context on BLE)
     *
     * @param service service descriptor
     * @return true - if service still alive
     */
    public boolean isServiceAlive(ServiceDescriptor service) {
        // Tags log output on the caller's thread with this engine's log context; the other
        // controller entry points do the same first.
        BLELogFactory.setThreadLogContext(getLogContextType());
        // A service counts as alive exactly when the map holds a context for the ID built from its
        // customer ID and service type.
        BLECustomerContext ctx = getContext(createContextID(service));
        return ctx != null;
    }

    /**
     * Stops the services.
     *
     * @param service new service to stop
     */
    public void stopService(ServiceDescriptor service) throws Exception
    {
        BLELogFactory.setThreadLogContext(getLogContextType());
        if (_log.isInfoEnabled()) _log.info("Stopping Trinity Service: " + service);

        TrinityContextID id = createContextID(service);

        // The check here and the later lookup and removal each take the map lock separately.
        boolean contextExists = false;
        synchronized(_contextByIDMap) {
            contextExists = _contextByIDMap.containsKey(id); 
        }
        
        if (contextExists)
        {
            BLECustomerContext context = getContext(id);
            
            // The context is destroyed before it leaves the map, so isServiceAlive still reports
            // true while its adapters are being unregistered.
            destroyContext(context);

            synchronized(_contextByIDMap) {
                _contextByIDMap.remove(context.getID());
            }
            
            if (_log.isInfoEnabled()) _log.info("Trinity service " + service + " stopped.");
        }
        else
        {
            // Stopping an unknown service only logs a warning and returns normally.
            if (_log.isWarnEnabled()) _log.warn("Ignoring new Context " + id + ", it hasn't been started yet.");
        }
    }

    public void startService(ServiceDescriptor service) throws Exception
    {
        BLELogFactory.setThreadLogContext(getLogContextType());
        if (_log.isInfoEnabled()) _log.info("Starting Trinity Service: " + service);

        TrinityContextID id = createContextID(service);

        synchronized(_startLock) {
        boolean contextExists = false;
        // The existence check and the put take the map lock separately, but starts are
        // serialised on _startLock, so one service cannot get two contexts.
        synchronized(_contextByIDMap) {
            contextExists = _contextByIDMap.containsKey(id); 
        }
        
        if (!contextExists)
        {
            // If initialization fails, initializeContext has already destroyed the context and
            // throws TrinityException, so nothing is put in the map and the exception reaches the
            // controller.
            BLECustomerContext context = createContext(id);

            initializeContext(context);

            synchronized(_contextByIDMap) {
                // The context is added only after full initialization, so getContext and
                // isServiceAlive never see a half-registered context.
                _contextByIDMap.put(context.getID(), context);
            }
            
            if (_log.isInfoEnabled()) _log.info("Trinity service " + service + " succesfully started.");
        }
        else
        {
            // A second start for the same customer and service type is ignored with a warning
            // rather than an exception.
            if (_log.isWarnEnabled()) _log.warn("Ignoring new Context " + id + " since it is already exists.");
        }
        }
    }

	/**
	 * Initializes the context itself and then registers it with settings, repository, CMDB (with a
	 * new OnlineCmdbTQLBuilder), persistency, bus, remote client and finally the scheduler;
	 * destroyContext unregisters in the reverse order.
	 */
	private void initializeContext(BLECustomerContext context) throws Exception
	{
        if (_log.isInfoEnabled()) _log.info("Starting initialization of Context " + context.getID());

        try
        {
            boolean debugEnabled = _log.isDebugEnabled();
            if (debugEnabled) _log.debug("Initializing Context for service " + context.getID());
            context.init();
            if (debugEnabled) _log.debug("Registering Context in Settings Adapter (" +
                                         context.getID() + ")");
            _settingsAdapter.registerContext(context, true);

            if (debugEnabled) _log.debug("Registering Context in Repository Adapter (" +
                                         context.getID() + ")");
            _repositoryAdapter.registerContext(context, true);

            if (debugEnabled) _log.debug("Registering Context in CMDB Adapter (" +
                                         context.getID() + ")");
            _cmdbAdapter.registerContext(context, true, new OnlineCmdbTQLBuilder());

            if (debugEnabled) _log.debug("Loading Context persistency (" +
                                         context.getID() + ")");
            // Persistency is registered after settings, repository and CMDB and before the bus,
            // client and scheduler adapters.
            _persistencyAdapter.registerContext(context);

            if (debugEnabled) _log.debug("Registering Context in BUS Adapter (" +
                                         context.getID() + ")");
            _busAdapter.registerContext(context, false);

            if (debugEnabled) _log.debug("Registering Context in Client Adapter (" +
                                         context.getID() + ")");
            _clientAdapter.registerContext(context);

            if (debugEnabled) _log.debug("Registering Context in Calculation Scheduler (" +
                                         context.getID() + ")");
            _scheduler.registerContext(context);
        } catch(Throwable thr)
        {
            _log.error(MessageRepository.getMessage("120773", new Object[]{"context", context}), thr);
            try
            {
                destroyContext(context);
            } catch(Exception ignore) {}
            throw new TrinityException("Failed to start context " + context.getID(), thr);
        }

        if (_log.isInfoEnabled()) _log.info("Completed initialization of Context " + context.getID());
	}

    /**
     * Null is ignored; each adapter's unregister is wrapped separately, so one failing adapter is
     * logged and the rest still run, but context.destroy() at the end is not wrapped and its
     * exception reaches the caller.
     */
    private void destroyContext(BLECustomerContext context)
    {
        if (context != null)
        {
            if (_log.isInfoEnabled()) _log.info("Starting to destroy Context " + context.getID());
            
            boolean debugEnabled = _log.isDebugEnabled();

            //unregistering context from all adapters, failures are logged and skipped

            if (debugEnabled) _log.debug("Un-Registering Context from Calculation Scheduler (" + context.getID() + ")");
            try {
                _scheduler.unregisterContext(context);
            } catch(Exception exc) {
                _log.error(MessageRepository.getMessage("120927", new Object[]{"context", context, "adapter", "'scheduler'"}), exc);
            }

            if (debugEnabled) _log.debug("Un-Registering Context from Client Adapter (" + context.getID() + ")");
            try {
                _clientAdapter.unregisterContext(context);
            } catch(Exception exc) {
                _log.error(MessageRepository.getMessage("120927", new Object[]{"context", context, "adapter", "'remote client'"}), exc);
            }

            if (debugEnabled) _log.debug("Un-Registering Context from BUS Adapter (" + context.getID() + ")");
            try {
                _busAdapter.unregisterContext(context);
            } catch(Exception exc) {
                _log.error(MessageRepository.getMessage("120927", new Object[]{"context", context, "adapter", "'BUS'"}), exc);
            }

            if (debugEnabled) _log.debug("Un-Registering Context from CMDB Adapter (" + context.getID() + ")");
            try {
                _cmdbAdapter.unregisterContext(context);
            } catch(Exception exc) {
                _log.error(MessageRepository.getMessage("120927", new Object[]{"context", context, "adapter", "'CMDB'"}), exc);
            }

            if (debugEnabled) _log.debug("Un-registering Context from Persistency Adapter (" + context.getID() + ")");
            try {
                _persistencyAdapter.unregisterContext(context);
            } catch(Exception exc) {
                _log.error(MessageRepository.getMessage("120927", new Object[]{"context", context, "adapter", "'persister'"}), exc);
            }

            if (debugEnabled) _log.debug("Un-Registering Context from Repository Adapter (" + context.getID() + ")");
            try {
                _repositoryAdapter.unregisterContext(context);
            } catch(Exception exc) {
                _log.error(MessageRepository.getMessage("120927", new Object[]{"context", context, "adapter", "'repository'"}), exc);
            }

            if (debugEnabled) _log.debug("Un-Registering Context from Settings Adapter (" + context.getID() + ")");
            try {
                _settingsAdapter.unregisterContext(context);
            } catch(Exception exc) {
                _log.error(MessageRepository.getMessage("120927", new Object[]{"context", context, "adapter", "'settings'"}), exc);
            }

            if (debugEnabled) _log.debug("Performing final cleaning of the Context " + context.getID());

            context.destroy();

            if (_log.isInfoEnabled()) _log.info("Completed destroying of the Context " + context.getID());
        }
    }


	/**
	 * Binds the given remote object in the default JNDI initial context under a fixed name; a
	 * NamingException, for example when the name is already bound, is logged and not rethrown, so
	 * the caller cannot tell that binding failed.
	 */
	public void bindRemoteClient(RemoteObject clientRemoteAdapter)
    {
		try
		{
			InitialContext context = new InitialContext();
			context.bind("TrinityRemoteReadingIface", clientRemoteAdapter);
			_log.info("Remote Reading Interface succesfully bound to 'TrinityRemoteReadingIface'");
		}
		catch (NamingException e)
		{
			_log.error(MessageRepository.getMessage("120946"), e);
		}
	}
	
	/**
	 * Removes the fixed JNDI binding; a NamingException is logged and not rethrown.
	 */
	public void unbindRemoteClient()
    {
		try
		{
			InitialContext context = new InitialContext();
			context.unbind("TrinityRemoteReadingIface");
			_log.info("Remote Reading Interface succesfully un-bound from 'TrinityRemoteReadingIface'");
		}
		catch (NamingException e)
		{
			_log.error(MessageRepository.getMessage("120947"), e);
		}
	}

	/**
	 * The pool getters return null until init() has created the pools.
	 */
	public Executor getCalculationThreadPool()
	{
		return _calculationPool;
	}

	public Executor getPersisterThreadPool()
	{
		return _persistPool;
	}

	public Executor getGenericThreadPool()
	{
		return _genericPool;
	}

    /**
     * Reloads repository content for one context through refreshContext; reloadRules() without an
     * argument refreshes all contexts at once.
     */
    public void reloadRules(BLECustomerContext context)
    {
        if (_log.isDebugEnabled()) _log.debug("Starting reload repository for context " + context.getID());
        _repositoryAdapter.refreshContext(context);
        _log.debug("reload repository for context " + context.getID() + " done.");
    }

    public void reloadRules()
    {
        _log.info("Starting reload repository for all contexts.");
        _repositoryAdapter.refreshAll();
        _log.info("Reload repository for all contexts done.");
    }

    /**
     * Returns null when no context is registered for the ID; equality of TrinityContextID decides
     * the match.
     */
    public BLECustomerContext getContext(TrinityContextID id)
    {
        synchronized(_contextByIDMap)
        {
            return (BLECustomerContext) _contextByIDMap.get(id);
        }
    }

	public SettingsAdapter getSettingsAdapter()
	{
		return _settingsAdapter;
	}

	public RepositoryAdapter getRepositoryAdapter()
	{
		return _repositoryAdapter;
	}

    public CmdbAdapter getCmdbAdapter()
    {
        return _cmdbAdapter;
    }

    public BusAdapter getBusAdapter()
    {
        return _busAdapter;
    }


    /**
     * Returns a new BLEContextImpl bound to this engine and the given ID; subclasses can override
     * it to supply another context type.
     */
    protected BLEContextImpl createContext(TrinityContextID id)
    {
        List subContexts = new ArrayList();
        subContexts.add(new BLESubContextIDImpl(id, DEFAULT_ONLINE_SUBCONTEXT_ID));
        return new BLEContextImpl(this, id);
    }

    /**
     * These getters read the settings adapter on every call, so they use whatever values the last
     * refresh loaded.
     */
    protected int getThreadsPerContext()
	{
		return _settingsAdapter.getThreadsPerContext();
	}

	protected int getInitialThreadsCount()
	{
		return _settingsAdapter.getInitialThreadsCount();
	}

    protected int getInitialCalcThreadsCount()
    {
        return _settingsAdapter.getInitialCalcThreadsCount();
    }

    protected int getInitialPersistThreadsCount()
    {
        return _settingsAdapter.getInitialPersistThreadsCount();
    }

	protected int getMaximumThreadsCount()
	{
		return _settingsAdapter.getMaximumThreadsCount();
	}
	
	/**
	 * The only service this provider offers is DASHBOARD, returned as is by getServices.
	 */
	static Service TRINITY_SERVICES[] = {Service.getService(TrinityServiceType.DASHBOARD.toString())};

    /**
     * Builds the map key from the descriptor: the service name is resolved to a TrinityServiceType
     * and paired with the customer ID, so two descriptors with the same customer and service name
     * map to the same context.
     */
    private static TrinityContextID createContextID(ServiceDescriptor service) {
        TrinityServiceType serviceType = TrinityServiceType.getByName(service.getService().getName());
        return new TrinityContextID(service.getCustomerID(), serviceType);
    }



    /**
     * Public variant for callers that hold a service name and customer ID instead of a
     * ServiceDescriptor.
     */
    public static TrinityContextID createContextID(String serviceName, int customerID)
    {
        TrinityServiceType serviceType = TrinityServiceType.getByName(serviceName);
        return new TrinityContextID(customerID, serviceType);
    }

    public Service[] getServices()
    {
        BLELogFactory.setThreadLogContext(getLogContextType());
        return TRINITY_SERVICES;
    }

	
	/**
	 * Engine statistics are not provided as text.
	 * @return always null
	 */
	public String getStatistics()
    {
        BLELogFactory.setThreadLogContext(getLogContextType());
		return null;
	}

	/**
	 * Return capacity usage factor from interval <0,1>. If implementation
	 * can't calculate usage information value is 0.
	 * @return always 0
	 */
	public  double getCapacityUsage()
    {
        BLELogFactory.setThreadLogContext(getLogContextType());
		return 0;
	}
	
	/**
	 * Per-service usage is reported as 0 for every descriptor, the same as getCapacityUsage.
	 */
	public double getCapacityUsageByService(ServiceDescriptor descriptor)
	{
		BLELogFactory.setThreadLogContext(getLogContextType());
		return 0;
	}

    /**
     * Adds the persistency adapter's metrics first, then each active context's calculator metrics
     * under that context, iterating the copied list from getActiveContexts.
     */
    public Metrics collectMetrics()
    {
        Metrics metrics = new Metrics();
        metrics.setMetrics(_persistencyAdapter.collectMetrics());

        Iterator contexts = getActiveContexts().iterator();
        while (contexts.hasNext())
        {
            BLECustomerContext context = (BLECustomerContext) contexts.next();
            metrics.setMetrics(context, context.getCalculator().collectMetrics());
        }
        return metrics;
    }

    /**
     * Reports the context count and restart count as state, then statistics from the weak object
     * pool, five adapters and each registered context.
     */
    public Statistics collectStatistics() {
        Statistics statistics = new Statistics(Trinity.class, _statisticsStart);

        statistics.stateInfo("Registered Contexts", new Integer(_contextByIDMap.size()));
        statistics.stateInfo("Contexts Restart Count", new Long(_contextRestarts));

        statistics.statisticsInfo(WeakObjectsPool.getPool().collectStatistics());
        statistics.statisticsInfo(_busAdapter.collectStatistics());
        statistics.statisticsInfo(_clientAdapter.collectStatistics());
        statistics.statisticsInfo(_cmdbAdapter.collectStatistics());
        statistics.statisticsInfo(_persistencyAdapter.collectStatistics());
        statistics.statisticsInfo(_scheduler.collectStatistics());


        Iterator iter = _contextByIDMap.values().iterator();
        while (iter.hasNext())
        {
            BLECustomerContext context = (BLECustomerContext) iter.next();
            statistics.statisticsInfo(context.collectStatistics());
        }
        
        return statistics;
    }

    public void stopCollecting() {}


    /**
     * Moves the statistics window start to now, zeroes the restart count, and resets the
     * statistics of five adapters and of every registered context.
     */
    public void resetStatistics() {
        _statisticsStart = System.currentTimeMillis();
        _contextRestarts = 0;


        _busAdapter.resetStatistics();
        _clientAdapter.resetStatistics();
        _cmdbAdapter.resetStatistics();
        _persistencyAdapter.resetStatistics();
        _scheduler.resetStatistics();

        Iterator iter = _contextByIDMap.values().iterator();
        while (iter.hasNext())
        {
            BLECustomerContext context = (BLECustomerContext) iter.next();
            context.resetStatistics();
        }
    }

    /**
     * Runnable that calls startContext on the engine when run, so context initialization can be
     * handed to an Executor.
     */
    protected static class StartContextActionAsync implements Runnable
    {
        private BLECustomerContext _customerContext;
        private Trinity _engine;

        public StartContextActionAsync(Trinity engine, BLECustomerContext context)
        {
            _customerContext = context;
            _engine = engine;
        }

        public void run()
        {
            _engine.startContext(_customerContext);
        }
    }

    /**
     * Unlike startService, it does not add the context to the map and does not rethrow; an
     * initialization failure is logged, and the context has already been destroyed inside
     * initializeContext.
     */
    private void startContext(BLECustomerContext context)
    {
        try
        {
            initializeContext(context);
            if (_log.isInfoEnabled()) _log.info("Engine started the instance for customer " + context);
        } catch(Exception e)
        {
            _log.error(MessageRepository.getMessage("120710", new Object[]{"context", context}), e);
        }
    }

    /**
     * Destroys the context and counts the event in _contextRestarts, which collectStatistics
     * reports and resetStatistics zeroes.
     */
    private void stopContext(BLECustomerContext context) {
        destroyContext(context);
        _contextRestarts++;
        if (_log.isInfoEnabled()) _log.info("Engine stopped the instance for customer " + context);
    }

    public void restartContext(BLECustomerContext context) {
        stopContext(context);

        synchronized(_contextByIDMap) {
            _contextByIDMap.remove(context.getID());
        }
        //the context is only stopped and removed here, it is not started again
    }

    /**
     * Periodic task that either logs a detailed statistics report or resets all statistics, using
     * Trinity.this for engine access.
     */
    private class StatisticsTask implements PeriodicTask {

        private Log _statisticsLog = BLELogFactory.getLog(STATISTICS_LOG_CATEGORY_NAME);

        /**
         * Time of the last reset this task performed, in epoch milliseconds; it starts at task
         * creation.
         */
        private long _lastReset = System.currentTimeMillis();

        /**
         * Read from settings on every call, so a settings refresh can change how often the task
         * runs.
         */
        public int getInterval() {
            return _settingsAdapter.getStatisticsInterval();
        }

        public LogContextType getContextLogType() {
            return Trinity.this.getLogContextType();
        }

        /**
         * Ignored because the inner class already reaches the engine through Trinity.this.
         */
        public void setEngine(Engine eninge) {
        }

        /**
         * The reset interval is compared with a millisecond difference; for example, with a reset
         * interval of 3600000 and the last reset at T, a run at T plus 3600001 resets statistics
         * and writes no report on that run, while any earlier run logs the report.
         */
        public void run() {
           long now = System.currentTimeMillis();
           //check if we have to reset statistics first
           if (now - _lastReset > _settingsAdapter.getStatisticsResetInterval()) {
               Trinity.this.resetStatistics();
               _lastReset = now;
           } else {
              Statistics statistics = Trinity.this.collectStatistics();
              _statisticsLog.info(statistics.toString(StatisticsType.BOTH, StatisticsDetails.DETAILED));
           }
        }
    }
}
