package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.rules;

import com.melsaro.am.bac.repositories.frontend.ui.exception.RepositoriesUIException;
import com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseEntityAction;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.impl.rule.RuleCustomer;
import com.melsaro.topaz.bac.repositories.backend.impl.rule.RuleRepositoryMgr;
import com.melsaro.topaz.bac.repositories.shared.entities.rule.Parameter;
import com.melsaro.topaz.bac.repositories.shared.entities.rule.RuleInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action for the rule page. Between requests the rule's parameter and objective lists live
 * in the session under "ruleParameters" and "objectiveParameters". They are written to the
 * repository only on "submit".
 */
public class RuleAction extends BaseEntityAction {

	/**
	 * Logger for this class
	 */
	private static final Log _log = LogFactory.getEasyLog(RuleAction.ruleActionClass == null ? (RuleAction.ruleActionClass = classForName("com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.rules.RuleAction")) : RuleAction.ruleActionClass);

	/**
	 * Dispatches on the form's target action. "submit" saves. "submit_parameter" and the two
	 * delete actions redisplay the session lists. "None" only refreshes. Anything else starts a
	 * new rule, or loads one for editing when an id is given.
	 */
	public ActionForward doPerform(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException, RepositoriesUIException {
		_log.debug("RuleAction doPerform ");

		if ((actionForm == null) || !(actionForm instanceof RuleForm)) {
			// no action form was sent, or the action form sent is not from the type RuleForm
			_log.error("base form is null");

			// throw the exception to be handled by a global forward
			throw new RepositoriesUIException("Base form is null");
		}

		RuleForm ruleForm = (RuleForm) actionForm;

		String sId = ruleForm.getId();
		_log.debug("sId = " + sId);

		String sTargetAction = ruleForm.getTargetAction();
		_log.debug("sTargetAction = " + sTargetAction);

		ActionForward actionFwd = null;

		// check if the target action we need to do is submit all form
		if (sTargetAction.equals("submit")) {

			this.saveRuleToDB(ruleForm, request);

			actionFwd = mapping.findForward("refresh");

			return actionFwd;

		}// check if the target action we need to do is submit rule parameter for the process of setting passed from page to another page
		else if (sTargetAction.equals("submit_parameter")) {

			// Nothing is reloaded here, so the session lists edited on the parameter page are
			// shown as they stand.
			ruleForm = this.initReadOnlyFields(ruleForm);

			request.setAttribute("ruleForm", ruleForm);

			_log.debug("RuleAction findForward(success)");

			actionFwd = mapping.findForward("success");

			return actionFwd;

		}// check if the target action we need to do is delete parameter
		else if (sTargetAction.equals("delete_rule_parameter") || sTargetAction.equals("delete_objective_parameter")) {

			// The index is a position in the session list. Removing an entry shifts later ones
			// down: deleting 1 from [a, b, c] leaves [a, c] with c now at 1. The page must be
			// redrawn from the list before another delete.
			String parameterIndex = ruleForm.getParameterIndex();
			_log.debug("parameterIndex = " + parameterIndex);

			// delete the parameter from the matching list
			if (sTargetAction.equals("delete_rule_parameter"))
				this.deleteRuleParameter(parameterIndex, request);
			else
				this.deleteObjectiveParameter(parameterIndex, request);

			// set all the default and read only field
			ruleForm = this.initReadOnlyFields(ruleForm);

			request.setAttribute("ruleForm", ruleForm);

			_log.debug("RuleAction findForward(success)");

			actionFwd = mapping.findForward("success");

			return actionFwd;

		} else if (sTargetAction.equals("None")) {
			// no action to do, so we just refresh the page without initialization

			actionFwd = mapping.findForward("refresh");

			return actionFwd;

		} else { // the target action we need to do is new (init fields) or edit

			// initialise form
			ruleForm = this.initForm(ruleForm, request);

			// set status of form according to 'target action'
			ruleForm.setTargetAction("new");

			if (ruleForm == null) {
				_log.error("ruleForm == null");
				// throw the exception to be handled by a global forward
				throw new RepositoriesUIException("ruleForm == null");
			}

			// initForm above has already emptied both session lists, and initFormForEdit refills
			// them, so the two calls must stay in this order. A null id means a new rule, which
			// keeps target action "new" and the empty lists.
			if (sId != null) {

				// initialize the form for editing a rule

				ruleForm = this.initFormForEdit(sId, ruleForm, request);

			}

			if (ruleForm != null) {
				// put form in request attribute
				request.setAttribute("ruleForm", ruleForm);

				_log.debug("RuleAction findForward(success)");

				actionFwd = mapping.findForward("success");

				return actionFwd;
			} else {
				_log.error("ruleForm == null");
				// throw the exception to be handled by a global forward
				throw new RepositoriesUIException("ruleForm == null");
			}

		}

	} // end Perform method -----------------------------------------------------------------------

	/**
	 * @param ruleForm
	 * @param request
	 * @return all the default field of rule form with no id because we create a new one
	 */
	public RuleForm initForm(RuleForm ruleForm, HttpServletRequest request) {

		// Replaces both session lists with new empty ones, dropping any left from an earlier rule
		// in the same session. Returns null if anything here throws.
		_log.debug("RuleForm initForm");

		try {
			// initialize the read only fields of the form
			ruleForm = this.initReadOnlyFields(ruleForm);

			// initialize the rule and objective parameters to new lists
			ArrayList ruleParameters = new ArrayList();
			request.getSession().setAttribute("ruleParameters", ruleParameters);
			request.getSession().setAttribute("objectiveParameters", new ArrayList());

		} catch (Exception ee) {
			_log.error("Exception", ee);
			return null;
		}
		_log.debug("finish RuleForm initForm");
		return ruleForm;
	}

	/**
	 * @param ruleForm
	 * @return to the given rule form we set all the fields that only for display. i.e. key, etc To enable redisplay after reset, entered input etc
	 */
	public RuleForm initReadOnlyFields(RuleForm ruleForm) {
		// Sets no fields. It returns the given form so callers can reassign from the result.
		_log.debug("RuleForm initReadOnlyFields");

		_log.debug("finish RuleForm initReadOnlyFields - actually did nothing");
		return ruleForm;
	}// end of initReadOnlyFields

	/**
	 * @param sId
	 * @param ruleForm
	 * @param request
	 * @return we enter this method if we want to edit rule so we get the rule from backEnd and set the fields in the form and request. that we will be used to display and edit rule details
	 */
	public RuleForm initFormForEdit(String sId, RuleForm ruleForm, HttpServletRequest request) {
		// Any exception here, such as a non-numeric customer id or sId, is logged. The form is
		// then returned with target action "edit" and only the fields set before the failure. If
		// no customer matches, the session lists stay as initForm left them.
		_log.debug("RuleForm initFormForEdit");

		try {

			ruleForm.setTargetAction("edit");

			// get the rule repository manager
			RuleRepositoryMgr ruleMgr = RuleRepositoryMgr.getInstance();

			// get the EntityCustomer That correspond with the given customerId
			RuleCustomer entitiesCustomer = (RuleCustomer) ruleMgr.getCustomerForUI(new Integer(ruleForm.getCustomerId()));

			if (entitiesCustomer != null) {

				// get the rule correspond with sID
				RuleInfo rule = (RuleInfo) entitiesCustomer.getElement(new Integer(sId));
				
				// set the fields of ruleForm from rule

				ruleForm.setClassName(rule.getClassName());

				// Description and display name are read in the form's locale.
				ruleForm.setDescription(rule.getDescription(ruleForm.getLocale()));

				ruleForm.setDisplayName(rule.getDisplayName(ruleForm.getLocale()));

				ruleForm.setId(sId);
			
				ruleForm.setUnits(rule.getUnits());
				ruleForm.setRuleType(rule.getRuleType());
				ruleForm.setResultTypeStatus(rule.isResultTypeStatus());
				ruleForm.setResultTypeValue(rule.isResultTypeValue());
				
				/////// set the Rule-Parameters list according to the rule parameters from the rule

				Collection parameters = rule.getParameters();

				ArrayList ruleParameters = new ArrayList();

				Iterator iter = parameters.iterator();

				while (iter.hasNext()) {
					Parameter p = (Parameter) iter.next();
					if(_log.isDebugEnabled())
						_log.debug("set parameter = " + p.toString());
					// The session list holds what clone() returns rather than the rule's own
					// parameter objects.
					ruleParameters.add(p.clone());

				}

				
				//////// set the Objective-Parameters list according to the Objective parameters from the rule
				
				parameters = rule.getObjectives();
				
				ArrayList objParameters = new ArrayList();
				
				 iter = parameters.iterator();
				
				while (iter.hasNext()) {
					Parameter p = (Parameter) iter.next();
					if(_log.isDebugEnabled())
						_log.debug("set objective parameter = " + p.toString());
					objParameters.add(p.clone());

				}
				
				// store the parameter lists in the session
				request.getSession().setAttribute("ruleParameters", ruleParameters);
				request.getSession().setAttribute("objectiveParameters", objParameters);
				

			} // end if there are entitiesCustomer
		} // end try

		catch (Exception ee) {
			_log.error("Exception", ee);
		}

		_log.debug("finish RuleForm initFormForEdit");
		return ruleForm;
	} // end initFormForEdit

	/**
	 * Builds a rule from the rule form and the parameter lists in the session and saves it for the form's customer.
	 * 
	 * @param ruleForm
	 * @param request
	 */
	public void saveRuleToDB(RuleForm ruleForm, HttpServletRequest request) {

		// A fresh RuleInfo is built on every call, with fields taken from the form and the session
		// lists rather than from the stored rule.
		_log.debug("saveRuleToDB Details");

		// create new rule
		RuleInfo rule = new RuleInfo();

		// we set all the rule details that we get from the ruleForm (if there are changes in them)
		rule.setClassName(ruleForm.getClassName());
		_log.debug("ClassName = " + ruleForm.getClassName());

		rule.setDescription(ruleForm.getDescription());
		_log.debug("Description = " + ruleForm.getDescription());

		rule.setDisplayName(ruleForm.getDisplayName());
		_log.debug("Display Name = " + ruleForm.getDisplayName());

		// An empty or missing id gives a rule with a null id. A non-numeric id throws
		// NumberFormatException, which is not caught here and leaves doPerform.
		if (ruleForm.getId() != null && !ruleForm.getId().equals(""))
			rule.setId(new Integer(ruleForm.getId()));
		else
			rule.setId(null);
		_log.debug("Id = " + ruleForm.getId());
		
		rule.setRuleType(ruleForm.getRuleType());
		rule.setResultTypeStatus(ruleForm.isResultTypeStatus());
		rule.setResultTypeValue(ruleForm.isResultTypeValue());
		rule.setUnits(ruleForm.getUnits());

		
		
		
		///	get the Rule-Parameter collection from the session and set it to the rule

		ArrayList ruleParameters = (ArrayList) request.getSession().getAttribute("ruleParameters");

		// With no list in the session, the rule gets no rule parameters. Entries are added in list
		// order, so they keep the positions used by the parameter pages.
		if (ruleParameters != null) {
			int j = 0;
			// itereate over the rule-parameters list and add each rule-parameter to the rule
			for (Iterator iter = ruleParameters.iterator(); iter.hasNext(); j++) {
				_log.debug("Add Rule parameter index= " + j);
				rule.addParameter((Parameter) iter.next());
			}

		}

		
		///	get the Objective-Parameter collection from the session and set it to the rule

		ArrayList objectiveParameters = (ArrayList) request.getSession().getAttribute("objectiveParameters");

		if (objectiveParameters != null) {
			int j = 0;
			// itereate over the objective-parameters list and add each objective-parameter to the rule
			for (Iterator iter = objectiveParameters.iterator(); iter.hasNext(); j++) {
				_log.debug("Add Objective parameter index= " + j);
				rule.addObjective((Parameter) iter.next());
			}

		}
		
		
		// get a instance of RuleRepositoryMgr
		RuleRepositoryMgr entityMgr = RuleRepositoryMgr.getInstance();
		
		// get the EntityCustomer That correspond with the given customerId
		RuleCustomer entitiesCustomer = (RuleCustomer) entityMgr.getCustomerForUI(new Integer(ruleForm.getCustomerId()));

		// A non-numeric customer id throws before this point. If no customer matches, nothing is
		// saved and no error is raised, and doPerform still forwards to "refresh". The session
		// lists are left in place after saving.
		if (entitiesCustomer != null) {
			_log.debug("Add Rule to DB for customer id = " + ruleForm.getCustomerId());

			// add the rule to the selected EntitiesCustomer
			entitiesCustomer.addRuleForUI(rule);

			// save the repository of the customer
			entityMgr.saveRepository(new Integer(ruleForm.getCustomerId()));

		}

	}// end saveRuleToDB method


	/**
	 * deletes the rule parameter with the given index from the collection in the session
	 * @param parameterIndex
	 * @param request
	 */
	private void deleteRuleParameter(String parameterIndex, HttpServletRequest request) {
		_log.debug("deleteRuleParameter");
		// intValue() makes the call below ArrayList.remove(int), which removes by position.
		// Passing the Integer would select remove(Object) instead. A missing list, a non-numeric
		// index or an out-of-range index is logged and swallowed, and the page is redrawn with the
		// list unchanged.
		try {

			// get the collection from session

			ArrayList ruleParameters = (ArrayList) request.getSession().getAttribute("ruleParameters");

			// remove the parameter that has the correct index in the collection
			ruleParameters.remove((new Integer(parameterIndex)).intValue());

			// re-set the parameter collection in session
			request.getSession().setAttribute("ruleParameters", ruleParameters);

		} catch (Exception ee) {
			_log.error("Exception", ee);
		}
		_log.debug("finish deleteParameter");

	}
	
	/**
	 * deletes the objective parameter with the given index from the collection in the session
	 * @param parameterIndex
	 * @param request
	 */
	private void deleteObjectiveParameter(String parameterIndex, HttpServletRequest request) {
		_log.debug("deleteObjectiveParameter");
		// Same rules as deleteRuleParameter, applied to the objective list.
		try {

			// get the collection from session

			ArrayList objectiveParameters = (ArrayList) request.getSession().getAttribute("objectiveParameters");

			// remove the parameter that has the correct index in the collection
			objectiveParameters.remove((new Integer(parameterIndex)).intValue());

			// re-set the parameter collection in session
			request.getSession().setAttribute("objectiveParameters", objectiveParameters);

		} catch (Exception ee) {
			_log.error("Exception", ee);
		}
		_log.debug("finish deleteObjectiveParameter");

	}

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError so it can be called from a static
     * field initializer, which cannot throw checked exceptions.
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
	  * Set while _log is initialized. It must stay without an initializer of its own, since one
	  * would run afterwards and reset it to null.
	  */
	 static Class ruleActionClass;
}
