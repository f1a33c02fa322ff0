/*
 * Form bean for adding or editing one rule parameter. It holds the parameter's index, name, type,
 * default value, mandatory choice, description, presentation class and a separate param type, all
 * as strings. A new instance starts with index "-1", the third entry of the available-types
 * constant as its type, and the second entry of the mandatory-options constant. A blank form
 * therefore already has a type and a mandatory choice selected. The four array getters expose the
 * option lists and resource-key arrays for the page to render.
 */
package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.rules;

import com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseEntityForm;
import com.melsaro.am.bac.repositories.frontend.utils.RepositoriesUIConstants;

public class RuleParameterForm extends BaseEntityForm
{

	public RuleParameterForm()
	{
		super();
	}
	
	public String getParameterIndex() 
	{
		return _parameterIndex;
	}
	
	public void setParameterIndex(String parameterIndex) 
	{
		_parameterIndex = parameterIndex;
	}
	
	public String getType() 
	{
		return _type;
	}
	
	public void setType(String type) 
	{
		_type = type;
	}

	public String getDefaultValue() 
	{
		return _defaultValue;
	}
	
	public void setDefaultValue(String defVal)
	{
		_defaultValue = defVal;
	}
	
	public String getName() 
	{
		return _name;
	}
	
	public void setName(String name) 
	{
		_name = name;
	}
	
	public String getMandatory() 
	{
		return _mandatory;
	}
	
	public void setMandatory(String mandatory) 
	{
		_mandatory = mandatory;
	}
	
	public String[] getRuleParameterAvailableTypes() 
	{
		return _ruleParameterAvailableTypes;
	}
	
	public String[] getRuleParameterMandatoryOptions() 
	{
		return _ruleParameterMandatoryOptions;
	}
	
	
	public String[] getRuleParameterAvailableTypesResourcesKeys() 
	{
		return _ruleParameterAvailableTypesResourcesKeys;
	}
	
	public String[] getRuleParameterMandatoryOptionsResourcesKeys() 
	{
		return _ruleParameterMandatoryOptionsResourcesKeys;
	}
	
	private String _parameterIndex = new String("-1");// indicates that this is a NEW parameter
	/**
	 * Defaults to element [2], so the types constant needs at least three entries or building the
	 * form throws ArrayIndexOutOfBoundsException.
	 */
	private String _type = RepositoriesUIConstants.RULE_PARAMETER_AVAILABLE_TYPES[2];
	private String _defaultValue = null;
	private String _name = null;
	private String description;
	private String presentClass;
	/**
	 * Defaults to element [1], so the mandatory-options constant needs at least two entries.
	 */
	private String _mandatory = RepositoriesUIConstants.RULE_PARAMETER_MANDATORY_OPTIONS[1];
	/**
	 * These final fields hold the constant arrays themselves, not copies. A caller that writes
	 * into an array returned by the getters changes the shared constant for every form.
	 */
	private final String[] _ruleParameterAvailableTypes = RepositoriesUIConstants.RULE_PARAMETER_AVAILABLE_TYPES;
	private final String[] _ruleParameterMandatoryOptions = RepositoriesUIConstants.RULE_PARAMETER_MANDATORY_OPTIONS;
	/**
	 * A new array only as long as the resource-keys constant: its entries start as null rather
	 * than holding that constant's keys.
	 */
	public String[] _ruleParameterAvailableTypesResourcesKeys= new String[RepositoriesUIConstants.RULE_PARAMETER_AVAILABLE_TYPES_RESOURCES_KEYS.length];
	public String[] _ruleParameterMandatoryOptionsResourcesKeys= new String[RepositoriesUIConstants.RULE_PARAMETER_MANDATORY_OPTIONS_RESOURCES_KEYS.length];
	
	private String paramType;
	
	public String getParamType() {
		return paramType;
	}

	public void setParamType(String paramType) {
		this.paramType = paramType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPresentClass() {
		return presentClass;
	}

	public void setPresentClass(String presentClass) {
		this.presentClass = presentClass;
	}
	
	
}
