package com.melsaro.topaz.webcore.framework;

import com.melsaro.topaz.webinfra.session.SessionUserData;

/**
 * interface which gives information related to licensing of Application/Application Action
 */
public interface LicenseInfo

{

	/**
	 * Does the action indicated by this object must be shown based on licensing. In other words shall I show it at all?
	 */
	boolean isVisible(SessionUserData userData, FlavorInfo flavorInfo);

	/**
	 * Can the action indicated by this object be performed based on licensing. In other words shall I enable it?
	 */
	boolean isAllowedToRun(SessionUserData userData, FlavorInfo flavorInfo);

}
