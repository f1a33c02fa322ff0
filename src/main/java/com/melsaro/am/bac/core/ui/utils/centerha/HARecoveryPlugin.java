package com.melsaro.am.bac.core.ui.utils.centerha;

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

/**
 * Struts plug-in holding the registered recovery listeners
 * and notifying them of recovery events
 */
public class HARecoveryPlugin implements PlugIn {
	private static final int DEFAULT_LISTENERS_NUM = 2;
	private static Log LOG = LogFactory.getEasyLog(HARecoveryPlugin.class);

	/**
	 * Set by the first constructed instance only; later instances keep their own listener lists
	 * but are not returned here.
	 */
	private static HARecoveryPlugin instance = null;
	/**.
	 * @return the singleton instance
	 */
	public static HARecoveryPlugin getInstance() {
		return instance;
	}

	private List recoveryListeners;

	public HARecoveryPlugin() {
		if (instance == null){
			instance = this;
		}
		LOG.info("HARecoveryPlugin instanciated. Should only happen once per web application load");
		// Synchronized so that iteration in fireOnRecoveryEvent, which runs outside the lock,
		// still sees consistent single operations.
		recoveryListeners = Collections.synchronizedList(new ArrayList(DEFAULT_LISTENERS_NUM));
	}

	public void destroy() {
	}

	/**.
	 * the struts engine calls this upon initializing the web module
	 * @param servlet the servlet the plugin was added to
	 * @param config the corresponding module config
	 * @throws javax.servlet.ServletException upon error
	 */
	public void init(ActionServlet servlet, ModuleConfig config)
		throws ServletException {
	}

	/**.
	 * @param listener listener to add
	 */
	public synchronized void addRecoveryListener(HARecoveryListener listener) {
		if (listener == null){
			LOG.error("addRecoveryListener got a null HARecoveryListener");
			return;
		}
		// The list is set in the constructor, so this only trips on an instance whose constructor
		// did not complete.
		if (recoveryListeners == null){
			LOG.error("HARecoveryPlugin failed to initialize properly");
			throw new NullPointerException("HARecoveryPlugin failed to initialize properly");
		}
		if (LOG.isDebugEnabled()){
			LOG.debug("added RecoveryListener - "+listener);
		}
		recoveryListeners.add(listener);
	}

	/**.
	 * @param listener listener to remove
	 */
	public synchronized void removeRecoveryListener(HARecoveryListener listener) {
		if (listener == null){
			LOG.error("addRecoveryListener got a null HARecoveryListener");
			return;
		}
		if (recoveryListeners == null){
			LOG.error("HARecoveryPlugin failed to initialize properly");
			throw new NullPointerException("HARecoveryPlugin failed to initialize properly");
		}
		if (LOG.isDebugEnabled()){
			LOG.debug("removed RecoveryListener - "+listener);
		}
		// Removes the first equal entry only; a listener added twice stays registered once.
		recoveryListeners.remove(listener);
	}

	/**.
	 * @param request the servlet request causing the context to recover
	 */
	public void fireOnRecoveryEvent(HttpServletRequest request) {
		// Any listener exception is logged and ends the loop, so later listeners are not notified
		// for this request.
		try {
			Map cookies = HAUtils.getHACookies(request);
			HARecoveryListener listener = null;
			// Iterating a synchronized list is not itself locked; adding or removing a listener
			// concurrently may throw ConcurrentModificationException, which is then caught and
			// logged below.
			Iterator it = recoveryListeners.iterator();
			while(it.hasNext()){
				listener = (HARecoveryListener) it.next();			
				listener.onRecovery(cookies, request);
			}						
		} catch (Exception ex) {
			LOG.error("HARecoveryPlugin failed to run recovery properly", ex);
		}
	}
}
