/*
 * Keeps one customer's BLE model in step with the result of a CMDB pattern query. start() loads
 * the full result page by page, and the add, update and remove callbacks then apply incremental
 * change notifications. Each changed item is routed by its pattern element number to a
 * ConfigurationAction that calls the context configurator; the TQL analyzer sorts these numbers
 * into nodes, dimensions, objectives, special nodes and four link kinds. A notification series
 * runs onStartDeployment, any number of onAdd/onUpdate/onRemove bulks, then onFinishDeployment.
 * The first bulk decides through shouldHandleChange whether the whole series is applied, checking
 * the pattern ID and whether the version is exactly one above the model version. A one-shot latch
 * holds notifications back until the initial load releases it, failures log and restart the
 * customer context, and each series' timing feeds collectStatistics.
 */
package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

import EDU.oswego.cs.dl.util.concurrent.Latch;

import com.melsaro.am.platform.processing.ble.TrinityException;
import com.melsaro.am.platform.processing.ble.core.BLEContextConfigurator;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.BLEModelException;
import com.melsaro.am.platform.processing.ble.core.CoreDimension;
import com.melsaro.am.platform.processing.ble.core.CoreGenericNode;
import com.melsaro.am.platform.processing.ble.core.CoreObjectiveTemplate;
import com.melsaro.am.platform.processing.ble.core.EntityWithProperties;
import com.melsaro.am.platform.processing.ble.core.StatisticsCollector;
import com.melsaro.am.platform.processing.ble.core.impl.config.BLEContextConfiguratorImpl;
import com.melsaro.am.platform.processing.ble.core.impl.config.dnode.CmdbDataTemplate;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationData;
import com.melsaro.topaz.cmdb.shared.tql.change.manage.AbstractTqlChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Handler for TQL results (notification or load model) changes.
 * Each TQL result handler is associated (open) with initialized cmdb 
 * instance and a single MF customer.
 */
public class CmdbResultHandler extends AbstractTqlChangeListenerFineGrained implements StatisticsCollector{

	//context that should be updated by the result set
	private BLECustomerContext _customerContext;

	//cmdb 
	private CmdbAccess _cmdbAccess;

	//perform analysis of patterns
	private TQLAnalyzer _tqlAnalyzer;
	
	//adapt properties from cmdb data to property map
	private CmdbPropertiesAdapter _propertiesAdapter;
	
	//latch to protected initial loading from concurrent changes from cmdb notifications
	private Latch _latch;
	
	
	//when removing connection it is possible that that other left node is not in the model anymore,
	//Therefor we allow to remove the other connected objects too. so the only check required is of the 
	//version. all versions should be consecutive. if not, un-sync

	//Flag to indicate if change should be handled, by first change in the notification
	private boolean _handleChange;

	//version on the model
	private long _modelVersion = -1;
	
	//version of the change
	private long _changeModelVersion = -1;

	//flag to indicate that this is the first pack of changes
	private boolean _firstBulk;

	//flag to indicate that the current bulk is a result of a CMDB notofication (on add, changed, remove) (not customer change)
	private boolean _isCmdbNotification;

    /**
     * Static so that the static nested action classes can log through it as well; one logger is
     * shared by every handler instance.
     */
    protected static Log _log = BLELogFactory.getLog(CmdbResultHandler.class);
 
	/**
	 * Action objects are created once per handler and reused for every item; the non-static ones
	 * are bound to this handler because they reach its property adapter, its DNODE checks and its
	 * notification flag.
	 */
	protected final ConfigurationAction ADD_NODE = new AddNode();
	protected final ConfigurationAction UPDATE_NODE = new UpdateNode();
    /**
     * Chosen by AddNode when a DNODE product arrives during a notification and the node is already
     * in the model, so its properties are replaced instead of the node being added again.
     */
    protected final ConfigurationAction UPDATE_WITH_PROPS_REPLACE_NODE = new UpdateNodeWithReplaceProp();

	protected final ConfigurationAction REMOVE_NODE = new RemoveNode();

	/**
	 * Dimension actions; AddDimension can hand over to UPDATE_WITH_PROPS_REPLACE_DIMENSION in the
	 * same way AddNode does for nodes.
	 */
	protected final ConfigurationAction ADD_DIMENSION = new AddDimension();
	protected final ConfigurationAction UPDATE_DIMENSION = new UpdateDimension();
	 //Don't delete probe generated items, but update fully (delta update commands won't work here)
    protected final ConfigurationAction UPDATE_WITH_PROPS_REPLACE_DIMENSION= new UpdateDimensionWithReplaceProps();
	protected final ConfigurationAction REMOVE_DIMENSION = new RemoveDimension();

	/**
	 * Objective actions; AddObjective can hand over to UPDATE_WITH_PROPS_REPLACE_OBJECTIVE, and
	 * AddObjectiveIfNotExist adds only when the model has no objective with that ID.
	 */
	protected final ConfigurationAction ADD_OBJECTIVE = new AddObjective();
	protected final ConfigurationAction ADD_OBJECTIVE_IFNOT_EXISTS = new AddObjectiveIfNotExist();
	

	protected final ConfigurationAction UPDATE_OBJECTIVE = new UpdateObjective();
    //Don't delete probe generated items, but update fully (delta update commands won't work here)
    protected final ConfigurationAction UPDATE_WITH_PROPS_REPLACE_OBJECTIVE = new UpdateObjectiveWithPropsReplace();

	protected final ConfigurationAction REMOVE_OBJECTIVE = new RemoveObjective();

	/**
	 * Special nodes are keyed by object ID and carry a type and properties like ordinary nodes,
	 * but they go through the configurator's special-node calls.
	 */
	protected final ConfigurationAction ADD_SPECIAL = new AddSpecialNode();
	protected final ConfigurationAction UPDATE_SPECIAL = new UpdateSpecialNode();
	protected final ConfigurationAction REMOVE_SPECIAL = new RemoveSpecialNode();

	/**
	 * Node connections and associations are keyed by their own link ID and carry properties, while
	 * dimension and objective links are set and removed by their two end IDs only.
	 */
	protected final ConfigurationAction CONN_NODES = new AddNodesConnection();
	protected final ConfigurationAction UPDATE_CONN_NODES = new UpdateNodesConnection();
	protected final ConfigurationAction DISCONN_NODES = new RemoveNodesConnection();
	protected final ConfigurationAction CONN_DIMESNION = new ConnectDimensionToNode();
	protected final ConfigurationAction DISCONN_DIMESNION = new DisconnectDimensionFromNode();
	protected final ConfigurationAction CONN_OBJECTIVE = new ConnectObjectiveToDimension();
	protected final ConfigurationAction DISCONN_OBJECTIVE = new DisconnectObjectiveFromDimension();

	protected final ConfigurationAction CONN_ASSOCIATION = new AddAssociation();
	protected final ConfigurationAction UPDATE_CONN_ASSOCIATION = new UpdateAssociation();
	protected final ConfigurationAction DISCONN_ASSOCIATION = new RemoveAssociation();

	/**
	 * Accepts any item and changes nothing.
	 */
	protected final ConfigurationAction EMPTY_ACTION = new EmptyAction(); 


	/**
	 * The superclass registers the listener under the customer ID of the CMDB context.
	 * _customerContext is assigned before createTqlAnalyzer runs because the default factory
	 * passes that field on; moving the assignment below it would hand the analyzer null. The
	 * factory methods run during construction, so an overriding subclass sees its own fields not
	 * yet initialised.
	 */
	public CmdbResultHandler(BLECustomerContext customerContext, CmdbAccess cmdbAccess) throws TrinityException{
		super(cmdbAccess.getCmdbContext().getCustomerID());
		_cmdbAccess = cmdbAccess;
		_customerContext = customerContext;
		_tqlAnalyzer = createTqlAnalyzer(cmdbAccess);	
		_propertiesAdapter = createPropertyConvertors(customerContext, cmdbAccess);
		_latch = createLatch();

	}

    /**
     * Request should be acquire and remain locked until CMDB data is consistent, 
     * and will be done synchronically towards BLE model passively. This can be done by
     * the deployment notification which arrives after the data change notification.
     */
    public void onStartDeployment()
    {
        // The log context is set on the calling thread, so every callback entry point sets it
        // first to tag its log lines with the engine's context type.
        BLELogFactory.setThreadLogContext(_customerContext.getEngine().getLogContextType());
        // Holds the start timestamp for now; onFinishDeployment turns it into an elapsed time,
        // e.g. start at 1000 and finish at 1250 gives 250 ms.
        _lastNotifDuration = System.currentTimeMillis();
        if (_log.isDebugEnabled())
        {
            _log.debug("Start configuration change notification (onStartDeployment) for context: " + _customerContext);
        }
        // Both flags are reset for each series: handling starts switched on, and _firstBulk makes
        // the next shouldHandleChange call check pattern and version again.
        _handleChange = true;

        _firstBulk = true;
        
        // lock the request until CMDB data is consistent, 
        try
        {
            // Blocks until start() has released the latch after the initial load; this latch is
            // one-shot, so once released every later acquire returns at once and only series
            // racing the first load wait.
            _latch.acquire();
        }
        catch (InterruptedException e)
        {
            // An interrupted wait still opens the configuration below, so start and finish stay
            // paired, but every bulk of this series is skipped.
            _handleChange = false;
        }
        
        // The pass manager and configurator opened here are closed in onFinishDeployment, so each
        // start call must be followed by exactly one finish call.
        _customerContext.getPassManager().startConfiguration();
        BLEContextConfigurator bleConf = _customerContext.getConfigurator();
        bleConf.startUpdate();
        // Set only after the update is open; AddNode, AddDimension and AddObjective read it to
        // turn an already present DNODE product into a property replacement instead of a fresh
        // add.
        _isCmdbNotification = true;
        if (_log.isDebugEnabled())
        {
            _log.debug("Configuration change notification (onStartDeployment) acquired all needed locks, " +
            		"can start the change. Customer context: " + _customerContext);
        }
    }
    
    /**
     * Commit CMDB notification changes to the BLE model (aka model version)
     */
    public void onFinishDeployment()
    {
        BLELogFactory.setThreadLogContext(_customerContext.getEngine().getLogContextType());
        // The version moves only when the series was applied and carried a newer version, e.g.
        // model 5 and change 6 handled gives 6. After onError, _changeModelVersion is -1, so a
        // failed series leaves the model at 5.
        if (_handleChange && _changeModelVersion != -1 && _changeModelVersion > _modelVersion)
        {
            _modelVersion = _changeModelVersion;
        }
        _isCmdbNotification = false;
        try
        {
            // The commit runs even when the series was skipped, closing the update that
            // onStartDeployment opened.
            BLEContextConfigurator bleConf = _customerContext.getConfigurator();
            bleConf.commitUpdate();
        }
        catch (Throwable th)
        {
            // A failed commit is not rethrown: it is logged with both versions, and the context is
            // restarted so the model is rebuilt.
            _log.error(MessageRepository.getMessage("120546",
                                              new Object[]{"context", _customerContext, "Current model version",
                                              String.valueOf(_modelVersion), "Change model version",
                                              String.valueOf(_changeModelVersion)}), th);
            _customerContext.getEngine().restartContext(_customerContext);
        }
        finally
        {
            // In finally so the pass manager's configuration is closed whatever the commit did,
            // and failed series are counted in the statistics too.
            _customerContext.getPassManager().configurationDone();
            if (_log.isDebugEnabled())
            {
                _log.debug("Configuration change notification is done (onFinishDeployment). All locks were released. Customer context: " +
                        _customerContext);
            }
            // Turns the start timestamp into elapsed milliseconds, keeps the largest value seen
            // and adds to the running total used for the average.
            _lastNotifDuration = System.currentTimeMillis() - _lastNotifDuration;
            if (_lastNotifDuration > _maxNotifDuration)
                _maxNotifDuration = _lastNotifDuration;
            _notificationsDuration += _lastNotifDuration;
            _notifications++;
        }
    }

	/**
	 * Build the whole model using the given not-empty result map iterator.
	 * 
	 * @param resMapIterator TQL result iterator iterator
	 * @throws BLEModelException 
	 */
	public void start(Pattern pattern, PersistTqlResultMapIterator resMapIterator) throws BLEModelException
	{
	    // Release the notification latch once the model is loaded; until then
	    // handling of CMDB change notifications is blocked.

        if (_log.isDebugEnabled())
            _log.debug("load calculation view for customer context: " + _customerContext);
        	        
		// Opens the same bracket a notification does, but _isCmdbNotification stays false, so
		// DNODE products are added as they come and never turned into replacements.
		_customerContext.getPassManager().startConfiguration();
		BLEContextConfigurator bleConf = _customerContext.getConfigurator();
		bleConf.startUpdate();
		
		try {
			// The commit happens only when the reload finishes without an exception; on failure
			// the update is left uncommitted and the exception propagates after the finally block.
			reloadModel(pattern, resMapIterator);
			bleConf.commitUpdate();
		} finally {
			_customerContext.getPassManager().configurationDone();
			// Released in finally so a failed load does not leave onStartDeployment blocked on the
			// latch.
			_latch.release();
		}

		
		if (_log.isDebugEnabled())
			_log.debug("end of load calculation view for customer context: " + _customerContext);
	}

	/**
	 * Matcher variant of the configuration bracket; it must be followed by finishDnodeDeployment,
	 * which closes the pass manager side and commits the same configurator update. The
	 * configurator has to be a BLEContextConfiguratorImpl, or the cast throws ClassCastException.
	 */
	protected void startDnodeDeployment()
	{
		_customerContext.getPassManager().startConfFromMatcher();
		BLEContextConfiguratorImpl bleConf = (BLEContextConfiguratorImpl)_customerContext.getConfigurator();
		bleConf.startUpdate();
	}
	
	/**
	 * Closes the pass manager's matcher configuration before committing the configurator update
	 * opened by startDnodeDeployment.
	 */
	protected void finishDnodeDeployment()
	{
		_customerContext.getPassManager().confFromMatcherDone();
		BLEContextConfiguratorImpl bleConf = (BLEContextConfiguratorImpl)_customerContext.getConfigurator();
		bleConf.commitUpdate();
	}
	
	protected void reloadModel(Pattern pattern, PersistTqlResultMapIterator resMapIterator) throws BLEModelException {
		// Analysis comes first so that getAnalyzedPattern, read in handleAddMapResult, already
		// holds this pattern's element numbers.
		_tqlAnalyzer.analyzePattern(pattern);
		
		BLEContextConfigurator bleConf = _customerContext.getConfigurator();
		//reset the model 
		bleConf.clear();
		
		// Declared outside the loop so the last page is still at hand for the version read below.
		TqlResultMap tqlResultMap = null;
		
		// Every page goes through the same add routine as an add notification; an iterator with no
		// pages leaves the cleared model empty.
		while (resMapIterator.hasNext()) {
			tqlResultMap = resMapIterator.next();
			handleAddMapResult(tqlResultMap);

		}
		
		// The model version comes from the last page only, e.g. a final page tagged 42 sets it to
		// 42, so the next accepted series must carry 43. With no page or no version it stays -1;
		// shouldHandleChange then accepts only a change version of 0, and any higher version
		// raises the missed-notification error.
		_modelVersion = -1;
		if (tqlResultMap != null) {
			CmdbVersion cmdbVersion = tqlResultMap.getCmdbVersion();
			if (cmdbVersion != null) {
				_modelVersion = cmdbVersion.getResultVersion().getVersionNumber();
			}
		}
	}

	//******************* AbstractTqlChangeListenerFineGrained  *******************//
	
	public void onAdd(TqlNotificationData change) {
	    // Errors, including the missed-notification exception from shouldHandleChange, are caught
	    // here and passed to onError, which restarts the context; nothing is thrown back to the
	    // caller of this callback.
	    BLELogFactory.setThreadLogContext(_customerContext.getEngine().getLogContextType());
	    if (_log.isDebugEnabled())
	        _log.debug("Handle add notification for customer context: " + _customerContext);
		try {
			// Only the first bulk of a series evaluates pattern and version; later bulks reuse
			// that decision.
			if (!shouldHandleChange(change.getPattern(), change.getVersion())) {
				return;
			}

			TqlResultMap resultMap = change.getChanges();
			handleAddMapResult(resultMap);

		} catch (Throwable th) {
			onError(th);
		}
	}
	
	/**
	 * Objects are applied before links, so node, dimension and objective ends from the same bulk
	 * are already in the model when a link names them. Each call visits only the element numbers
	 * of its own kind, and a kind absent from the map adds nothing.
	 */
	protected void handleAddMapResult(TqlResultMap resultMap) throws BLEModelException {
		BLEPatternInfo pInfo = _tqlAnalyzer.getAnalyzedPattern();
		handleObjects(resultMap,pInfo.getNodeElementNum(),_customerContext, ADD_NODE);
		handleObjects(resultMap,pInfo.getDimensionElementNum(),_customerContext, ADD_DIMENSION);
		handleObjects(resultMap,pInfo.getObjectiveElementNum(),_customerContext, ADD_OBJECTIVE);
		handleObjects(resultMap,pInfo.getSpecialNodeElementNum(),_customerContext, ADD_SPECIAL);
		
		handleLinks(resultMap,pInfo.getDimensionConnectionNum(),_customerContext,CONN_DIMESNION);
		handleLinks(resultMap,pInfo.getObjectiveConnectionNum(),_customerContext,CONN_OBJECTIVE);
		handleLinks(resultMap,pInfo.getNodeConnectionNum(),_customerContext,CONN_NODES);
		handleLinks(resultMap,pInfo.getAssociationConnectionNum(),_customerContext,CONN_ASSOCIATION);
	}

	/**
	 * Update touches the four object kinds plus node connections and associations; dimension and
	 * objective links carry only their end IDs, so they have no update action.
	 */
	public void onUpdate(TqlNotificationData change) {
	    BLELogFactory.setThreadLogContext(_customerContext.getEngine().getLogContextType());
	    if (_log.isDebugEnabled())
	        _log.debug("Handle update notification for customer context: " + _customerContext);
		try {
			if (!shouldHandleChange(change.getPattern(), change.getVersion())) {
			    if (_log.isDebugEnabled())
			        _log.debug("Ignore update notification for customer context: " + _customerContext);
				return;
			}

			TqlResultMap resultMap = change.getChanges();
			// The analyzed pattern was refreshed by shouldHandleChange on the first bulk of this
			// series.
			BLEPatternInfo pInfo = _tqlAnalyzer.getAnalyzedPattern();
			handleObjects(resultMap,pInfo.getNodeElementNum(),_customerContext, UPDATE_NODE);
			handleObjects(resultMap,pInfo.getDimensionElementNum(),_customerContext, UPDATE_DIMENSION);
			handleObjects(resultMap,pInfo.getObjectiveElementNum(),_customerContext, UPDATE_OBJECTIVE);
			handleObjects(resultMap,pInfo.getSpecialNodeElementNum(),_customerContext, UPDATE_SPECIAL);
			handleLinks(resultMap,pInfo.getNodeConnectionNum(),_customerContext,UPDATE_CONN_NODES);
			handleLinks(resultMap,pInfo.getAssociationConnectionNum(),_customerContext,UPDATE_CONN_ASSOCIATION);
		} catch (Throwable th) {
			onError(th);
		}
	}

	/**
	 * Runs in the reverse order of add: links are dropped first, then objectives, dimensions,
	 * nodes and special nodes, so each link is removed while its ends may still be present.
	 */
	public void onRemove(TqlNotificationData change) {
	    BLELogFactory.setThreadLogContext(_customerContext.getEngine().getLogContextType());
	    if (_log.isDebugEnabled())
	        _log.debug("Handle remove notification for customer context: " + _customerContext);
		try {
			if (!shouldHandleChange(change.getPattern(), change.getVersion())) {
                if (_log.isDebugEnabled())
                    _log.debug("Ignore remove notification for customer context: " + _customerContext);
				return;
			}

			TqlResultMap resultMap = change.getChanges();
			BLEPatternInfo pInfo = _tqlAnalyzer.getAnalyzedPattern();
			
			// Dimension and objective links are removed by their end IDs; node connections and
			// associations by link ID.
			handleLinks(resultMap,pInfo.getDimensionConnectionNum(),_customerContext,DISCONN_DIMESNION);
			handleLinks(resultMap,pInfo.getObjectiveConnectionNum(),_customerContext,DISCONN_OBJECTIVE);
			handleLinks(resultMap,pInfo.getNodeConnectionNum(),_customerContext,DISCONN_NODES);
			handleLinks(resultMap,pInfo.getAssociationConnectionNum(),_customerContext,DISCONN_ASSOCIATION);
			handleObjects(resultMap,pInfo.getObjectiveElementNum(),_customerContext, REMOVE_OBJECTIVE);
			handleObjects(resultMap,pInfo.getDimensionElementNum(),_customerContext, REMOVE_DIMENSION);
			handleObjects(resultMap,pInfo.getNodeElementNum(),_customerContext, REMOVE_NODE);
			handleObjects(resultMap,pInfo.getSpecialNodeElementNum(),_customerContext, REMOVE_SPECIAL);
		} catch (Throwable th) {
			onError(th);
		}
	}
	
	/**
	 * Should handle Change Based on version of change and version of current model
	 * @param pattern
	 * @param version
	 * @return
	 * @throws BLEModelException 
	 */
	protected boolean shouldHandleChange(Pattern pattern, CmdbVersion version) throws BLEModelException {
		// no need to analyze if bulk already marked as bulk not in our context
		if (!_firstBulk)
			return _handleChange;

		// Later bulks have already returned the stored decision above. A pattern other than the
		// analyzed one turns handling off for the whole series.
		_handleChange = _handleChange
				&& pattern.getID().equals(_tqlAnalyzer.getAnalyzedPattern().getPatternID());
		
		// Recorded even when the pattern does not match, but onFinishDeployment moves the model
		// version only while _handleChange is still true.
		_changeModelVersion = version.getResultVersion().getVersionNumber();
		// With model version 5, a change of 5 or lower is already applied and skipped, 6 is
		// handled, and 8 means 6 and 7 were missed, so an exception is thrown, which the callback
		// routes to onError and a restart. The gap check runs only while handling is on, so a
		// mismatched pattern with version 8 is skipped quietly.
		if (_changeModelVersion <= _modelVersion) {
			_handleChange = false;
		} else if (_handleChange && _changeModelVersion > (_modelVersion + 1)) {
			_handleChange = false;
			throw new BLEModelException(
					"Missed configuration change notification from CMDB. Need to restart the context.");
		}

		if (_handleChange) {
			// The notified pattern is analyzed again so the element numbers used for this series
			// come from its own definition.
			_tqlAnalyzer.analyzePattern(pattern);
		}

		// Set only after the checks; if the exception above is thrown it stays true, but
		// _handleChange is already false, so the next bulk also returns false.
		_firstBulk = false;
        if (_log.isDebugEnabled())
            _log.debug("First change in notification series. for customer context: " + _customerContext + ". Should handle change returns " + _handleChange);
		return _handleChange;
	}

	/**
	 * Handles incoming notification that is too big and can't be send
	 * in one notification. 
	 * Here we reload the context.
	 */
	public void onChunkedNotification(CmdbVersion cmdbVersion, Pattern pattern) {
		if (_log.isWarnEnabled()) {
			_log.warn("BLE got notification that exceeds maximum size, "
					+ "reload of the customer context. Details: customer:"
					+ _customerContext + ", version:" + cmdbVersion
					+ ", pattern name:" + pattern.getName());
		}
		// A restart takes the place of incremental handling; no item from this notification is
		// applied here.
		_customerContext.getEngine().restartContext(_customerContext);
	}

	//******************** Utils **********************//

	/**
	 * Handle objects change callback using the given change action 
	 */
	public void handleObjects(BLECustomerContext customerContext, Collection objs, ConfigurationAction confAction) throws BLEModelException {
		// Each element must be a CmdbObject or the cast throws ClassCastException; items are
		// applied in the collection's iteration order and the first failing action stops the loop.
		Iterator elemIter = objs.iterator();
		while (elemIter.hasNext()) {
			CmdbObject cmdbObject = (CmdbObject) elemIter.next();
			confAction.execute(customerContext,(CmdbData)cmdbObject);
		}
	}

	/**
	 * Handle links change callback using the given change action 
	 */
	public void handleLinks(BLECustomerContext customerContext, Collection links, ConfigurationAction confAction) throws BLEModelException {
		// Each element must be a CmdbLink; like the object variant, an action exception stops the
		// loop with earlier links already applied.
		Iterator elemIter = links.iterator();
		while (elemIter.hasNext()) {
			CmdbLink cmdbLink = (CmdbLink) elemIter.next();
			confAction.execute(customerContext,(CmdbData)cmdbLink);
		}
	}

	// ******************* Map handlers *******************//

	private static void handleLinks(TqlResultMap resultMap, Map linkElementNumList,
			BLECustomerContext customerContext, ConfigurationAction confAction) throws BLEModelException{

		// Only the ElementInfo values of the map are used, not its keys. Element numbers absent
		// from this result are skipped, so a bulk without links of a kind costs only the
		// containsElementNumber checks.
		Iterator elementIter = linkElementNumList.values().iterator();
		while (elementIter.hasNext()) {
			ElementInfo elementInfo = (ElementInfo) elementIter.next();
			PatternElementNumber patternElementNumber = elementInfo.getElementNumber();
			if (resultMap.containsElementNumber(patternElementNumber)) {
				CmdbLinks connectionList = resultMap.getLinks(patternElementNumber);	
				ReadOnlyIterator connectionIter = connectionList.getLinksIterator();
				while (connectionIter.hasNext()) {
					CmdbLink cmdbLink = (CmdbLink) connectionIter.next();
					confAction.execute(customerContext,(CmdbData)cmdbLink);					
				}
			}
		}

	}

	public void handleObjects(TqlResultMap resultMap, Map nodeElementNumList,
			BLECustomerContext customerContext, ConfigurationAction confAction)
			throws BLEModelException {

		// Same walk as the link variant, over object lists; an action exception ends the walk with
		// the items before it already applied.
		Iterator elementIter = nodeElementNumList.values().iterator();
		while (elementIter.hasNext()) {
			ElementInfo elementInfo = (ElementInfo) elementIter.next();
			PatternElementNumber patternElementNumber = elementInfo
					.getElementNumber();
			if (resultMap.containsElementNumber(patternElementNumber)) {
				CmdbObjects nodeList = resultMap
						.getObjects(patternElementNumber);
				ReadOnlyIterator nodeIter = nodeList.getObjectsIterator();
				while (nodeIter.hasNext()) {
					CmdbObject cmdbObject = (CmdbObject) nodeIter.next();
					confAction.execute(customerContext,(CmdbData)cmdbObject);
				}
			}
		}

	}

	//utility for properties conversion
	private Map getPropertiesMap(CmdbData cmdbData) {
		// Every action that sends properties to the configurator gets its map through this one
		// adapter.
		return _propertiesAdapter.getPropertiesMap(cmdbData);
	}

    boolean isDNode(String nodeClassName) {
        // Asks the CMDB class model whether the given type is of the DNODE factory type; AddNode
        // uses this to pick addDNodeFactory over addNode.
        CmdbClassModel classModel = _cmdbAccess.getCmdbClassModel();
        return classModel.isTypeOf(ClassModelConstants.QUALIFIED_TYPE_DNODE_FACTORY, nodeClassName);
	}
	
	/**
	 * Clearing _handleChange makes the remaining bulks of the series skip, and setting
	 * _changeModelVersion to -1 keeps onFinishDeployment from moving the model version. The
	 * restart is what brings the model back in step with the CMDB.
	 */
	protected void onError(Throwable th) {
		_log.error(MessageRepository.getMessage("120546",
		                                  new Object[]{"context", _customerContext, "Current model version",
		                                  String.valueOf(_modelVersion), "Change model version",
		                                  String.valueOf(_changeModelVersion)}), th);
		
		_handleChange = false;
		_changeModelVersion = -1;
		_customerContext.getEngine().restartContext(_customerContext);
	}

	

	/**
	 * Create tql analyzer.
	 * Override this method to change the analyzer strategy, in order to load the whole model
	 * in one interaction
	 * 
	 * @param cmdbAccess
	 * @return returns a tql analyzer
	 */
	protected TQLAnalyzer createTqlAnalyzer(CmdbAccess cmdbAccess) 
	{
		// Reads _customerContext, hence the assignment order in the constructor.
		return new TQLAnalyzer(cmdbAccess, _customerContext);
	}
	
	/**
	 * Create the CMDB properties adapter
	 * 
	 * @param cmdbAccess
	 * @return
	 * @throws TrinityException
	 */
	protected CmdbPropertiesAdapter createPropertyConvertors(
			BLECustomerContext customerContext, CmdbAccess cmdbAccess) throws TrinityException {
		// Called from the constructor after the analyzer is created; both the context and the CMDB
		// access are passed to the adapter.
		return new CmdbPropertiesAdapter(customerContext, cmdbAccess);
	}

	/**
	 * @return the latch for this instance. Default is Latch instance
	 */
	protected Latch createLatch()
	{
		// Starts unreleased, so onStartDeployment blocks until start() releases it once; every
		// acquire after that passes at once.
		return new Latch();
	}
	
	/**
	 * @return Is the modification is a result of CMDB notification (callbacks: on add, changed, removed)
	 * 
	 * This is calculated by bulk. 
	 */
    public boolean isCmdbNotification() {
        // True only between the flag being set in onStartDeployment and cleared in
        // onFinishDeployment; a reload through start() always sees false.
        return _isCmdbNotification;
    }
	
    /**
     * Detect if given CmdbObject is DNODE product
     * 
     * @param cmdbObject
     * @return true if the cmdbObject is DNODE product
     */
    protected boolean isDNodeProduct(CmdbObject cmdbObject) {
        // The data_origin property must be present and non-empty; a missing or empty value is
        // logged at info level and counts as not a DNODE product.
        CmdbProperty originProp = cmdbObject.getProperty("data_origin");
        boolean answer = false;        
        if (originProp != null && !originProp.isValueEmpty()) { 
            // The value is cast to String, so this property is expected to hold text.
            String origin = (String)originProp.getValue();
            answer = origin.startsWith(CmdbDataTemplate.DNODE_ORIGIN_PREFIX);            
        } else {
            _log.info(MessageRepository.getMessage("120987",
                                                   new Object[]{"ID", cmdbObject.getID(), "type", cmdbObject.getType(),
                                                   "context", _customerContext}));
        }
        return answer;
    }

    /**
     * Detect is EntityWithProperties instance (node, dimension, etc) represents DNODE product.  
     * 
     * @param entity
     * @return true if the entity with properties represents a DNODE product
     */
    protected boolean isDNodeProduct(EntityWithProperties entity) {
        // Unlike the CmdbObject form, a missing or non-String value returns false without logging.
        Object originProp = entity.getProperty("data_origin");      
        boolean answer = false;
        if (originProp != null && originProp instanceof String) {
            answer = ((String)originProp).startsWith(CmdbDataTemplate.DNODE_ORIGIN_PREFIX);            
        }
        return answer;
    }

    /**
     * Extract DNodeFactory ID from CmdbObject instance
     * 
     * @param cmdbObject
     * @return CmdbObjectID instance representing DNodeFactory CMDB ID
     */
    protected CmdbObjectID extractDNodeId(CmdbObject cmdbObject) {
        // Expects data_origin to be present and to begin with the DNODE prefix, as isDNodeProduct
        // confirms. The text after the prefix length is restored as the ID, e.g. an origin made of
        // the prefix followed by X restores the ID from X.
        CmdbProperty originProp = cmdbObject.getProperty("data_origin");       
        String origin = (String)originProp.getValue();
        String idString = origin.substring(CmdbDataTemplate.DNODE_ORIGIN_PREFIX.length()); 
                      
        return CmdbObjectID.Factory.restoreObjectID(idString);
    }    

    /**
     * Prepare properties that describes current DNODE product state in CMDB,  but adjust them for use with BLE model.
     * In particular, remove selector_expression property. 
     * 
     * @param cmdbData data extracted from current CMDB notification's data 
     * @return properties map adjusted for BLE model 
     */
    protected Map prepareDNodeProdEntityProperties(CmdbData cmdbData) {
        // selector_expression is removed from the map the adapter returned; every replace-style
        // update takes its properties from here.
        Map newProps = getPropertiesMap(cmdbData);
        newProps.remove("selector_expression");
        return newProps;
    }    
    
	//*****************************CONFIGURATION ACTIONS****************************//
	
	
	//Configuration action interface for the notification change handle actions
	interface ConfigurationAction {
		/**
		 * Receives the context chosen by the caller; the static implementations use only that
		 * context, while the inner ones also reach this handler's state.
		 */
		public void execute(BLECustomerContext customerContext, CmdbData data) throws BLEModelException;
	}
	
	
	private static final class EmptyAction implements ConfigurationAction {
		/**
		 * Ignores both arguments.
		 */
		public void execute(BLECustomerContext customerContext, CmdbData cmdbObject) {
		}
	}

	/**
	 * Removal is by link ID alone, so neither end has to be in the model for the call.
	 */
	private static final class RemoveAssociation implements ConfigurationAction {

		public void execute(BLECustomerContext customerContext,
				CmdbData cmdbData) throws BLEModelException {
			CmdbLink cmdbLink = (CmdbLink)cmdbData;
			if (_log.isDebugEnabled())
				_log.debug("REMOVE association "
						+ "between end 1: " + cmdbLink.getEnd1() + " and end 2: " + cmdbLink.getEnd2() + " of type: " + cmdbLink.getType()
						+ " in context " + customerContext);
			//BLE remove association call in insensitive for other end removed from the model
			customerContext.getConfigurator().removeAssociation(cmdbLink.getID());
		}
	}

	private final class UpdateAssociation implements ConfigurationAction {

		public void execute(BLECustomerContext customerContext,
				CmdbData cmdbData) throws BLEModelException {
			CmdbLink cmdbLink = (CmdbLink)cmdbData;
			if (_log.isDebugEnabled())
				_log.debug("UPDATE association "
						+ "between end 1: " + cmdbLink.getEnd1() + " and end 2: " + cmdbLink.getEnd2() + " of type: " + cmdbLink.getType()
						+ " in context " + customerContext);
			// The association is found by link ID; its type and ends are only logged, and
			// properties are converted fresh from the link.
			customerContext.getConfigurator().changeAssociationProperties(cmdbLink.getID(), getPropertiesMap(cmdbLink));
		}
	}
	
	private final class AddAssociation implements ConfigurationAction {
		public void execute(BLECustomerContext customerContext,
				CmdbData cmdbData) throws BLEModelException {
			CmdbLink cmdbLink = (CmdbLink)cmdbData;
			if (_log.isDebugEnabled())
				_log.debug("ADD association "
						+ "between end 1: " + cmdbLink.getEnd1() + " and end 2: " + cmdbLink.getEnd2() + " of type: " + cmdbLink.getType()
						+ " in context " + customerContext);
			// End 1 and end 2 are passed in that order, and the link ID becomes the key that later
			// update and removal use.
			customerContext.getConfigurator().addAssociation(cmdbLink.getID(), cmdbLink.getType(), cmdbLink.getEnd1(), cmdbLink.getEnd2(), getPropertiesMap(cmdbLink));
		}
	}

	private static final class DisconnectObjectiveFromDimension implements ConfigurationAction {

		public void execute(BLECustomerContext customerContext,
				CmdbData cmdbData) throws BLEModelException {
			CmdbLink cmdbLink = (CmdbLink)cmdbData;
			if (_log.isDebugEnabled())
				_log.debug("DISCONNECT dimension: " + cmdbLink.getEnd1() + " and objective: " + cmdbLink.getEnd2() + " type: " + cmdbLink.getType()
						+ " in context " + customerContext);
			//BLE remove dimension from objective call in insensitive for other end removed from the model
			customerContext.getConfigurator().removeObjectiveFromDimension(cmdbLink.getEnd1(), cmdbLink.getEnd2());
		}
	}

	private static final class ConnectObjectiveToDimension implements ConfigurationAction {

		public void execute(BLECustomerContext customerContext,
				CmdbData cmdbData) throws BLEModelException {
			CmdbLink cmdbLink = (CmdbLink)cmdbData;
			if (_log.isDebugEnabled())
				_log.debug("CONNECT dimension: " + cmdbLink.getEnd1() + " and objective: " + cmdbLink.getEnd2() + " type: " + cmdbLink.getType()
						+ " in context " + customerContext);
			// No properties travel with this link; only the two end IDs set the relation.
			customerContext.getConfigurator().setObjectiveToDimension(cmdbLink.getEnd1(), cmdbLink.getEnd2());
		}
	}

	private static final class DisconnectDimensionFromNode implements ConfigurationAction {

		public void execute(BLECustomerContext customerContext,
				CmdbData cmdbData) throws BLEModelException {
			CmdbLink cmdbLink = (CmdbLink)cmdbData;
			if (_log.isDebugEnabled())
				_log.debug("DISCONNECT node: " + cmdbLink.getEnd1() + " and dimension: " + cmdbLink.getEnd2() + " of type: " + cmdbLink.getType()
						+ " in context " + customerContext);
			// End 1 is the node and end 2 the dimension, matching ConnectDimensionToNode.
			customerContext.getConfigurator().removeDimensionFromNode(cmdbLink.getEnd1(), cmdbLink.getEnd2());
		}
	}

	private static final class ConnectDimensionToNode implements ConfigurationAction {

		public void execute(BLECustomerContext customerContext,
				CmdbData cmdbData) throws BLEModelException {
			CmdbLink cmdbLink = (CmdbLink)cmdbData;
			if (_log.isDebugEnabled())
				_log.debug("CONNECT node: " + cmdbLink.getEnd1() + " and dimension: " + cmdbLink.getEnd2() + " of type: " + cmdbLink.getType()
						+ " in context " + customerContext);
			// Only the end IDs are used; the link's own ID and properties are not passed.
			customerContext.getConfigurator().setDimensionToNode(cmdbLink.getEnd1(), cmdbLink.getEnd2());
		}
	}

	private static final class RemoveNodesConnection implements ConfigurationAction {
		public void execute(BLECustomerContext customerContext,
				CmdbData cmdbData) throws BLEModelException {
			CmdbLink cmdbLink = (CmdbLink)cmdbData;
			if (_log.isDebugEnabled()) {
				_log.debug("REMOVE connection between nodes end 1: " + cmdbLink.getEnd1() + " and end 2: " + cmdbLink.getEnd2() + " of type: " + cmdbLink.getType()
								+ " in context " + customerContext);							
			}	
			//REMOVE connection call in insensitive for other end removed from the model
			customerContext.getConfigurator().removeConnection(cmdbLink.getID());
		}
	}

	private final class UpdateNodesConnection implements ConfigurationAction {
		public void execute(BLECustomerContext customerContext,
				CmdbData cmdbData) throws BLEModelException {
			CmdbLink cmdbLink = (CmdbLink)cmdbData;
			if (_log.isDebugEnabled())
				_log.debug("UPDATE connection between nodes end 1: " + cmdbLink.getEnd1() + " and end 2: " + cmdbLink.getEnd2() + " of type: " + cmdbLink.getType()
						+ " in context " + customerContext);
			// Node connection properties are sent by link ID; ends and type are only logged.
			customerContext.getConfigurator().changeConnectionProperties(cmdbLink.getID(), getPropertiesMap(cmdbLink));
		}
	}

	private final class AddNodesConnection implements ConfigurationAction {
		public void execute(BLECustomerContext customerContext,
				CmdbData cmdbData) throws BLEModelException {
			CmdbLink cmdbLink = (CmdbLink)cmdbData;
			if (_log.isDebugEnabled())
				_log.debug("ADD connection between nodes end 1: " + cmdbLink.getEnd1() + " and end 2: " + cmdbLink.getEnd2() + " of type: " + cmdbLink.getType()
						+ " in context " + customerContext);
			// The link ID, type and both end IDs are passed so later update and removal can use
			// the link ID alone.
			customerContext.getConfigurator().addConnection(cmdbLink.getID(), cmdbLink.getType(), cmdbLink.getEnd1(), cmdbLink.getEnd2(), getPropertiesMap(cmdbLink));
		}
	}

	private static final class RemoveSpecialNode implements ConfigurationAction {

		public void execute(BLECustomerContext customerContext,
				CmdbData cmdbData) throws BLEModelException {
			CmdbObject cmdbObject = (CmdbObject)cmdbData;
			if (_log.isDebugEnabled())
				_log.debug("REMOVE special node with id: " + cmdbObject.getID() + " of type: " + cmdbObject.getType()
						+ " from context " + customerContext);
			// Removal by object ID only.
			customerContext.getConfigurator().removeSpecialNode(cmdbObject.getID());
		}
	}

	private final class UpdateSpecialNode implements ConfigurationAction {

		public void execute(BLECustomerContext customerContext,
				CmdbData cmdbData) throws BLEModelException {
			CmdbObject cmdbObject = (CmdbObject)cmdbData;
		    
		    if (_log.isDebugEnabled())
				_log.debug("UPDATE special node with id: " + cmdbObject.getID() + " of type: " + cmdbObject.getType()
						+ " in context " + customerContext);
			// Properties are sent by object ID; the type is only logged.
			customerContext.getConfigurator().changeSpecialNodeProperties(cmdbObject.getID(), getPropertiesMap(cmdbObject));
		}
	}
	
	private final class AddSpecialNode implements ConfigurationAction {

		public void execute(BLECustomerContext customerContext,
				CmdbData cmdbData) throws BLEModelException {
			CmdbObject cmdbObject = (CmdbObject)cmdbData;
			if (_log.isDebugEnabled())
				_log.debug("ADD special node with id: " + cmdbObject.getID() + " of type: " + cmdbObject.getType()
						+ " to context " + customerContext);
			// Added with ID, type and converted properties, the same shape as addNode.
			customerContext.getConfigurator().addSpecialNode(cmdbObject.getID(), cmdbObject.getType(), getPropertiesMap(cmdbObject));
		}
	}

	private static final class RemoveObjective implements ConfigurationAction {

		public void execute(BLECustomerContext customerContext,
				CmdbData cmdbData) throws BLEModelException {
			CmdbObject cmdbObject = (CmdbObject)cmdbData;
			if (_log.isDebugEnabled())
				_log.debug("REMOVE objective with id: " + cmdbObject.getID() + " of type: " + cmdbObject.getType()
						+ " from context " + customerContext);
			// Removal by object ID only.
			customerContext.getConfigurator().removeObjectiveTemplate(cmdbObject.getID());
		}
	}


	private final class UpdateObjectiveWithPropsReplace implements ConfigurationAction {
        public void execute(BLECustomerContext customerContext, CmdbData cmdbData)
                throws BLEModelException {
            CmdbObject cmdbObject = (CmdbObject) cmdbData;
            if (_log.isDebugEnabled())
                _log.debug("UPDATE & replace properties of objective with id: " + cmdbObject.getID() 
                			+ " of type: " + cmdbObject.getType() + " in context " + customerContext);
            // Unlike UpdateObjective, the map has selector_expression removed before it is sent.
            Map newProps = prepareDNodeProdEntityProperties(cmdbData);
            customerContext.getConfigurator().changeObjectiveProperties(cmdbObject.getID(), newProps);
        }
    }

	private final class UpdateObjective implements ConfigurationAction {
		public void execute(BLECustomerContext customerContext,
				CmdbData cmdbData) throws BLEModelException {
			CmdbObject cmdbObject = (CmdbObject)cmdbData;
		    if (_log.isDebugEnabled())
				_log.debug("UPDATE objective with id: " + cmdbObject.getID() + " of type: " + cmdbObject.getType()
						+ " in context " + customerContext);
			customerContext.getConfigurator().changeObjectiveProperties(cmdbObject.getID(), getPropertiesMap(cmdbObject));
		}
	}

	private final class AddObjectiveIfNotExist implements ConfigurationAction {

		public void execute(BLECustomerContext customerContext,
				CmdbData cmdbData) throws BLEModelException {
			CmdbObject cmdbObject = (CmdbObject)cmdbData;

			// Existence is read from the model; an objective already present is left as it is,
			// with no property change.
			boolean newObject = _customerContext.getModel().getObjectiveTemplate(cmdbObject.getID()) == null;
			
			if (_log.isDebugEnabled()) {
				if (newObject) {
					_log.debug("ADD objective with id (if not exist): " + cmdbObject.getID() + " of type: " + cmdbObject.getType()
							+ " to context " + customerContext);
				} else {
					_log.debug("Objective with id already exists: " + cmdbObject.getID() + " of type: " + cmdbObject.getType()
							+ " in context " + customerContext);
				}
			}
			if (newObject) {
				customerContext.getConfigurator().addObjectiveTemplate(cmdbObject.getID(), cmdbObject.getType(), getPropertiesMap(cmdbObject));	
			}
		}
	}

	private final class AddObjective implements ConfigurationAction {
		public void execute(BLECustomerContext customerContext,
				CmdbData cmdbData) throws BLEModelException {
			CmdbObject cmdbObject = (CmdbObject)cmdbData;
			ConfigurationAction action = null;
            // During a notification, an existing DNODE product objective has its properties
            // cleared and is rewritten through the replace action; outside a notification, or for
            // a new or non-DNODE objective, the add path below runs.
            if (isCmdbNotification() && isDNodeProduct(cmdbObject) ) {
                CoreObjectiveTemplate objTemplate = customerContext.getModel().getObjectiveTemplate(cmdbObject.getID());
                if (objTemplate != null) {
                    objTemplate.setProperties(null); // adjust for removal of last property
                    action = UPDATE_WITH_PROPS_REPLACE_OBJECTIVE;
                }
            } 

            if (action == null) {
            	if (_log.isDebugEnabled())
            		_log.debug("ADD objective with id: " + cmdbObject.getID() + " of type: " + cmdbObject.getType()
            				+ " to context " + customerContext);
            	//always does an add (upsert like). better the destroy and recreate
            	customerContext.getConfigurator().addObjectiveTemplate(cmdbObject.getID(), cmdbObject.getType(), getPropertiesMap(cmdbObject));            	
            } else {
                // Replace path: the properties minus selector_expression go to
                // changeObjectiveProperties.
                action.execute(customerContext, cmdbData);
            }			
		}
	}

	private static final class RemoveDimension implements ConfigurationAction {
		public void execute(BLECustomerContext customerContext,
				CmdbData cmdbData) throws BLEModelException {
			CmdbObject cmdbObject = (CmdbObject)cmdbData;
			if (_log.isDebugEnabled())
				_log.debug("REMOVE dimension with id: " + cmdbObject.getID() + " of type: " + cmdbObject.getType()
						+ " from context " + customerContext);
			// Removal by object ID only.
			customerContext.getConfigurator().removeDimension(cmdbObject.getID());
		}
	}

	private final class UpdateDimensionWithReplaceProps implements ConfigurationAction {
        public void execute(BLECustomerContext customerContext, CmdbData cmdbData)
                throws BLEModelException {
			CmdbObject cmdbObject = (CmdbObject)cmdbData;
            if (_log.isDebugEnabled())
                _log.debug("UPDATE & replace properties of dimension with id: " + cmdbObject.getID() 
                		+ " of type: " + cmdbObject.getType() + " in context " + customerContext);
            Map newProps = prepareDNodeProdEntityProperties(cmdbData);
            // Example: a new rule 7 against a current rule 7 removes "rule" so the dimension's
            // rule is not set again, while a new 8 is kept and sent. The value is cast to Integer.
            // The dimension is expected to exist, which holds when AddDimension chose this action.
            Integer newRuleId = (Integer)newProps.get("rule");
            if (newRuleId != null) {
                CoreDimension dimension = customerContext.getModel().getDimension(cmdbObject.getID());
                Integer curRuleId = dimension.getRuleID();
                if (curRuleId != null && newRuleId.equals(curRuleId)) {
                    newProps.remove("rule");
                }
            }   
            customerContext.getConfigurator().changeDimensionProperties(cmdbObject.getID(), newProps);
        }
    }    
	
	private final class UpdateDimension implements ConfigurationAction {
		public void execute(BLECustomerContext customerContext,
				CmdbData cmdbData) throws BLEModelException {
			CmdbObject cmdbObject = (CmdbObject)cmdbData;
            if (_log.isDebugEnabled())
				_log.debug("UPDATE dimension with id: " + cmdbObject.getID() + " of type: " + cmdbObject.getType()
						+ " in context " + customerContext);
			// Full converted properties, including selector_expression, unlike the replace
			// variant.
			customerContext.getConfigurator().changeDimensionProperties(cmdbObject.getID(), getPropertiesMap(cmdbObject));
		}
	}

    private final class AddDimension implements ConfigurationAction {
        public void execute(BLECustomerContext customerContext, CmdbData cmdbData)
                throws BLEModelException {
			CmdbObject cmdbObject = (CmdbObject)cmdbData;
            ConfigurationAction action = null;
            // Same choice as AddObjective: only an existing DNODE product during a notification
            // takes the replace path.
            if (isCmdbNotification() && isDNodeProduct(cmdbObject) ) {
                CoreDimension dimension = customerContext.getModel().getDimension(cmdbObject.getID());
                if (dimension != null) {
                    dimension.setProperties(null); // adjust for removal of last property
                    action = UPDATE_WITH_PROPS_REPLACE_DIMENSION;
                }
            } 
            
            if (action == null) {
            	if (_log.isDebugEnabled())
            		_log.debug("ADD dimension with id: " + cmdbObject.getID() + " of type: " + cmdbObject.getType()
            				+ " to context " + customerContext);
            	//always does an add (upsert like). better the destroy and recreate
            	customerContext.getConfigurator().addDimension(cmdbObject.getID(), cmdbObject.getType(), getPropertiesMap(cmdbObject));            	
            } else {
                // Replace path: properties minus selector_expression, with an unchanged rule left
                // out.
                action.execute(customerContext, cmdbData);
            }
        }
    }

	private static final class RemoveNode implements ConfigurationAction {
		public void execute(BLECustomerContext customerContext,
				CmdbData cmdbData) throws BLEModelException {
			CmdbObject cmdbObject = (CmdbObject)cmdbData;
			if (_log.isDebugEnabled())
				_log.debug("REMOVE node with id: " + cmdbObject.getID() + " of type: " + cmdbObject.getType()
						+ " from context " + customerContext);
			// Removal by object ID only.
			customerContext.getConfigurator().removeNode(cmdbObject.getID());
		}
	}

    private final class UpdateNodeWithReplaceProp implements ConfigurationAction {
        public void execute(BLECustomerContext customerContext, CmdbData cmdbData) throws BLEModelException {
            CmdbObject cmdbObject = (CmdbObject) cmdbData;
            if (_log.isDebugEnabled())
                _log.debug("UPDATE & replace properties of node with id: " + cmdbObject.getID() 
                		+ " of type: " + cmdbObject.getType() + " in context " + customerContext);
            Map newProps = prepareDNodeProdEntityProperties(cmdbData);
            // The node is found by ID, and the properties minus selector_expression are sent.
            customerContext.getConfigurator().changeNodeProperties(cmdbObject.getID(), newProps);

        }
    }

    private final class UpdateNode implements ConfigurationAction {
		public void execute(BLECustomerContext customerContext, CmdbData cmdbData)
				throws BLEModelException {
			CmdbObject cmdbObject = (CmdbObject)cmdbData;
		    if (_log.isDebugEnabled())
				_log.debug("UPDATE node with id: " + cmdbObject.getID() + " of type: " + cmdbObject.getType()
						+ " in context " + customerContext);
			// Full converted properties, including selector_expression.
			customerContext.getConfigurator().changeNodeProperties(cmdbObject.getID(), getPropertiesMap(cmdbObject));
		}
	}
	
	private final class AddNode implements ConfigurationAction {
		public void execute(BLECustomerContext customerContext,
				CmdbData cmdbData) throws BLEModelException {
			CmdbObject cmdbObject = (CmdbObject)cmdbData;

			ConfigurationAction action = null;
			// Only during a notification is an existing DNODE product turned into a property
			// replacement; during the initial load every node is added.
			if (isCmdbNotification() && isDNodeProduct(cmdbObject)) {
			    //DNODEs products are added in this method
			    CoreGenericNode node = customerContext.getModel().getNode(cmdbObject.getID());
    			if (node != null) {
					node.setProperties(null); // adjust for removal of last property
					action = UPDATE_WITH_PROPS_REPLACE_NODE;
				}
			}
				
			if (action == null) { // simply add the DNODE product as is
				// Types of the DNODE factory class go to addDNodeFactory; all other types go to
				// addNode.
				if (isDNode(cmdbObject.getType())) {
					if (_log.isDebugEnabled())
						_log.debug("ADD dnode factory with id: " + cmdbObject.getID() + " of type: " + cmdbObject.getType()
								+ " to context " + customerContext);
					customerContext.getConfigurator().addDNodeFactory(cmdbObject.getID(), cmdbObject.getType(), getPropertiesMap(cmdbObject));
				} else {
					if (_log.isDebugEnabled()) {
						_log.debug("ADD node with id: " + cmdbObject.getID() + " of type: " + cmdbObject.getType()
								+ " to context " + customerContext);
					}
					customerContext.getConfigurator().addNode(cmdbObject.getID(), cmdbObject.getType(), getPropertiesMap(cmdbObject));
				}
			} else {
				action.execute(customerContext, cmdbData); // adjust state of DNODE product
			}
		}
	}

    //*************************** statistics ****************************//
    
    private long _statisticsStart = System.currentTimeMillis();
    
    /**
     * Holds the series start timestamp until onFinishDeployment replaces it with the elapsed
     * milliseconds.
     */
    private long _lastNotifDuration = 0L;
    
    /**
     * Counts completed series, including those whose commit failed.
     */
    private long _notifications = 0L;
    
    /**
     * A double so the average keeps fractions when it is divided out.
     */
    private double _notificationsDuration = 0.0;
    
    /**
     * Largest single series duration since the last reset.
     */
    private long _maxNotifDuration = 0L;
    
    /* 
     * (non-Javadoc)
     * @see com.melsaro.am.platform.processing.ble.core.StatisticsCollector#collectStatistics()
     */
    public Statistics collectStatistics()
    {
        // The statistics window begins at _statisticsStart, which resetStatistics moves.
        Statistics stat = new Statistics(CmdbResultHandler.class, _statisticsStart);
        // Reports -1 when no version is known.
        stat.statisticsInfo("Current version", new Long(_modelVersion));
        stat.statisticsInfo("Max. notification duration (ms)", new Long(_maxNotifDuration));
        Double rate;
        // Guards against 0.0/0, which would give NaN; e.g. 3 series totalling 600 ms give 200.0.
        if (_notifications != 0L)
            rate = new Double(_notificationsDuration / _notifications);
        else
            rate = new Double(0.0);
        stat.statisticsInfo("Average notification duration (ms)", rate);   
        return stat;
    }

    /* 
     * (non-Javadoc)
     * @see com.melsaro.am.platform.processing.ble.core.StatisticsCollector#stopCollecting()
     */
    public void stopCollecting()
    {
        // do nothing
    }

    /* 
     * (non-Javadoc)
     * @see com.melsaro.am.platform.processing.ble.core.StatisticsCollector#resetStatistics()
     */
    public void resetStatistics()
    {
        // Only timing counters restart; the model version is kept.
        _statisticsStart = System.currentTimeMillis();
        _maxNotifDuration = 0L;
        _notificationsDuration = 0.0;
        _notifications = 0L;
    }

}
