package com.melsaro.am.bac.core.ui.utils.centerha;

import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;

/**
 * Listening for Disaster Recovery events
 */
public abstract class HARecoveryListener implements PlugIn {
	/**.
	 *  will be pulled in when parsing the struts-config of the webapp
	 * @param servlet the occurring servlet
	 * @param config the module config
	 * @exception ServletException on error
	 */
	public void init(ActionServlet servlet, ModuleConfig config)
		throws ServletException {

		// Assumes the plug-in was created first; if getInstance() still returns null this throws a
		// NullPointerException and listener registration fails.
		HARecoveryPlugin.getInstance().addRecoveryListener(this);
	}

	public void destroy() {
		// Unlike init, this checks for a missing plug-in, so destroy never fails on it.
		HARecoveryPlugin raPlugin = HARecoveryPlugin.getInstance();
		if (raPlugin != null) {
			raPlugin.removeRecoveryListener(this);
		}
	}

	/**.
	 * 
	 * @param cookies the ha cookies
	 * @param request the current  request causing the server to recover its ha context
	 */
	public abstract void onRecovery(Map cookies, HttpServletRequest request);
}
