package com.melsaro.am.platform.processing.ble.core.impl.repository;

import com.melsaro.am.platform.processing.ble.calculation.CalculationRule;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.bac.repositories.shared.entities.rule.Parameter;
import com.melsaro.topaz.bac.repositories.shared.entities.rule.RuleInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Is responsible mainly for creating the rules meta-data
 *
 **/
class ContextRulesManagerImpl implements ContextRulesManager {
	/**
	 * Logger shared by every instance of this class.
	 */
	private static final Log _log = BLELogFactory.getLog(ContextRulesManagerImpl.class);
	
	/**
	 * Internal marker for a missing default value. maskNullValueString maps null to this constant,
	 * so a null default and an empty default compare as equal.
	 */
	public static final String NULL_VALUE_STRING = "";
	
	
	private ClassLoader _classLoader;
	/**
	 * Rule descriptors keyed by rule id. verifyRules replaces this map with a new one on each
	 * refresh, so callers holding the old map never see it change under them.
	 */
	private Map _descriptorsByID = new HashMap();
	/**
	 * Global parameters keyed by name, replaced as a whole on each refresh in the same way as the
	 * descriptors.
	 */
	private Map _globalsByName = new HashMap();
	private BLECustomerContext _context;
	
	
	public ContextRulesManagerImpl() {
	}

	public void setContext(BLECustomerContext context) {
		_context = context;
	}
	
	public ClassLoader getClassLoader() {
		return _classLoader;
	}
	
	public Map getRuleGlobals() {
		return _globalsByName;
	}
	
	public Map getRuleDescriptors() {
		return _descriptorsByID;
	}

	/**
	 * This is the entry method to be called on each context refresh. It should have Repository
	 * information about this context. The method creates new rules in case new rules were 
	 * introduced, removes rules that were removed and replaces rules that were changed. In 
	 * addition it checks out which parameters of the current rules were changed/added/removed
	 * and update the params collections accordingly.
	 * @param newClassLoader the classloader that will be used in creation of rules
	 * @param rulesElements the repository information about the rules
	 * @param rulesGlobalsElements the repository information about the rules global parameters
	 */
	public void verifyRules(ClassLoader newClassLoader, 
		Collection/*<RuleInfo>*/ rulesElements, 
		Collection/*<Parameter>*/ rulesGlobalsElements) {

		if (rulesElements != null) {
			boolean debugEnabled = _log.isDebugEnabled(); // cache this value
			
			if (debugEnabled)
				_log.debug(new StringBuffer().
					append("Starting create/refresh of the caclulation rules for ").
					append(_context.getID()).
					toString());
			
			// the cached descriptors and globals hold classes loaded with the old classloader, so
			// they are not reused once the classloader changes
			Map oldDescriptors = _descriptorsByID;
			Map oldGlobals = _globalsByName;
			if (newClassLoader != _classLoader) {
				oldDescriptors = new HashMap();
				oldGlobals = new HashMap();
			}
			// This assignment must come after the comparison above, and before createRule and
			// refreshParametersMap, which load classes through _classLoader.
			_classLoader = newClassLoader;
			
			// create a new rules collection, that will contain only the ones from the repository check, thus
			// no longer used rules will be locally gc only when they are derferenced from this collection
			// representing the new refreshed state
			Map newDescriptors = new HashMap();
			
			
			if (debugEnabled)
				_log.debug(new StringBuffer().
					append("Starting process of ").
					append(rulesElements.size()).
					append(" elements of the Rules Repository elements for ").
					append(_context.getID()).
					toString());

			for(Iterator iter = rulesElements.iterator(); iter.hasNext();) {
				RuleInfo info = (RuleInfo)iter.next();
				
				Integer id = info.getId();
				
				String className = info.getClassName();
				
				if (debugEnabled)
					_log.debug(new StringBuffer().
						append("Processing Repository Info for rule ").
						append(id).
						append(" of class ").
						append(className).
						toString());
					
				// The descriptor is only read, so the published map stays whole for its readers.
				// Rules missing from the repository are dropped when that map is replaced.
				RuleDescriptor descriptor = (RuleDescriptor)oldDescriptors.get(id);
				
				if (descriptor == null) {
					// this is a new rule - create it
					descriptor = new RuleDescriptor(id);
				}
				// place this descriptor in the new collection of rules
				newDescriptors.put(id, descriptor);
				
				// check out if the class in the descriptor is the same one from the Repository info 
				if (! className.equals(descriptor.getRuleClassName())) {
					// The new class name is stored even if createRule fails and returns null. The
					// next refresh with the same name then does not try to create the rule again.
					descriptor.setClassName(className);
					
					// the two are not the same, thus aren't the same instance also 
					descriptor.setRule(createRule(className));
				}
				
				// check out all the parameters, refreshing them by value and type. Save
				// the map of these parameters in the descriptor (various move in/out of maps in the method)
				Map newParametersMap = refreshParametersMap(info.getParameters(), descriptor.getParameters());
				// Both parameter maps are rebuilt on every refresh, even when the rule class is
				// unchanged, so parameters removed from the repository disappear.
				descriptor.setParametersMap(newParametersMap);

				// do the same for objectives
				Map newObjectiveParameters = refreshParametersMap(info.getObjectives(), descriptor.getObjectiveParameters());
				descriptor.setObjectiveParametersMap(newObjectiveParameters);
			}
			
			// process all the rules globals
			if (debugEnabled)
				_log.debug(new StringBuffer().
					append("Starting process of ").
					append(rulesGlobalsElements.size()).
					append(" elements of the Rules Globals Repository elements for ").
					append(_context.getID()).
					toString());
			
			// Globals use the same reuse-by-name rules as the rule parameters. The current globals
			// map is the source of reusable entries.
			Map newGlobalsByName = refreshParametersMap(rulesGlobalsElements, oldGlobals);
				
			if (debugEnabled)
				_log.debug(new StringBuffer().
					append("create/refresh of the caclulation rules for ").
					append(_context.getID()).
					append(" done.").
					toString());
			
			// set the ref such that the processing can happen on a fully consistent map
			// as opposed to during the refresh process
			_globalsByName = newGlobalsByName;
			// set the ref from the local collection to the one we had in here
			_descriptorsByID = newDescriptors;
			
		} else  { // if (rulesElements != null) 
			// A null rules collection leaves the class loader, descriptors and globals exactly as
			// they were.
			_log.error(MessageRepository.getMessage("120936", new Object[] {"context", _context}));
		}
	}
	
	
	/**
	 * Builds a fresh name-to-TypedRuleParameter map. Existing entries are reused by name, read
	 * from currentTypedParametersMap, which is left unchanged for the readers that still hold it.
	 * A null current map makes every parameter new. A parameter name repeated in the input keeps
	 * only the last entry.
	 */
	private Map refreshParametersMap(Collection/*<Parameter>*/ repositoryParameters, Map currentTypedParametersMap) {
		Map newParametersMap = new HashMap();
		
		for(Iterator params = repositoryParameters.iterator(); params.hasNext();) {
			Parameter param = (Parameter)params.next();
			
			String paramName = param.getName();
			
			TypedRuleParameter typedParameter = 
				currentTypedParametersMap == null ? null : (TypedRuleParameter)currentTypedParametersMap.get(paramName);
			
			if (typedParameter == null) {
				typedParameter = new TypedRuleParameter(paramName);
			}
			newParametersMap.put(paramName, typedParameter);

			String type = param.getType();
			String value = maskNullValueString(param.getDefaultValue());
			
			// in case that nothing has changed we need to just continue wiht the next parameter
			if (type.equals(typedParameter.getTypeString()) && value.equals(maskNullValueString(typedParameter.getValueString()))) {
				continue;
			}

			// either the type or the value have changed we need to create a new Object in order to compose the value
			// in its new correct type.
			Object typedValue = null;
			// A null default value, masked to NULL_VALUE_STRING, skips conversion and stores a
			// null typed value.
			if (value != NULL_VALUE_STRING) {
				try {
					typedValue = TypeToObjectConverter.getObject(_classLoader, value, type);
				} catch (Exception e1) {
					// A conversion failure is only logged. The type and value strings are still
					// stored below with a null value, so later refreshes with the same type and
					// value do not retry the conversion.
					_log.error(MessageRepository.getMessage("120937", new Object[] {"parameterName", paramName, "type", type, "value", value, "context", _context}), e1);
				} catch (NoClassDefFoundError err) {
					// this is a LinkageError but it also extends Error, so we handle it like it was
					_log.error(MessageRepository.getMessage("120937", new Object[] {"parameterName", paramName, "type", type, "value", value, "context", _context}), err);
				}
			}
			
			// The strings are updated even when conversion fails. This keeps the comparison above
			// consistent with what the repository last reported.
			typedParameter.setTypeString(type);
			typedParameter.setTypeValueString(value);
			typedParameter.setValue(typedValue);
		}

		return newParametersMap;
	}
	
	/**
	 * Loads and instantiates the rule class through the current _classLoader. Any load or
	 * instantiation failure is logged and null is returned. The class must have an accessible
	 * no-argument constructor and must implement CalculationRule.
	 */
	private CalculationRule createRule(String className) {
		boolean debugEnabled = _log.isDebugEnabled();
		
		if (debugEnabled)
			_log.debug(new StringBuffer().append("About to create CalculationRule instance of ").append(className).append(" for ").append(_context).toString());

		CalculationRule ret = null;
		try {
			Class ruleClass = _classLoader.loadClass(className);
			
			if (debugEnabled)
				_log.debug(new StringBuffer().append("Class ").append(className).append(" loaded. Creating instance for context ").append(_context).toString());
			
			// A class that does not implement CalculationRule throws ClassCastException here. The
			// Exception handler below catches and logs it.
			ret = (CalculationRule)(ruleClass.newInstance());
			
			if (debugEnabled)
				_log.debug(new StringBuffer().append("Succesfully created instance of ").append(className).append(" for ").append(_context).toString());
		} catch (ClassNotFoundException e1) {
			_log.error(MessageRepository.getMessage("120938", new Object[] {"className", className, "context", _context}), e1);
		} catch (Exception e) {
			_log.error(MessageRepository.getMessage("120938", new Object[] {"className", className, "context", _context}), e);
		} catch (NoClassDefFoundError err) {
			// this is a LinkageError but it also extends Error, so we handle it like it was
			_log.error(MessageRepository.getMessage("120938", new Object[] {"className", className, "context", _context}), err);
		}
		
		return ret;
	}
	
	/**
	 * Maps a null value into the string that represents the null value
	 * internally within this class
	 */
	public static String maskNullValueString(String valueString) {
		return valueString == null ? NULL_VALUE_STRING : valueString;
	}
}
