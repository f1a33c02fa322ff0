package com.melsaro.am.platform.processing.ble.core.impl.persist;

import com.melsaro.am.platform.processing.ble.core.BLEContextPersister;
import com.melsaro.am.platform.processing.ble.core.BLEContextSettings;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;

public abstract class BLEAbstractContextPersister implements BLEContextPersister {
    
    /**
     * The logger is bound to this abstract class, so every subclass logs under the same name;
     * persisterClass is filled on first use so the lookup runs once.
     */
    protected static Log _log = BLELogFactory.getLog(BLEAbstractContextPersister.persisterClass == null ? (BLEAbstractContextPersister.persisterClass = loadClass("com.melsaro.am.platform.processing.ble.core.impl.persist.BLEAbstractContextPersister")) : BLEAbstractContextPersister.persisterClass);

    protected boolean EVENTS_DISCARDABLE;

    // The configurable max events.
    protected int MAX_EVENTS;

    // The configurable max results.
    protected int MAX_RESULTS;

    // The configurable max samples.
    protected int MAX_SAMPLES;

    protected BLEPersistencyHandler _handler;

    // Context that is handled.
    protected BLECustomerContext _context;

    /**
     * Sets context for persister.
     * Initializes from context configuration: events discardability and maximum values for
     * events, results and published samples.
     * Ensures existance of the persistence pointer for context.
     *
     * @param context context to be set.
     */
    public void setContext(BLECustomerContext context) {
        _context = context;

        // Initialize configuration options.
        BLEContextSettings cs = _context.getContextSettings();
        // Limits are copied once here, so later changes to the context settings are not seen until
        // setContext is called again.
        MAX_EVENTS = cs.getMaxPersistentEvents();
        MAX_RESULTS = cs.getMaxPersistentResults();
        MAX_SAMPLES = cs.getMaxPublishedSamples();
        EVENTS_DISCARDABLE = cs.areEventsDiscardable();

        // Ensure that there is a pointer for the context.
        try {
            // Called only for its side effect of creating the pointer; a failure is logged and
            // setContext still completes with the settings already applied.
            BLEPDBPointer.getInstance(_context);
        } catch (BLEPersisterGenericException e1) {
            _log.error(MessageRepository.getMessage("120980", new Object[]{"context", _context}), e1);
        }
    }

    /**
     * Sets handler for persister.
     *
     * @param handler handler to be set.
     */
    public void setHandler(BLEPersistencyHandler handler) {
        _handler = handler;
    }


    /**
     * Turns a missing class into an Error, so a failure here breaks class initialization rather
     * than returning null.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }

    }

    static Class persisterClass;

    





}
