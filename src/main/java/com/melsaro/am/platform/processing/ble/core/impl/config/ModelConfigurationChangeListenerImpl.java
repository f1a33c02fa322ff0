/*
 * Bridges core model change events to pluggable model change listeners. At construction it reads a
 * semicolon-separated list of class names from a properties file under the environment home
 * directory. The key is chosen per service type, and each named class is instantiated through its
 * public no-argument constructor. Afterwards, each core event is replayed to every listener in
 * list order. Each listener receives one shared model editor and the model slice of the affected
 * core object, not the core object. Objective template events are accepted but not forwarded.
 */
package com.melsaro.am.platform.processing.ble.core.impl.config;

import com.melsaro.am.platform.processing.ble.TrinityException;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.ConfigurationChangeListener;
import com.melsaro.am.platform.processing.ble.core.CoreAssociation;
import com.melsaro.am.platform.processing.ble.core.CoreConnection;
import com.melsaro.am.platform.processing.ble.core.CoreDimension;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.CoreObjective;
import com.melsaro.am.platform.processing.ble.core.CoreObjectiveTemplate;
import com.melsaro.am.platform.processing.ble.core.CoreSpecialNode;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.model.ModelAccessEditor;
import com.melsaro.am.platform.processing.ble.model.ModelChangeListener;
import com.melsaro.infra.utils.environment.Environment;
import com.melsaro.infra.utils.logger.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Base class for the configuration changes listeners during the Provider Configuration
 * period.
 *
 */
public class ModelConfigurationChangeListenerImpl implements ConfigurationChangeListener {


	/**
	 * Key prefix only: the looked-up key is this prefix plus "." plus the context's service type.
	 * For a service type S it is "ble.model.change.listener.class-names.S".
	 */
	static final String PROP_LISTENERS_CLASS_LIST =
		"ble.model.change.listener.class-names";
	/**
	 * Fixed at construction and never replaced. When no class names are configured it is an empty
	 * array, and every event method then does nothing.
	 */
	private ModelChangeListener[] _listeners;
	private BLECustomerContext _context;
	/**
	 * One editor instance is passed to every listener for every event.
	 */
	private ModelAccessEditor _modelEditor;

    /**
     * The log
     */
    protected static Log _log = BLELogFactory.getLog(ModelConfigurationChangeListenerImpl.class);


    /**
	 * Constructor for model changes event forwarding mechanism - for use during
	 * the ProviderConfiguration period.
	 *
	 * @param context BLE Customer context
	 *
	 * @exception TrinityException if Failed to create Configuration changes listeners.
	 */
	public ModelConfigurationChangeListenerImpl(BLECustomerContext context)
		throws TrinityException {
		
		// Must be set before the next two calls, because the file name, the property key and the
		// debug messages all read _context.
		_context = context;
		
		_modelEditor = createModelEditor(context); 

    	_listeners = createModelChangeListeners();
	}
    
    
    /**
     * Create new model changes listeners
     * @return created listeners
     *
     * @exception TrinityException if Failed to create Configuration changes listeners.
     */
    protected ModelChangeListener[] createModelChangeListeners()
        throws TrinityException {
        
        if (_log.isDebugEnabled()) {
            _log.debug("Loading external Configuration changes listeners for context " + _context);
        }
    
        ModelChangeListener[] instances;
        try {
            // Reflection failures of any kind are wrapped here, including a missing class, a
            // missing public no-arg constructor, a failed cast or an exception thrown by a
            // constructor. A TrinityException from reading the file is wrapped again as well.
            instances = createListeners();
        }
        catch (Exception e) {
            throw new TrinityException("Failed to create Configuration changes listeners.", e);
        }
        
        return instances;
    }


	/**
     * Create new model changes listeners
	 * @return created listeners
     *
     * @exception Exception if Failed to create Configuration changes listeners.
	 */
	protected ModelChangeListener[] createListeners() throws Exception {

		Collection names = getListenersClasses();
		// Slots are filled in the collection's order, so listener call order follows the order of
		// names in the property value.
		ModelChangeListener[] listeners = new ModelChangeListener[names.size()];
		if (names.isEmpty() == false) {

            if (_log.isDebugEnabled()) {
                _log.debug("Instantiate Configuration changes listeners for context " + _context + ": " + names);
            }
                
			int i=0;
			for (Iterator iter = names.iterator(); iter.hasNext(); i++) {
				String className = (String) iter.next();
				Class classListener = Class.forName(className);
				// getConstructor() only finds a public no-argument constructor. The cast fails if
				// the class does not implement ModelChangeListener.
				listeners[i] = (ModelChangeListener) classListener.getConstructor().newInstance();
			}
		}

		return listeners;
	}

	/**
	 * Get model changes listeners class names
	 * @return model changes listeners class names
	 */
	protected Collection getListenersClasses() throws TrinityException {

		String fileName = getListenersFileName();
		// Stays this shared immutable empty list when the property is absent from the file. The
		// result is then zero listeners, not an error.
		List classes = Collections.EMPTY_LIST;
		if (fileName != null) {

			FileInputStream fis = null;
			try {
			    // The configured name is resolved relative to the environment home path from
			    // getProductHomeDir().
			    File listenersFile = new File(getProductHomeDir(), fileName);

				// A missing file counts as an error, not as an empty list. The exception is caught
				// below and wrapped in a second TrinityException.
				if (listenersFile.exists() == false) {
					throw new TrinityException(
						"Model changes listeners file doesn't exist. File name: " + listenersFile.getAbsolutePath());
				}

				Properties props = new Properties();
				fis = new FileInputStream(listenersFile);
				props.load(new BufferedInputStream(fis));
				
                String classList = props.getProperty(getListenersPropertyName());

                if (_log.isDebugEnabled()) {
                    _log.debug("Classes list for model change listeners for context " + _context + ": " + classList);
                }
            	
                if (classList != null) {
                    // StringTokenizer skips empty tokens and does no trimming. "a.B;;c.D;" yields
                    // two names, while " a.B" keeps its leading space and then fails in
                    // Class.forName.
                    StringTokenizer tokens = new StringTokenizer(classList, ";");
                    classes = new ArrayList(tokens.countTokens());
                    while (tokens.hasMoreTokens()) {
                        classes.add(tokens.nextToken());
                    }
                }
			}
			catch (Exception e) {
				throw new TrinityException("Failed to read the list of model changes listeners.", e);
			}
			finally {
				try {
					// Errors from close are ignored, including the case where failure came before
					// the stream was opened and fis is still null.
					fis.close();
				}
				catch (Exception e) {}
			}
		}
		else {
			// With no file name configured, construction fails rather than running with no
			// listeners.
			throw new TrinityException("Model changes listeners file name is undefined.");
		}

		return classes;
	}
	
    protected String getListenersPropertyName() {
        // Suffixing the service type lets one file hold a separate listener list for each service
        // type of context.
        return PROP_LISTENERS_CLASS_LIST + "." + _context.getID().getServiceType();
    }
	
    /**
     * @return processing home
     */
    protected String getProductHomeDir() {
        return Environment.getInstance().getEnvironmentHomePath();
    }


    protected String getListenersFileName() {
        String fileName = _context.getContextSettings().getExternalChangeListenersFileName();
        return fileName;
    }
    
    
    
    /**
     * Create new model editor - simple ModelAccess implementation
     * @param context
     * @return new model editor
     * @throws TrinityException
     */
    protected ModelAccessEditor createModelEditor(BLECustomerContext context) throws TrinityException {
		// Overridable hook; the editor is created before the listeners, so it exists before any
		// listener is built.
		return new ModelAccessImpl(context);
    }

	/**
	 * Indicates the the model change has been started.
	 *
	 */
	public void changeStarted() {

	    // Listeners are called one after another on the calling thread. An exception from one
	    // listener propagates out and skips the listeners after it.
	    for (int i=0; i < _listeners.length; i++) {
			_listeners[i].changeStarted(_modelEditor);
		}
	}

	/**
	 * Indicates the the model has been loaded successfully.
	 *
	 */
	public void changeCompleted() {

        for (int i=0; i < _listeners.length; i++) {
			_listeners[i].changeCompleted(_modelEditor);
		}
	}

	public void nodeAdded(CoreNode node) {

	    for (int i=0; i < _listeners.length; i++) {
			// Each listener gets the node's model slice, so changes it makes go through
			// model-level interfaces.
			_listeners[i].nodeAdded(_modelEditor, node.getModelSlice());
		}
	}

	public void nodeRemoved(CoreNode node) {

	    for (int i=0; i < _listeners.length; i++) {
			_listeners[i].nodeRemoved(_modelEditor,  node.getModelSlice());
		}
	}

	public void nodeChanged(CoreNode node,
						    Map changedProperties) {

        for (int i=0; i < _listeners.length; i++) {
			// The changed-properties map is passed as the same object to every listener, so a
			// change one listener makes to it is seen by the listeners after it.
			_listeners[i].nodeChanged(_modelEditor,  node.getModelSlice(), changedProperties);
		}
	}

	public void dimensionAdded(CoreDimension dimension) {

        for (int i=0; i < _listeners.length; i++) {
			_listeners[i].dimensionAdded(_modelEditor,  dimension.getModelSlice());
		}

	}

	public void dimensionRemoved(CoreDimension dimension) {
	    for (int i=0; i < _listeners.length; i++) {
			_listeners[i].dimensionRemoved(_modelEditor,  dimension.getModelSlice());
		}
	}

	public void dimensionChanged(CoreDimension dimension, Map changedProperties) {
	    for (int i=0; i < _listeners.length; i++) {
			_listeners[i].dimensionChanged(_modelEditor,  dimension.getModelSlice(), changedProperties);
		}
	}

	public void connectionAdded(CoreConnection conn) {
	    for (int i=0; i < _listeners.length; i++) {
			_listeners[i].connectionAdded(_modelEditor,  conn.getModelSlice());
		}
	}

	public void connectionRemoved(CoreConnection conn) {
	    for (int i=0; i < _listeners.length; i++) {
			_listeners[i].connectionRemoved(_modelEditor,  conn.getModelSlice());
		}
	}

	public void connectionChanged(CoreConnection conn,
								  Map changedProperties) {
	    for (int i=0; i < _listeners.length; i++) {
			_listeners[i].connectionChanged(_modelEditor,  conn.getModelSlice(), changedProperties);
		}
	}

	/**
	 * Objective template changes are not forwarded to the listeners.
	 */
	public void objectiveTemplateAdded(CoreObjectiveTemplate objTemplate) {
	}

	/**
	 * Objective template changes are not forwarded to the listeners.
	 */
	public void objectiveTemplateRemoved(CoreObjectiveTemplate objTemplate) {
	}

	/**
	 * Objective template changes are not forwarded to the listeners.
	 */
	public void objectiveTemplateChanged(CoreObjectiveTemplate objTemplate,
										 Map changedProperties) {
	}

	public void dimensionConnected(CoreNode node, CoreDimension dimension) {
	    for (int i=0; i < _listeners.length; i++) {
			// Both ends are converted to their model slices before the call, keeping the
			// node-then-dimension argument order.
			_listeners[i].dimensionConnected(_modelEditor,  node.getModelSlice(), dimension.getModelSlice());
		}
	}

	public void dimensionDisconnected(CoreNode node, CoreDimension dimension) {
	    for (int i=0; i < _listeners.length; i++) {
			_listeners[i].dimensionDisconnected(_modelEditor,  node.getModelSlice(), dimension.getModelSlice());
		}
	}

	public void objectiveConnected(CoreDimension dimension,
								   CoreObjective objective) {
	    for (int i=0; i < _listeners.length; i++) {
			// Dimension comes first and objective second, matching the core event's argument
			// order.
			_listeners[i].objectiveConnected(_modelEditor,  dimension.getModelSlice(), objective.getModelSlice());
		}
	}

	public void objectiveDisconnected(CoreDimension dimension,
									  CoreObjective objective) {
	    for (int i=0; i < _listeners.length; i++) {
			_listeners[i].objectiveDisconnected(_modelEditor,  dimension.getModelSlice(), objective.getModelSlice());
		}
	}

	public void specialNodeAdded(CoreSpecialNode node) {
	    for (int i=0; i < _listeners.length; i++) {
			// Special nodes are forwarded through their own callbacks, separate from the plain
			// node events above.
			_listeners[i].specialNodeAdded(_modelEditor,  node.getModelSlice());
		}
	}

	public void specialNodeRemoved(CoreSpecialNode node) {
	    for (int i=0; i < _listeners.length; i++) {
			_listeners[i].specialNodeRemoved(_modelEditor,  node.getModelSlice());
		}
	}

	public void specialNodeChanged(CoreSpecialNode node,
								   Map changedProperties) {
	    for (int i=0; i < _listeners.length; i++) {
			_listeners[i].specialNodeChanged(_modelEditor,  node.getModelSlice(), changedProperties);
		}
	}

	public void associationAdded(CoreAssociation assoc) {

	    for (int i=0; i < _listeners.length; i++) {
			_listeners[i].associationAdded(_modelEditor, assoc.getModelSlice());
		}
	}

	public void associationRemoved(CoreAssociation assoc) {

	    for (int i=0; i < _listeners.length; i++) {
			_listeners[i].associationRemoved(_modelEditor, assoc.getModelSlice());
		}
	}

	public void associationChanged(CoreAssociation assoc,
								   Map changedProperties) {

	    for (int i=0; i < _listeners.length; i++) {
			_listeners[i].associationChanged(_modelEditor,  assoc.getModelSlice(), changedProperties);
		}
	}

	public void modelCleared() {

        for (int i=0; i < _listeners.length; i++) {
    		// Only the editor is passed, since no single model object is affected by clearing the
    		// model.
    		_listeners[i].modelCleared(_modelEditor);
    	}
	}
}
