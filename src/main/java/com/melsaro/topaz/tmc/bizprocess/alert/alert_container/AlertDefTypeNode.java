/*
 * Holds one alert condition as a name, an operator and a map of named parameters, and converts it
 * to and from a single delimited string. toString writes the condition name between
 * FUNC_FILTER_NAME_DELIMITER marks, then the operator between the operator delimiters, then
 * name/value pairs inside the parameter-list delimiters. createAlertDef reads that same layout
 * back. It picks a concrete subclass from the function that AlertAdditionalDefs maps the condition
 * name to, then replays each pair through addParam. Parameters live in _conditionParams keyed by
 * name, and setMeasurementParam, getParamValue and the subclasses all read and write through that
 * one map.
 */
package com.melsaro.topaz.tmc.bizprocess.alert.alert_container;

import com.melsaro.topaz.tmc.bizprocess.alert.AlertAdditionalDefs;
import com.melsaro.topaz.tmc.bizprocess.alert.EngineAlertConstants;
import com.melsaro.topaz.tmc.bizprocess.alert.EngineNizer;
import com.melsaro.topaz.tmc.bizprocess.alert.ParametersStruct;

import java.util.HashMap;
import java.util.Iterator;

public abstract class AlertDefTypeNode extends AlertDefBasicNode {
    /**
     * In createAlertDef, the better and worse operators switch response-time and percentile alerts
     * to their by-threshold variants.
     */
    public static final String WORSE_THAN_THRESHOLD_OPERATOR = EngineAlertConstants.current.WORST_THAN;
    public static final String BETTER_THAN_THRESHOLD_OPERATOR = EngineAlertConstants.current.BETTER_THAN;
    public static final String THRESHOLD_POOR = EngineAlertConstants.current.POOR_THRESHOLD;
    public static final String THRESHOLD_GOOD = EngineAlertConstants.current.GOOD_THRESHOLD;
    public static final String THRESHOLD_PERCENTAGE_DIRECTION_BETTER = EngineAlertConstants.current.BETTER_SIGN;
    public static final String THRESHOLD_PERCENTAGE_DIRECTION_WORSE = EngineAlertConstants.current.WORST_SIGN;

    protected String _threshold = "";
    protected String _operator = "";    //worse, better and etc
    protected String _condition = ""; // only the condition name
    /**
     * Maps each parameter name to a ParametersStruct. Entries made by addParam hold exactly one
     * value, and toString relies on that when it takes the first element.
     */
    protected HashMap _conditionParams = new HashMap();

    /**
     * setOperator
     *
     * @param operator_in_use String
     */
    public void setOperator(String operator_in_use) {
        _operator = operator_in_use;
    }

    public String getOperator() {
        return _operator;
    }

    /**
     * addParam
     *
     * @param name String
     * @param value String
     * 
     * Allow only single coupling
     */

    public void addParam(String name, String value) {
        // A new struct replaces any earlier entry of the same name, so calling addParam twice with
        // one name keeps only the last value.
        ParametersStruct param = new ParametersStruct();
        param.parm_name = name;
        param.parm_value.add(value);
        _conditionParams.put(name, param);
    }

    /**
     * return first parm value , null if not found
     */

    public String getParamValue(String param_name) {
        ParametersStruct param = (ParametersStruct) _conditionParams.get(param_name);
        if (param == null) return null;

        // An empty value list is treated like a missing parameter, so callers get null in both
        // cases and cannot tell them apart.
        if (param.parm_value.size() == 0) return null;

        return (String) param.parm_value.get(0);
    }

    /**
     * toString
     *
     * @return String
     */
    public String toString() {
        StringBuffer alertStr = new StringBuffer();

        // The header holds the stored condition name from getDbConditionName, so a subclass
        // override such as the prefixed name in DiscreteAlert is what gets written.
        alertStr.append(
            new StringBuffer()
            .append(EngineAlertConstants.current.FUNC_FILTER_NAME_DELIMITER).append(getDbConditionName()).append(EngineAlertConstants.current.FUNC_FILTER_NAME_DELIMITER)
            .append(EngineAlertConstants.current.OPERATOR_START_DELIMITER).append(_operator).append(EngineAlertConstants.current.OPERATOR_END_DELIMITER)
            .append(EngineAlertConstants.current.PARAMETERS_LIST_START_DELIMITER)
            .toString()
        );

        // HashMap iteration order is unspecified, so pairs may come out in a different order from
        // the one they were added in; createAlertDef does not depend on that order.
        Iterator iterParams = _conditionParams.values().iterator();
        while (iterParams.hasNext()) {
            ParametersStruct param = (ParametersStruct) iterParams.next();
            // Each pair is written as name, EQUAL_TO_DELIMITER, value. PARAMETER_DELIMITER goes
            // only between pairs, so a single parameter leaves no trailing separator before the
            // list end.
            alertStr.append(new StringBuffer().append(param.parm_name).append(EngineAlertConstants.current.EQUAL_TO_DELIMITER).toString());
            alertStr.append(param.parm_value.firstElement());
            //now need to check if this is the last parameter
            if (iterParams.hasNext()) {
                //more parameters - point to next parameter field
                alertStr.append(EngineAlertConstants.current.PARAMETER_DELIMITER);
            }

        }
        alertStr.append(EngineAlertConstants.current.PARAMETERS_LIST_END_DELIMITER);

        return (alertStr.toString());
    }

    /**
     * createAlertDef
     *
     * @param alertStr String
     * @return AlertDefTypeNode, null if the string cannot be parsed
     */

    public static AlertDefTypeNode createAlertDef(String alertStr) {
        // Any missing delimiter, unrecognised function or pair lacking EQUAL_TO_DELIMITER ends in
        // null rather than an exception, so callers must check the result.
        AlertDefTypeNode alert_def_obj = null;
        String condition_name = null;
        String condition_func = null, param_name = null;
        int start_pos, end_pos = 0, operator_start_pos, operator_end_pos, parm_start_pos, parm_end_pos, index = 0;
        String paramstr, singlcoup, values;
        int prev_pos;

        start_pos = alertStr.indexOf(EngineAlertConstants.current.FUNC_FILTER_NAME_DELIMITER);
        if (start_pos != -1) {
            // The second search starts past the first delimiter, so the condition name is the text
            // between the first two occurrences.
            end_pos = alertStr.indexOf(EngineAlertConstants.current.FUNC_FILTER_NAME_DELIMITER, start_pos + EngineAlertConstants.current.FUNC_FILTER_NAME_DELIMITER.length());
            if (end_pos != -1) {
                //condition name
                condition_name = alertStr.substring(start_pos + EngineAlertConstants.current.FUNC_FILTER_NAME_DELIMITER.length(), end_pos);

                //xoutofy response time is treated as a plain response time condition
                if (condition_name.equals(EngineAlertConstants.current.XOUTOFY_RESPONSE_TIME_CONDITION)) {
                    condition_name = EngineAlertConstants.current.RESPONSE_TIME_CONDITION;
                }

                // Strips the prefix that DiscreteAlert.getDbConditionName adds when X and Y are
                // set, so the lookup uses the base name. The X and Y values come back as ordinary
                // parameters and restore that state.
                if (condition_name.startsWith(EngineAlertConstants.current.XOUTOFY_PREFIX)) {
                    condition_name = condition_name.substring(EngineAlertConstants.current.XOUTOFY_PREFIX.length());
                }

                condition_func = AlertAdditionalDefs.getFuncByName(condition_name);

                if (condition_func.equals(EngineAlertConstants.current.FAIL_CONDITION_FUNC)) {
                    alert_def_obj = new TxnFailAlert(condition_name);
                }
                else if (condition_func.equals(EngineAlertConstants.current.RESPONSE_TIME_CONDITION_FUNC)) {
                    alert_def_obj = new TxnResponseTimeAlert(condition_name);
                }
                else if (condition_func.equals(EngineAlertConstants.current.AVAILABILITY_CONDITION_FUNC)) {
                    alert_def_obj = new TxnAvailabilityAlert(condition_name);
                }
                else if (condition_func.equals(EngineAlertConstants.current.AVG_RESPONSE_CONDITION_FUNC)) {
                    alert_def_obj = new TxnAvgResponseTimeAlert(condition_name);
                }
                else if (condition_func.equals(EngineAlertConstants.current.PERCENTILE_CONDITION_FUNC)) {
                    alert_def_obj = new TxnResponseTimePercAlert(condition_name);
                }
                else if (condition_func.equals(EngineAlertConstants.current.VOLUME_CONDITION_FUNC)) {
                    alert_def_obj = new VolumeAlert(condition_name);
                }
                else {
                    return null;
                }

                // Find the operator string
                operator_end_pos = 0;
                String operator_in_use;
                // The operator search begins just after the closing name delimiter, so delimiter
                // text inside the name part is skipped.
                operator_start_pos = alertStr.indexOf(EngineAlertConstants.current.OPERATOR_START_DELIMITER, end_pos + EngineAlertConstants.current.FUNC_FILTER_NAME_DELIMITER.length());
                if (operator_start_pos != -1) {
                    operator_end_pos = alertStr.indexOf(EngineAlertConstants.current.OPERATOR_END_DELIMITER, operator_start_pos + EngineAlertConstants.current.OPERATOR_START_DELIMITER.length());
                    if (operator_end_pos != -1) {
                        operator_in_use = alertStr.substring(operator_start_pos + EngineAlertConstants.current.OPERATOR_START_DELIMITER.length(), operator_end_pos);
                        alert_def_obj.setOperator(operator_in_use);
                        end_pos = operator_end_pos;
                        // Replacing the object drops the operator set just above, which is why
                        // setOperator is called again after the swap. Other types keep their
                        // original object and simply receive the same operator a second time.
                        if (operator_in_use.equals(BETTER_THAN_THRESHOLD_OPERATOR) || operator_in_use.equals(WORSE_THAN_THRESHOLD_OPERATOR)) {
                            if (alert_def_obj instanceof TxnResponseTimeAlert) {
                                alert_def_obj = new TxnResponseTimeByThAlert(condition_name);
                            }
                            else if (alert_def_obj instanceof TxnResponseTimePercAlert) {
                                alert_def_obj = new TxnResponseTimePercByThAlert(condition_name);
                            }

                            alert_def_obj.setOperator(operator_in_use);
                        }
                    }
                    else {
                        return null;
                    }
                }
                else {
                    return null;
                }

                // The search starts after the closing operator delimiter. end_pos now marks where
                // that delimiter begins.
                parm_start_pos = alertStr.indexOf(EngineAlertConstants.current.PARAMETERS_LIST_START_DELIMITER, end_pos + EngineAlertConstants.current.OPERATOR_END_DELIMITER.length());
                if (parm_start_pos != -1) {
                    prev_pos = parm_start_pos + EngineAlertConstants.current.PARAMETERS_LIST_START_DELIMITER.length();
                    // The list ends at the first PARAMETERS_LIST_END_DELIMITER after its start,
                    // and any text after that point is ignored.
                    parm_end_pos = alertStr.indexOf(EngineAlertConstants.current.PARAMETERS_LIST_END_DELIMITER, parm_start_pos + EngineAlertConstants.current.PARAMETERS_LIST_START_DELIMITER.length());

                    if (parm_end_pos != -1) {
                        paramstr = alertStr.substring(parm_start_pos + EngineAlertConstants.current.PARAMETERS_LIST_START_DELIMITER.length(), parm_end_pos);

                        EngineNizer paramTok = new EngineNizer(paramstr, EngineAlertConstants.current.PARAMETER_DELIMITER);
                        while (paramTok.hasMoreTokens()) {
                            ParametersStruct paramstruct = new ParametersStruct();
                            singlcoup = paramTok.nextToken();
                            // Each pair is split at its first EQUAL_TO_DELIMITER, so later
                            // occurrences stay part of the value text.
                            index = singlcoup.indexOf(EngineAlertConstants.current.EQUAL_TO_DELIMITER);
                            if (index < 0)
                                return null;
                            param_name = singlcoup.substring(0, index);
                            paramstruct.parm_name = param_name;
                            values = singlcoup.substring(index + EngineAlertConstants.current.EQUAL_TO_DELIMITER.length());
                            EngineNizer valTok = new EngineNizer(values, EngineAlertConstants.current.PARAMETER_VALUE_DELIMITER);
                            while (valTok.hasMoreTokens()) {
                                paramstruct.parm_value.add(valTok.nextToken());
                            }

                            // Several comma-style values may be parsed, but addParam keeps only
                            // the first one. A parameter with no values, as toString writes an
                            // empty-string value, is read back as the empty string.
                            alert_def_obj.addParam(paramstruct.parm_name, paramstruct.parm_value.size() == 0 ? "" : (String) paramstruct.parm_value.get(0));
                        }

                        return (alert_def_obj);

                    }
                    else {
                        return null;
                    }
                }
                else {
                    return null;
                }
            }
            else {
                return null;
            }
        }
        else {
            return null;
        }
    }

    /**
     * The measurement is stored as an ordinary parameter, so it is written and parsed together
     * with the other pairs.
     */
    protected void setMeasurementParam(String measurement) {
        addParam(EngineAlertConstants.current.MEASUREMENT_PARAMETER, measurement);
    }

    protected String getMeasurementParam() {
        return getParamValue(EngineAlertConstants.current.MEASUREMENT_PARAMETER);
    }

    public String getConditionName() {
        return _condition;
    }

    /**
     * Uses the runtime class, so a by-threshold variant chosen in createAlertDef reports its own
     * function name.
     */
    public String getFunctionName() {
        return AlertAdditionalDefs.transformClassToFunc(getClass().getName());
    }

    /**
     * Here this returns the plain name. DiscreteAlert overrides it to add XOUTOFY_PREFIX, and
     * toString writes whichever form applies.
     */
    public String getDbConditionName() {
        return _condition;
    }
}
