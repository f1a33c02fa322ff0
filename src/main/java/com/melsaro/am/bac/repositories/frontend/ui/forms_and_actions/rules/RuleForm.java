package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.rules;

import com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseEntityForm;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

/**
 * Form bean for the rule page. RuleAction keeps the parameter lists in the session, not on this
 * form.
 */
public class RuleForm extends BaseEntityForm {

	/**
	 * Logger for this class
	 */
	private static final Log _log = LogFactory.getEasyLog(RuleForm.ruleFormClass == null ? (RuleForm.ruleFormClass = classForName("com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.rules.RuleForm")) : RuleForm.ruleFormClass);

	/**
	 * the rule name
	 */
	private String _displayName;

	/**
	 * rule className
	 */
	private String _className;

	/**
	 * rule description
	 */
	private String _description;

	/**
	 * parameterIndex for used as the index of parameter in the parameters collection
	 */
	private String _parameterIndex = null;

	

	/**
	 * is used to indicate whether this rule has complex result type or a simple one. this is the value of the complex one.
	 */
	private boolean resultTypeValue;

	/**
	 * is used to indicate whether this rule has complex result type or a simple one. this is the value of the simple one.
	 */
	private boolean resultTypeStatus;

	/**
	 * the units of the measurments
	 */
	private String units;
	
	/**
	 * is used to indicate whether this rule is of type load rule or performance rule or both. 
	 * default is both	
	 */
	private String ruleType;


	/**
	 * Defaults for a new rule: a status result rather than a value result, empty units instead of
	 * null, and rule type "both".
	 */
	public RuleForm() {

		super();
		resultTypeValue = false;
		resultTypeStatus = true;
		units = "";
		ruleType = "both";
		
		_log.debug("RuleForm constructor");
	}
	
	
	// -------------------------
	/**
	 * Return the parameterIndex
	 */
	public String getParameterIndex() {
		// The index arrives as a string and RuleAction parses it with new Integer. A null or
		// non-numeric value turns a delete into a logged no-op.
		return (this._parameterIndex);
	}

	/**
	 * Set the parameterIndex
	 * 
	 * @param parameterIndex
	 *            The new parameterIndex
	 */
	public void setParameterIndex(String parameterIndex) {

		this._parameterIndex = parameterIndex;
	}
	
	/**
	 * 
	 * @return the name of the rule class
	 */
	public String getClassName() {
		return (this._className);
	}

	/**
	 * Set the class name
	 * 
	 * @param className
	 */
	public void setClassName(String className) {
		this._className = className;
	}


	/**
	 * Return the display name of the rule
	 */
	public String getDisplayName() {
		return (this._displayName);
	}

	/**
	 * @param displayName
	 * 			Set the rule display name
	 */
	public void setDisplayName(String displayName) {
		this._displayName = displayName;
	}

	
	/**
	 * Return the rule description
	 */
	public String getDescription() {
		return (this._description);
	}

	/**
	 * @param description
	 */
	public void setDescription(String description) {
		this._description = description;
	}

	
	
	/**
	 * Return the type of the rule result
	 */
	public boolean isResultTypeValue() {
		return resultTypeValue;
	}

	/**
	 * Set the type of the rule result
	 */
	public void setResultTypeValue(boolean resultTypeValue) {
		this.resultTypeValue = resultTypeValue;
	}

	/**
	 * Return the status of the rule result
	 */
	public boolean isResultTypeStatus() {
		return resultTypeStatus;
	}

	/**
	 * Set the status of the rule result
	 */
	public void setResultTypeStatus(boolean resultTypeStatus) {
		this.resultTypeStatus = resultTypeStatus;
	}

	
	
	/**
	 * Return the units of the value
	 */
	public String getUnits() {
		return units;
	}

	/**
	 * Set the units of the value
	 */
	public void setUnits(String units) {
		this.units = units;
	}

	
	/**
	 * Return the type of the rule
	 */
	public String getRuleType() {
		return ruleType;
	}

	/**
	 * Set the type of the rule
	 */
	public void setRuleType(String ruleType) {
		this.ruleType = ruleType;
	}
	
	
	
	
	
	
    static Class classForName(String className) {
        try {
          return Class.forName(className);
          }
        catch (ClassNotFoundException ex) {
          throw new NoClassDefFoundError(ex.getMessage());
          }
          }
	  /**
	   * Set while _log is initialized. It must stay without an initializer, or it would be reset
	   * to null after _log is built.
	   */
	  static Class ruleFormClass;
	      
}
