/*
 * Holds one engine context and wires together its components: settings, pass manager, repository,
 * model, configurator, persister, matcher, calculator, reader and DNode handler. The constructor
 * only stores the engine, ID, sub context IDs and time period. init must run next. It builds the
 * components through overridable create methods and hands each of them this context, so they can
 * reach one another through its getters. Statistics collection and reset fan out to the model,
 * matcher, calculator, reader and persister, so both depend on init having run.
 */
package com.melsaro.am.platform.processing.ble.core.impl.context;

import EDU.oswego.cs.dl.util.concurrent.Executor;

import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.am.platform.processing.ble.TrinityException;
import com.melsaro.am.platform.processing.ble.core.BLEContextCalculator;
import com.melsaro.am.platform.processing.ble.core.BLEContextConfigurator;
import com.melsaro.am.platform.processing.ble.core.BLEContextMatcher;
import com.melsaro.am.platform.processing.ble.core.BLEContextModel;
import com.melsaro.am.platform.processing.ble.core.BLEContextPersister;
import com.melsaro.am.platform.processing.ble.core.BLEContextReader;
import com.melsaro.am.platform.processing.ble.core.BLEContextRepository;
import com.melsaro.am.platform.processing.ble.core.BLEContextSettings;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.ContextPassManager;
import com.melsaro.am.platform.processing.ble.core.Engine;
import com.melsaro.am.platform.processing.ble.core.SamplePublisher;
import com.melsaro.am.platform.processing.ble.core.SettingsAdapter;
import com.melsaro.am.platform.processing.ble.core.TimePeriod;
import com.melsaro.am.platform.processing.ble.core.impl.calculator.BLEContextCalculatorImpl;
import com.melsaro.am.platform.processing.ble.core.impl.concurrency.ContextPassManagerImpl;
import com.melsaro.am.platform.processing.ble.core.impl.config.BLEContextConfiguratorImpl;
import com.melsaro.am.platform.processing.ble.core.impl.config.BLEContextModelImpl;
import com.melsaro.am.platform.processing.ble.core.impl.config.dnode.DNodeContextHandler;
import com.melsaro.am.platform.processing.ble.core.impl.config.dnode.DNodeContextHandlerImpl;
import com.melsaro.am.platform.processing.ble.core.impl.filter.BLEContextReaderImpl;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.BLEContextMatcherImpl;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEContextPersisterImpl;
import com.melsaro.am.platform.processing.ble.core.impl.repository.BLEContextRepostioryImpl;
import com.melsaro.am.platform.processing.ble.core.impl.settings.BLEContextSettingsImpl;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;

import java.util.List;

/**
 * Implementation of a BL engine context, divided into sub-objects
 * (settings, model, matcher, calculator, reader, persister and others).
 *
 */
public class BLEContextImpl implements BLECustomerContext {
    private static final Log _log = BLELogFactory.getLog(BLEContextImpl.class.getName());

    private Engine _engine;
    private TrinityContextID _id;
    private BLEContextCalculator _calculator;
    private BLEContextMatcher _matcher;
    private BLEContextConfigurator _configurator;
    private BLEContextReader _reader;
    private BLEContextPersister _persister;
    private BLEContextModel _model;
    private ContextPassManager _passManager;
    private BLEContextSettings _settings;
    private BLEContextRepository _repository;
    private String _customerName;
    /**
     * Null when the context is built through the two-argument constructor; getSubContextIds
     * returns it as is.
     */
    private List _subContextIds;
    private TimePeriod _timePeriod;
    /**
     * Stays null until setSamplePublisher is called, since init does not set it.
     */
    private SamplePublisher _samplePublisher;
    private DNodeContextHandler _dnodeHandler;
    /**
     * Start of the current statistics window; resetStatistics moves it to the reset time, while
     * _createdAt keeps the construction time.
     */
    private long _startedAt = System.currentTimeMillis();
    private long _createdAt = System.currentTimeMillis();


    /**
     * Builds a context with no sub context IDs and no time period; init must still be called
     * before the component getters return anything but null.
     */
    public BLEContextImpl(Engine engine, TrinityContextID id) {
        this(engine, id, null, null);
    }


    public BLEContextImpl(Engine engine, TrinityContextID id,
                          List subContextId, TimePeriod timePeriod) {
        _engine = engine;
        _id = id;
        _subContextIds = subContextId;
        _timePeriod = timePeriod;
    }


    /**
     * Until this runs, every component getter returns null, and the statistics methods would
     * dereference null fields.
     */
    public void init() throws TrinityException {

        //initialize the settings
        _settings = createSettings(_engine.getSettingsAdapter());
        // Settings are bound and refreshed before any other component is created, so they are
        // already loaded when the rest are built and wired.
        _settings.setContext(this);
        _settings.refresh();

        // The pass manager gets this context at once, ahead of the components created below, which
        // receive it only after all of them exist.
        _passManager = createPassManager();
        _passManager.setContext(this);

        // All create calls finish before any setContext call, so a component's setContext already
        // finds every other component through this context's getters.
        _repository = createRepository();
        _model = createModel();
        _configurator = createConfigurator();
        _persister = createPersister();
        _matcher = createMatcher();
        _calculator = createCalculator();
        _reader = createReader();
        _dnodeHandler = createDNodeHandler();

        //pass the context to the components
        _repository.setContext(this);
        _model.setContext(this);
        _configurator.setContext(this);
        _persister.setContext(this);
        _calculator.setContext(this);
        _matcher.setContext(this);
        _reader.setContext(this);
        _dnodeHandler.setContext(this);
    }


    public void destroy() {
    }


    //-------------------------------------------------
    // Component creation factory methods
    //-------------------------------------------------
    protected BLEContextRepository createRepository() {
        // Each create method is called once from init, and a subclass can override any of them to
        // supply a different implementation without changing init.
        return new BLEContextRepostioryImpl();
    }


    protected BLEContextSettings createSettings(SettingsAdapter adapter) {
        return new BLEContextSettingsImpl(adapter);
    }


    protected BLEContextPersister createPersister() {
        return new BLEContextPersisterImpl();
    }


    protected BLEContextReader createReader() {
        return new BLEContextReaderImpl();
    }


    protected BLEContextMatcher createMatcher() {
        return new BLEContextMatcherImpl();
    }


    protected BLEContextCalculator createCalculator() {
        return new BLEContextCalculatorImpl();
    }


    protected BLEContextModel createModel() {
        return new BLEContextModelImpl();
    }


    protected BLEContextConfigurator createConfigurator() {
        return new BLEContextConfiguratorImpl();
    }


    protected ContextPassManager createPassManager() {
        return new ContextPassManagerImpl();
    }


    protected DNodeContextHandler createDNodeHandler() {
        return new DNodeContextHandlerImpl();
    }


    //-------------------------------------------------
    // Implementation of the external context access methods
    //-------------------------------------------------

    public TrinityContextID getID() {
        return _id;
    }


    public BLEContextCalculator getCalculator() {
        return _calculator;
    }


    public BLEContextMatcher getMatcher() {
        return _matcher;
    }


    public BLEContextConfigurator getConfigurator() {
        return _configurator;
    }


    public BLEContextReader getReader() {
        return _reader;
    }


    public BLEContextPersister getPersister() {
        return _persister;
    }


    public BLEContextModel getModel() {
        return _model;
    }


    public ContextPassManager getPassManager() {
        return _passManager;
    }


    public Engine getEngine() {
        return _engine;
    }


    /**
     * Asks the engine on every call; the context keeps no pool of its own.
     */
    public Executor getCalculationThreadPool() {
        return _engine.getCalculationThreadPool();
    }


    public String getCustomerName() {
        // The name is looked up lazily and cached. If the lookup throws, the error is logged and
        // null is returned, and because the field stays null the next call tries again.
        if (_customerName == null) {
            try {
                CustomersTBP customers = CustomersFactory.create();
                _customerName = customers.getCustomerName(_id.getCustomerID());
            } catch (Exception e) {
                //just log that we could not get the customer name
                _log.error(MessageRepository.getMessage("120526", new Object[]{"context", this}), e);
            }
        }
        return _customerName;
    }


    public BLEContextSettings getContextSettings() {
        return _settings;
    }


    public BLEContextRepository getRepository() {
        return _repository;
    }


    public String toString() {
        // Uses the context ID's text, so log messages that print this context, such as the one in
        // getCustomerName, show the ID.
        return _id.toString();
    }


    public List getSubContextIds() {
        return _subContextIds;
    }


    public TimePeriod getTimePeriod() {
        return _timePeriod;
    }


    public void setSamplePublisher(SamplePublisher samplePublisher) {
        _samplePublisher = samplePublisher;
    }


    public SamplePublisher getSamplePublisher() {
        return _samplePublisher;
    }


    public DNodeContextHandler getDNodeHandler() {
        return _dnodeHandler;
    }


    public Statistics collectStatistics() {
        // The report's start time is _startedAt, so it covers the window since construction or the
        // last resetStatistics, while "Created before" measures from construction.
        Statistics ret = new Statistics(BLEContextImpl.class, _startedAt);
        ret.stateInfo("Context ID", _id);
        ret.stateInfo("Created before", Statistics.durationToString(System.currentTimeMillis() - _createdAt));
        // Nests the reports of the model, matcher, calculator, reader and persister; the settings,
        // repository, pass manager, configurator and DNode handler add nothing here.
        ret.statisticsInfo(_model.collectStatistics());
        ret.statisticsInfo(_matcher.collectStatistics());
        ret.statisticsInfo(_calculator.collectStatistics());
        ret.statisticsInfo(_reader.collectStatistics());
        ret.statisticsInfo(_persister.collectStatistics());
        return ret;
    }


    public void stopCollecting() {
    }


    public void resetStatistics() {
        // Restarts the window used by collectStatistics and clears the same five components it
        // reports on, leaving _createdAt untouched.
        _startedAt = System.currentTimeMillis();
        _model.resetStatistics();
        _matcher.resetStatistics();
        _calculator.resetStatistics();
        _reader.resetStatistics();
        _persister.resetStatistics();
    }
}
