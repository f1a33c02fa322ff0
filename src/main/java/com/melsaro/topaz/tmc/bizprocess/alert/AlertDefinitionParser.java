/*
 * Converts alert condition text to and from AlertDefinitions objects. The Get methods split a
 * string on the OR operator if it occurs, otherwise on the AND operator, and hand each piece to
 * SetSubAlertInfo. SetSubAlertInfo cuts out a delimited condition name, an operator, and a
 * parameter list of name and values pairs. The Set methods walk an AlertDefinitions and write the
 * same delimited layout back, joining conditions with the operator padded by blanks. All
 * delimiters are read from EngineAlertConstants.current when the class is initialised, and the
 * function and filter methods follow identical logic.
 */
package com.melsaro.topaz.tmc.bizprocess.alert;

import java.util.Enumeration;

public class AlertDefinitionParser {



    /**
     * Each delimiter is read once into a static field; every method below finds delimiters with
     * plain indexOf, so none of them may appear inside a name, operator or value.
     */
    private static String AND_STR = EngineAlertConstants.current.AND_OPERATOR;

    private static String OR_STR = EngineAlertConstants.current.OR_OPERATOR;

    private static String NOT_STR = EngineAlertConstants.current.NOT_OPERATOR;

    private static String FUNC_STR = EngineAlertConstants.current.FUNC_OPERATOR;

    private static String NAME_STR_DEL = EngineAlertConstants.current.FUNC_FILTER_NAME_DELIMITER;

    private static String OPER_OPEN_DEL = EngineAlertConstants.current.OPERATOR_START_DELIMITER;

    private static String OPER_CLOS_DEL = EngineAlertConstants.current.OPERATOR_END_DELIMITER;

    private static String PARM_OPEN_DEL = EngineAlertConstants.current.PARAMETERS_LIST_START_DELIMITER;

    private static String PARM_CLOS_DEL = EngineAlertConstants.current.PARAMETERS_LIST_END_DELIMITER;

    private static String PARM_SEP_DEL = EngineAlertConstants.current.PARAMETER_DELIMITER;

    private static String VALS_SEP_DEL = EngineAlertConstants.current.PARAMETER_VALUE_DELIMITER;

    private static String EQUAL_DEL = EngineAlertConstants.current.EQUAL_TO_DELIMITER;


    /**
     * Parses one sub-condition by searching for its three sections in order, each search starting
     * after the previous section's end. A missing section leaves its field null or the parameter
     * list empty without any error; only a parameter pair without EQUAL_DEL makes it return null.
     */
    public static AlertDefinitionInfo SetSubAlertInfo(String sub_alert)
    {
        AlertDefinitionInfo alert_def_obj = new AlertDefinitionInfo ();

        // Extract the condition name
        int start_pos = sub_alert.indexOf(NAME_STR_DEL);

        // Stays 0 when no name delimiter exists, so the operator search then starts at
        // NAME_STR_DEL.length().
        int end_pos = 0;

        if(start_pos != -1){

            // The closing name delimiter is searched only after the opening one; if it is missing,
            // end_pos becomes -1 and condition_name stays null.
            end_pos = sub_alert.indexOf(NAME_STR_DEL,start_pos + NAME_STR_DEL.length());

            if(end_pos != -1){

                // Example: with a one-character NAME_STR_DEL found at 0 and at 5, the name is
                // substring(1, 5), four characters long.
                alert_def_obj.condition_name = sub_alert.substring(start_pos + NAME_STR_DEL.length(), end_pos);

            }

        }//if


        // Extract the operator in use
        int operator_start_pos = sub_alert.indexOf(OPER_OPEN_DEL, end_pos + NAME_STR_DEL.length());

        // Remains 0 if no OPER_OPEN_DEL is found and becomes -1 if the closing delimiter is
        // missing; either value feeds the parameter search below.
        int operator_end_pos = 0 ;


        if(operator_start_pos != -1){

            operator_end_pos = sub_alert.indexOf(OPER_CLOS_DEL, operator_start_pos + OPER_OPEN_DEL.length());

            if(operator_end_pos != -1){

                // The text between OPER_OPEN_DEL and the first OPER_CLOS_DEL after it is copied as
                // is, without checking it against known operators.
                alert_def_obj.operator_in_use = sub_alert.substring(operator_start_pos + OPER_OPEN_DEL.length(), operator_end_pos);

            }

        }//if

        // end_pos now holds the operator end, so the parameter search starts after OPER_CLOS_DEL;
        // with no operator section it starts OPER_CLOS_DEL.length() characters into the string.
        end_pos = operator_end_pos;


        // The parameter section


        int parm_start_pos = sub_alert.indexOf(PARM_OPEN_DEL, end_pos + OPER_CLOS_DEL.length());

        int parm_end_pos =0, prev_pos =0;

        if(parm_start_pos != -1){

            prev_pos = parm_start_pos + PARM_OPEN_DEL.length();

            // The list ends at the first PARM_CLOS_DEL after the opening one; if none exists,
            // paramter_info stays empty.
            parm_end_pos = sub_alert.indexOf(PARM_CLOS_DEL, parm_start_pos + PARM_OPEN_DEL.length());


            if(parm_end_pos != -1){

                String paramstr = sub_alert.substring(parm_start_pos + PARM_OPEN_DEL.length(), parm_end_pos);

                // Each token this EngineNizer yields for PARM_SEP_DEL is handled as one name and
                // values pair.
                EngineNizer paramTok = new EngineNizer(paramstr, PARM_SEP_DEL);

                while(paramTok.hasMoreTokens())
                {
                    ParametersStruct paramstruct = new ParametersStruct();


                    String singlcoup = paramTok.nextToken();


                    // Only the first EQUAL_DEL counts, so any later one becomes part of the value
                    // text.
                    int index =  singlcoup.indexOf(EQUAL_DEL);// return -1 on not found

                    // A pair without EQUAL_DEL rejects the whole sub-condition; pairs already
                    // parsed are dropped with alert_def_obj, and the Get methods turn this null
                    // into a null result.
                    if(index < 0)
                        return null;


                    String paramname = singlcoup.substring(0, index);
                    paramstruct.parm_name = paramname;


                    // Example: for a pair of 7 characters with a one-character EQUAL_DEL at index
                    // 3, the name is characters 0 to 2 and the value text is characters 4 to 6.
                    String values = singlcoup.substring(index + EQUAL_DEL.length());

                    // Each value token is appended to parm_value in input order.
                    EngineNizer valTok = new EngineNizer(values, VALS_SEP_DEL);

                    while(valTok.hasMoreTokens())
                    {
                        paramstruct.parm_value.add(valTok.nextToken());

                    }//while

                    // Parameters keep their input order, which SetFuncDefinition and
                    // SetFilterDefinition reproduce when writing.
                    alert_def_obj.paramter_info.add(paramstruct);

                }//while

            }//if


        }//if


        // Name and operator fields whose sections were not found are returned as null, not as
        // empty strings.
        return alert_def_obj;

    }



    /**
     * Splits a function definition into sub-conditions joined by one logical operator. OR is
     * checked first: if OR_STR occurs anywhere, only OR splits the text and any AND_STR stays
     * inside the pieces. A string with neither operator becomes a single condition and keeps the
     * default logical_op of OR. Any sub-condition that SetSubAlertInfo rejects makes the whole
     * result null.
     */
    public static AlertDefinitions GetFuncDefinition(String func_def_str){

        AlertDefinitions alert_def_obj = new AlertDefinitions ();

        int current_pos = 0;

        int msg_location = func_def_str.indexOf(OR_STR, current_pos);

        if(msg_location != -1 ){

            // OR operator is used

            alert_def_obj.logical_op = AlertDefinitions.OR;

            while((msg_location = func_def_str.indexOf(OR_STR, current_pos)) != -1){

                // Ends one character before the operator, dropping the blank the Set methods write
                // before it; with the operator at index 20 and current_pos 0, the piece is
                // characters 0 to 18. The operator must not start the string, since the end index
                // would then be -1.
                String sub_alert = func_def_str.substring(current_pos, msg_location-1);

                AlertDefinitionInfo def_info = SetSubAlertInfo(sub_alert);
                if(def_info == null)
                    return null; // error case
                alert_def_obj.alertDefVec.add(def_info);

                // The next piece starts right after the operator and keeps the blank written after
                // it; SetSubAlertInfo finds sections with indexOf, so a leading blank does not
                // disturb it.
                current_pos = msg_location+OR_STR.length();

            }

            //We have the last sub condition
            String sub_alert = func_def_str.substring(current_pos);

            // The text after the last operator is the final condition, so n operators give n+1
            // entries.
            AlertDefinitionInfo def_info = SetSubAlertInfo(sub_alert);
            if(def_info == null)
                return null; // error case
            alert_def_obj.alertDefVec.add(def_info);

        }
        else if((msg_location = func_def_str.indexOf(AND_STR, current_pos)) != -1){

            // AND operator is used

            alert_def_obj.logical_op = AlertDefinitions.AND;

            // Same splitting as the OR branch; OR_STR cannot be present here because the first
            // branch was not taken.
            while((msg_location = func_def_str.indexOf(AND_STR, current_pos)) != -1){

                String sub_alert = func_def_str.substring(current_pos, msg_location-1);

                AlertDefinitionInfo def_info = SetSubAlertInfo(sub_alert);
                if(def_info == null)
                    return null; // error case
                alert_def_obj.alertDefVec.add(def_info);

                current_pos = msg_location+AND_STR.length();

            }


            //We have the last sub condition
            String sub_alert = func_def_str.substring(current_pos);

            AlertDefinitionInfo def_info = SetSubAlertInfo(sub_alert);
            if(def_info == null)
                return null; // error case
            alert_def_obj.alertDefVec.add(def_info);

        }
        else{

            //No OR or AND, we have a single Condition


            AlertDefinitionInfo def_info = SetSubAlertInfo(func_def_str);
            if(def_info == null)
                return null; // error case
            alert_def_obj.alertDefVec.add(def_info);

        }


        return alert_def_obj;

    }

    //-------------------------------------------------------------------------
    public static String SetFuncDefinition(AlertDefinitions alert_def_obj){

        // Builds the text GetFuncDefinition parses back: each condition as delimited name,
        // operator and parameter list, joined by the operator with a blank on each side. A
        // logical_op other than AND or OR gives an empty operator, so conditions are then
        // separated by two blanks. The vector needs at least one condition, since the final delete
        // uses offsets from the buffer end.
        String operator_str;

        if(alert_def_obj.logical_op == AlertDefinitions.AND)
        {
            operator_str = AND_STR;
        }
        else
            if(alert_def_obj.logical_op == AlertDefinitions.OR)
        {
            operator_str = OR_STR;
        }
        else
        {
            operator_str = "";
        }

        StringBuffer outputStr = new StringBuffer();
        Enumeration enum_alert_def = alert_def_obj.alertDefVec.elements();
        while(enum_alert_def.hasMoreElements()){
            AlertDefinitionInfo inf = (AlertDefinitionInfo)enum_alert_def.nextElement();


            // A null condition_name or operator_in_use is written as the text "null" by string
            // concatenation.
            outputStr.append(NAME_STR_DEL + inf.condition_name +NAME_STR_DEL+OPER_OPEN_DEL + inf.operator_in_use +OPER_CLOS_DEL+PARM_OPEN_DEL);

            Enumeration enumParm = inf.paramter_info.elements();
            while(enumParm.hasMoreElements()){
                ParametersStruct parmStr = (ParametersStruct)enumParm.nextElement();
                outputStr.append(parmStr.parm_name + EQUAL_DEL);

                Enumeration enumParmVal = parmStr.parm_value.elements();
                while(enumParmVal.hasMoreElements()){
                    // Every value is followed by VALS_SEP_DEL; the surplus one after the last
                    // value is cut just below.
                    outputStr.append((String)enumParmVal.nextElement() + VALS_SEP_DEL);
                }

                //Now we can have no more values and we must remove the last value separator
                outputStr.delete(outputStr.length()-VALS_SEP_DEL.length() , outputStr.length());
                // Each parameter is expected to carry at least one value, because the delete above
                // removes VALS_SEP_DEL.length() characters without checking.
                outputStr.append(PARM_SEP_DEL);

            }

            //Now we can have no more param and we must remove the last parameter separator
            if(!inf.paramter_info.isEmpty())
                outputStr.delete(outputStr.length()-PARM_SEP_DEL.length() , outputStr.length());


            // The parameter section is closed even when it is empty, so the written text contains
            // both list delimiters.
            outputStr.append(PARM_CLOS_DEL);
            // This padded operator is added after every condition, including the last, and trimmed
            // after the loop.
            outputStr.append(" " + operator_str + " ");

        }
        //Now we have finished our StringBuffer. However, we don't want to append " " + operator_str + " " for the last
        //alert_def_obj. Then we shall remove it.
        //we must remove the (last operator + 2* blank) so we shall remove (operator_str.length()+2)
        final int cut_off_size = operator_str.length() + 2;
        // The end index is length - 1, so the final character stays: the leading blank and the
        // operator are removed and one trailing blank remains. Example: an operator of 3
        // characters gives cut_off_size 5; in a 40-character buffer, characters 35 to 38 are
        // removed and character 39, a blank, is kept.
        outputStr.delete(outputStr.length() - cut_off_size, outputStr.length() - 1);

        return outputStr.toString();
    }
    //--------------------------------------------------------------------------------------------
    public static AlertDefinitions GetFilterDefinition(String filter_def_str) {
        // Parses filter definitions with the same rules as GetFuncDefinition: OR_STR is checked
        // before AND_STR, each piece ends one character before its operator, and one rejected
        // sub-condition makes the result null.
        int current_pos = 0;
        AlertDefinitions alert_def_obj = new AlertDefinitions ();
        int msg_location;
        if((msg_location = filter_def_str.indexOf(OR_STR, current_pos)) != -1){
            // OR operator is used
            alert_def_obj.logical_op = AlertDefinitions.OR;

            while((msg_location = filter_def_str.indexOf(OR_STR, current_pos)) != -1){
                // Same one-character trim before the operator as in GetFuncDefinition, matching
                // the blank SetFilterDefinition writes there.
                final String sub_alert = filter_def_str.substring(current_pos, msg_location - 1);
                final AlertDefinitionInfo def_info = SetSubAlertInfo(sub_alert);
                if(def_info == null) {
                    return null; // error case
                }
                alert_def_obj.alertDefVec.add(def_info);
                current_pos = msg_location + OR_STR.length();
            }
            //We have the last sub condition
            final String sub_alert = filter_def_str.substring(current_pos, filter_def_str.length());
            // Taking the substring up to length() is the same as substring(current_pos); this is
            // the final condition after the last OR.
            final AlertDefinitionInfo def_info = SetSubAlertInfo(sub_alert);
            if(def_info == null) {
                return null; // error case
            }
            alert_def_obj.alertDefVec.add(def_info);
        }
        else if ((msg_location = filter_def_str.indexOf(AND_STR, current_pos)) != -1) {
            // AND operator is used
            alert_def_obj.logical_op = AlertDefinitions.AND;
            while((msg_location = filter_def_str.indexOf(AND_STR, current_pos)) != -1) {
                final String sub_alert = filter_def_str.substring(current_pos, msg_location - 1);
                final AlertDefinitionInfo def_info = SetSubAlertInfo(sub_alert);
                if(def_info == null) {
                    return null; // error case
                }
                alert_def_obj.alertDefVec.add(def_info);
                current_pos = msg_location + AND_STR.length();
            }
            //We have the last sub condition
            final String sub_alert = filter_def_str.substring(current_pos, filter_def_str.length());
            final AlertDefinitionInfo def_info = SetSubAlertInfo(sub_alert);
            if(def_info == null) {
                return null; // error case
            }
            alert_def_obj.alertDefVec.add(def_info);
        }
        else {
            //No OR or AND, we have a single Condition
            final AlertDefinitionInfo def_info = SetSubAlertInfo(filter_def_str);
            if(def_info == null) {
                return null; // error case
            }
            // A single condition leaves logical_op at its default of OR.
            alert_def_obj.alertDefVec.add(def_info);
        }
        return alert_def_obj;
    }
    //-------------------------------------------------------------------------
    public static String SetFilterDefinition(AlertDefinitions alert_def_obj)  {
        // Writes the same layout as SetFuncDefinition, so its output can be read back by
        // GetFilterDefinition; a logical_op outside AND and OR yields an empty operator.
        String operator_str;
        if(alert_def_obj.logical_op == AlertDefinitions.AND) {
            operator_str = AND_STR;
        }
        else if(alert_def_obj.logical_op == AlertDefinitions.OR) {
            operator_str = OR_STR;
        }
        else {
            operator_str = "";
        }
        final StringBuffer output_str = new StringBuffer();
        final Enumeration enumAlDefInfo = alert_def_obj.alertDefVec.elements();
        while(enumAlDefInfo.hasMoreElements()) {
            final AlertDefinitionInfo alertInfo = (AlertDefinitionInfo)enumAlDefInfo.nextElement();
            // Opens each condition: the name between two NAME_STR_DEL, the operator between its
            // delimiters, then the start of the parameter list.
            output_str.append(NAME_STR_DEL
                        + alertInfo.condition_name
                        + NAME_STR_DEL
                        + OPER_OPEN_DEL
                        + alertInfo.operator_in_use
                        + OPER_CLOS_DEL
                        + PARM_OPEN_DEL);
            final Enumeration parmStrucenum = alertInfo.paramter_info.elements();
            while(parmStrucenum.hasMoreElements()) {
                final ParametersStruct struc = (ParametersStruct)parmStrucenum.nextElement();
                output_str.append(struc.parm_name + EQUAL_DEL);
                final Enumeration parmVal = struc.parm_value.elements();
                while(parmVal.hasMoreElements()) {
                    output_str.append((String)parmVal.nextElement() + VALS_SEP_DEL);
                }
                //Now we can have no more values and we must remove the last value separator
                output_str.delete(output_str.length()-VALS_SEP_DEL.length() , output_str.length());
                // As in SetFuncDefinition, the delete above expects each parameter to have at
                // least one value.
                output_str.append(PARM_SEP_DEL);
            }
            //Now we can have no more param and we must remove the last parameter separator
            if(!alertInfo.paramter_info.isEmpty()) {
                output_str.delete(output_str.length()-PARM_SEP_DEL.length(), output_str.length());
            }
            // The closing delimiter and the padded operator are appended together; the copy after
            // the last condition is trimmed after the loop.
            output_str.append(PARM_CLOS_DEL + " " + operator_str + " ");
        }
        //Now we have finished our StringBuffer. However, we don't want to append " " + operator_str + " " for the last
        //alert_def_obj. Then we shall remove it.
        //we must remove the (last operator + 2* blank) so we shall remove (operator_str.length()+2)
        final int cut_off_size = operator_str.length() + 2;
        // Keeps the last character, leaving one trailing blank; at least one condition is needed,
        // since an empty buffer would give a negative start index.
        output_str.delete(output_str.length() - cut_off_size, output_str.length() - 1);
        return output_str.toString();
    }
}
