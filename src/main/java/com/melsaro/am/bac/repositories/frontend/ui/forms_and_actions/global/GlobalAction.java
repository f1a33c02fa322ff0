package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.global;

import com.melsaro.am.bac.repositories.frontend.ui.exception.RepositoriesUIException;
import com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseEntityAction;
import com.melsaro.am.bac.repositories.frontend.utils.KeyValueContainer;
import com.melsaro.am.bac.repositories.frontend.utils.RepositoriesUIConstants;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GlobalAction extends BaseEntityAction {
	static Class globalActionClass;
	/**
	 * Resolves this class by name once and caches it for the logger; a missing class surfaces as
	 * NoClassDefFoundError during class initialization.
	 */
	private static final Log _log = LogFactory.getEasyLog(globalActionClass == null ? (globalActionClass = loadClass("com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.global.GlobalAction")) : globalActionClass);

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
		_log.debug("GlobalAction doPerform ");

		// Rejects a missing form and a form of any other type alike, both with the same message.
		if (actionForm == null || !(actionForm instanceof GlobalForm)) {
			_log.error("base form is null");
			throw new RepositoriesUIException("Base form is null");
		}

		GlobalForm globalForm = (GlobalForm) actionForm;

		//	 get attributes values from the form
		String globalIndex = globalForm.getParameterIndex();
		_log.debug("globalIndex = " + globalIndex);

		String sTargetAction = globalForm.getTargetAction();
		_log.debug("sTargetAction = " + sTargetAction);

		// A null target action throws NullPointerException here. Checks run in order, so "submit"
		// saves to the session before the page is refreshed.
		if (sTargetAction.equals("submit")) {
			saveGlobal(globalForm, request);
			return mapping.findForward("refresh");
		}

		if (sTargetAction.equals("None")) {
			return mapping.findForward("refresh");
		}

		// Index "-1" (the form's default) builds a fresh form and drops the posted one; any other
		// value loads the session entry at that position.
		if (globalIndex.equals("-1"))
			globalForm = initForm(request);
		else
			globalForm = initFormForEdit(globalIndex, globalForm, request);

		// May be null when read-only field setup failed.
		request.setAttribute("globalForm", globalForm);

		_log.debug("GlobalAction findForward(success)");

		return mapping.findForward("success");
	}

	public GlobalForm initForm(HttpServletRequest request) {
		_log.debug("GlobalForm initForm");

		GlobalForm globalForm = null;

		try {
			globalForm = new GlobalForm();
			globalForm = initReadOnlyFields(globalForm, request);
		}
		catch (Exception ee) {
			_log.error("Exception", ee);
		}

		_log.debug("finish GlobalForm initForm");

		return globalForm;
	}

	/**
	 * Fill in the GlobalForm from existing Global entity
	 */
	public GlobalForm initFormForEdit(String globalIndex, GlobalForm globalForm, HttpServletRequest request) {
		_log.debug("GlobalForm initFormForEdit");

		try {
			globalForm = initReadOnlyFields(globalForm, request);
			globalForm.setTargetAction("edit");

			//getting globals from session
			ArrayList globals = (ArrayList) request.getSession().getAttribute("globalParameters");

			// A non-numeric index, an index outside the session list or a missing list throws
			// here; the outer catch logs it and returns the form partly filled.
			int iGlobalIndex = new Integer(globalIndex).intValue();
			KeyValueContainer global = (KeyValueContainer) globals.get(iGlobalIndex);

			globalForm.setKey(global.getKey());
			globalForm.setValue(global.getValue());

			//finding the default selected type
			String value = global.getValue();
			// Type is decided in order numeric, then boolean, then the default at index 2.
			// Double.valueOf accepts "12", "1e3", " 4 " and "NaN", so all of these count as
			// numeric. A null value fails the numeric test, then fails at value.equals in the
			// outer catch, leaving type null.
			globalForm.setType(null);
			try {
				//if no parse error, the value is double
				Double.valueOf(value).doubleValue();
				globalForm.setType(RepositoriesUIConstants.GLOBAL_PARAMETER_AVAILABLE_TYPES[1]);
			} catch (Exception ee) {
				// the value is not a double
			}
			if ((globalForm.getType() == null) &&
				(value.equals(RepositoriesUIConstants.BOOLEAN_GLOBAL_PARAMETER_AVAILABLE_VALUES[0]) ||
				 value.equals(RepositoriesUIConstants.BOOLEAN_GLOBAL_PARAMETER_AVAILABLE_VALUES[1])))
				globalForm.setType(RepositoriesUIConstants.GLOBAL_PARAMETER_AVAILABLE_TYPES[0]);
			if (globalForm.getType() == null)
				globalForm.setType(RepositoriesUIConstants.GLOBAL_PARAMETER_AVAILABLE_TYPES[2]);
		} catch (Exception ee) {
			_log.error("Exception", ee);
		}

		_log.debug("finish GlobalForm initFormForEdit");

		return globalForm;
	}

	/**
	 * Add the form's global to the session list, or replace the one at its index
	 */
	public void saveGlobal(GlobalForm globalForm, HttpServletRequest request) {
		_log.debug("saveGlobal");

		String globalIndex = globalForm.getParameterIndex();
		_log.debug("globalIndex = " + globalIndex);

		KeyValueContainer global = new KeyValueContainer(globalForm.getKey(), globalForm.getValue());

		//getting globals from session
		ArrayList globals = (ArrayList) request.getSession().getAttribute("globalParameters");

		// No try here: a missing session list, a non-numeric index or an index past the list end
		// throws out through doPerform. With 3 entries, "3" fails while "-1" appends a fourth.
		if (globalIndex.equals("-1")) {
			// add a new global
			globals.add(global);
			_log.debug("add Global");
		} else {
			// edit an existing global
			globals.set(new Integer(globalIndex), global);
			_log.debug("set Global");
		}

		// return the globals to session
		request.getSession().setAttribute("globalParameters", globals);

		_log.debug("finish saveGlobal");
	}

	/**
	 * Generic method for initializing the general readonly fields in the
	 * Global Form
	 *
	 * @param globalForm -- GlobalForm
	 * @return -- GlobalForm (returning to enable the chaining of methods)
	 */
	public GlobalForm initReadOnlyFields(GlobalForm globalForm,
										 HttpServletRequest request) {
		_log.debug("GlobalForm initReadOnlyFields");

		try {
			// Replace all resource keys for RepositoriesUIConstants.GLOBAL_PARAMETER_AVAILABLE_TYPES with infra resource values
			globalForm._globalParameterAvailableTypesResourcesKeys = replaceKeysWithResourceValues(
					RepositoriesUIConstants.GLOBAL_PARAMETER_AVAILABLE_TYPES_RESOURCES_KEYS, request);

			globalForm._globalParameterHistorySizeAvailableValuesResourcesKeys = replaceKeysWithResourceValues(
					RepositoriesUIConstants.GLOBAL_PARAMETER_HISTORY_SIZE_AVAILABLE_VALUES_RESOURCES_KEYS, request);

			globalForm._globalParameterHistoryTypeAvailableValuesResourcesKeys = replaceKeysWithResourceValues(
					RepositoriesUIConstants.GLOBAL_PARAMETER_HISTORY_TYPE_AVAILABLE_VALUES_RESOURCES_KEYS, request);

			globalForm._globalParameterCalculateTrenAvailableValuesResourcesKeys = replaceKeysWithResourceValues(
				RepositoriesUIConstants.GLOBAL_PARAMETER_CALCULATE_TREN_AVAILABLE_VALUES_RESOURCES_KEYS, request);

		} catch (Exception ee) {
			_log.error("Exception", ee);
			// Any failure returns null instead of the partly filled form; initForm passes that on,
			// and initFormForEdit logs the resulting NullPointerException and also returns null.
			return null;
		}
		_log.debug("finish GlobalForm initReadOnlyFields");

		return globalForm;
	}

	/**
	 * Converts the checked ClassNotFoundException so it can be thrown from a static initializer.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
