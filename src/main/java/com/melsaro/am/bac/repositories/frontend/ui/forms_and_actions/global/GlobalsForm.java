/*
 * Struts form bean for the globals list page, adding only a parameter index; GlobalsAction reads
 * it on "delete_global" to pick the session list entry to remove.
 */
package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.global;

import com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseEntityForm;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

public class GlobalsForm extends BaseEntityForm {

	static Class globalsFormClass;
	private static final Log _log = LogFactory.getEasyLog(globalsFormClass == null ? (globalsFormClass = loadClass("com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.global.GlobalsForm")) : globalsFormClass);

	/**
	 * Null by default, unlike GlobalForm's "-1"; deleteGlobal parses it, so null or non-numeric
	 * text throws, is caught and logged, and the list stays unchanged.
	 */
	private String _parameterIndex = null;

	public GlobalsForm() {
		_log.debug("GlobalsForm constructor");
	}

	public String getParameterIndex() {
		return _parameterIndex;
	}
	public void setParameterIndex(String parameterIndex) {
		_parameterIndex = parameterIndex;
	}

	/**
	 * Throws NoClassDefFoundError during the static initialization of _log if the class name
	 * cannot be resolved.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
