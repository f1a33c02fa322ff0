package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.rules;

import com.melsaro.am.bac.repositories.frontend.ui.exception.RepositoriesUIException;
import com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseAction;
import com.melsaro.am.bac.repositories.frontend.utils.RepositoriesUIConstants;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.shared.entities.rule.Parameter;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action for the parameter page. It edits the session lists that RuleAction created, and
 * nothing reaches the repository until the rule page submits.
 */
public class RuleParameterAction extends BaseAction {

	/**
	 * Logger for this class
	 */
	private static final Log _log = LogFactory.getEasyLog(RuleParameterAction.ruleParameterActionClass == null ? (RuleParameterAction.ruleParameterActionClass = classForName("com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.rules.RuleParameterAction")) : RuleParameterAction.ruleParameterActionClass);

	/**
	 * parameterIndex "-1" means a new parameter. Any other value is a position in the session list
	 * chosen by the request's "paramType".
	 */
	public ActionForward doPerform(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException, RepositoriesUIException {
		_log.debug("RuleParameterAction doPerform ");

		if ((actionForm == null) || !(actionForm instanceof RuleParameterForm)) {
			// no action form was sent, or the action form sent is not from the type RuleParameterForm
			_log.error("base form is null");

			// throw the exception to be handled by a global forward
			throw new RepositoriesUIException("Base form is null");
		}

		RuleParameterForm parameterForm = (RuleParameterForm) actionForm;

		String parameterIndex = parameterForm.getParameterIndex();
		_log.debug("parameterIndex = " + parameterIndex);

		String sTargetAction = parameterForm.getTargetAction();
		_log.debug("sTargetAction = " + sTargetAction);

		ActionForward actionFwd = null;

		// check if the target action we need to do is submit all form
		if (sTargetAction.equals("submit")) {

			// save the parameter in the session -> the collection

			this.saveRuleParameter(parameterForm, request);

			actionFwd = mapping.findForward("refresh");

			return actionFwd;

		}

		// no action to do, so we just refresh the page
		else if (sTargetAction.equals("None")) {

			actionFwd = mapping.findForward("refresh");

			return actionFwd;
		}

		else {

			// if parameterIndex == -1 we enter New parameter mode
			if (parameterIndex.equals("-1")) {

				// initialise form
				parameterForm = this.initForm(request);

			} else { // otherwise we enter edit parameter mode

				parameterForm = this.initFormForEdit(parameterIndex, parameterForm, request);

			}

			// put form in request attribute
			request.setAttribute("ruleParameterForm", parameterForm);

			_log.debug("RuleParameterAction findForward(success)");

			actionFwd = mapping.findForward("success");

			return actionFwd;
		}

	} // end Perform method -----------------------------------------------------------------------

	/**
	 * @param request
	 * @return a new parameter form with its read only fields set
	 */
	public RuleParameterForm initForm( HttpServletRequest request) {

		// The submitted form is not used; a fresh one is built, and only paramType and the option
		// lists are filled from the request. The result is null if initReadOnlyFields fails.
		_log.debug("RuleParameterForm initForm");

		RuleParameterForm parameterForm = null;

		try {
			
			
			parameterForm = new RuleParameterForm(); // new parameter form
			
			// initialize the read only fields of the form
			parameterForm = this.initReadOnlyFields(parameterForm,request);

		} catch (Exception ee) {
			_log.error("Exception", ee);
		}
		_log.debug("finish RuleParameterForm initForm");
		return parameterForm;
	}

	/**
	 * @param parameterIndex
	 * @param parameterForm
	 * @param request
	 * @return don't forget that a null can be returned
	 */
	public RuleParameterForm initFormForEdit(String parameterIndex, RuleParameterForm parameterForm, HttpServletRequest request) {
		_log.debug("RuleParameterForm initFormForEdit");

		try {
			
			// If initReadOnlyFields returns null, the next call throws, the catch below logs it,
			// and null is returned.
			parameterForm = this.initReadOnlyFields(parameterForm,request);
			
			parameterForm.setTargetAction("edit");

			String type = parameterForm.getParamType();
			
			//get the collection that appropriate for the parameter's type
			ArrayList parameters = null;
			
			// Matching ignores case, so "Rule" and "RULE" pick the same list. An unknown type only
			// logs, and the form comes back with no parameter fields set.
			if (type.equalsIgnoreCase(PARAMETER_TYPE.RULE)) {
				parameters = (ArrayList) request.getSession().getAttribute("ruleParameters");
			} else if (type.equalsIgnoreCase(PARAMETER_TYPE.OBJECTIVE)) {
			 	parameters = (ArrayList) request.getSession().getAttribute("objectiveParameters");
			} else {
				_log.error("could not get the parameter type you want to edit");
			}
			
			
			// get the parameter we want to edit from the collection
			if (parameters != null) {
				
				int iRuleParameterIndex = (new Integer(parameterIndex)).intValue();
				Parameter parameter = (Parameter) parameters.get(iRuleParameterIndex);

				// set parameter details in the form
				String defVal = parameter.getDefaultValue();
				// A null default is shown as the text "NULL", and saveRuleParameter copies the
				// field back as is.
				if (defVal == null) {
					defVal = "NULL";
				}

				parameterForm.setDefaultValue(defVal);
				parameterForm.setMandatory(parameter.getMandatory());
				parameterForm.setName(parameter.getName());
				parameterForm.setType(parameter.getType());
				
				parameterForm.setPresentClass(parameter.getDataClass());
				parameterForm.setDescription(parameter.getDescription());

			} // end if the collection of ruleParameters is not null
			else {
				_log.error("could not found the collection of " + type + " for edit");
			}

		} // end try

		catch (Exception ee) {
			_log.error("Exception", ee);
		}

		_log.debug("finish RuleParameterForm initFormForEdit");
		return parameterForm;
	}

	/**
	 * Writes the form's parameter into the session list named by paramType. Index "-1" appends it;
	 * any other index replaces the entry in place, keeping its position.
	 */
	public void saveRuleParameter(RuleParameterForm parameterForm, HttpServletRequest request) {

		_log.debug("saveRuleParameter");

		// get the parameter index from ruleParamForm
		String parameterIndex = parameterForm.getParameterIndex();
		_log.debug("parameterIndex = " + parameterIndex);

		// create new parameter
		Parameter parameter = new Parameter();

		// set parameter details in parameter. We take them from parameterForm
		parameter.setDefaultValue(parameterForm.getDefaultValue());
		parameter.setName(parameterForm.getName());
		parameter.setMandatory(parameterForm.getMandatory());
		parameter.setType(parameterForm.getType());
		parameter.setDescription(parameterForm.getDescription());
		
		
		parameter.setDataClass(parameterForm.getPresentClass());
		
		
		
		
		
		// get the list of the parameters from the session. it will be rule parameters or objective parameters
		String sessionParameters = null;
		
		// An unrecognised type drops the parameter, and only an error is logged.
		if(parameterForm.getParamType().equalsIgnoreCase(PARAMETER_TYPE.RULE))
		{
			sessionParameters = "ruleParameters";
		}else if(parameterForm.getParamType().equalsIgnoreCase(PARAMETER_TYPE.OBJECTIVE))
		{
			sessionParameters = "objectiveParameters";
		}else
		{
			_log.error("cannot find the parameter type");
		}
		
		
		if(sessionParameters != null)
		{	//if the parameter type is known
			
		ArrayList entityRuleParameters = (ArrayList) request.getSession().getAttribute(sessionParameters);
		// if there is no collection in the session --> create one
		if (entityRuleParameters == null) {
			// First parameter of this kind in the session.
			entityRuleParameters = new ArrayList();
		}
		// if the parameterIndex == -1 we enter new mode => add the new parameter to the list 
		if (parameterIndex.equals("-1")) {
			entityRuleParameters.add(parameter);

			_log.debug("add RuleParameter");
		}
		// if the parameterIndex is != -1 (we enter edit mode) => find the correct place to put the new parameter
		else {
			// The Integer is unboxed to an int position. An index at or past the list size throws
			// IndexOutOfBoundsException, and a non-numeric one throws NumberFormatException;
			// neither is caught here.
			entityRuleParameters.set(new Integer(parameterIndex), parameter);

			_log.debug("set Parameter");
		}

		// set the collection to the session
		request.getSession().setAttribute(sessionParameters, entityRuleParameters);
		}

		_log.debug("finish save Parameter");
		return;

	}

	/**
	 * paramType comes from the raw request parameter, not the bound form, and is null when absent.
	 * The option lists are built from the key lists in RepositoriesUIConstants. Any exception
	 * makes this return null.
	 */
	public RuleParameterForm initReadOnlyFields(RuleParameterForm ruleParameterForm,HttpServletRequest request) {

		_log.debug("RuleParameterForm initReadOnlyFields");

		try {
			//1. get the paramType from the request
			ruleParameterForm.setParamType(request.getParameter("paramType"));
			
			
			//2. get the needed static fields from the resources
			ruleParameterForm._ruleParameterAvailableTypesResourcesKeys = replaceKeysWithResourceValues(RepositoriesUIConstants.RULE_PARAMETER_AVAILABLE_TYPES_RESOURCES_KEYS, request);
			ruleParameterForm._ruleParameterMandatoryOptionsResourcesKeys = replaceKeysWithResourceValues(RepositoriesUIConstants.RULE_PARAMETER_MANDATORY_OPTIONS_RESOURCES_KEYS, request);
			
		} catch (Exception ee) {
			_log.error("Exception", ee);
			return null;
		}
		_log.debug("finish RuleParameterForm initReadOnlyFields");
		return ruleParameterForm;
	}

	/**
	 * Compared ignoring case with paramType. The match also decides which session key is used.
	 */
	public static final class PARAMETER_TYPE
	{
		public static final String RULE = "rule";
		public static final String OBJECTIVE = "objective";
	
		
	}

    /**
     * Same as RuleAction.classForName: it lets the static _log initializer resolve the class
     * without a checked exception.
     */
    static Class classForName(String className) {
        try {
          return Class.forName(className);
          }
        catch (ClassNotFoundException ex) {
          throw new NoClassDefFoundError(ex.getMessage());
          }
          }
	 /**
	  * Like ruleActionClass, it must stay without an initializer so the value stored while _log is
	  * built is kept.
	  */
	 static Class ruleParameterActionClass;

	
}
