package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.global;

import com.melsaro.am.bac.repositories.frontend.ui.exception.RepositoriesUIException;
import com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseEntityAction;
import com.melsaro.am.bac.repositories.frontend.utils.KeyValueContainer;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.impl.rule.RuleCustomer;
import com.melsaro.topaz.bac.repositories.backend.impl.rule.RuleRepositoryMgr;
import com.melsaro.topaz.bac.repositories.backend.impl.tooltip.TooltipCustomer;
import com.melsaro.topaz.bac.repositories.backend.impl.tooltip.TooltipRepositoryMgr;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Handles the list of global parameters for one customer. The list lives in the session attribute
 * "globalParameters" between requests and reaches the repository only on "submit".
 */
public class GlobalsAction extends BaseEntityAction {
	static Class globalsActionClass;
	private static final Log _log = LogFactory.getEasyLog(globalsActionClass == null ? (globalsActionClass = loadClass("com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.global.GlobalsAction")) : globalsActionClass);

	/**
	 * Process the specified HTTP request, and create the corresponding HTTP
	 * response (or forward to another web component that will create it). Return
	 * an ActionForward instance describing where and how control should be
	 * forwarded.
	 * 
	 * @param mapping    The ActionMapping used to select this instance
	 * @param actionForm The ActionForm bean for this request (if any)
	 * @param request    The HTTP request we are processing
	 * @param response   The HTTP response we are creating
	 * 
	 * @exception IOException    if an input/output error occurs
	 * @exception ServletException    if a servlet exception occurs
	 * @exception RepositoriesUIException    if the form is missing or of the wrong type
	 */
	public ActionForward doPerform(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException, RepositoriesUIException {
		_log.debug("GlobalsAction doPerform ");

		if (actionForm == null || !(actionForm instanceof GlobalsForm)) {
			_log.error("base form is null");
			throw new RepositoriesUIException("Base form is null");
		}

		GlobalsForm globalsForm = (GlobalsForm) actionForm;

		//	 get attributes values from the globalsForm
		String sId = globalsForm.getId();
		_log.debug("sId = " + sId);

		String sTargetAction = globalsForm.getTargetAction();
		_log.debug("sTargetAction = " + sTargetAction);

		String sTargetEntity = globalsForm.getTargetEntity();
		_log.debug("sTargetEntity = " + sTargetEntity);

		// A null target action throws NullPointerException here.
		if (sTargetAction.equals("submit")) {
			saveGlobalsToDB(globalsForm, request);
			return mapping.findForward("refresh");
		}

		// Redisplays the session list without reloading it, so edits made through GlobalAction
		// stay visible.
		if (sTargetAction.equals("submit_global")) {
			initReadOnlyFields(globalsForm);
			request.setAttribute("globalsForm", globalsForm);
			_log.debug("GlobalsAction findForward(success)");
			return mapping.findForward("success");
		}

		// Deletes from the session list only; the repository changes on a later "submit".
		if (sTargetAction.equals("delete_global")) {
			String parameterIndex = globalsForm.getParameterIndex();
			_log.debug("parameterIndex = " + parameterIndex);
			// delete the global specified by parameterIndex
			deleteGlobal(parameterIndex, request);
			initReadOnlyFields(globalsForm);
			request.setAttribute("globalsForm", globalsForm);
			_log.debug("GlobalsAction findForward(success)");
			return mapping.findForward("success");
		}

		if (sTargetAction.equals("None")) {
			return mapping.findForward("refresh");
		}

		// Any other action reloads the list from the repository, discarding unsaved session edits.
		globalsForm = initFormForEdit(globalsForm, request);

		if (globalsForm != null) {
			request.setAttribute("globalsForm", globalsForm);
			_log.debug("GlobalsAction findForward(success)");
			return mapping.findForward("success");
		}

		_log.error("globalsForm == null");
		throw new RepositoriesUIException("globalsForm == null");
	}

	/**
	 * Fill in the GlobalsForm from existing ( Select Globals action)
	 */
	public GlobalsForm initFormForEdit(GlobalsForm globalsForm, HttpServletRequest request) {
		_log.debug("GlobalsForm initFormForEdit");

		String sTargetEntity = globalsForm.getTargetEntity();
		// Init the globals of the selected rep name

		try {
			ArrayList arrGlobals = new ArrayList();
			HashMap hmGlobals = null;
			// Entity names match ignoring case. Any other entity leaves the map null, so an empty
			// list replaces the session list. A non-numeric customer id throws before the session
			// is touched, leaving the previous list in place.
			if (sTargetEntity.equalsIgnoreCase("rulemap")) {
				RuleRepositoryMgr ruleMgr = RuleRepositoryMgr.getInstance();
				hmGlobals = ruleMgr.getActualGlobalsForUI(new Integer(globalsForm.getCustomerId()));
			}else if(sTargetEntity.equalsIgnoreCase("toolTips")) {
				TooltipRepositoryMgr tooltipMgr = TooltipRepositoryMgr.getInstance();
				hmGlobals = tooltipMgr.getActualGlobalsForUI(new Integer(globalsForm.getCustomerId()));
			}		
					
			
			// List order follows the map's key iteration order; the indexes used by GlobalAction
			// and deleteGlobal are positions in this list.
			if (hmGlobals != null) {
				Collection globalsKeys = hmGlobals.keySet();
				int j = 0;
				KeyValueContainer globalContainer = null;
				Iterator iter = globalsKeys.iterator();
				while (iter.hasNext()) {
					// getting previously added globals
					_log.debug("set arrGlobals index= " + j);
					String globalKey = (String) iter.next();
					// A non-String value throws ClassCastException, caught below, and the session
					// list is then not replaced.
					String value = (String) hmGlobals.get(globalKey);
					globalContainer = new KeyValueContainer(globalKey, value);
					arrGlobals.add(globalContainer);
					j = j + 1;
				}
			}

			// set the globals in the session
			request.getSession().setAttribute("globalParameters", arrGlobals);
		} catch (Exception ee) {
			_log.error("Exception", ee);
		}

		_log.debug("finish GlobalsForm initFormForEdit");

		return globalsForm;
	}

	/**
	 * Save the globals held in the session to the repository of the target entity
	 */
	public void saveGlobalsToDB(GlobalsForm globalsForm, HttpServletRequest request) {
		try {
			String sTargetEntity = globalsForm.getTargetEntity();

			_log.debug("saveGlobalsToDB");

			// Later entries overwrite earlier ones with the same key: a list with keys a, b, a
			// saves two globals, keeping the second a's value.
			HashMap hmGlobals = new HashMap();

			//getting globalParameters values from session
			ArrayList arrGlobals = (ArrayList) request.getSession().getAttribute("globalParameters");
			// fill the hashmap to set to bac repository
			int j = 0;
			Iterator iter = arrGlobals.iterator();
			while (iter.hasNext()) {
				_log.debug("Add globalParameters index= " + j);
				KeyValueContainer keyValueContainer = (KeyValueContainer) iter.next();
				hmGlobals.put(keyValueContainer.getKey(), keyValueContainer.getValue());
				j = j + 1;
			}

			// set the new globals to database
			if (hmGlobals != null) {
				_log.debug("Set Globals to DB for customer id = " + globalsForm.getCustomerId());
				// An unrecognised entity saves nothing and raises no error; the caller still
				// forwards to refresh.
				if (sTargetEntity.equalsIgnoreCase("rulemap")) {
					RuleRepositoryMgr ruleMgr = RuleRepositoryMgr.getInstance();
					RuleCustomer entitiesCustomer = (RuleCustomer)ruleMgr.getCustomerForUI(new Integer(globalsForm.getCustomerId()));
					
	                entitiesCustomer.setGlobal(hmGlobals);
	                ruleMgr.saveRepository(new Integer(globalsForm.getCustomerId()));
				}else if(sTargetEntity.equalsIgnoreCase("toolTips")) {
					TooltipRepositoryMgr tooltipMgr = TooltipRepositoryMgr.getInstance();
					TooltipCustomer entitiesCustomer = (TooltipCustomer)tooltipMgr.getCustomerForUI(new Integer(globalsForm.getCustomerId()));
					
	                entitiesCustomer.setGlobal(hmGlobals);
	                tooltipMgr.saveRepository(new Integer(globalsForm.getCustomerId()));
				}
			} else {
				_log.warn("hmGlobals == null- can't save to DB, for customer id = " + globalsForm.getCustomerId());
			}
		} catch (Exception ee) {
			// Unlike the other methods here, a failure is rethrown, so a failed save never reaches
			// the refresh forward.
			_log.error("Exception", ee);
			throw new RuntimeException("Failed to save globals", ee);
		}
	}

	/**
	 * Delete a globalParameter from the session
	 */
	public void deleteGlobal(String parameterIndex, HttpServletRequest request) {
		_log.debug("deleteGlobalParameters parameterIndex = " + parameterIndex);

		try {
			//getting globals from session
			ArrayList globalParameters = (ArrayList) request.getSession().getAttribute("globalParameters");

			// intValue() selects remove(int); an Integer argument would pick remove(Object) and
			// remove nothing. Later entries shift down one place. A bad index or missing list is
			// logged and the list left as it was.
			globalParameters.remove(new Integer(parameterIndex).intValue());
			// return the globals to session
			request.getSession().setAttribute("globalParameters", globalParameters);

		} catch (Exception ee) {
			_log.error("Exception", ee);
		}

		_log.debug("finish deleteGlobalParameters");
	}

	/**
	 * Generic method for initializing the general readonly fields in the
	 * Globals Form
	 *
	 * @param globalsForm -- GlobalsForm
	 * @return -- GlobalsForm (returning to enable the chaining of methods)
	 */
	public GlobalsForm initReadOnlyFields(GlobalsForm globalsForm) {
		_log.debug("GlobalsForm initReadOnlyFields");

		_log.debug("finish GlobalsForm initReadOnlyFields");

		return globalsForm;
	}

	/**
	 * Lets the static logger initializer resolve the class without a checked exception.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
