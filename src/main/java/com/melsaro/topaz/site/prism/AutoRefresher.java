package com.melsaro.topaz.site.prism;

import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.uiframework.components.Timer;
import com.melsaro.topaz.uiframework.timebar.TimeBarWrapper;
import com.melsaro.topaz.webinfra.tags.TimeBar.TimeBarPropBag;
import com.melsaro.topaz.webinfra.tags.TimeBar.TimeFrame;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * Automatic page refresh (if the data displayed on the page is "real time").
 * If the data is not "real time" the page will not be re-loaded.
 * </p>
 */
public class AutoRefresher extends Timer
{
	public AutoRefresher()
	{
		super("autoRefresher");

		// define the action to run when timer fires (JS code)
		setOnTimeout("btnApply_click()");
	}

	/**
	 * The refresh time of the timer is mirror to the auto refresh time in the user settings.
	 */
	public void refreshTimeout(HttpServletRequest request)
	{
		ManagementProxy managementProxy = new ManagementProxy(request);
		int autoRefreshTime = managementProxy.getAutoRefreshTime();
		if (autoRefreshTime > 0)
		{
			// autoRefreshTime is in minutes so we need to mul by 60 sec because 
			// setTimeout gets seconds.
			setTimeout(autoRefreshTime * 60);
		}
		else
		{
			// -1 = turn the timer off
			setTimeout(-1);
		}
	}
	
	/**
	 * Sets the enable status (true/false) of the automatic refresh timer.
	 */
	public void refreshEnabled(TimeBarWrapper timeBarWrapper)
	{
		TimeBarPropBag propBag = timeBarWrapper.getPropBag();
		TimeFrame timeFrame = propBag.getDefaultTimeFrame();
		// Set the refresh enabled if the time frame is PAST HOUR or PAST DAY
		setEnabled(timeFrame.equals(TimeFrame.PAST_HOUR) || timeFrame.equals(TimeFrame.PAST_DAY));
	}
}
