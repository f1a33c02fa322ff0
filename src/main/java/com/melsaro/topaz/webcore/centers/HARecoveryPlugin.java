/*
 * Keeps one shared list of HARecoveryListener objects. When fireOnRecoveryEvent is called with a
 * request, it reads that request's ha_-prefixed cookies once through HAUtils and passes the same
 * map and request to each registered listener, in registration order. Listeners join and leave
 * through the add and remove methods, which their own plug-in init and destroy call.
 */
package com.melsaro.topaz.webcore.centers;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;

public class HARecoveryPlugin implements PlugIn
{
	private static Log LOG = LogFactory.getEasyLog(HARecoveryPlugin.class);
	/**
	 * Created eagerly when the class loads, so getInstance returns this same object whether or not
	 * Struts has run this plug-in's init.
	 */
	private static HARecoveryPlugin instance = new HARecoveryPlugin();

	/**
	 * 
	 * @return the singleton instance of the HARecoveryPlugin class
	 */
	public static HARecoveryPlugin getInstance(){
		return instance;
	}

	/**
	 * Duplicates are not rejected, so a listener added twice is notified twice, and one remove
	 * call drops only one of those entries.
	 */
	private List recoveryListeners = Collections.synchronizedList(new ArrayList(2));

	public void destroy(){
	}

	public void init(ActionServlet actionServlet, ModuleConfig modCfg) throws ServletException {
	}

	public synchronized void addRecoveryListener(HARecoveryListener listener){
		
		if (listener == null){
			LOG.error("addRecoveryListener got a null HARecoveryListener");
			return;
		}

		if (recoveryListeners == null){
			LOG.error("HARecoveryPlugin failed to initialize properly");
			throw new NullPointerException("HARecoveryPlugin failed to initialize properly");
		}

		recoveryListeners.add(listener);
	}

	public synchronized void removeRecoveryListener(HARecoveryListener listener){
		
		if (listener == null){
			LOG.error("removeRecoveryListener got a null HARecoveryListener");
			return;
		}

		if (recoveryListeners == null){
			LOG.error("HARecoveryPlugin failed to initialize properly");
			throw new NullPointerException("HARecoveryPlugin failed to initialize properly");
		}

		recoveryListeners.remove(listener);
	}
	
	
	/**
	 * Any exception from reading cookies or from a listener is logged and ends the loop, so
	 * listeners after the failing one are not notified for this request.
	 */
	public void fireOnRecoveryEvent(HttpServletRequest req){
		
		try{
			Map haCookies = HAUtils.getHACookies(req);

			Iterator iter = recoveryListeners.iterator();
			while (iter.hasNext()){
				HARecoveryListener l = (HARecoveryListener)iter.next();
				l.onRecovery(haCookies, req);
			}
		}catch(Exception e){
			LOG.error("HARecoveryPlugin failed to run recovery properly",e);
		}

	}
	
}
