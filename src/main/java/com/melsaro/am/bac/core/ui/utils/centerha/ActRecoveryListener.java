package com.melsaro.am.bac.core.ui.utils.centerha;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webcore.framework.Application;
import com.melsaro.topaz.webcore.framework.ApplicationsFramework;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Listening for Disaster Recovery events
 * On recovery set session, application id
 */
public class ActRecoveryListener extends HARecoveryListener {
	
	Log LOG = LogFactory.getEasyLog(getClass());

	public static final String COOKIE_NAME_APP_ID = "app_id";

	/**.
	 * the ha client on this web application caught a recovery event. now we need to set the context accordingly
	 * 	- we recover the appId back to the session.
	 * @param cookies - the recovered ha cookies in a map
	 * @param request - current request    
	 */
	public void onRecovery(Map cookies, HttpServletRequest request) {
		// Keys in the map have the "ha_" prefix already removed, so this reads the "ha_app_id"
		// cookie.
		String val = (String) cookies.get(COOKIE_NAME_APP_ID);
		Application app = null;
		if (val != null){
			app = ApplicationsFramework.getApplicationById(val);
			// An unknown id is only logged; the null application is still passed on as the
			// selection below.
			if (app == null){
				LOG.error("no such application found:"+val  +"\n should only happen if the load balancer points to differently set-up centers");
			}
			// No session is created here; if the request has none, a null session is passed to the
			// framework.
			HttpSession session = request.getSession(false);
			ApplicationsFramework.setSelectedApplication(app, session);
			if (LOG.isDebugEnabled()){
				LOG.debug("recovered appId="+val);
			}			
		}else{
			LOG.warn("failed to recover appId");
		}		
	}
}
