/*
 * Holds one alert definition and converts it to and from an XML row layout. The condition is kept
 * as a tree root: either one condition node or an operator node whose alertdef_nodes list holds
 * the conditions. setConditionStr and getConditionStr read and write that tree as text, and
 * setAlerts and getAlerts read and write it as arrays. toXML writes one ALARMSDEF/ROW with nested
 * ALARMSDEF_PROP, ALERT_ACTIONS and ALARMRECIPIENTS sections. fromXML reads each ROW that carries
 * FUNC_PROPERTY back into a new container and rebuilds its actions by type ID. Flip-flop mode and
 * the minimum notification interval share one stored property, where -1 means flip-flop.
 */
package com.melsaro.topaz.tmc.bizprocess.alert.alert_container;

import com.melsaro.topaz.tmc.bizprocess.alert.AlertAdditionalDefs;
import com.melsaro.topaz.tmc.bizprocess.alert.EngineAlertConstants;
import com.melsaro.topaz.util.XMLUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AlertContainer
implements Serializable{

	
	/**
	 * Marks alert and profile IDs that were never assigned, and toXML omits ALARMDEF_ID while the
	 * alert ID still holds it.
	 */
	private static final int VALUE_NOT_INITIALIZED  = -1;

	private String _alertName = "";
	private int    _alertId  = VALUE_NOT_INITIALIZED;
	private int    _profileId = VALUE_NOT_INITIALIZED;
	private String _userMessage = "";
	/**
	 * Holds 60 times the value given to setCalcInterval, and getCalcInterval divides it back.
	 * toXML and fromXML move this raw stored value unchanged.
	 */
	private int    _calcInterval = 0;
	private int    _minTimeBetweenNotifications = 0;
	private boolean _alertEnabled   = true;
	private boolean _supportPositive = false;
	private boolean _flipFlopMode = false;
	
	/**
	 * fromXML replaces both objects through AlertFilter.createFilter and GroupBy.create, and toXML
	 * writes their toStr forms.
	 */
	protected AlertFilter    _alert_filter = new AlertFilter();
	protected GroupBy        _group_by = new GroupBy();

	/**
	 * Either a single condition node with no children or an operator node whose alertdef_nodes
	 * list holds the conditions; null means the alert has no condition.
	 */
	public AlertDefBasicNode   _alertdef_tree_root = null;

	/**
	 * Each RecipientID is stored as both key and value, so the map acts as a set governed by
	 * RecipientID's equals and hashCode.
	 */
	public HashMap             _recipients     = new HashMap();
	/**
	 * Keeps insertion order, and toXML writes the actions in that order.
	 */
	public Vector              _alert_actions  = new Vector();
	private int                _severity  = AlertSeverity.MAJOR_SEVERITY;
	private String             _console_info = "";
	
	// Alert dependency block
	private DependentAlertBasicInfo[] _subordinateAlerts = null;
	private DependentAlertBasicInfo[] _dominatingAlerts = null;
	
	/**
	 * Alert severity constants. The higher the value, the more severe are the alert
	 * consequences.
	 * 
	 * @see AlertContainer#setSeverity(int)
	 * @see AlertContainer#getSeverity()
	 */
	public static final class AlertSeverity
	{
		/** A higher alert severity value. */
		public static final int CRITICAL_SEVERITY = 50;
		/** An alert severity value which is higher than minor and lower than critical. */
		public static final int MAJOR_SEVERITY = 40;
		/** A median alert severity value. */
		public static final int MINOR_SEVERITY = 30;
		/** A low alert severity value which is lower than minor and higher than info. */
		public static final int WARNING_SEVERITY = 20;
		/** The lowest alert severity value. */
		public static final int INFORMATIONAL_SEVERITY = 10;
	}
	
	public AlertContainer()
	{
	}

	public String getAlertName()
	{
		return _alertName;
	}

	public void setAlertName(String alertName)
	{
		_alertName = alertName;
	}

	/**
	 * Returns the ID of the alert, as defined in the database.
	 * 
	 * @return The alert ID.
	 * 
	 * @see #setAlertId(int)
	 */
	public int getAlertId()
	{
		return _alertId;
	}

	/**
	 * Sets the alert ID, as defined in the database.
	 * 
	 * @param alertId The alert ID.
	 * 
	 * @see #getAlertId()
	 */
	public void setAlertId(int alertId)
	{
		_alertId = alertId;
	}

	/**
	 * Returns the ID of the profile, to which this alert belongs, as defined in the database.
	 * 
	 * @return The profile ID.
	 * 
	 * @see #setProfileId(int)
	 */
	public int getProfileId()
	{
		return _profileId;
	}

	/**
	 * Sets the profile ID, to which this alert belongs, as defined in the database.
	 * 
	 * @param profileId The ID of the profile, which to this alert belongs.
	 * 
	 * @see #getProfileId()
	 */
	public void setProfileId(int profileId)
	{
		_profileId = profileId;
	}

	public String getUserMessage()
	{
		return _userMessage;
	}

	public void setUserMessage(String userMessage)
	{
		_userMessage = userMessage;
	}

	public int getCalcInterval()
	{
		// Integer division: setCalcInterval(5) stores 300 and this returns 5, while a stored 90
		// read from XML returns 1.
		return (_calcInterval / 60);
	}

	public void setCalcInterval(int calcInterval)
	{
		_calcInterval = calcInterval * 60;
	}

	public int getMinTimeBetweenNotifications()
	{
		return _minTimeBetweenNotifications;
	}

	public void setMinTimeBetweenNotifications(int minTimeBetweenNotifications)
	{
		_minTimeBetweenNotifications = minTimeBetweenNotifications;
	}

	public boolean isAlertEnabled()
	{
		return _alertEnabled;
	}

	public void enableAlert(boolean alertEnable)
	{
		_alertEnabled = alertEnable;
	}
	
	/**
	 * Gets the state of the "Support positive alerts" flag of this alert.<p>
	 * When this flag is set, positive alert conditions are sent.
	 *  
	 * @return The state of the "Support positive alerts" flag of this alert.
	 * 
	 * @see #setSupportPositive(boolean)
	 */
	public boolean isSupportPositive()
	{
		return _supportPositive;
	}
	
	/**
	 * Sets the "Support positive alerts" flag of this alert.<p>
	 * When this flag is set, the positive alert conditions are sent.
	 * 
	 * @param supportPositive The new value of the "Support positive alerts" flag of this alert.
	 * 
	 * @see #isSupportPositive()
	 */
	public void setSupportPositive(boolean supportPositive)
	{
		_supportPositive = supportPositive;
	}
	
	/**
	 * Gets the state of flip-flop mode.
	 * When this mode is on, a sequence of  the same severity alerts will be treated as a single threshold
	 * breach, and a single corrective action will be performed.
	 * 
	 * @return The state of flip-flop mode.
	 * 
	 * @see #setFlipFlopMode(boolean)
	 */
	public boolean isFlipFlopMode()
	{
		return _flipFlopMode;
	}
	
	/**
	 * Sets flip-flop mode.
	 * When this mode is on, a sequence of  the same severity alerts will be treated as a single threshold
	 * breach, and a single corrective action will be performed.
	 * 
	 * @param flipFlopMode The state of flip-flop mode.
	 * 
	 * @see #isFlipFlopMode()
	 */
	public void setFlipFlopMode(boolean flipFlopMode)
	{
		_flipFlopMode = flipFlopMode;
	}

	public int getSeverity()
	{
		return _severity;
	}

	public void setSeverity(int severity)
	{
		_severity = severity;
	}

	public String getConsoleInfo()
	{
		return _console_info;
	}

	public void setConsoleInfo(String console_info)
	{
		_console_info = console_info;
	}

	
	/**
	 * With no operator, only the first definition becomes the root, any others are dropped, and an
	 * empty array clears the root. With an operator, its child list is replaced by a new list
	 * holding all given definitions in order.
	 */
	public void setAlerts(AlertOperator alert_oper, AlertDefTypeNode[] alerts_def)
	{
		if (alert_oper == null) 
		{
			if (alerts_def.length > 0)
				_alertdef_tree_root = alerts_def[0];
			else
				_alertdef_tree_root = null;
		}
		else 
		{
			_alertdef_tree_root = alert_oper;
			_alertdef_tree_root.alertdef_nodes = new ArrayList();
			for (int i=0; i < alerts_def.length; i++) 
			{
				_alertdef_tree_root.alertdef_nodes.add(alerts_def[i]);
			}
		}
	}
	
	/**
	 * A null root yields an empty array, and a childless root comes back as the single element.
	 * Otherwise the operator's children are copied into a new array.
	 */
	public AlertDefTypeNode[] getAlerts()
	{
		if (_alertdef_tree_root == null)
			return new AlertDefTypeNode[0];
		
		if ((_alertdef_tree_root.alertdef_nodes == null) ||
			(_alertdef_tree_root.alertdef_nodes.size() == 0))
		{
			AlertDefTypeNode[] alert_def = new AlertDefTypeNode[1];
			alert_def[0] = (AlertDefTypeNode)_alertdef_tree_root;
			return alert_def;
		}
		
		return (AlertDefTypeNode[])_alertdef_tree_root.alertdef_nodes.toArray(new AlertDefTypeNode[0]);
	}

	/**
	 * Returns the root only when it has children, so a single-condition alert yields null.
	 */
	public AlertOperator getAlertOperator()
	{
		if (_alertdef_tree_root == null)
			return null;
		
		if ((_alertdef_tree_root.alertdef_nodes != null) &&
			(_alertdef_tree_root.alertdef_nodes.size() != 0))
		{
			return (AlertOperator)_alertdef_tree_root;
		}
		
		return null;	
	}
	
	/**
	 * Joins each child's toString with the operator's _alert_operator string between them and none
	 * after the last, so children X, Y and Z give X op Y op Z. A childless root is rendered alone,
	 * and no root gives an empty string.
	 */
	public String getConditionStr()
	{
		if (_alertdef_tree_root == null)
			return "";
		
		if ((_alertdef_tree_root.alertdef_nodes == null) ||
			(_alertdef_tree_root.alertdef_nodes.size() == 0)) 
		{
			return ((AlertDefTypeNode)_alertdef_tree_root).toString();
		}

		StringBuffer condition_str = new StringBuffer();
		
		String operator_str = ((AlertOperator)_alertdef_tree_root)._alert_operator;
			

		for (Iterator iter=_alertdef_tree_root.alertdef_nodes.iterator(); iter.hasNext();) 
		{
			AlertDefTypeNode current_node = (AlertDefTypeNode)iter.next();
			String sub_alert_str = current_node.toString();
			condition_str.append(sub_alert_str);
			
			if (iter.hasNext())
				condition_str.append(operator_str);
		}
		return condition_str.toString();
	}

	/**
	 * Splits on AND if the string contains it and otherwise on OR, never on both, so with both
	 * present the OR text stays inside the AND pieces passed to createAlertDef. For X AND Y AND Z
	 * the pieces X, Y and Z go under a new AndOperator, and with no operator the whole string
	 * becomes a single leaf root. Always returns true.
	 */
	public boolean setConditionStr(String condition)
	{
		AlertOperator alert_operator = null;
		int current_pos = 0;
		int msg_location = 0;

		ArrayList sub_alerts_str = new ArrayList();

		//find the first operator
		if ((msg_location = condition.indexOf(EngineAlertConstants.current.AND_OPERATOR, current_pos)) != -1)
		{
			alert_operator = new AndOperator();
		
			while ((msg_location = condition.indexOf(EngineAlertConstants.current.AND_OPERATOR, current_pos)) != -1)
			{
				sub_alerts_str.add(condition.substring(current_pos, msg_location));
				current_pos = msg_location + EngineAlertConstants.current.AND_OPERATOR.length();
			}
			
		} 
		else if ((msg_location = condition.indexOf(EngineAlertConstants.current.OR_OPERATOR, current_pos)) != -1)
		{
			alert_operator = new OrOperator();
		
			while ((msg_location = condition.indexOf(EngineAlertConstants.current.OR_OPERATOR, current_pos)) != -1)
			{
				sub_alerts_str.add(condition.substring(current_pos, msg_location));
				current_pos = msg_location + EngineAlertConstants.current.OR_OPERATOR.length();
			}
		}
		
		// Adds the text after the last operator, or the whole string when no operator was found.
		sub_alerts_str.add(condition.substring(current_pos)); 

		for (Iterator iter = sub_alerts_str.iterator(); iter.hasNext();) 
		{
			String sub_alert = (String)iter.next();
			AlertDefTypeNode alert_def_node = AlertDefTypeNode.createAlertDef(sub_alert);
			
			if (alert_operator != null)
			{
				if (alert_operator.alertdef_nodes == null)
					alert_operator.alertdef_nodes = new ArrayList();
				alert_operator.alertdef_nodes.add(alert_def_node);
			}
			else
				_alertdef_tree_root = alert_def_node;
		}
		
		if (alert_operator != null)
			_alertdef_tree_root = alert_operator;

		
		return true;
	}

	/**
	 * Builds a new DOM document whose ALARMSDEF root holds one ROW for this alert, after first
	 * flattening the condition, filter and group-by to strings.
	 */
	public Element toXML()
	{
		String condition = getConditionStr();
		String filter    = _alert_filter.toStr();
		String group_by = _group_by.toStr();

		Document  doc = XMLUtil.newXMLDocument();

		Element rootElm = XMLUtil.create_element(doc, "ALARMSDEF");
		doc.appendChild(rootElm);

		Element alertRow = XMLUtil.create_element(doc, "ROW");
		if (_alertId != VALUE_NOT_INITIALIZED)
			alertRow.setAttribute("ALARMDEF_ID", String.valueOf(_alertId));
		alertRow.setAttribute("ALARMDEF_NAME", _alertName);
		alertRow.setAttribute("AD_FILTERS", filter);
		alertRow.setAttribute("FUNC_PROPERTY", condition);
		alertRow.setAttribute("ALARMDEF_SEVERITY", String.valueOf(_severity));
		alertRow.setAttribute("ISENABLED",  _alertEnabled ? "1" : "0");
		alertRow.setAttribute("AD_GROUP_BY_FIELD_PROP", group_by);
		alertRow.setAttribute("AD_USER_MESSAGE", _userMessage);
		alertRow.setAttribute("AD_CONSOLE_INFO", _console_info);
		// Writes the raw stored interval, not the value getCalcInterval returns.
		alertRow.setAttribute("AD_CALC_INTERVAL", String.valueOf(_calcInterval));
		alertRow.setAttribute("AD_SUPPORT_POSITIVE_ALERTS", _supportPositive ? "1" : "0");
		

		rootElm.appendChild(alertRow); 

		Element alarmdefPropElement = XMLUtil.create_element(doc, "ALARMSDEF_PROP");
		alertRow.appendChild(alarmdefPropElement); 

		Element alarmdefPropRowElement = XMLUtil.create_element(doc, "ROW");
		alarmdefPropRowElement.setAttribute("AP_PROP_NAME", "MIN_INTERVAL_BETWEEN_NOTIFICATIONS");
		// Flip-flop mode writes -1 in place of the interval, and fromXML decodes that back into
		// flip-flop with a zero interval.
		alarmdefPropRowElement.setAttribute("AP_PROP_VALUE", _flipFlopMode ? "-1" : String.valueOf(_minTimeBetweenNotifications));
		alarmdefPropRowElement.setAttribute("AP_PROP_DATATYPE_ID", "0");
		alarmdefPropRowElement.setAttribute("AP_ALARMSDEF_PROP_ID", "1");
		alarmdefPropElement.appendChild(alarmdefPropRowElement); 

		Element alertActionsElement = XMLUtil.create_element(doc, "ALERT_ACTIONS");
		alertRow.appendChild(alertActionsElement); 

		AlertAction[] actions = getActions();
		for(int i = 0; i < actions.length; i++)
		{
			Element alertActionRowElement = XMLUtil.create_element(doc, "ROW");
			// The action and property ID attributes are always written as 1, and fromXML does not
			// read them back.
			alertActionRowElement.setAttribute("AA_ALERT_ACTION_ID", "1");
			alertActionRowElement.setAttribute("AA_ALERT_ACTION_NAME", actions[i].get_action_name());
			alertActionRowElement.setAttribute("AA_ALERT_ACTION_TYPE_ID", String.valueOf(actions[i].get_action_type()));
			alertActionsElement.appendChild(alertActionRowElement); 

			Element alertActionPropElement = XMLUtil.create_element(doc, "ALERT_ACTION_PROP");
			alertActionRowElement.appendChild(alertActionPropElement); 

			// Keys and values are cast to String, so every property an action puts into its map
			// must be a String or this throws ClassCastException.
			Set props = actions[i]._action_props.entrySet();
			for(Iterator props_iter = props.iterator(); props_iter.hasNext(); )
			{
				Map.Entry entry = (Map.Entry)props_iter.next();
				
				Element alertActionPropRowElement = XMLUtil.create_element(doc, "ROW");
				alertActionPropRowElement.setAttribute("AAP_PROP_NAME", (String)entry.getKey());
				alertActionPropRowElement.setAttribute("AAP_PROP_VALUE", (String)entry.getValue());
				alertActionPropRowElement.setAttribute("AAP_ALERT_ACTION_ID", "1");
				alertActionPropRowElement.setAttribute("AAP_PROP_DATATYPE_ID", "1");
				alertActionPropRowElement.setAttribute("AAP_ALERT_ACTION_PROP_ID", "1");
				alertActionPropElement.appendChild(alertActionPropRowElement); 
			}
		}

		Element alertRecipientsElement = XMLUtil.create_element(doc, "ALARMRECIPIENTS");
		alertRow.appendChild(alertRecipientsElement); 

		// Recipients come out in HashMap iteration order, not in the order they were connected.
		for (java.util.Iterator recps_iter = _recipients.values().iterator(); recps_iter.hasNext(); )
		{
			RecipientID recp_id = (RecipientID)recps_iter.next();
			
			Element alertRecipientRowElement = XMLUtil.create_element(doc, "ROW");
			alertRecipientRowElement.setAttribute("RECP_ID", String.valueOf(recp_id.getRecpID()));
			alertRecipientRowElement.setAttribute("SESSION_ID", String.valueOf(recp_id.getRecpSessionID()));
			alertRecipientsElement.appendChild(alertRecipientRowElement); 
		}

		XMLUtil.getXMLString(doc.getDocumentElement());

		return doc.getDocumentElement();
	}

	public static AlertContainer[] fromXML(Element alert_xml)
	{
		XMLUtil.getXMLString(alert_xml);

		ArrayList containers = new ArrayList();
		
		// getElementsByTagName returns every descendant ROW, including the nested property, action
		// and recipient rows. Those have no FUNC_PROPERTY, so DOM getAttribute gives an empty
		// string and the check below skips them.
		NodeList Rootnl = alert_xml.getElementsByTagName("ROW");
		
		for (int alert_index = 0; alert_index < Rootnl.getLength(); alert_index++)
		{
			Element rowelm = (Element)Rootnl.item(alert_index);

			String func_prop = rowelm.getAttribute("FUNC_PROPERTY");
			if (func_prop.length() == 0) 
				continue;

			AlertContainer container = new AlertContainer();
			
			String filter_prop = rowelm.getAttribute("AD_FILTERS");
			String groupByKey = rowelm.getAttribute("AD_GROUP_BY_FIELD_PROP");

			container.setConditionStr(func_prop);
			container._alert_filter = AlertFilter.createFilter(filter_prop);
			container._group_by = GroupBy.create(groupByKey);
			
			// The row needs numeric ALARMDEF_ID, ALARMDEF_SEVERITY and AD_CALC_INTERVAL
			// attributes, because Integer.parseInt throws NumberFormatException on a missing or
			// empty one.
			container.setAlertId(Integer.parseInt(rowelm.getAttribute("ALARMDEF_ID")));
			container._alertName = rowelm.getAttribute("ALARMDEF_NAME");

			container._severity = Integer.parseInt(rowelm.getAttribute("ALARMDEF_SEVERITY"));
			container._alertEnabled = rowelm.getAttribute("ISENABLED").equals("1");

			container._userMessage = rowelm.getAttribute("AD_USER_MESSAGE");
			container._console_info = rowelm.getAttribute("AD_CONSOLE_INFO");
			// Copied raw, matching what toXML wrote, so getCalcInterval later returns this value
			// divided by 60.
			container._calcInterval = Integer.parseInt(rowelm.getAttribute("AD_CALC_INTERVAL"));
			container._supportPositive = rowelm.getAttribute("AD_SUPPORT_POSITIVE_ALERTS").equals("1");

			
			// The row must contain ALARMSDEF_PROP, ALERT_ACTIONS and ALARMRECIPIENTS elements,
			// otherwise item(0) is null and the next call throws NullPointerException. Only the
			// first ALARMSDEF_PROP row is read.
			NodeList alpropnl = rowelm.getElementsByTagName("ALARMSDEF_PROP");
			Element alprop = (Element)alpropnl.item(0);
			NodeList alproprownl = alprop.getElementsByTagName("ROW");
			Element alproprow = (Element)alproprownl.item(0);
			
			if (alproprow != null)
			{
				String propName = alproprow.getAttribute("AP_PROP_NAME");
				if (propName.equalsIgnoreCase("MIN_INTERVAL_BETWEEN_NOTIFICATIONS"))
				{
					int min_time = Integer.parseInt(alproprow.getAttribute("AP_PROP_VALUE"));
					// -1 means flip-flop mode with a zero interval, and any other value turns
					// flip-flop off. Without a property row both fields keep their defaults.
					if (min_time == -1)
					{
						min_time = 0;
						container._flipFlopMode = true;
					}
					else
						container._flipFlopMode = false;
						
					container._minTimeBetweenNotifications = min_time;
				}
			}

			NodeList actions_nl = rowelm.getElementsByTagName("ALERT_ACTIONS");
			Element action = (Element)actions_nl.item(0);
			// This ROW list also contains the nested ALERT_ACTION_PROP rows. Those have no
			// ALERT_ACTION_PROP child, so the null check below skips them and only action rows are
			// built.
			NodeList actionrow_nl = action.getElementsByTagName("ROW");
			for (int action_row_index = 0; action_row_index < actionrow_nl.getLength(); action_row_index++)
			{
				Element action_row = (Element)actionrow_nl.item(action_row_index);
				XMLUtil.getXMLString(action_row);

				NodeList action_props_nl = action_row.getElementsByTagName("ALERT_ACTION_PROP");
				Element action_props = (Element)action_props_nl.item(0);

				if (action_props != null)
				{
					String action_type_str = action_row.getAttribute("AA_ALERT_ACTION_TYPE_ID");
					// Rows without a type ID are skipped. A type ID that matches none of the
					// branches below leaves action_obj null, so that action is dropped.
					if (action_type_str.length() != 0)
					{
						int action_type = Integer.parseInt(action_type_str);

						AlertAction action_obj = null;
						if (action_type == EngineAlertConstants.current.RUN_EXE_ACTION)
						{
							action_obj = new RunExe();
						}
						else if (action_type == EngineAlertConstants.current.SNMP_TRAP_ACTION)
						{
							action_obj = new SnmpTrap();
						}
						else if (action_type == EngineAlertConstants.current.ACCESS_URL_ACTION)
						{
							action_obj = new AccessURL();
						}
						else if (action_type == EngineAlertConstants.current.LOG_EVENT_ACTION)
						{
							action_obj = new LogEventAction();
						}
						else if (action_type == EngineAlertConstants.current.USER_DEFINED_ACTION)
						{
							// User-defined actions are rebuilt as RunExe with output reception
							// turned on.
							action_obj = new RunExe();
							((RunExe)action_obj).setReceiveOutput(true);
						}

						if (action_obj != null)
						{
							String action_name = action_row.getAttribute("AA_ALERT_ACTION_NAME");
							// set_action_name cuts stored names to 249 characters.
							action_obj.set_action_name(action_name);
						
							NodeList action_props_row_nl = action_props.getElementsByTagName("ROW");
							for (int action_props_row_index = 0; action_props_row_index < action_props_row_nl.getLength(); action_props_row_index++)
							{
								Element action_prop_row = (Element)action_props_row_nl.item(action_props_row_index);
								String action_prop_name = action_prop_row.getAttribute("AAP_PROP_NAME");
								String action_prop_value = action_prop_row.getAttribute("AAP_PROP_VALUE");
								action_obj.addActionProperty(action_prop_name, action_prop_value);
							}

							container.addAction(action_obj);
						}
					}
				}
			}

			NodeList recps_nl = rowelm.getElementsByTagName("ALARMRECIPIENTS");
			Element recp = (Element)recps_nl.item(0);
			// Each recipient ROW needs numeric RECP_ID and SESSION_ID, and SESSION_ID is passed as
			// the first, profile-ID argument of connectRecipent.
			NodeList recp_row_nl = recp.getElementsByTagName("ROW");
			for (int recp_index = 0; recp_index < recp_row_nl.getLength(); recp_index++)
			{
				Element recipient = (Element)recp_row_nl.item(recp_index);
				int recp_id = Integer.parseInt(recipient.getAttribute("RECP_ID"));
				int recp_session_id = Integer.parseInt(recipient.getAttribute("SESSION_ID"));
				container.connectRecipent(recp_session_id, recp_id);
					
			}
			
			containers.add(container);
		}

		return (AlertContainer[])containers.toArray(new AlertContainer[0]);
	}

	public HashMap getFilters()
	{
		// Returns the filter's own map rather than a copy, so changes to it alter this alert's
		// filter.
		return _alert_filter.m_filtersByType;
	}

	public void setFilters(HashMap filters)
	{
		_alert_filter.m_filtersByType = filters;
	}
	
	public void setGroupByKeys(String[] groupByKeys)
	{
		// The array is stored by reference, and getGroupByKeys returns that same array.
		_group_by.groupByKeysEnabled = groupByKeys;
	}
	
	public String[] getGroupByKeys()
	{
		return _group_by.groupByKeysEnabled;
	}

	/**
	 * Connecting an equal pair again replaces the existing entry instead of adding a second one.
	 */
	public void connectRecipent(int recp_profile_id, int recp_id)
	{
		RecipientID recp = new RecipientID(recp_profile_id, recp_id);
		_recipients.put(recp, recp);
	}

	/**
	 * Builds a new RecipientID and removes by it, so removal depends on RecipientID's equals and
	 * hashCode, and a pair that is not present is ignored.
	 */
	public void disconnectRecipient(int recp_profile_id, int recp_id)
	{
		RecipientID recp = new RecipientID(recp_profile_id, recp_id);  
		_recipients.remove(recp);
	}

	public void disconnectAllRecipients()
	{
		_recipients.clear(); 
	}

	public RecipientID[] getRecipients()
	{
		return (RecipientID[])_recipients.values().toArray(new RecipientID[0]);
	}

	public void addAction(AlertAction alert_action)
	{
		_alert_actions.add(alert_action);
	}

	public AlertAction[] getActions()
	{
		return (AlertAction[])_alert_actions.toArray(new AlertAction[0]);
	}

	
	public void setSubordinateAlerts(DependentAlertBasicInfo[] subordinateAlerts)
	{
		_subordinateAlerts = subordinateAlerts;
	}
	
	/**
	 * Never returns null: an unset list yields an empty array, and a set array is returned by
	 * reference.
	 */
	public DependentAlertBasicInfo[] getSubordinateAlerts()
	{
		if (_subordinateAlerts == null)
			return new DependentAlertBasicInfo[0];
		
		return _subordinateAlerts;
	}
	
	public void setDominatingAlerts(DependentAlertBasicInfo[] dominatingAlerts)
	{
		_dominatingAlerts = dominatingAlerts;
	}
	
	public DependentAlertBasicInfo[] getDominatingAlerts()
	{
		if (_dominatingAlerts == null)
			return new DependentAlertBasicInfo[0];
		
		return _dominatingAlerts;
	}
	
	/**
	 * Uses only the first trigger's condition name, so the other conditions of an operator tree do
	 * not affect the result. Returns null when there is no condition.
	 */
	public String getAlertSampleType()
	{
		AlertDefTypeNode[] triggers = getAlerts();
		if (triggers.length == 0)
			return null;
		
		String  condition_name = triggers[0].getConditionName();
		
		return AlertAdditionalDefs.getSampleTypeByName(condition_name);
	}	
}
