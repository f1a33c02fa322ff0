/*
 * Collects filter values grouped by filter type and converts them to and from a string of
 * AND-joined clauses, each in the same delimited layout alert conditions use. addFilterByType
 * appends values to a per-type list. toStr writes one clause per non-empty type, with an EQUAL_TO
 * operator and a single parameter whose values are joined by PARAMETER_VALUE_DELIMITER.
 * createFilter splits a string on AND_OPERATOR, parses each clause and feeds every value back
 * through addFilterByType under that clause's filter name, so the two methods round-trip through
 * the shared map.
 */
package com.melsaro.topaz.tmc.bizprocess.alert.alert_container;

import com.melsaro.topaz.tmc.bizprocess.alert.EngineAlertConstants;
import com.melsaro.topaz.tmc.bizprocess.alert.EngineNizer;
import com.melsaro.topaz.tmc.bizprocess.alert.ParametersStruct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class AlertFilter implements Serializable {
    /**
     * Maps a filter type to an ArrayList of values. Values keep their insertion order within a
     * type, and duplicates are kept.
     */
    HashMap m_filtersByType = new HashMap();

    public void addFilterByType(String filterType, String filterName) {

        // The list is created on the first value of a type, so every list in the map is non-empty.
        if (!m_filtersByType.containsKey(filterType)) {
            m_filtersByType.put(filterType, new ArrayList());
        }
        ArrayList alFilters = (ArrayList) m_filtersByType.get(filterType);
        alFilters.add(filterName);
    }

    /**
     * is_first_filter suppresses the leading AND_OPERATOR, so AND appears only between clauses.
     * The returned text stops after EQUAL_TO_DELIMITER, and the caller appends the values and the
     * list end.
     */
    private String getFilterStarterString(String filter_name, String filter_param_name, boolean is_first_filter) {
        StringBuffer filter_starter = new StringBuffer();

        if (!is_first_filter) {
            filter_starter.append(EngineAlertConstants.current.AND_OPERATOR);
        }

        filter_starter.append(
            new StringBuffer()
            .append(EngineAlertConstants.current.FUNC_FILTER_NAME_DELIMITER).append(filter_name).append(EngineAlertConstants.current.FUNC_FILTER_NAME_DELIMITER)
            .append(EngineAlertConstants.current.OPERATOR_START_DELIMITER).append(EngineAlertConstants.current.EQUAL_TO).append(EngineAlertConstants.current.OPERATOR_END_DELIMITER)
            .append(EngineAlertConstants.current.PARAMETERS_LIST_START_DELIMITER).append(filter_param_name).append(EngineAlertConstants.current.EQUAL_TO_DELIMITER)
            .toString()
        );

        return filter_starter.toString();
    }

    public String toStr() {
        StringBuffer filter_str = new StringBuffer();
        boolean first_filter = true;

        // HashMap key order is unspecified, so the clauses can come out in any order of types.
        Iterator iter = m_filtersByType.keySet().iterator();
        while (iter.hasNext()) {
            String filterType = (String) iter.next();
            String parameter;

            //get parameter string by filter type
            if (filterType.equals(EngineAlertConstants.current.TRANSACTION_FILTER)) {
                parameter = EngineAlertConstants.current.TRANSACTION_FILTER_PARAMETER;
            }
            else if (filterType.equals(EngineAlertConstants.current.LOCATION_FILTER)) {
                parameter = EngineAlertConstants.current.LOCATION_FILTER_PARAMETER;
            }
            else if (filterType.equals(EngineAlertConstants.current.GROUP_FILTER)) {
                parameter = EngineAlertConstants.current.GROUP_FILTER_PARAMETER;
            }
            else {
                parameter = EngineAlertConstants.current.GENERIC_FILTER_PARAMETER;
            }

            String[] filterArray = (String[])((ArrayList) m_filtersByType.get(filterType)).toArray(new String[0]);
            // A type with an empty list writes nothing and leaves first_filter unchanged, so no
            // stray AND_OPERATOR is produced for it.
            if (filterArray.length > 0) {
                filter_str.append(getFilterStarterString(filterType, parameter , first_filter));
                first_filter = false;
                // For values a, b, c this writes a, VALUE_DELIMITER, b, VALUE_DELIMITER, c,
                // LIST_END. The separator goes between values, and the list end follows only the
                // last value.
                for (int idx = 0; idx < filterArray.length; idx++) {
                    filter_str.append(filterArray[idx]);
                    if (idx < filterArray.length - 1) {
                        filter_str.append(EngineAlertConstants.current.PARAMETER_VALUE_DELIMITER);
                    }
                    else{
                        filter_str.append(EngineAlertConstants.current.PARAMETERS_LIST_END_DELIMITER);
                    }
                }

            }

        }

        return filter_str.toString();
    }

    static AlertFilter createFilter(String filter_str) {
        AlertFilter filter_obj = new AlertFilter();
        // Empty input gives an empty filter rather than null, and toStr of that filter returns an
        // empty string.
        if (filter_str.length() == 0) {
            return filter_obj;
        }
        int current_pos = 0;
        int msg_location = 0;
        int prev_pos;

        //At first itteration the filter string is seperated into sub_filters_str delimited by the AND operator
        ArrayList sub_filters_str = new ArrayList();

        // Each AND_OPERATOR occurrence closes one piece, so clauses C1 AND C2 become C1 and C2.
        // Without any AND, the whole string becomes the single piece added after the loop.
        if ((msg_location = filter_str.indexOf(EngineAlertConstants.current.AND_OPERATOR, current_pos)) != -1) {
            while ( (msg_location = filter_str.indexOf(EngineAlertConstants.current.AND_OPERATOR, current_pos)) != -1) {
                sub_filters_str.add(filter_str.substring(current_pos, msg_location));
                current_pos = msg_location + EngineAlertConstants.current.AND_OPERATOR.length();
            }
        }

        //adding the last sub filter to list
        sub_filters_str.add(filter_str.substring(current_pos));

        Iterator iter = sub_filters_str.iterator();
        while (iter.hasNext()) {
            String sub_filter_str = (String) iter.next();


            //Filter the substring
            int end_pos = 0;
            int start_pos, operator_start_pos, parm_start_pos, parm_end_pos, index = 0;
            String paramstr, singlcoup;
            String op_str = null, param_name;


            start_pos = sub_filter_str.indexOf(EngineAlertConstants.current.FUNC_FILTER_NAME_DELIMITER);
            // One malformed clause makes the whole call return null, dropping clauses already
            // parsed into filter_obj.
            if (start_pos == -1) {
                return null;
            }

            end_pos = sub_filter_str.indexOf(EngineAlertConstants.current.FUNC_FILTER_NAME_DELIMITER, start_pos + EngineAlertConstants.current.FUNC_FILTER_NAME_DELIMITER.length());
            if (end_pos == -1) {
                return null;
            }

            String filter_name = sub_filter_str.substring(start_pos + EngineAlertConstants.current.FUNC_FILTER_NAME_DELIMITER.length(), end_pos);


            int operator_end_pos2 = 0;
            operator_start_pos = sub_filter_str.indexOf(EngineAlertConstants.current.OPERATOR_START_DELIMITER, end_pos + EngineAlertConstants.current.FUNC_FILTER_NAME_DELIMITER.length());
            if (operator_start_pos == -1) {
                return null;
            }

            operator_end_pos2 = sub_filter_str.indexOf(EngineAlertConstants.current.OPERATOR_END_DELIMITER, operator_start_pos + EngineAlertConstants.current.OPERATOR_START_DELIMITER.length());
            if (operator_end_pos2 == -1) {
                return null;
            }

            op_str = sub_filter_str.substring(operator_start_pos + EngineAlertConstants.current.OPERATOR_START_DELIMITER.length(), operator_end_pos2);
            end_pos = operator_end_pos2;

            parm_start_pos = sub_filter_str.indexOf(EngineAlertConstants.current.PARAMETERS_LIST_START_DELIMITER, end_pos +  EngineAlertConstants.current.OPERATOR_END_DELIMITER.length());
            if (parm_start_pos == -1)
                return null;

            prev_pos = parm_start_pos + EngineAlertConstants.current.PARAMETERS_LIST_START_DELIMITER.length();
            parm_end_pos = sub_filter_str.indexOf(EngineAlertConstants.current.PARAMETERS_LIST_END_DELIMITER, parm_start_pos+ EngineAlertConstants.current.PARAMETERS_LIST_START_DELIMITER.length());
            if (parm_end_pos == -1)
                return null;

            paramstr = sub_filter_str.substring(parm_start_pos + EngineAlertConstants.current.PARAMETERS_LIST_START_DELIMITER.length(), parm_end_pos);

            EngineNizer paramTok = new EngineNizer(paramstr, EngineAlertConstants.current.PARAMETER_DELIMITER);

            while (paramTok.hasMoreTokens()) {
                ParametersStruct paramstruct = new ParametersStruct();
                singlcoup = paramTok.nextToken();
                // A pair without EQUAL_TO_DELIMITER rejects the whole filter string.
                index = singlcoup.indexOf(EngineAlertConstants.current.EQUAL_TO_DELIMITER);
                if (index < 0)
                    return null;
                param_name = singlcoup.substring(0, index);
                paramstruct.parm_name = param_name;
                String values = singlcoup.substring(index + EngineAlertConstants.current.EQUAL_TO_DELIMITER.length());
                EngineNizer valTok = new EngineNizer(values, EngineAlertConstants.current.PARAMETER_VALUE_DELIMITER);
                while (valTok.hasMoreTokens()) {
                    // Values are filed under the clause's filter name, not under the parameter
                    // name. toStr recomputes the parameter from the type, so parsing a
                    // TRANSACTION_FILTER clause with values a and b adds both to that type's list.
                    filter_obj.addFilterByType(filter_name, valTok.nextToken());
                }
            }
        }
        return filter_obj;
    }
}
