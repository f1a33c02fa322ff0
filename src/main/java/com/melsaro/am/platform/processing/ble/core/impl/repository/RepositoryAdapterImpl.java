package com.melsaro.am.platform.processing.ble.core.impl.repository;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.Engine;
import com.melsaro.am.platform.processing.ble.core.RepositoryAdapter;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.bac.repositories.backend.impl.IRepositoryChangeListener;
import com.melsaro.topaz.bac.repositories.backend.impl.RepositoryPersistencyMgr;
import com.melsaro.topaz.bac.repositories.backend.impl.dimension.DimensionRepositoryMgr;
import com.melsaro.topaz.bac.repositories.backend.impl.rule.RuleRepositoryMgr;
import com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * The repository adapter is the central point for repository operations. It is used to 
 * create the initial repository-based context and from that point on will refresh it
 * both upon events in the repository and upon explicit refresh requests.
 * 
 */
public class RepositoryAdapterImpl implements RepositoryAdapter {
	private static final Log _log = BLELogFactory.getLog(RepositoryAdapterImpl.class);

	/**
	 * Index constants for slots in a three-element structure of removed, changed and added jar
	 * sets.
	 */
	static final int REMOVED_JARS_IDX = 0;

	static final int CHANGED_JARS_IDX = 1;

	static final int ADDED_JARS_IDX = 2;

	// a map from a context instance to its rules manager impl..
	// this map identifies the registered contexts. add/remove to this one in
	// the register/unregister methods of this class.
	private Map/*<BLECustomerContext, ContextRulesManager>*/ _ruleManagers = new HashMap();

	private Map/*<BLECustomerContext, ContextDimensionsManager>*/ _dimensionManagers = new HashMap();

	private Map/*<BLECustomerContext, IRepositoryChangeListener>*/ _listeners = new HashMap();
	
	private Engine _engine;
	
	// this is the common classloader that is used for all customers
	private ClassLoader _commonClassLoader;
	
	public RepositoryAdapterImpl() {
	}

	public void setEngine(Engine engine) {
		_engine = engine;
	}
	
	public void start() {
		// get the common jars path from the settings 
		refreshCommonClassloader();
	}

	public void shutdown() {
		// nothing to do
	}

	public void registerContext(final BLECustomerContext context, boolean registerForChanges) {

		if (_log.isDebugEnabled()) {
			_log.debug(new StringBuffer().
				append("RepositoryAdapterImpl starts register context ").
				append(context.getID()).
				toString());
		}
		
		// Every repository update is bracketed by startRepositoryUpdate and repositoryUpdateDone.
		// The finally block guarantees the second call even if a refresh throws.
		context.getPassManager().startRepositoryUpdate();
		try {
			ContextRulesManager rulesManager = createRulesManager();
			rulesManager.setContext(context);

			ContextDimensionsManager dimsManager = createDimensionsManager();
			dimsManager.setContext(context);

			IRepositoryChangeListener listener = null;
			
			if (registerForChanges) {
				listener = new IRepositoryChangeListener() {

					public void onChange(String repositoryType) {
						// The log context is thread-local, so it is set on the thread delivering
						// the change event before anything is logged.
						BLELogFactory.setThreadLogContext(context.getEngine().getLogContextType());

						if (_log.isDebugEnabled()) {
							_log.debug(new StringBuffer().
								append("RepositoryAdapterImpl received onChange(").
								append(repositoryType).
								append(") for ").
								append(context.getID()).
								toString());
						}
						
						// Only the "dimensions" and "rulemap" repository types trigger a refresh.
						// Any other type is ignored.
						if ("dimensions".equals(repositoryType)) {
							refreshContextDimensions(context);
						}
						else if ("rulemap".equals(repositoryType)) {
							refreshContextRules(context);
						}
					}
				};
			}
			
			// The managers must be in the maps before the refresh calls below, because
			// doRefreshRules and doRefreshDimensions look them up and do nothing when they are
			// absent.
			synchronized (this) {
				// only if this is to be changed then save this
				if (registerForChanges) {
					_listeners.put(context, listener);
				}
				_ruleManagers.put(context, rulesManager);
				_dimensionManagers.put(context, dimsManager);
			}
			
			// initialize all 
			doRefreshRules(context);
			doRefreshDimensions(context);
			
			// only if needed, register to the change listener
			if (registerForChanges) {
				// register to repository changes
				if (! RepositoryPersistencyMgr.getInstance().registerChangeListener(listener, new Integer(context.getID().getCustomerID()))) {
					_log.error(MessageRepository.getMessage("120939", new Object[] {"context", context}));
				}
				else if (_log.isInfoEnabled()) {
					_log.info(new StringBuffer().append("Succesfully registered context ").append(context).append(" to repository changes.").toString());
				}
			}
		}
		finally {
			context.getPassManager().repositoryUpdateDone();
		}

		if (_log.isDebugEnabled()) {
			_log.debug(new StringBuffer().
				append("RepositoryAdapterImpl finished register context ").
				append(context.getID()).
				toString());
		}
	}

	public void unregisterContext(BLECustomerContext context) {
		boolean debugEnabled = _log.isDebugEnabled();
		if (debugEnabled) {
			_log.debug(new StringBuffer().
				append("RepositoryAdapterImpl starts un-register context ").
				append(context.getID()).
				toString());
		}

		IRepositoryChangeListener listener;
		synchronized (this) {
			// Removing the managers makes any later refresh for this context a no-op. The
			// repository listener is unregistered outside the lock.
			listener = (IRepositoryChangeListener) _listeners.remove(context);
			_ruleManagers.remove(context);
			_dimensionManagers.remove(context);
		}
		
		// the listener is null in case that the context was not registered
		// for repository changes at all
		if (listener != null) {
			// unregister from repository changes
			if (! RepositoryPersistencyMgr.getInstance().unregisterChangeListener(listener, new Integer(context.getID().getCustomerID()))) {
				_log.error(MessageRepository.getMessage("120967", new Object[] {"context", context}));
			}
			else if (_log.isInfoEnabled()) {
				_log.info(new StringBuffer().append("Succesfully un-registered context ").append(context).append(" to repository changes.").toString());
			}
		}

		if (debugEnabled) {
			_log.debug(new StringBuffer().
				append("RepositoryAdapterImpl finished un-register context ").
				append(context.getID()).
				toString());
		}
	}

	public void refreshContext(BLECustomerContext context) {
		boolean debugEnabled = _log.isDebugEnabled();
		if (debugEnabled) {
			_log.debug(new StringBuffer().
				append("RepositoryAdapterImpl starts refresh context ").
				append(context.getID()).
				toString());
		}
		
		context.getPassManager().startRepositoryUpdate();
		try {
			doRefreshRules(context);
			doRefreshDimensions(context);
		}
		finally {
			context.getPassManager().repositoryUpdateDone();
		}

		if (debugEnabled) {
			_log.debug(new StringBuffer().
				append("RepositoryAdapterImpl finished refresh context ").
				append(context.getID()).
				toString());
		}
	}
	
	public void refreshAll() {
		// refresh the common jar classloader
		refreshCommonClassloader();
		
		Set registeredContexts;
		synchronized (this) {
			// this is the equivalent of the list of contexts known to us
			registeredContexts = new HashSet(_ruleManagers.keySet());
		}

		for(Iterator iter = registeredContexts.iterator(); iter.hasNext();) {
			BLECustomerContext context = (BLECustomerContext)iter.next();
			refreshContext(context);
		}
	}

	private void refreshCommonClassloader() {
		// get the common jars path from the settings 
		String commonClasspath = _engine.getSettingsAdapter().getRulesClasspath();
		List classpathFiles = pathToFiles(commonClasspath);
		// always create a classloader, even if it is empty which will be the case if no jars were defined via the settings
		_commonClassLoader = new RuleClassLoader(classpathFiles);
	}
	
	private void refreshContextRules(BLECustomerContext context) {
		boolean debugEnabled = _log.isDebugEnabled();
		
		if (debugEnabled) {
			_log.debug(new StringBuffer().
				append("RepositoryAdapterImpl starts refresh rules repository for ").
				append(context.getID()).
				toString());
		}
		
		context.getPassManager().startRepositoryUpdate();
		try {
			doRefreshRules(context);
		}
		finally {
			context.getPassManager().repositoryUpdateDone();
		}

		if (debugEnabled) {
			_log.debug(new StringBuffer().
				append("RepositoryAdapterImpl finished refresh rules repository for ").
				append(context.getID()).
				toString());
		}
	}
	
	private void refreshContextDimensions(BLECustomerContext context) {
		boolean debugEnabled = _log.isDebugEnabled();
		if (debugEnabled) {
			_log.debug(new StringBuffer().
				append("RepositoryAdapterImpl starts refresh dimensions for ").
				append(context.getID()).
				toString());
		}
		
		context.getPassManager().startRepositoryUpdate();
		try {
			doRefreshDimensions(context);
		}
		finally {
			context.getPassManager().repositoryUpdateDone();
		}

		if (debugEnabled) {
			_log.debug(new StringBuffer().
				append("RepositoryAdapterImpl finished refresh dimensions for ").
				append(context.getID()).
				toString());
		}
	}

	private void doRefreshDimensions(BLECustomerContext context) {
		ContextDimensionsManager dimsManager;
		synchronized (this) {
			dimsManager = (ContextDimensionsManager) _dimensionManagers.get(context);
		}
		// A missing manager means the context is not registered, or was unregistered, and the
		// refresh does nothing.
		if (dimsManager != null) {

			Collection/*<Dimensions>*/ dimensionsRepository = getDimensionRepository(context);
			// Priorities are pushed to the context only when verifyDimensions returns true.
			if (dimsManager.verifyDimensions(dimensionsRepository)) {
				// update contextManager of these changes
				Map priorities = dimsManager.getDimensionsPriorities();
				context.getRepository().setDimIDtoPriorityMap(priorities);
			}
		}
	}
	
	private void doRefreshRules(BLECustomerContext context) {
		ContextRulesManager rulesManager;
		synchronized (this) {
			rulesManager = (ContextRulesManager) _ruleManagers.get(context);
		}
		if (rulesManager != null) {
			Collection/*<RuleInfo>*/ rulesRepository = getRulesRepository(context);
			Collection/*<Parameter>*/ rulesGlobals = getRulesGlobals(context);
			
			// All contexts share the same common class loader for rule classes.
			rulesManager.verifyRules(_commonClassLoader, rulesRepository, rulesGlobals);
			
			// update contexRulesMgr of these changes
			Map map = rulesManager.getRuleDescriptors();
			Map globals = rulesManager.getRuleGlobals();
			ClassLoader classLoader = rulesManager.getClassLoader();
			
			// Descriptors, globals and the class loader are all set before the version is
			// incremented, so the version change comes last.
			context.getRepository().setRuleIDToDescriptorMap(map);
			context.getRepository().setRuleGlobalParamatersMap(globals);
			context.getRepository().setClassLoader(classLoader);
			// incrementing the version signals the ready of this context to be executed  
			context.getRepository().incrementVersion();
		}			
	}

	protected ContextDimensionsManagerImpl createDimensionsManager() {
		ContextDimensionsManagerImpl dimsManager = new ContextDimensionsManagerImpl();
		return dimsManager;
	}

	protected ContextRulesManagerImpl createRulesManager() {
		ContextRulesManagerImpl rulesManager = new ContextRulesManagerImpl();
		return rulesManager;
	}

	protected String getProductHomeDir() {
		return System.getProperty("topaz.home");
	}

	protected Collection/*<RuleInfo>*/ getRulesRepository(BLECustomerContext context) {
		// Both the rules and the globals are read from the repository manager registered under
		// "rulemap".
		RuleRepositoryMgr ruleRepMgr = (RuleRepositoryMgr) RepositoryPersistencyMgr.getInstance().getRepositoryMgr("rulemap");
		return ruleRepMgr.getRulesInfo(new Integer(context.getID().getCustomerID()));
	}
	
	protected Collection/*<Parameter>*/ getRulesGlobals(BLECustomerContext context) {
		RuleRepositoryMgr ruleRepMgr = (RuleRepositoryMgr) RepositoryPersistencyMgr.getInstance().getRepositoryMgr("rulemap");
		return ruleRepMgr.getGlobalParameters(new Integer(context.getID().getCustomerID()));
	}

	
	protected Collection/*<Dimension>*/ getDimensionRepository(BLECustomerContext context) {
		RepositoryMgr dimMgr = RepositoryPersistencyMgr.getInstance().getRepositoryMgr("dimensions");
		DimensionRepositoryMgr dimRepMgr = (DimensionRepositoryMgr) dimMgr;
		Integer customerID = new Integer(context.getID().getCustomerID());
		Set/*<Long>*/ ids = dimRepMgr.getDimensionIds(customerID);
		Map/*<Long, Dimension>*/ dimensions = dimRepMgr.getDimensions(customerID, ids, null);
		return dimensions.values();
	}

	/**
	 * Splits a classpath on the platform path separator into File objects, resolving relative
	 * entries against the product home directory. For example, on a system using ':',
	 * "lib/a.jar:/opt/b.jar" becomes <home>/lib/a.jar and /opt/b.jar. A null path gives an empty
	 * list. Empty entries are skipped by StringTokenizer.
	 */
	private List pathToFiles(String rawClassPath) {

		List ret = new ArrayList();
		if (rawClassPath != null) {
			StringTokenizer strtok = new StringTokenizer(rawClassPath, System.getProperty("path.separator"));
			while (strtok.hasMoreTokens()) {
				String rawPathElement = strtok.nextToken();
				File rawPathElementFile = new File(rawPathElement);

				// check if the path is absolute or we need to add the product home to it
				if (!rawPathElementFile.isAbsolute()) {
					// If the home property is unset, getProductHomeDir returns null, and File with
					// a null parent string resolves the entry on its own.
					rawPathElementFile = new File(getProductHomeDir(), rawPathElement);
				}

				ret.add(rawPathElementFile);
			}
		}
		return ret;
	}
}
