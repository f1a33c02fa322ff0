/*
 * Converts alert settings between a container of form-style strings and the ALARMSDEF XML that
 * AlertTBP stores and returns. SetAlert encodes the criterion, operator, threshold, X-out-of-Y
 * counts and filters into function and filter strings through AlertDefinitionParser, wraps them
 * with the other fields and the recipients in one XML document, then deletes any existing alert
 * with that id before inserting the new one. GetAlert takes the reverse path: it fetches the
 * stored XML, decodes the function and filter strings back into form values, and sets m_bIsComplex
 * when the stored alert cannot be shown as simple form fields. The methods keep no instance state;
 * each call builds its own objects.
 */
package com.melsaro.topaz.tmc.bizprocess.alert;

import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.util.XMLUtil;

import java.io.File;
import java.io.FileWriter;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds no fields beyond two column constants, so one instance can serve any number of calls; the
 * package-level helpers are the encode and decode halves that SetAlert and GetAlert pair up.
 */
public class AlertHandler
{
	/**
	 * Column indexes inside each row of m_RecipientsIds: column 0 holds the recipient id, column 1
	 * the session id written out as SESSION_ID.
	 */
	static final int RECIPIENT_ID_POS = 0;
	static final int RECP_SESSION_ID_POS = 1;
	
	/**
	 * Saves the container as an alert for the profile in m_ProfileId. Every failure inside,
	 * whether a bad number, a failed delete or a failed insert, leaves as a RemoteException whose
	 * message is the fixed prefix followed by the cause's message.
	 */
	public void SetAlert(AlertDefContainer alertContainer) throws RemoteException
	{
		try
		{
			//Get the functional property of the alert
			//from the alertCriteria, Operator_In_Use and the AlertThreshold
			Vector recipientsVec;
			String strFunc, strFilter;
			String groupByKey = "";
			String Operator_for_alter_definition;
			
			// Defaults to ">", so any operator text other than "is less than", including an empty
			// one, encodes as greater-than.
			Operator_for_alter_definition = ">";
			if(alertContainer.m_Operator_In_Use.equalsIgnoreCase("is less than"))
				Operator_for_alter_definition = "<";
			else if(alertContainer.m_Operator_In_Use.equalsIgnoreCase("is greater than"))
				Operator_for_alter_definition = ">";
			

			// For a transaction-failed criterion the operator and threshold passed here are
			// ignored; BuildFuncProperty writes "=" with a fixed failed value instead.
			strFunc = BuildFuncProperty(alertContainer.m_AlertCriteria, Operator_for_alter_definition, alertContainer.m_AlertThreshold, alertContainer.m_X, alertContainer.m_Y );
			
			//Get the filter property of the alert
			strFilter = BuildFilterProperty(alertContainer.m_Transaction, alertContainer.m_Location, alertContainer.m_Group);
			
			//Set the group by key!
			if(alertContainer.m_GroupBy.equalsIgnoreCase("1")) //Transaction
				groupByKey =EngineAlertConstants.current.TRANSACTION_ID_FIELD;
			// Any m_GroupBy other than "1" or "2" leaves the key empty, meaning no grouping;
			// GetAlert decodes an empty key back to "0".
			if(alertContainer.m_GroupBy.equalsIgnoreCase("2")) //Location
				groupByKey =EngineAlertConstants.current.LOCATION_ID_FIELD;
				
			//Parse the recipient string into a vector and each recipient id into an int[][] array
			if(alertContainer.m_Recipients != null)
			{
				recipientsVec = new Vector();
				// Each comma-separated token must parse as an integer; a token such as "5_12"
				// throws NumberFormatException, which the catch turns into a RemoteException.
				EngineNizer tokens = new EngineNizer(alertContainer.m_Recipients, ",");
				while(tokens.hasMoreTokens())
				{
					recipientsVec.add(Integer.valueOf(tokens.nextToken()));
				}
				
				// Example: m_Recipients "5,7" with m_ProfileId "12" gives the rows {5,12} and
				// {7,12}, so every recipient gets the profile id as its session id. When
				// m_Recipients is null this block is skipped and whatever array the container
				// already holds is passed on.
				alertContainer.m_RecipientsIds = new int[recipientsVec.size()][2];
				for(int i = 0; i < recipientsVec.size(); i++)
				{
					alertContainer.m_RecipientsIds[i][RECIPIENT_ID_POS] = ((Integer)(recipientsVec.get(i))).intValue();
					alertContainer.m_RecipientsIds[i][RECP_SESSION_ID_POS] = Integer.parseInt(alertContainer.m_ProfileId);
				}
			}
			
			//Build the Alert XML
			Element rootElement = BuildAlertDefXML(alertContainer, strFunc, strFilter, groupByKey, alertContainer.m_RecipientsIds);
			
			//Create the AlertFactory object and use it to delete and insert the alert
			AlertFactory alertFactory = new AlertFactory();
			// The handle comes from the static create call; each SetAlert call obtains its own.
			AlertTBP atbp = AlertFactory.create();
			
			TMCResponse rc;
			
			//Delete the current alert
			if(!alertContainer.m_AlertId.equalsIgnoreCase("-1")) //the alert already exists
			{
				// An alert id of "-1" marks a new alert; any other id is deleted first so the
				// insert below replaces it, and a false result stops the save before the insert
				// runs.
				boolean bIsOK = atbp.deleteAlert(Integer.parseInt(alertContainer.m_ProfileId), Integer.parseInt(alertContainer.m_AlertId));
				if(!bIsOK)
					throw new Exception("Could not delete the Alert");
			}
			
			//Insert the alert
			rc = atbp.insertAlerts(Integer.parseInt(alertContainer.m_ProfileId), rootElement);
			if(rc.isFailure())
				throw new Exception("Could not insert Alert");

		}
		catch(Exception e)
		{
			// The failure is rethrown as a RemoteException.
			String errMsg = "General Exception in SetAlert";
			// The original exception stays attached as the cause, so its stack trace is kept for
			// the caller.
			throw new RemoteException(errMsg + e.getMessage(), e);
		}
	}
	
	/**
	 * Builds a single definition for the chosen UI criterion and returns the string
	 * AlertDefinitionParser.SetFuncDefinition makes from it. X and Y both "1" select the plain
	 * condition; any other pair selects the X-out-of-Y form, which carries the measurement
	 * parameter plus separate X and Y parameters. Example: response time, "<", threshold "500", X
	 * "3", Y "5" yields the X-out-of-Y response-time condition with the parameters 500, 3 and 5 in
	 * that order.
	 */
	String BuildFuncProperty(String alertCriteria, String Operator_In_Use, String AlertThreshold, String X, String Y)
	{
		AlertDefinitions alertdef = new AlertDefinitions();
		AlertDefinitionInfo alertinfo = new AlertDefinitionInfo();
		ParametersStruct alertparm = new ParametersStruct();
		Vector parm_values = new Vector();
		// Transaction failure is tested by exact, case-sensitive match, while the response-time
		// branch below ignores case.
		if(alertCriteria.equals(EngineAlertConstants.current.UI_TRANSACTION_FAILED_CONDITION))
		{
			// This is Transaction Failed Item
			if(X.equalsIgnoreCase("1") && Y.equalsIgnoreCase("1"))
			{
				alertinfo.condition_name = EngineAlertConstants.current.TRANSACTION_FAILED_CONDITION;
				alertinfo.operator_in_use = "=";
				alertparm.parm_name = EngineAlertConstants.current.MEASUREMENT_FAILED_PARAMETER;
				parm_values.add(EngineAlertConstants.current.TRANSACTION_FAILED);
				alertparm.parm_value = parm_values;
				alertinfo.paramter_info.add(alertparm);
			}
			else //X out of Y condition + transaction failed
			{
				alertinfo.condition_name = EngineAlertConstants.current.XOUTOFY_TRANSACTION_FAILED_CONDITION;

				alertinfo.operator_in_use = "=";
				alertparm.parm_name = EngineAlertConstants.current.MEASUREMENT_FAILED_PARAMETER;
				parm_values.add(EngineAlertConstants.current.TRANSACTION_FAILED);
				alertparm.parm_value = parm_values;
				alertinfo.paramter_info.add(alertparm);
				
				// A fresh struct and value vector are needed for each parameter, since the
				// previous ones are already held in paramter_info; reusing them would overwrite
				// the parameters added before.
				alertparm = new ParametersStruct();
				parm_values = new Vector();
				alertparm.parm_name = EngineAlertConstants.current.X_PARAMETER;
				parm_values.add(X);
				alertparm.parm_value = parm_values;
				alertinfo.paramter_info.add(alertparm);
				
				alertparm = new ParametersStruct();
				parm_values = new Vector();
				alertparm.parm_name = EngineAlertConstants.current.Y_PARAMETER;
				parm_values.add(Y);
				alertparm.parm_value = parm_values;
				alertinfo.paramter_info.add(alertparm);
				
			
				
			}
		}
		else if(alertCriteria.equalsIgnoreCase(EngineAlertConstants.current.UI_RESPONSE_TIME_CONDITION))
		{
			// This is Transaction Response Time Item
			if(X.equalsIgnoreCase("1") && Y.equalsIgnoreCase("1"))
			{
				alertinfo.condition_name = EngineAlertConstants.current.RESPONSE_TIME_CONDITION;
				alertinfo.operator_in_use = Operator_In_Use;
				alertparm.parm_name = EngineAlertConstants.current.MEASUREMENT_PARAMETER;
				parm_values.add(AlertThreshold);
				alertparm.parm_value = parm_values;
				alertinfo.paramter_info.add(alertparm);
			}
			else //X out of Y condition + response time
			{
				alertinfo.condition_name = EngineAlertConstants.current.XOUTOFY_RESPONSE_TIME_CONDITION;
				alertinfo.operator_in_use = Operator_In_Use;
				alertparm.parm_name = EngineAlertConstants.current.MEASUREMENT_PARAMETER;
				parm_values.add(AlertThreshold);
				alertparm.parm_value = parm_values;
				alertinfo.paramter_info.add(alertparm);
				
				alertparm = new ParametersStruct();
				parm_values = new Vector();
				alertparm.parm_name = EngineAlertConstants.current.X_PARAMETER;
				parm_values.add(X);
				alertparm.parm_value = parm_values;
				alertinfo.paramter_info.add(alertparm);
				
				alertparm = new ParametersStruct();
				parm_values = new Vector();
				alertparm.parm_name = EngineAlertConstants.current.Y_PARAMETER;
				parm_values.add(Y);
				alertparm.parm_value = parm_values;
				alertinfo.paramter_info.add(alertparm);
				
			
				
			}
		}
		else if(alertCriteria.equals(EngineAlertConstants.current.UI_TRANSACTION_AVAILABILITY_CONDITION))
		{
			// This is Transaction Availability Pct.
			alertinfo.condition_name = EngineAlertConstants.current.TRANSACTION_AVAILABILITY_CONDITION;
			// Availability and average response time have no X-out-of-Y form, so X and Y are not
			// used on these two branches.
			alertinfo.operator_in_use = Operator_In_Use;
			alertparm.parm_name = EngineAlertConstants.current.MEASUREMENT_PARAMETER;
			parm_values.add(AlertThreshold);
			alertparm.parm_value = parm_values;
			alertinfo.paramter_info.add(alertparm);
		}
		else if(alertCriteria.equalsIgnoreCase(EngineAlertConstants.current.UI_AVERAGE_RESPONSE_TIME_CONDITION))
		{
			// This is Transaction Average Response Time Item
			alertinfo.condition_name = EngineAlertConstants.current.AVERAGE_RESPONSE_TIME_CONDITION;
			alertinfo.operator_in_use = Operator_In_Use;
			alertparm.parm_name = EngineAlertConstants.current.MEASUREMENT_PARAMETER;
			parm_values.add(AlertThreshold);
			alertparm.parm_value = parm_values;
			alertinfo.paramter_info.add(alertparm);
		}
		
		
		// The definition is always added, even when the criterion matched none of the branches
		// above and its fields were left unset.
		alertdef.alertDefVec.add(alertinfo);
		String strfunc;
		AlertDefinitionParser alertDefParser = new AlertDefinitionParser();
		strfunc = AlertDefinitionParser.SetFuncDefinition(alertdef);
		return strfunc;
	}
	
	/**
	 * Builds one "=" definition for each non-empty filter, in the order transaction, location,
	 * group, and encodes them with SetFilterDefinition. Example: Transaction "T1", Location "",
	 * Group "G" gives two definitions, transaction then group. Arguments must not be null, since
	 * each is compared with "".
	 */
	String BuildFilterProperty(String Transaction, String Location, String Group)
	{
		AlertDefinitions alertdef = new AlertDefinitions();
		AlertDefinitionInfo alertinfo;
		ParametersStruct alertparm;
		Vector parm_values;
		String strfilter;
		boolean has_filter;
		
		// The combining operator for the filter definitions is fixed at 1 for every alert built
		// here.
		alertdef.logical_op = 1;
		has_filter = false;
		AlertDefinitionParser alertDefParser = new AlertDefinitionParser();
		if(!Transaction.equals(""))
		{
			has_filter = true;
			alertinfo = new AlertDefinitionInfo();
			alertparm = new ParametersStruct();
			parm_values = new Vector();
			alertinfo.condition_name = EngineAlertConstants.current.TRANSACTION_FILTER;
			
			alertinfo.operator_in_use = "=";
			alertparm.parm_name = EngineAlertConstants.current.TRANSACTION_FILTER_PARAMETER;
			parm_values.add(Transaction);
			alertparm.parm_value = parm_values;
			alertinfo.paramter_info.add(alertparm);
			alertdef.alertDefVec.add(alertinfo);
		}
		if(!Location.equals(""))
		{
			has_filter = true;
			alertinfo = new AlertDefinitionInfo();
			alertparm = new ParametersStruct();
			parm_values = new Vector();
			alertinfo.condition_name = EngineAlertConstants.current.LOCATION_FILTER;
			
			alertinfo.operator_in_use = "=";
			alertparm.parm_name = EngineAlertConstants.current.LOCATION_FILTER_PARAMETER;
			parm_values.add(Location);
			alertparm.parm_value = parm_values;
			alertinfo.paramter_info.add(alertparm);
			alertdef.alertDefVec.add(alertinfo);
		}
		if(!Group.equals(""))
		{
			has_filter = true;
			alertinfo = new AlertDefinitionInfo();
			alertparm = new ParametersStruct();
			parm_values = new Vector();
			alertinfo.condition_name = EngineAlertConstants.current.GROUP_FILTER;
			
			alertinfo.operator_in_use = "=";
			alertparm.parm_name = EngineAlertConstants.current.GROUP_FILTER_PARAMETER;
			parm_values.add(Group);
			alertparm.parm_value = parm_values;
			alertinfo.paramter_info.add(alertparm);
			alertdef.alertDefVec.add(alertinfo);
		}
		
		// With no filters the parser is not called and the empty string is returned;
		// GetFilterProperty treats "" as no filters on the way back.
		strfilter ="";
		if(has_filter)
			strfilter = AlertDefinitionParser.SetFilterDefinition(alertdef);
		return(strfilter);
	}
	
	/**
	 * Builds the document under an ALARMSDEF root: a META_DATA block, then one ROW carrying the
	 * alert's columns as attributes, with ALARMSDEF_PROP, an optional ALERT_ACTIONS block and
	 * ALARMRECIPIENTS nested inside that ROW. GetAlert reads the same structure back, so renaming
	 * any element or attribute here must be matched there. RecipientsArr must not be null.
	 */
	Element BuildAlertDefXML(AlertDefContainer alertContainer, String funcProperty, String filterProperty, String groupByKey, int [][] RecipientsArr)
	{
		Document doc = XMLUtil.newXMLDocument();
		Element rootElm = XMLUtil.create_element(doc, "ALARMSDEF");
		// The root must be appended to the document so getDocumentElement at the end returns it.
		doc.appendChild(rootElm);
		
		//Add the meta-data
		Element metaData = BuildAlertMetaData(doc);			
		rootElm.appendChild(metaData);
		
		//Add the Attribute-column values
		Element rowElement = XMLUtil.create_element(doc, "ROW");
		rowElement.setAttribute("ISENABLED", alertContainer.m_Is_Enabled);
		rowElement.setAttribute("ALARMDEF_ID", alertContainer.m_AlertId);
		rowElement.setAttribute("ALARMDEF_NAME", alertContainer.m_AlertName);
		rowElement.setAttribute("FUNC_PROPERTY", funcProperty);
		// The console info column is always written as a single space rather than taken from the
		// container.
		rowElement.setAttribute("AD_CONSOLE_INFO", " ");
		rowElement.setAttribute("AD_USER_MESSAGE", alertContainer.m_UserMessage);
		
		rowElement.setAttribute("AD_FILTERS", filterProperty);
		rowElement.setAttribute("AD_CALC_INTERVAL", alertContainer.m_CalculateOver);
		rowElement.setAttribute("ALARMDEF_SEVERITY", alertContainer.m_Severity);
		// An empty key is still written as an attribute, so GetAlert always finds the column and
		// reads it as no grouping.
		rowElement.setAttribute("AD_GROUP_BY_FIELD_PROP", groupByKey);

		//need to check AD_SUPPORT_POSITIVE_ALERTS
		String tmpSupportPositive = alertContainer.m_Support_Positive_Alert;

		try
		{
			// Only "0" and "1" pass through unchanged; "2" or "abc" become "0", and a null value
			// also becomes "0" because Integer.parseInt(null) throws NumberFormatException.
			int supportPositive = Integer.parseInt(tmpSupportPositive);
			if(supportPositive != 0 && supportPositive != 1)
			{
				tmpSupportPositive="0";
			}
		}
		catch(NumberFormatException e)
		{
			tmpSupportPositive="0";
		}
		rowElement.setAttribute("AD_SUPPORT_POSITIVE_ALERTS", tmpSupportPositive);

		rootElm.appendChild(rowElement);
		
		//Add the once every x minutes property
		Element AlarmdefPropElement = XMLUtil.create_element(doc, "ALARMSDEF_PROP");
		// The once-every-X-minutes property is always written, even when m_OncePerXminutes is
		// empty, so GetAlert can count on an ALARMSDEF_PROP element being present.
		rowElement.appendChild(AlarmdefPropElement);
		
		Element AlarmdefPropRowElement = XMLUtil.create_element(doc, "ROW");
		AlarmdefPropRowElement.setAttribute("AP_PROP_NAME","MIN_INTERVAL_BETWEEN_NOTIFICATIONS");
		AlarmdefPropRowElement.setAttribute("AP_PROP_VALUE",alertContainer.m_OncePerXminutes);
		AlarmdefPropRowElement.setAttribute("AP_PROP_DATATYPE_ID","0");
		AlarmdefPropRowElement.setAttribute("AP_ALARMSDEF_PROP_ID","1");
		AlarmdefPropElement.appendChild(AlarmdefPropRowElement);
		
		//Add the snmp ip property, if any
		if(!alertContainer.m_SNMP_IP.equals(""))
		{
			Element AlertActionsElement = XMLUtil.create_element(doc, "ALERT_ACTIONS");
			rowElement.appendChild(AlertActionsElement);
			
			Element AlertActionElement = XMLUtil.create_element(doc, "ROW");
			AlertActionElement.setAttribute("AA_ALERT_ACTION_ID", "1");
			AlertActionElement.setAttribute("AA_ALERT_ACTION_NAME", "SNMP");
			AlertActionElement.setAttribute("AA_ALERT_ACTION_TYPE_ID", "104");
			AlertActionsElement.appendChild(AlertActionElement);
			
			Element AlertActionPropElement = XMLUtil.create_element(doc, "ALERT_ACTION_PROP");
			AlertActionElement.appendChild(AlertActionPropElement);
			
			Element AlertActionPropRowElement = XMLUtil.create_element(doc, "ROW");
			AlertActionPropRowElement.setAttribute("AAP_PROP_NAME", "SNMP_IP");
			AlertActionPropRowElement.setAttribute("AAP_PROP_VALUE", alertContainer.m_SNMP_IP);
			AlertActionPropRowElement.setAttribute("AAP_ALERT_ACTION_ID", "1");
			AlertActionPropRowElement.setAttribute("AAP_PROP_DATATYPE_ID", "1");
			AlertActionPropRowElement.setAttribute("AAP_ALERT_ACTION_PROP_ID", "1");
			AlertActionPropElement.appendChild(AlertActionPropRowElement);
		}
		
		//Add the recipients
		Element AlertRecipientsElement = XMLUtil.create_element(doc, "ALARMRECIPIENTS");
		rowElement.appendChild(AlertRecipientsElement);
		// One ROW per recipient row, written in array order: column 0 becomes RECP_ID and column 1
		// SESSION_ID.
		for(int i = 0; i<RecipientsArr.length; i++)
		{
			Element AlertRecipientRowElement = XMLUtil.create_element(doc, "ROW");
			AlertRecipientRowElement.setAttribute("RECP_ID", String.valueOf(RecipientsArr[i][0]));
			AlertRecipientRowElement.setAttribute("SESSION_ID", String.valueOf(RecipientsArr[i][1]));
			AlertRecipientsElement.appendChild(AlertRecipientRowElement);
		}
		
		//Create a test file
		File fl;
		try {
			fl = new File("c:/test.xml");
			FileWriter fr = new FileWriter(fl);
			fr.write(XMLUtil.getXMLString(doc.getDocumentElement()));
			fr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// This is the ALARMSDEF root created at the top.
		return doc.getDocumentElement();
	}
	
	/**
	 * Lists the column names of the ALARMSDEF row under a META_DATA element, then nests a
	 * META_DATA for the action columns inside it and a further META_DATA for the action-property
	 * columns inside that one. It adds no ROW elements, so a document-order search for "ROW" skips
	 * this whole block.
	 */
	Element BuildAlertMetaData(Document doc)
	{
		//Create a meta-data sub-element
		Element elm = XMLUtil.create_element(doc, "META_DATA");
		elm.setAttribute("NAME", "ALARMSDEF");
		
		//Create column-elements under the meta-data
		Element colElm = XMLUtil.create_element(doc, "COLUMN");
		colElm.setAttribute("NAME", "ALARMDEF_ID");
		elm.appendChild(colElm);
		
		colElm = XMLUtil.create_element(doc, "COLUMN");
		colElm.setAttribute("NAME", "AD_FILTERS");
		elm.appendChild(colElm);
		
		colElm = XMLUtil.create_element(doc, "COLUMN");
		colElm.setAttribute("NAME", "FUNC_PROPERTY");
		elm.appendChild(colElm);
		
		colElm = XMLUtil.create_element(doc, "COLUMN");
		colElm.setAttribute("NAME", "ALARMDEF_SEVERITY");
		elm.appendChild(colElm);
		
		colElm = XMLUtil.create_element(doc, "COLUMN");
		colElm.setAttribute("NAME", "ALARMDEF_NAME");
		elm.appendChild(colElm);
		
		colElm = XMLUtil.create_element(doc, "COLUMN");
		colElm.setAttribute("NAME", "ISENABLED");
		elm.appendChild(colElm);
		
		colElm = XMLUtil.create_element(doc, "COLUMN");
		colElm.setAttribute("NAME", "AD_GROUP_BY_FIELD_PROP");
		elm.appendChild(colElm);
		
		colElm = XMLUtil.create_element(doc, "COLUMN");
		colElm.setAttribute("NAME", "AD_USER_MESSAGE");
		elm.appendChild(colElm);
		
		colElm = XMLUtil.create_element(doc, "COLUMN");
		colElm.setAttribute("NAME", "AD_CONSOLE_INFO");
		elm.appendChild(colElm);
		
		colElm = XMLUtil.create_element(doc, "COLUMN");
		colElm.setAttribute("NAME", "AD_CALC_INTERVAL");
		elm.appendChild(colElm);
		
		//the actions meta-data
		Element actionsElm = XMLUtil.create_element(doc, "META_DATA");
		actionsElm.setAttribute("NAME", "ALERT_ACTIONS");
		// The actions block sits inside the main meta-data element rather than beside it.
		elm.appendChild(actionsElm);
		
		colElm = XMLUtil.create_element(doc, "COLUMN");
		colElm.setAttribute("NAME", "AA_ALERT_ACTION_ID");
		actionsElm.appendChild(colElm);
		
		colElm = XMLUtil.create_element(doc, "COLUMN");
		colElm.setAttribute("NAME", "AA_ALERT_ACTION_TYPE_ID");
		actionsElm.appendChild(colElm);
		
		colElm = XMLUtil.create_element(doc, "COLUMN");
		colElm.setAttribute("NAME", "AA_ALERT_ACTION_NAME");
		actionsElm.appendChild(colElm);
		
		//the actions property meta-data
		Element actionspropElm = XMLUtil.create_element(doc, "META_DATA");
		actionspropElm.setAttribute("NAME", "ALERT_ACTIONS");
		// The property block is nested under the actions block, matching the way ALERT_ACTION_PROP
		// sits under an action row in the data.
		actionsElm.appendChild(actionspropElm);
		
		colElm = XMLUtil.create_element(doc, "COLUMN");
		colElm.setAttribute("NAME", "AAP_ALERT_ACTION_PROP_ID");
		actionspropElm.appendChild(colElm);
		
		colElm = XMLUtil.create_element(doc, "COLUMN");
		colElm.setAttribute("NAME", "AAP_ALERT_ACTION_ID");
		actionspropElm.appendChild(colElm);
		
		colElm = XMLUtil.create_element(doc, "COLUMN");
		colElm.setAttribute("NAME", "AAP_PROP_DATATYPE_ID");
		actionspropElm.appendChild(colElm);
		
		colElm = XMLUtil.create_element(doc, "COLUMN");
		colElm.setAttribute("NAME", "AAP_PROP_NAME");
		actionspropElm.appendChild(colElm);
		
		colElm = XMLUtil.create_element(doc, "COLUMN");
		colElm.setAttribute("NAME", "AAP_PROP_VALUE");
		actionspropElm.appendChild(colElm);
		
		return elm;
	}
	
	/**
	 * Decodes a stored function string into a map with the keys AlertCriteria, OperatorInUse,
	 * AlertThreshold, X and Y, the inverse of BuildFuncProperty. Only the first definition's
	 * condition and parameters are read. Example: an X-out-of-Y response-time definition with the
	 * parameters 500, 3 and 5 and the operator "<" gives response time, "is less than", "500",
	 * "3", "5".
	 */
	HashMap GetFuncProperty(String funcProperty)
	{
		HashMap funcHash;
		String alertCriteria;
		String operatorInUse;
		String alertThreshold;
		String X;
		String Y;
		AlertDefinitions alertdef;
		Vector alertVec;
		
		funcHash = new HashMap();
		alertCriteria="";
		operatorInUse="";
		alertThreshold="";
		// X and Y default to "1" so plain conditions, which carry no X or Y parameter, read back
		// as one out of one.
		X = "1";
		Y = "1";
		AlertDefinitionParser alertDefParser = new AlertDefinitionParser();
		alertdef = AlertDefinitionParser.GetFuncDefinition(funcProperty);
		alertVec = alertdef.alertDefVec;
		AlertDefinitionInfo alertinfo;
		// The parsed string must hold at least one definition; an empty vector makes firstElement
		// throw NoSuchElementException.
		alertinfo = (AlertDefinitionInfo) alertVec.firstElement();

		String tmpCondName;
		String tmpOperatorInUse;
			
		tmpCondName = alertinfo.condition_name;
		tmpOperatorInUse = alertinfo.operator_in_use;
		// Only "<" and ">" map to form text; the "=" written for transaction failure and filters
		// leaves the operator empty.
		if(tmpOperatorInUse.equalsIgnoreCase("<"))
			operatorInUse = "is less than";
		else if(tmpOperatorInUse.equalsIgnoreCase(">"))
			operatorInUse = "is greater than";
			
		//Map the condition to the combox item		
		if(tmpCondName.equalsIgnoreCase(EngineAlertConstants.current.TRANSACTION_FAILED_CONDITION))
			alertCriteria = EngineAlertConstants.current.UI_TRANSACTION_FAILED_CONDITION;
		else if(tmpCondName.equalsIgnoreCase(EngineAlertConstants.current.RESPONSE_TIME_CONDITION))
			alertCriteria = EngineAlertConstants.current.UI_RESPONSE_TIME_CONDITION;
		else if(tmpCondName.equalsIgnoreCase(EngineAlertConstants.current.TRANSACTION_AVAILABILITY_CONDITION))
			alertCriteria = EngineAlertConstants.current.UI_TRANSACTION_AVAILABILITY_CONDITION;
		else if(tmpCondName.equalsIgnoreCase(EngineAlertConstants.current.AVERAGE_RESPONSE_TIME_CONDITION))
			alertCriteria = EngineAlertConstants.current.UI_AVERAGE_RESPONSE_TIME_CONDITION;
		else if(tmpCondName.equalsIgnoreCase(EngineAlertConstants.current.XOUTOFY_MEASUREMENT_CONDITION))
			alertCriteria = EngineAlertConstants.current.UI_RESPONSE_TIME_CONDITION;
		else if(tmpCondName.equalsIgnoreCase(EngineAlertConstants.current.XOUTOFY_RESPONSE_TIME_CONDITION))
			alertCriteria = EngineAlertConstants.current.UI_RESPONSE_TIME_CONDITION;
		else if(tmpCondName.equalsIgnoreCase(EngineAlertConstants.current.XOUTOFY_TRANSACTION_FAILED_CONDITION))
			alertCriteria = EngineAlertConstants.current.UI_TRANSACTION_FAILED_CONDITION;
		else if(tmpCondName.equalsIgnoreCase(EngineAlertConstants.current.RESPONSE_TIME_PERCENTAGE_CONDITION))
			alertCriteria = EngineAlertConstants.current.UI_RESPONSE_TIME_PERCENTAGE_CONDITION;
		
		// Get the threshold and the X out of Y parameters
			Vector paramter_info;
			ParametersStruct parm_struct;
			paramter_info = alertinfo.paramter_info;
			
			Iterator iter = paramter_info.iterator();
			// Parameters are matched by name, not position, so their order in the stored string
			// does not matter; a repeated name keeps the last value seen.
			while (iter.hasNext()) {
				parm_struct = (ParametersStruct) iter.next();
				if(parm_struct.parm_name.equalsIgnoreCase(EngineAlertConstants.current.MEASUREMENT_PARAMETER)) {
					Vector parm_values = parm_struct.parm_value;
					alertThreshold = (String) parm_values.firstElement();
				}
				if(parm_struct.parm_name.equalsIgnoreCase(EngineAlertConstants.current.X_PARAMETER)) {
					Vector parm_values = parm_struct.parm_value;
					X = (String) parm_values.firstElement();
				}
				if(parm_struct.parm_name.equalsIgnoreCase(EngineAlertConstants.current.Y_PARAMETER)) {
					Vector parm_values = parm_struct.parm_value;
					Y = (String) parm_values.firstElement();
				}
			}
		
		// Several definitions, or the percentage condition that the form cannot edit, make the
		// alert complex: all fields are reset to their defaults and the criterion becomes the
		// "--(Complex)--" marker that GetAlert checks.
		if(alertVec.size() > 1|| alertCriteria == EngineAlertConstants.current.UI_RESPONSE_TIME_PERCENTAGE_CONDITION) {
			alertCriteria = "--(Complex)--";
			operatorInUse = "";
			alertThreshold = "";
			X = "1";
			Y = "1";
		}
		
		funcHash.put("AlertCriteria", alertCriteria);
		funcHash.put("OperatorInUse", operatorInUse);
		funcHash.put("AlertThreshold", alertThreshold);
		funcHash.put("X", X);
		funcHash.put("Y", Y);
		
		return funcHash;
	}
	
	/**
	 * Decodes a stored filter string into a map that has a key only for filters present; GetAlert
	 * reads an absent key as null. Each filter reads just the first parameter, and more than one
	 * value marks it "--(Complex)--". Example: a transaction filter with the values A and B maps
	 * Transaction to the marker, while a group filter with the single value G maps Group to "G".
	 */
	HashMap GetFilterProperty(String FilterProperty)
	{
		HashMap filterMap;
		AlertDefinitions alertdef;
		AlertDefinitionInfo alertinfo;
		ParametersStruct parm_struct;
		Vector alertVec;
		Vector parm_values;
		Vector paramter_info;
		
		filterMap = new HashMap();
		// An empty string is how BuildFilterProperty encodes no filters, so it returns an empty
		// map without calling the parser.
		if(FilterProperty.equalsIgnoreCase(""))
			return(filterMap);
		AlertDefinitionParser alertDefParser = new AlertDefinitionParser();
		alertdef = AlertDefinitionParser.GetFilterDefinition(FilterProperty);
		alertVec = alertdef.alertDefVec;
		
		Iterator alertDefIter = alertVec.iterator();
		while(alertDefIter.hasNext())
		{
			alertinfo = (AlertDefinitionInfo)alertDefIter.next();
			if(alertinfo.condition_name.equalsIgnoreCase(EngineAlertConstants.current.TRANSACTION_FILTER))
			{	//TRANSACTION
				paramter_info = alertinfo.paramter_info;
				parm_struct = (ParametersStruct) paramter_info.firstElement();
				parm_values = parm_struct.parm_value;
				if(parm_values.size() > 1)
					filterMap.put("Transaction", "--(Complex)--");
				else
					filterMap.put("Transaction", (String) parm_values.firstElement());
			}
			else if(alertinfo.condition_name.equalsIgnoreCase(EngineAlertConstants.current.LOCATION_FILTER))
			{	//LOCATION
				paramter_info = alertinfo.paramter_info;
				parm_struct = (ParametersStruct) paramter_info.firstElement();
				parm_values = parm_struct.parm_value;
				if(parm_values.size() > 1)
					filterMap.put("Location", "--(Complex)--");
				else
					filterMap.put("Location", (String) parm_values.firstElement());
			}
			else if(alertinfo.condition_name.equalsIgnoreCase(EngineAlertConstants.current.GROUP_FILTER))
			{	//Group
				paramter_info = alertinfo.paramter_info;
				parm_struct = (ParametersStruct) paramter_info.firstElement();
				parm_values = parm_struct.parm_value;
				// A second filter of the same kind overwrites the earlier entry, because the map
				// keeps one value per key.
				if(parm_values.size() > 1)
					filterMap.put("Group", "--(Complex)--");
				else
					filterMap.put("Group", (String) parm_values.firstElement());
			}
		}
		
		return(filterMap);
	}
	
	/**
	 * Fetches one alert for the profile and fills a new container from its XML. Any exception
	 * raised along the way is caught, and the container comes back with only the fields set before
	 * that point.
	 */
	public AlertDefContainer GetAlert(int profileId, int alertDefId) throws RemoteException
	{
		AlertDefContainer outputContainer = new AlertDefContainer();
		try
		{
			//Create the AlertFactory object and use it to get the alert
			AlertFactory alertFactory = new AlertFactory();
			AlertTBP atbp = AlertFactory.create();
			
			TMCResponse alertResponse = atbp.getAlert(profileId, alertDefId);
			
			// The response is cast to a success response, so a failure response throws
			// ClassCastException here and none of the fields below are filled.
			Element alertXML = (Element) ((TMCResponseSuccess)alertResponse).getRetVal();
			
			// Now get attributes from the XML
			NodeList Rootnl = alertXML.getElementsByTagName("ROW");
			// The first ROW in document order is taken as the ALARMSDEF row, since the meta-data
			// block holds no ROW elements.
			Element rowelm = (Element)Rootnl.item(0);
			
			// Now get the row for ALARMSDEF
			String func_prop = rowelm.getAttribute("FUNC_PROPERTY");
			String filter_prop = rowelm.getAttribute("AD_FILTERS");
			
			String groupByKey = rowelm.getAttribute("AD_GROUP_BY_FIELD_PROP");
			
			HashMap funcMap = GetFuncProperty(func_prop);
			outputContainer.m_AlertCriteria = (String) funcMap.get("AlertCriteria");
			
			// The marker is the exact string GetFuncProperty writes for alerts the form cannot
			// show.
			if(outputContainer.m_AlertCriteria.equals("--(Complex)--"))
				outputContainer.m_bIsComplex = true;
			
			outputContainer.m_Operator_In_Use = (String) funcMap.get("OperatorInUse");
			
			outputContainer.m_AlertThreshold = (String) funcMap.get("AlertThreshold");
			outputContainer.m_X 			 = (String) funcMap.get("X");
			outputContainer.m_Y 			 = (String) funcMap.get("Y");
			HashMap filterMap = GetFilterProperty(filter_prop);
			// Without filters the transaction, location and group fields keep the values a new
			// container has.
			if(filterMap.size() > 0)
			{
				
				outputContainer.m_Transaction = (String) filterMap.get("Transaction");
				outputContainer.m_Location = (String) filterMap.get("Location");

				outputContainer.m_Group = (String) filterMap.get("Group");
				// && binds tighter than ||, so each filter is checked for null before its marker
				// comparison.
				if(outputContainer.m_Transaction != null && outputContainer.m_Transaction.equals("--(Complex)--") || 
					outputContainer.m_Location != null && outputContainer.m_Location.equals("--(Complex)--") ||
					outputContainer.m_Group != null && outputContainer.m_Group.equals("--(Complex)--"))
					outputContainer.m_bIsComplex = true;

			}
			
			if(groupByKey.equalsIgnoreCase(EngineAlertConstants.current.TRANSACTION_ID_FIELD))
			{ //Transaction
				outputContainer.m_GroupBy = "1";
			}
			else if(groupByKey.equalsIgnoreCase(EngineAlertConstants.current.LOCATION_ID_FIELD))
			{ //Location
				outputContainer.m_GroupBy = "2";
			}
			else if(groupByKey.indexOf(EngineAlertConstants.current.GROUPBY_FIELD_DELIMITER) > 0)
			{ //Group by was applied, maybe manually with more than 1 keys...
				outputContainer.m_GroupBy = "3";
				outputContainer.m_bIsComplex = true;
			}
			else //no group by
				outputContainer.m_GroupBy = "0";
			
			
			outputContainer.m_Is_Enabled = rowelm.getAttribute("ISENABLED");
			outputContainer.m_AlertId    = rowelm.getAttribute("ALARMDEF_ID");
			outputContainer.m_AlertName  = rowelm.getAttribute("ALARMDEF_NAME");
			outputContainer.m_UserMessage= rowelm.getAttribute("AD_USER_MESSAGE");
			
			//Set the alert's calculate over interval
			outputContainer.m_CalculateOver = rowelm.getAttribute("AD_CALC_INTERVAL");
			//Set the alert's severity
			outputContainer.m_Severity = rowelm.getAttribute("ALARMDEF_SEVERITY");
			
			outputContainer.m_Support_Positive_Alert = rowelm.getAttribute("AD_SUPPORT_POSITIVE_ALERTS");
			
			//Get the once per X minutes property
			NodeList alpropnl = rowelm.getElementsByTagName("ALARMSDEF_PROP");
			// ALARMSDEF_PROP is expected to exist, as BuildAlertDefXML always writes it; if it is
			// absent, alprop is null and the next line throws, which the catch absorbs.
			Element alprop = (Element)alpropnl.item(0);
			NodeList alproprownl =  alprop.getElementsByTagName("ROW");
			Element alproprow = (Element) alproprownl.item(0);
			// Only the first property row is examined, and its value is used only when its name is
			// the minimum-interval property.
			if(alproprow !=null)
			{
				String propName = alproprow.getAttribute("AP_PROP_NAME");
				if(propName.equalsIgnoreCase("MIN_INTERVAL_BETWEEN_NOTIFICATIONS"))
			    		outputContainer.m_OncePerXminutes = alproprow.getAttribute("AP_PROP_VALUE");
			}
			
			//Get the snmp ip property
			NodeList alactnl = rowelm.getElementsByTagName("ALERT_ACTIONS");
			Element alact = (Element)alactnl.item(0);
			Element alactproprow = null;
			// Alerts saved without an SNMP IP have no ALERT_ACTIONS element, so a null element and
			// an empty row list both lead to an empty m_SNMP_IP below.
			NodeList alactrownl = (alact == null) ? null : alact.getElementsByTagName("ROW");
			if(alactrownl != null && alactrownl.getLength() > 0)
			{
				Element alactrow = (Element) alactrownl.item(0);

				NodeList alactpropnl = alactrow.getElementsByTagName("ALERT_ACTION_PROP");
				Element alactprop =  (Element)alactpropnl.item(0);
				NodeList alactproprownl =  alactprop.getElementsByTagName("ROW");
				// Only the first action row and its first property row are read; other actions are
				// ignored.
				alactproprow =  (Element)alactproprownl.item(0);
			}
			if(alactproprow != null)
			{
				
				String aapropName = alactproprow.getAttribute("AAP_PROP_NAME");
				// When a property row exists but is not named SNMP_IP, m_SNMP_IP is left as the
				// new container had it rather than set to "".
				if(aapropName.equalsIgnoreCase("SNMP_IP"))
					outputContainer.m_SNMP_IP =  alactproprow.getAttribute("AAP_PROP_VALUE");
			}
			else outputContainer.m_SNMP_IP = "";
			
			//Get the recipients
			NodeList alrecipientnl = rowelm.getElementsByTagName("ALARMRECIPIENTS");
			Element alrecipient = (Element)alrecipientnl.item(0);
			NodeList recipientnl = alrecipient.getElementsByTagName("ROW");
			
			String recipientStr = "";
			String recpPropValue;
			String recpSessId;
			
			// Joins recipients as RECP_ID and SESSION_ID separated by "_", with commas between
			// entries. Example: rows (5,12) and (7,12) give "5_12,7_12".
			for(int i=0; i < recipientnl.getLength(); i++)
			{
				Element recipient = (Element)recipientnl.item(i);
				recpPropValue = recipient.getAttribute("RECP_ID");
				recpSessId = recipient.getAttribute("SESSION_ID");
				recpPropValue += "_";
				recpPropValue += recpSessId;
				
				if( i < (recipientnl.getLength() - 1) )
				{ //not last item
					recipientStr += recpPropValue;
					recipientStr += ",";
				}
				else
				{
					recipientStr += recpPropValue;
				}
				
				// The field is assigned inside the loop, so when there are no recipient rows
				// m_Recipients keeps the value a new container has.
				outputContainer.m_Recipients = recipientStr;
			}
		}	
		catch(Exception e)
		{
			String errMsg = "General Exception in SetAlert";			
			TMCResponse respFailed = new TMCResponseFailure(-1, errMsg+e.getMessage());
		}
		
		// The container is returned on both the normal and the exception path, so callers get no
		// error signal from this method.
		return (outputContainer);
	}
}
