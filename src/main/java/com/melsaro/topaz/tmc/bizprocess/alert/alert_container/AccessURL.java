/*
 * Alert action that keeps a URL in its property map under the URL-value key and reports the
 * access-URL action type.
 */
package com.melsaro.topaz.tmc.bizprocess.alert.alert_container;

import com.melsaro.topaz.tmc.bizprocess.alert.EngineAlertConstants;

public class AccessURL extends AlertAction
{
	public AccessURL()
	{
		_action_type = EngineAlertConstants.current.ACCESS_URL_ACTION;
	}

	public void setURL(String url)
	{
		// Setting the URL also renames the action to "URL", overwriting any earlier name.
		_action_props.put(EngineAlertConstants.current.ALERT_ACTION_URL_VALUE, url);
		set_action_name("URL");
	}

	public String getURL()
	{
		return (String)_action_props.get(EngineAlertConstants.current.ALERT_ACTION_URL_VALUE);
	}
}
