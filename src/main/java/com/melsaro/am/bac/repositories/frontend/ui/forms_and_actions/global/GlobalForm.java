package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.global;

import com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseEntityForm;
import com.melsaro.am.bac.repositories.frontend.utils.RepositoriesUIConstants;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

/**
 * Form bean for adding or editing one global parameter: its key, its value, its position in the
 * session list and its value type.
 */
public class GlobalForm extends BaseEntityForm {
	static Class globalFormClass;
	private static final Log _log = LogFactory.getEasyLog(globalFormClass == null ? (globalFormClass = loadClass("com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.global.GlobalForm")) : globalFormClass);

	private String _key;
	private String _value;
	/**
	 * GlobalAction compares this with equals("-1"), so only that exact text means adding; any
	 * other text is parsed as a list position.
	 */
	private String _parameterIndex = new String("-1"); // "-1" means a new parameter is being added
	/**
	 * GlobalAction falls back to this same index 2 when an edited value is neither numeric nor
	 * boolean.
	 */
	private String _type = RepositoriesUIConstants.GLOBAL_PARAMETER_AVAILABLE_TYPES[2]; // default type (String)

	/**
	 * This and the other available-value arrays refer to the shared constant arrays, not copies,
	 * so writing through a getter changes them for every form. The public ResourcesKeys arrays
	 * hold only nulls, sized like their key constants, until GlobalAction.initReadOnlyFields
	 * replaces each one outright.
	 */
	private final String _globalParameterAvailableTypes[] = RepositoriesUIConstants.GLOBAL_PARAMETER_AVAILABLE_TYPES;

	// String array for saving the global parameter available types in their resources keys
	public String _globalParameterAvailableTypesResourcesKeys[] =
			new String[RepositoriesUIConstants.GLOBAL_PARAMETER_AVAILABLE_TYPES_RESOURCES_KEYS.length];

	private final String _globalParameterHistorySizeAvailableValues[] = RepositoriesUIConstants.GLOBAL_PARAMETER_HISTORY_SIZE_AVAILABLE_VALUES;

	// String array for saving the global parameter history size available values in their resources keys
	public String _globalParameterHistorySizeAvailableValuesResourcesKeys[] =
			new String[RepositoriesUIConstants.GLOBAL_PARAMETER_HISTORY_SIZE_AVAILABLE_VALUES_RESOURCES_KEYS.length];

	private final String _globalParameterHistoryTypeAvailableValues[] = RepositoriesUIConstants.GLOBAL_PARAMETER_HISTORY_TYPE_AVAILABLE_VALUES;

	// String array for saving the global parameter history type available values in their resources keys
	public String _globalParameterHistoryTypeAvailableValuesResourcesKeys[] =
			new String[RepositoriesUIConstants.GLOBAL_PARAMETER_HISTORY_TYPE_AVAILABLE_VALUES_RESOURCES_KEYS.length];
			
	private final String _globalParameterCalculateTrenAvailableValues[] = RepositoriesUIConstants.GLOBAL_PARAMETER_CALCULATE_TREN_AVAILABLE_VALUES;

	// String array for saving the global parameter calculate trend available values in their resources keys
	public String _globalParameterCalculateTrenAvailableValuesResourcesKeys[] =
			new String[RepositoriesUIConstants.GLOBAL_PARAMETER_CALCULATE_TREN_AVAILABLE_VALUES_RESOURCES_KEYS.length];

	public GlobalForm() {
		_log.debug("GlobalForm constructor");
	}

	public String getKey() {
		return _key;
	}
	public void setKey(String key) {
		_key = key;
	}

	public String getValue() {
		return _value;
	}
	public void setValue(String value) {
		_value = value;
	}

	public String getParameterIndex() {
		return _parameterIndex;
	}
	public void setParameterIndex(String parameterIndex) {
		_parameterIndex = parameterIndex;
	}

	public String getType() {
		return _type;
	}
	public void setType(String type) {
		_type = type;
	}

	/**
	 * Returns the _globalParameterAvailableTypes
	 * @return String[]
	 */
	public String[] getGlobalParameterAvailableTypes() {
		return _globalParameterAvailableTypes;
	}

	/**
	 * Returns the _globalParameterAvailableTypesResourcesKeys
	 * @return String[]
	 */
	public String[] getGlobalParameterAvailableTypesResourcesKeys() {
		return _globalParameterAvailableTypesResourcesKeys;
	}

	/**
	 * Returns the _globalParameterHistorySizeAvailableValues
	 * @return String[]
	 */
	public String[] getGlobalParameterHistorySizeAvailableValues() {
		return _globalParameterHistorySizeAvailableValues;
	}

	/**
	 * Returns the _globalParameterHistorySizeAvailableValuesResourcesKeys
	 * @return String[]
	 */
	public String[] getGlobalParameterHistorySizeAvailableValuesResourcesKeys() {
		return _globalParameterHistorySizeAvailableValuesResourcesKeys;
	}

	/**
	 * Returns the _globalParameterHistoryTypeAvailableValues
	 * @return String[]
	 */
	public String[] getGlobalParameterHistoryTypeAvailableValues() {
		return _globalParameterHistoryTypeAvailableValues;
	}

	/**
	 * Returns the _globalParameterHistoryTypeAvailableValuesResourcesKeys
	 * @return String[]
	 */
	public String[] getGlobalParameterHistoryTypeAvailableValuesResourcesKeys() {
		return _globalParameterHistoryTypeAvailableValuesResourcesKeys;
	}

	/**
	 * Returns the _globalParameterCalculateTrenAvailableValues
	 * @return String[]
	 */
	public String[] getGlobalParameterCalculateTrenAvailableValues() {
		return _globalParameterCalculateTrenAvailableValues;
	}

	/**
	 * Returns the _globalParameterCalculateTrenAvailableValuesResourcesKeys
	 * @return String[]
	 */
	public String[] getGlobalParameterCalculateTrenAvailableValuesResourcesKeys() {
		return _globalParameterCalculateTrenAvailableValuesResourcesKeys;
	}

	/**
	 * Lets the static logger initializer resolve the class without a checked exception.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
