package com.melsaro.am.platform.processing.ble.core.impl.repository;

import com.melsaro.am.platform.processing.ble.calculation.CalculationRule;

import java.util.Map;

/**
 * Holds descriptors for calculation rule. The rule may be instantiated
 * or not instantiated depending on specific needs.
 */
class RuleDescriptor {
    private Map _parametersByName;
    private Map _objectiveParametersByName;
    private Integer _id;
    private CalculationRule _rule;
    private String _className;

    public RuleDescriptor(Integer id) {
        _id = id;
    }

    // I 'The implementation snapshot view'
    public Object getParameter(String name) {
        Object param = null;
        // Throws NullPointerException if the parameters map was never set by the loader; a missing
        // name or a parameter with no typed value both yield null.
        TypedRuleParameter typedRuleParam = (TypedRuleParameter)_parametersByName.get(name);
        if (typedRuleParam != null) {
            param = typedRuleParam.getValue();
        }
        return param;
    }
    /**
     * Null until the loader calls setRule, since a descriptor may exist without an instantiated
     * rule.
     */
    public CalculationRule getRule() {
        return _rule;
    }
    public Integer getId() {
        return _id;
    }
    //~ I 'The implementation snapshot view'
    
    /**
     * This and following 'set' methods are exposed only to the Loader. Please 
     * do NOT expose them to the 'snapshot view'.
     * @param rule active instance of calculation rule
     */
    void setRule(CalculationRule rule) {
        _rule = rule;
    }
    
    String getRuleClassName() {
        return _className;
    }
    void setClassName(String className) {
        _className = className;
    }
    
    Map getParameters() {
        return _parametersByName;
    }
    Map getObjectiveParameters() {
        return _objectiveParametersByName;
    }
    /**
     * The map is kept as given, not copied, so later changes to it by the caller are seen here;
     * values must be TypedRuleParameter or the getters fail with a ClassCastException.
     */
    void setParametersMap(Map parameters) {
        _parametersByName = parameters;
    }
    void setObjectiveParametersMap(Map objectiveParameters) {
        _objectiveParametersByName = objectiveParameters;
    }
    
    public String toString() {
        return new StringBuffer()
            .append(_id)
            .append(" (").append(_className).append(")")
            .append(" instance ").append(_rule)
            .append(" parameters ").append(_parametersByName)
            .toString();
    }

    /**
     * Same lookup as getParameter but on the objective map, which must also be set before use.
     */
    public Object getObjectiveParameter(String parameterName) {
        Object param = null;
        TypedRuleParameter typedRuleParam = (TypedRuleParameter)_objectiveParametersByName.get(parameterName);
        if (typedRuleParam != null) {
            param = typedRuleParam.getValue();
        }
        return param;
    }
}
