/*
 * Reads per-customer settings through a SettingsAdapter and caches them in fields that plain
 * getters expose. For each key, the adapter is asked for a raw string using the customer ID of the
 * attached context. Helper methods then parse that string and fall back to a default when it is
 * absent or unparsable. Callers must call setContext before refresh, because every helper
 * dereferences the context. Until the first refresh, the getters return the field initializers,
 * which match the refresh fallbacks; interval settings are held in seconds and converted to
 * milliseconds, and the active/idle ratio is held as a whole percent.
 */
package com.melsaro.am.platform.processing.ble.core.impl.settings;

import com.melsaro.am.platform.processing.ble.core.BLEContextSettings;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.SettingsAdapter;

/**
 * Gather context's settings from the infrastructure (Settings Adapter) and export them publically.
 */
public class BLEContextSettingsImpl implements BLEContextSettings {

	/**
	 * Keys passed to the adapter; each is looked up per customer, so two customers can hold
	 * different values for the same key.
	 */
	private static final String CALC_CONCURRENCY_KEY = "calculation.concurrency.threads";
	private static final String CALC_INITDELAY_KEY = "calculation.initial.delay";
	private static final String CALC_INTERVAL_KEY = "calculation.interval";
	private static final String CALC_MININTERVAL_KEY = "calculation.min.interval";
	private static final String CALC_MAXINTERVAL_KEY = "calculation.max.interval";
	private static final String CALC_ACTIVEIDLERATIO_KEY = "calculation.activeidle.ratio";
	private static final String MATCHER_BUFFER_SIZE_KEY = "matcher.buffer.size";
	private static final String MATCHER_DRAININTERVAL_KEY = "matcher.buffer.drain.interval";
	private static final String MODEL_QUOTA_KEY = "model.capacity.quota";
	private static final String PERSISTENCY_CHUNKSIZE_KEY = "persistency.chunksize.kbytes";
	private static final String PERSISTENCY_KEYSTOSAVE_KEY = "persistency.objective.keystosave";
	private static final String PERSISTENCY_MAXDELTAS_KEY = "persistency.maxdeltas";
	private static final String PERSISTENCY_MAX_EVENTS_KEY = "persistency.max.events";
	private static final String PERSISTENCY_MAX_RESULTS_KEY = "persistency.max.results";
	private static final String PERSISTENCY_MAX_SAMPLES_KEY = "persistency.max.samples";
	private static final String PERSISTENCY_EVENTS_DISCARDABLE_KEY = "persistency.events.discardable";
	private static final String CONVERTOR_FILE_KEY = "convertor.file";
	private static final String CMDB_TQLNAME_KEY = "cmdb.tql.name";
	private static final String EXTERNAL_CHANGELISTENERS_KEY = "change.listeners.file";
	private static final String REMOTECLIENT_CONCURRENCY_KEY = "remote.client.concurrency"; 
	private static final String CMDB_DNODE_CHANGE_TQLNAME_KEY = "cmdb.dnode.change.tql.name";	
		
	/**
	 * Each initializer equals the value refresh falls back to for the same key, so getters give
	 * the same answers before the first refresh as after one where the customer has no settings.
	 */
	private boolean _areEventsDiscardable = false;
	private double _calculationActiveIdleRatio = 0.1;  // initial value, ratio of all calculations
	private long _initialCalculationDelay = 5000; // initial value, milliseconds
	private long _calculationInterval = 15000; // initial value, milliseconds
	private long _samplesBufferDrainInterval = 1000; // initial value, milliseconds between two consecutive drains of the samples buffer.
	private long _calculationMinimumInterval = 15000; // initial value, milliseconds
	private long _calculationMaximumInterval = 60000; // initial value, milliseconds
	
	private int _calculationConcurrency = 2; // initial value, default number of calculation threads
	private int _maxSamplesBufferSize = 300; // initial value, default max size for samples buffer
	private int _maxPersistentResults = 1000000000; // initial value, default max number of persistent results
	private int _maxPersistentEvents = 20000; // initial value, default max number of persistent events
	private int _maxPublishedSamples = 3000; // initial value, default max number of samples to publish
	private int _modelCapacityQuota = 50000; // initial value, default model capacity quota.
	private int _persistencyChunkSizeKBytes = 512; // initial value, default size of persisted chunk.
	private int _maxDeltasBetweenSnapshots = 50; // initial value, default number of deltas between snapshots.
	private int _remoteClientsConcurrency = 12;
	
	private String _patternName = "trinity_dashboard_tql"; // initial value, default name of the pattern in BLE CMDB
	private String _convertorsFileName = "conf/ble_cmdb_properties_convertors.xml"; // initial value, default file name of the convertors
	private String _objectiveResultKeysForPersistency = "Value,status,LastStatusChange"; // initial value, default objective keys to persist.
	private String _externalChangeListenersFileName = "conf/ble_cmdb_change_listeners.properties"; // initial value, default file name of external change listeners.
	private String _DNodeChangeListenerPatternName = "node_factory_tql"; // initial value, default name of the DNode change pattern.
	
	/**
	 * Source of raw string values; it is read only inside the helper methods.
	 */
	private SettingsAdapter _adapter;
	/**
	 * Supplies the customer ID for every lookup; it stays null until setContext is called, and a
	 * refresh before that fails on its first lookup.
	 */
	private BLECustomerContext _context;
	
	/**
	 * Only stores the adapter; no setting is read until refresh runs.
	 */
	public BLEContextSettingsImpl(SettingsAdapter adapter){
		
		_adapter = adapter;
	}
	
	/**
	 * Refresh context settings from the infrastructure.
	 */
	public void refresh(){
		
		// calculation parameters
		
		_calculationConcurrency = getIntValue(CALC_CONCURRENCY_KEY,2);
		// Settings hold seconds, and multiplying by 1000 gives milliseconds: a stored value of 30
		// becomes 30000, and the fallback 5 becomes 5000.
		_initialCalculationDelay = getLongValue(CALC_INITDELAY_KEY,5) * 1000;
		_calculationInterval = getLongValue(CALC_INTERVAL_KEY,15) * 1000;
		
		// matcher samples buffer parameters
		
		_maxSamplesBufferSize = getIntValue(MATCHER_BUFFER_SIZE_KEY,300);
		
		// persistor parameters
		
		_maxPersistentResults = getIntValue(PERSISTENCY_MAX_RESULTS_KEY,1000000000);
		// Fields are assigned one at a time, so an exception from the adapter partway through
		// leaves earlier fields updated and later ones at their previous values.
		_maxPersistentEvents = getIntValue(PERSISTENCY_MAX_EVENTS_KEY,20000);
		_maxPublishedSamples = getIntValue(PERSISTENCY_MAX_SAMPLES_KEY,3000);
		// Only the text true, in any letter case, yields true; see getBooleanValue.
		_areEventsDiscardable = getBooleanValue(PERSISTENCY_EVENTS_DISCARDABLE_KEY,false);
		// Also held in seconds; the fallback 1 gives the 1000 ms default.
		_samplesBufferDrainInterval = getLongValue(MATCHER_DRAININTERVAL_KEY,1) * 1000;
		
		// core parameters
		
		_patternName = getStringValue(CMDB_TQLNAME_KEY,"trinity_dashboard_tql");
		_convertorsFileName = getStringValue(CONVERTOR_FILE_KEY,"conf/ble_cmdb_properties_convertors.xml");

		_calculationMinimumInterval = getLongValue(CALC_MININTERVAL_KEY,15) * 1000;
		_calculationMaximumInterval = getLongValue(CALC_MAXINTERVAL_KEY,60) * 1000;
		// Held as a whole percent and divided as a double so the fraction is kept: 10 gives 0.1
		// and 25 gives 0.25, where integer division would give 0.
		_calculationActiveIdleRatio = getIntValue(CALC_ACTIVEIDLERATIO_KEY,10) / (double)100; 
		_modelCapacityQuota = getIntValue(MODEL_QUOTA_KEY,50000);
		_objectiveResultKeysForPersistency = getStringValue(PERSISTENCY_KEYSTOSAVE_KEY,"Value,status,LastStatusChange");
		_persistencyChunkSizeKBytes = getIntValue(PERSISTENCY_CHUNKSIZE_KEY,512);
		_maxDeltasBetweenSnapshots = getIntValue(PERSISTENCY_MAXDELTAS_KEY,50);
		_externalChangeListenersFileName = getStringValue(EXTERNAL_CHANGELISTENERS_KEY,"conf/ble_cmdb_change_listeners.properties");
		_remoteClientsConcurrency = getIntValue(REMOTECLIENT_CONCURRENCY_KEY,12);
		_DNodeChangeListenerPatternName = getStringValue(CMDB_DNODE_CHANGE_TQLNAME_KEY, "node_factory_tql");
		
	}
	
	/**
	 * Must be called before refresh, since the context's customer ID keys every lookup.
	 */
	public void setContext(BLECustomerContext context){
		
		_context = context;
	}
	
	
	public int getCalculationConcurrency(){
		
		return _calculationConcurrency;
	}
	
	/**
	 * Milliseconds, already converted from the seconds held in the settings.
	 */
	public long getInitialCalculationDelay(){
		
		return _initialCalculationDelay;
	}
	
	public long getCalculationInterval(){
		
		return _calculationInterval;
	}
	
	public int getMaxSamplesBufferSize(){
		
		return _maxSamplesBufferSize;
	}
	
	public int getMaxPersistentResults(){
		
		return _maxPersistentResults;		
	}
	
	public int getMaxPersistentEvents(){
		
		return _maxPersistentEvents;
	}
	
	public int getMaxPublishedSamples(){
		
		return _maxPublishedSamples;
	}
	
	public boolean areEventsDiscardable(){
		
		return _areEventsDiscardable;
	}
	
	public long getSamplesBufferDrainInterval(){
		
		return _samplesBufferDrainInterval;
	}
	
	public String getPatternName(){
		
		return _patternName;
	}
	
	public String getConvertorsFileName(){
		
		return _convertorsFileName;
	}
	
	public long getCalculationMinimumInterval(){
		
		return _calculationMinimumInterval;
	}
	
	public long getCalculationMaximumInterval(){
		
		return _calculationMaximumInterval;
	}
	
	/**
	 * A fraction, not a percent; the default is 0.1.
	 */
	public double getCalculationActiveIdleRatio(){
		
		return _calculationActiveIdleRatio;
	}
	
	public int getModelCapacityQuota(){
		
		return _modelCapacityQuota;
	}
	
	/**
	 * Returned as one comma-separated string; no splitting is done here.
	 */
	public String getObjectiveResultKeysForPersistency(){
		
		return _objectiveResultKeysForPersistency;
	}
	
	/**
	 * In kilobytes, unlike the millisecond interval getters; no conversion is applied.
	 */
	public int getPersistencyChunkSizeKBytes(){
		
		return _persistencyChunkSizeKBytes;
	}
	
	public int getMaxDeltasBetweenSnapshots(){
		
		return _maxDeltasBetweenSnapshots;
	}
	
	public String getExternalChangeListenersFileName(){
		
		return _externalChangeListenersFileName;
	}
		
	public int getRemoteClientsConcurrency(){
		
		return _remoteClientsConcurrency;
	}
	
	public String getDNodeChangeListenerPatternName(){
		
		return _DNodeChangeListenerPatternName;
	}
	
	// helper methods
	
	private String getStringValue(String key, String defaultValue){
		
		// Only null triggers the default; an empty string from the adapter is returned as it is.
		String ret = _adapter.getRawCustomerSetting(key, _context.getID().getCustomerID());
		if (ret == null)
			ret = defaultValue;
		return ret;
	}
	
	private int getIntValue(String key, int defaultValue){
		
		Integer ret;
		
		try {
			
			// The Integer(String) constructor throws NumberFormatException for null, non-numeric
			// text, surrounding spaces or values outside the int range. So a missing key, a typo
			// or a value like 3000000000 all fall back to the default, while other exceptions from
			// the adapter or context propagate.
			ret = new Integer(_adapter.getRawCustomerSetting(key, _context.getID().getCustomerID()));
		}
		catch (NumberFormatException nfe){
			
			ret = new Integer(defaultValue);
		}
		return ret;
	}
	
	private long getLongValue(String key, long defaultValue){
		
		Long ret;
		
		try {
			
			// Same parsing rules as getIntValue but with the long range; a missing key also throws
			// NumberFormatException and yields the default.
			ret = new Long(_adapter.getRawCustomerSetting(key, _context.getID().getCustomerID()));
		}
		catch (NumberFormatException nfe){
			
			ret = new Long(defaultValue);
		}
		
		return ret;
	}
	
	private boolean getBooleanValue(String key, boolean defaultValue){
		
		Boolean ret;
		
		try {
			
			// Boolean.valueOf returns false for null or any text other than true in any case, so a
			// missing or misspelled value reads as false; the broad catch also turns adapter or
			// context failures into the default.
			ret = Boolean.valueOf(_adapter.getRawCustomerSetting(key, _context.getID().getCustomerID()));
		}
		catch (Exception e){
			
			ret = defaultValue;
		}
		
		return ret;
	}
}
