package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.dimensions;

import com.melsaro.am.bac.repositories.frontend.ui.exception.RepositoriesUIException;
import com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseEntityAction;
import com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseForm;
import com.melsaro.am.bac.repositories.frontend.utils.RepositoriesUIConstants;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.impl.dimension.DimensionCustomer;
import com.melsaro.topaz.bac.repositories.backend.impl.dimension.DimensionRepositoryMgr;
import com.melsaro.topaz.bac.repositories.backend.impl.rule.RuleRepositoryMgr;
import com.melsaro.topaz.bac.repositories.shared.entities.dimension.DimensionClass;
import com.melsaro.topaz.bac.repositories.shared.entities.dimension.Param;
import com.melsaro.topaz.bac.repositories.shared.entities.dimension.Presenter;
import com.melsaro.topaz.bac.repositories.shared.entities.rule.RuleInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class is the controller for the Dimension Repository screen.
 *
 */
public class DimensionAction extends BaseEntityAction
{
	/**
	 * Log
	 */
	private static final Log _log = LogFactory.getEasyLog(DimensionAction.class);
	

	/**
	 * perform an action
	 *
	 *
	 * @param mapping
	 *            The ActionMapping used to select this instance
	 * @param actionForm
	 *            The ActionForm bean for this request (if any)
	 * @param request
	 *            The HTTP request we are processing
	 * @param response
	 *            The HTTP response we are creating
	 *
	 * @return The forward to which control should be transferred
	 *
	 * @exception java.io.IOException
	 *                if an input/output error occurs
	 * @exception javax.servlet.ServletException
	 *                if a servlet exception occurs
	 * @exception RepositoriesUIException
	 *                if the form is missing or could not be initialized
	 *
	 */
	public ActionForward doPerform(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException, RepositoriesUIException
	{
		_log.debug("DimensionAction doPerform ");

		if ((actionForm != null) && (actionForm instanceof DimensionForm))
		{
			DimensionForm dimensionForm = (DimensionForm) actionForm;
			String sId = dimensionForm.getId();
			_log.debug("sId = " + sId);
			String sTargetAction = dimensionForm.getTargetAction();
			_log.debug("sTargetAction = " + sTargetAction);

			if (sTargetAction.equals("submit"))
			{
				saveDimensionToDB(dimensionForm, request);

				// return to summary view (display all)
				return (mapping.findForward("refresh"));
			}
			else if (sTargetAction.equals("submit_parameter"))
			{
				// Only the read-only lists are rebuilt here. The session parameter list is not
				// reset, so parameters added so far are kept.
				initReadOnlyFields(dimensionForm, request);

				// re-build the dynamic lists.
				request.setAttribute("dimensionForm", dimensionForm);

				_log.debug("DimensionAction findForward(success)");
				return (mapping.findForward("success"));
			}
			else if (sTargetAction.equals("delete_parameter"))
			{
				String parameterIndex = dimensionForm.getParameterIndex();
				_log.debug("parameterIndex = " + parameterIndex);

				deleteParameter(parameterIndex, request);
				initReadOnlyFields(dimensionForm, request);

				// re-build the dynamic lists.
				request.setAttribute("dimensionForm", dimensionForm);
				_log.debug("DimensionAction findForward(success)");
				return (mapping.findForward("success"));
			}
			else if (sTargetAction.equals("None"))
			{
				// no action - refresh the view
				return (mapping.findForward("refresh"));
			}
			else
			{
				// new or edit actions
				dimensionForm = initForm(dimensionForm, request);

				dimensionForm.setTargetAction("new");
				if (dimensionForm == null)
				{
					_log.error("dimensionForm == null");
					throw new RepositoriesUIException("dimensionForm == null");
				}
				// A null id means a new dimension, so the form keeps the cleared parameter list.
				if (sId != null)
					dimensionForm = initFormForEdit(sId, dimensionForm, request);

				if (dimensionForm != null)
				{
					// re-build the dynamic lists.
					request.setAttribute("dimensionForm", dimensionForm);
					_log.debug("DimensionAction findForward(success)");
					return (mapping.findForward("success"));
				}
				else
				{
					_log.error("dimensionForm == null");
					throw new RepositoriesUIException("dimensionForm == null");
				}
			}
		}
		else
		{
			_log.error("base form is null");
			throw new RepositoriesUIException("base form is null");
		}
	}


	/**
	 * initialize the session object
	 *
	 * @param dimensionForm
	 *            form object
	 * @param request
	 *            The HTTP request we are processing
	 */
	public DimensionForm initForm(DimensionForm dimensionForm, HttpServletRequest request)
	{
		_log.debug("DimensionForm initForm");

		try
		{
			// create the read only fields
			initReadOnlyFields(dimensionForm, request);

			// clean old session value
			ArrayList dimensionParameters = new ArrayList();
			// An empty list replaces any parameter list left in the session from an earlier
			// dimension.
			request.getSession().setAttribute("dimensionParameters", dimensionParameters);
		}

		catch (Exception ee)
		{
			_log.error("Exception", ee);
			// A null return tells doPerform that initialization failed.
			return null;
		}

		_log.debug("finish DimensionForm initForm");
		return dimensionForm;
	}


	/**
	 * Init the read only fields
	 *
	 * @param dimensionForm
	 *            form object
	 * @param request
	 *            The HTTP request we are processing
	 */
	public DimensionForm initReadOnlyFields(DimensionForm dimensionForm, HttpServletRequest request)
	{
		_log.debug("DimensionForm initReadOnlyFields");

		try
		{
			dimensionForm.setGroupRulesSelection(getGroupRulesSelection(dimensionForm));
			dimensionForm.setRulesSelection(getRulesSelection(dimensionForm));

			// get localized values for 'Left and Right'
			String sLeft = getMessageResources(request).getMessage(request.getLocale(), "label.left");
			String sRight = getMessageResources(request).getMessage(request.getLocale(), "label.right");

			// get localized values for 'First and Last'
			String sFirst = getMessageResources(request).getMessage(request.getLocale(), "label.first");
			String sLast = getMessageResources(request).getMessage(request.getLocale(), "label.last");

			// replace the first and last display order entries with localized labels
			dimensionForm._dimensionDisplayOrderValues[0] = sLeft;
			// This replaces the entries at indexes 0 and 15 of the display order list with
			// localized labels. initFormForEdit and saveDimensionToDB translate between these
			// labels and RepositoriesUIConstants.DIMENSION_DISPLAY_ORDER_VALUES[0] and [15]. The
			// array must have at least 16 entries.
			dimensionForm._dimensionDisplayOrderValues[15] = sRight;

			// replace the first and last calculation order entries with localized labels
			dimensionForm._dimensionAvailableCalculationOrderValues[0] = sLast;
			// Calculation order runs the other way from display order: index 0 holds the 'Last'
			// label and index 15 holds 'First'. initFormForEdit and saveDimensionToDB map these
			// same two indexes, so all three places must agree.
			dimensionForm._dimensionAvailableCalculationOrderValues[15] = sFirst;

			dimensionForm.setAvailableContexts(getContextProperties());
		}
		catch (Exception ee)
		{
			_log.error("Exception", ee);
			// A null return signals failure. The form fields set before the exception keep their
			// new values.
			return null;
		}

		_log.debug("finish DimensionForm initReadOnlyFields");
		return dimensionForm;
	}


	/**
	 * Fill the Dimension form for edit functionality
	 *
	 * @param sId
	 *            - Dimension id
	 * @param dimensionForm
	 *            form object
	 * @param request
	 *            The HTTP request we are processing
	 */
	public DimensionForm initFormForEdit(String sId, DimensionForm dimensionForm, HttpServletRequest request)
	{
		_log.debug("DimensionForm initFormForEdit");

		try
		{
			// The form is marked "edit" before loading, so it stays marked even if the load below
			// fails.
			dimensionForm.setTargetAction("edit");
			DimensionRepositoryMgr dimensionMgr = DimensionRepositoryMgr.getInstance();
			DimensionCustomer entitiesCustomer = (DimensionCustomer) dimensionMgr.getCustomerForUI(new Integer(dimensionForm.getCustomerId()));

			// If there is no customer for this id, the form is returned with target "edit" and no
			// dimension fields filled.
			if (entitiesCustomer != null)
			{
				// get actual entity
				DimensionClass dimension = (DimensionClass) entitiesCustomer.getElement(new Integer(sId));

				dimensionForm.setAckLevel(dimension.getAckLevel());

				dimensionForm.setDisplayLabel(dimension.getDisplayLabel(dimensionForm.getLocale()));
				dimensionForm.setGroupRuleId(dimension.getGroupRuleId());
				dimensionForm.setId(sId);
				dimensionForm.setUnits(dimension.getUnits());
				dimensionForm.setTrend(dimension.getTrend());

				// get localized values for 'Left and Right'
				String sLeft = getMessageResources(request).getMessage(request.getLocale(), "label.left");
				String sRight = getMessageResources(request).getMessage(request.getLocale(), "label.right");

				// map the stored display order to its localized label
				String sDisplayrOrder = dimension.getDisplayOrder();
				if (sDisplayrOrder.equals(RepositoriesUIConstants.DIMENSION_DISPLAY_ORDER_VALUES[0]))
				{
					sDisplayrOrder = sLeft;
				}

				else if (sDisplayrOrder.equals(RepositoriesUIConstants.DIMENSION_DISPLAY_ORDER_VALUES[15]))
				{
					sDisplayrOrder = sRight;
				}

				dimensionForm.setDisplayOrder(sDisplayrOrder);

				// get localized values for 'First and Last'
				String sFirst = getMessageResources(request).getMessage(request.getLocale(), "label.first");
				String sLast = getMessageResources(request).getMessage(request.getLocale(), "label.last");

				String sPriority = dimension.getPriority();
				if (sPriority.equals(RepositoriesUIConstants.DIMENSION_AVAILABLE_CALCULATION_ORDER_VALUES[0]))
				{
					sPriority = sLast;
				}

				else if (sPriority.equals(RepositoriesUIConstants.DIMENSION_AVAILABLE_CALCULATION_ORDER_VALUES[15]))
				{
					sPriority = sFirst;
				}

				dimensionForm.setPriority(sPriority);

				Presenter presenter = dimension.getPresenter();
				dimensionForm.setData(presenter.getData());
				dimensionForm.setMethod(presenter.getMethod());

				String sRangeValue = presenter.getRangeValue();
				if ((sRangeValue != null) && sRangeValue.startsWith("NODE.DIM.RESULT."))
				{
					// The stored range value carries the "NODE.DIM.RESULT." prefix, but the form
					// shows it without the prefix. For example, "NODE.DIM.RESULT.count" is shown
					// as "count". saveDimensionToDB adds the prefix back only when the value has
					// no '.', so the two steps must change together.
					sRangeValue = sRangeValue.substring("NODE.DIM.RESULT.".length());
				}

				dimensionForm.setRangeValue(sRangeValue);

				String sPresenterType = presenter.getType();
				// The stored type "RESOURCE_TEXT" is shown as the UI type at index 1.
				// saveDimensionToDB converts that UI type back to "RESOURCE_TEXT".
				if (sPresenterType.equals("RESOURCE_TEXT"))
				{
					sPresenterType = RepositoriesUIConstants.DIMENSION_PRESENTER_AVAILABLE_TYPES[1];
				}

				dimensionForm.setType(sPresenterType);
				dimensionForm.setValuePrefix(presenter.getValuePrefix());
				dimensionForm.setValuePostfix(presenter.getValuePostfix());

				// fill selected contexts
				String applicableContexts = dimension.getAppContextsAsString();
				// Contexts are stored as one string separated by ';'. Each token is trimmed, so
				// "a; b" becomes {"a", "b"}. An empty string yields an empty array.
				StringTokenizer tokenizer = new StringTokenizer(applicableContexts, ";"); // redefine the delimiter as ; instead of space
				String[] selectedApplicableContexts = new String[tokenizer.countTokens()];
				int j = 0;

				while (tokenizer.hasMoreTokens())
				{
					_log.debug("set selectedApplicableContexts index= " + j);
					selectedApplicableContexts[j] = tokenizer.nextToken().trim();
					j++;
				}

				dimensionForm.setSelectedContexts(selectedApplicableContexts);

				// fill selected rules
				Collection colEntities = dimension.getAppRules();
				// Each applicable rule is expected to be a String id, which matches what
				// saveDimensionToDB adds through addAppRule.
				String[] selectedRules = new String[colEntities.size()];
				j = 0;

				for (Iterator iter = colEntities.iterator(); iter.hasNext();)
				{
					_log.debug("set selectedRules index= " + j);
					selectedRules[j] = (String) iter.next();
					j++;
				}

				dimensionForm.setSelectedRules(selectedRules);

				// fill parameters
				final Collection parameters = dimension.getPresenter().getParams();
				ArrayList dimensionParameters = new ArrayList();
				j = 0;

				for (Iterator iter = parameters.iterator(); iter.hasNext();)
				{
					_log.debug("set Dimension parameter index= " + j);
					dimensionParameters.add(iter.next());
					j++;
				}

				// This replaces the session parameter list with the dimension's own parameters.
				// Later deletes and the final save work on this list.
				request.getSession().setAttribute("dimensionParameters", dimensionParameters);
			}
		}
		catch (Exception ee)
		{
			_log.error("Exception", ee);
		}

		_log.debug("finish DimensionForm initFormForEdit");
		return dimensionForm;
	}


	/**
	 * Save Dimension on DB
	 *
	 * @param dimensionForm
	 *            form object
	 * @param request
	 *            The HTTP request we are processing
	 */
	public void saveDimensionToDB(DimensionForm dimensionForm, HttpServletRequest request)
	{
		try
		{
			// get details
			_log.debug("saveDimensionToDB Details");
			DimensionClass dimension = new DimensionClass();
			dimension.setAckLevel(dimensionForm.getAckLevel());
			_log.debug("getAckLevel = " + dimensionForm.getAckLevel());

			dimension.setDisplayLabel(dimensionForm.getDisplayLabel());
			_log.debug("getDisplayLabel = " + dimensionForm.getDisplayLabel());

			// get localized values for 'Left and Right'
			String sLeft = getMessageResources(request).getMessage(request.getLocale(), "label.left");
			String sRight = getMessageResources(request).getMessage(request.getLocale(), "label.right");

			String sDisplayrOrder = dimensionForm.getDisplayOrder();
			// The localized 'Left' and 'Right' labels are turned back into constants [0] and [15].
			// Any other display order value is stored as given.
			if (sDisplayrOrder.equals(sLeft))
			{
				sDisplayrOrder = RepositoriesUIConstants.DIMENSION_DISPLAY_ORDER_VALUES[0];
			}

			else if (sDisplayrOrder.equals(sRight))
			{
				sDisplayrOrder = RepositoriesUIConstants.DIMENSION_DISPLAY_ORDER_VALUES[15];
			}

			dimension.setDisplayOrder(sDisplayrOrder);
			_log.debug("getDisplayOrder = " + sDisplayrOrder);

			// get localized values for 'First and Last'
			String sFirst = getMessageResources(request).getMessage(request.getLocale(), "label.first");
			String sLast = getMessageResources(request).getMessage(request.getLocale(), "label.last");

			String sPriority = dimensionForm.getPriority();
			if (sPriority.equals(sFirst))
			{
				// A localized 'First' is stored as calculation order constant [15], and 'Last' is
				// stored as [0]. Any other value is stored as given.
				sPriority = RepositoriesUIConstants.DIMENSION_AVAILABLE_CALCULATION_ORDER_VALUES[15];
			}

			else if (sPriority.equals(sLast))
			{
				sPriority = RepositoriesUIConstants.DIMENSION_AVAILABLE_CALCULATION_ORDER_VALUES[0];
			}

			dimension.setPriority(sPriority);
			_log.debug("getPriority = " + sPriority);

			dimension.setGroupRuleId(dimensionForm.getGroupRuleId());
			_log.debug("getGroupRuleId = " + dimensionForm.getGroupRuleId());

			// an empty id means a new dimension
			if ((dimensionForm.getId() == null) || (dimensionForm.getId().equals("")))
			{
				dimension.setId(null);
			}
			else
			{
				dimension.setId(new Integer(dimensionForm.getId()));
			}

			_log.debug("Id = " + dimensionForm.getId());

			// fill presenter
			Presenter presenter = new Presenter();
			presenter.setData(dimensionForm.getData());
			presenter.setMethod(dimensionForm.getMethod());

			String sRangeValue = dimensionForm.getRangeValue();
			if (sRangeValue != null)
			{
				int index = sRangeValue.indexOf(".");
				if (index == -1)
				{
					// This is the inverse of the strip in initFormForEdit. "count" is saved as
					// "NODE.DIM.RESULT.count". A value that already contains a dot, such as "a.b",
					// is saved unchanged.
					sRangeValue = "NODE.DIM.RESULT." + sRangeValue;
				}
			}

			presenter.setRangeValue(sRangeValue);

			String sPresenterType = dimensionForm.getType();
			if (sPresenterType.equals(RepositoriesUIConstants.DIMENSION_PRESENTER_AVAILABLE_TYPES[1]))
			{
				sPresenterType = "RESOURCE_TEXT";
			}

			presenter.setType(sPresenterType);
			presenter.setValuePrefix(dimensionForm.getValuePrefix());
			presenter.setValuePostfix(dimensionForm.getValuePostfix());

			// fill selected contexts
			String[] selectedContexts = dimensionForm.getSelectedContexts();

			// join the selected contexts into one ';' delimited string
			StringBuffer sbContexts = new StringBuffer();
			// These are joined back with ';' and no spaces. For example, {"a", "b"} becomes "a;b",
			// and an empty or null selection gives "".
			if ((selectedContexts != null) && (selectedContexts.length > 0))
			{
				for (int i = 0; i < selectedContexts.length; i++)
				{
					_log.debug("Add tab = " + selectedContexts[i]);
					sbContexts.append(selectedContexts[i]).append(";");
				}
			}

			// remove the trailing ';' from the buffer
			if (sbContexts.length() > 0)
			{
				sbContexts.deleteCharAt(sbContexts.length() - 1);
			}

			dimension.setAppContexts(sbContexts.toString());


			dimension.setPresenter(presenter);

			// fill selected rules
			String[] selectedEntities = dimensionForm.getSelectedRules();

			if (selectedEntities != null)
			{
				for (int i = 0; i < selectedEntities.length; i++)
				{
					_log.debug("Add Rule = " + selectedEntities[i]);
					dimension.addAppRule(selectedEntities[i]);
				}
			}


			// fill parameters
			ArrayList dimensionParameters = (ArrayList) request.getSession().getAttribute("dimensionParameters");

			int j = 0;
			for (Iterator iter = dimensionParameters.iterator(); iter.hasNext();)
			{
				_log.debug("Add Dimension parameter index= " + j);
				dimension.getPresenter().addParam((Param) iter.next());
				j++;
			}

			dimension.setUnits(dimensionForm.getUnits());
			dimension.setTrend(dimensionForm.getTrend());

			// Add Entity on DB
			DimensionRepositoryMgr dimensionMgr = DimensionRepositoryMgr.getInstance();
			DimensionCustomer entitiesCustomer = (DimensionCustomer) dimensionMgr.getCustomerForUI(new Integer(dimensionForm.getCustomerId()));
			// If there is no customer for this id, nothing is added or saved, and no error is
			// raised.
			if (entitiesCustomer != null)
			{
				_log.debug("Add Dimension top DB for customer id = " + dimensionForm.getCustomerId());
				entitiesCustomer.addDimension(dimension);
				dimensionMgr.saveRepository(new Integer(dimensionForm.getCustomerId()));
			}
		}
		catch (Exception ee)
		{
			_log.error("Exception", ee);
			// Every failure is rethrown so doPerform does not continue to the "refresh" forward
			// after a save that did not happen.
			throw new RuntimeException("failed to save dimension", ee);
		}
	}


	/**
	 * Delete a parameter from the session parameter list
	 *
	 * @param parameterIndex
	 *            index of the parameter to delete
	 * @param request
	 *            The HTTP request we are processing
	 */
	public void deleteParameter(String parameterIndex, HttpServletRequest request)
	{
		_log.debug("deleteParameter parameterIndex = " + parameterIndex);

		try
		{
			ArrayList dimensionParameters = (ArrayList) request.getSession().getAttribute("dimensionParameters");
			// Passing an int selects List.remove(int), which removes by position and not by value.
			// A non-numeric or out-of-range index throws. That exception is caught below, so the
			// list stays unchanged.
			dimensionParameters.remove(new Integer(parameterIndex).intValue());
			// store the updated parameter list
			request.getSession().setAttribute("dimensionParameters", dimensionParameters);
		}
		catch (Exception ee)
		{
			_log.error("Exception", ee);
		}

		_log.debug("finish deleteParameter");
	}


	/**
	 * get the dimension groups
	 *
	 * @param baseForm
	 *            form object
	 *
	 * @return dimension groups
	 */
	private Collection getGroupRulesSelection(BaseForm baseForm)
	{
		/*
		 * Sort by key = Rule getDisplayName, value = Rule id
		 */
		TreeMap groupRules = new TreeMap();
		try
		{
			RuleRepositoryMgr ruleMgr = RuleRepositoryMgr.getInstance();
			// values of hm are RuleInfo objects
			HashMap hm = ruleMgr.getActualElementsForUI(new Integer(baseForm.getCustomerId()));
			Collection colRules = hm.values();

			if (colRules != null)
			{
				RuleInfo currentRule = null;

				for (Iterator entitiesIter = colRules.iterator(); entitiesIter.hasNext();)
				{
					currentRule = (RuleInfo) entitiesIter.next();
					// Group rules are rules whose type is not null and is not "leaf", compared
					// case-insensitively. getRulesSelection applies no such filter.
					if (((currentRule.getRuleType() != null)) && (!currentRule.getRuleType().equalsIgnoreCase("leaf")))
					{
						// The TreeMap keys on the localized display name, so entries come out
						// sorted by name. Rules that share a name keep only the last id seen.
						groupRules.put(currentRule.getDisplayName(baseForm.getLocale()), currentRule.getId().toString());
						if (_log.isDebugEnabled())
						{
							_log.debug("add group rule [" + currentRule.getDisplayName(baseForm.getLocale()) + "] with type " + currentRule.getRuleType());
						}
					}
					else
					{
						if (_log.isDebugEnabled())
						{
							_log.debug("not add group rule [" + currentRule.getDisplayName(baseForm.getLocale()) + "] with type " + currentRule.getRuleType());
						}
					}
				}
			}
		}

		catch (Exception ee)
		{
			_log.error("Exception", ee);
		}

		// If loading fails, the entries collected up to that point are returned, possibly none.
		return groupRules.entrySet();
	}


	/**
	 * get the rules for customer
	 *
	 * @param baseForm
	 *            form object
	 *
	 * @return rules
	 */
	private Collection getRulesSelection(BaseForm baseForm)
	{
		/*
		 * Sort by key = Rule getDisplayName, value = Rule id
		 */
		TreeMap rules = new TreeMap();
		try
		{
			RuleRepositoryMgr ruleMgr = RuleRepositoryMgr.getInstance();
			HashMap hm = ruleMgr.getActualElementsForUI(new Integer(baseForm.getCustomerId()));
			Collection colRules = hm.values();

			if (colRules != null)
			{
				RuleInfo currentRule = null;

				for (Iterator entitiesIter = colRules.iterator(); entitiesIter.hasNext();)
				{

					currentRule = (RuleInfo) entitiesIter.next();

					// A rule whose display name repeats an earlier one replaces that earlier
					// entry.
					rules.put(currentRule.getDisplayName(baseForm.getLocale()), currentRule.getId().toString());
					if (_log.isDebugEnabled())
					{
						_log.debug("add group rule [" + currentRule.getDisplayName(baseForm.getLocale()) + "] ");
					}

				}
			}
		}
		catch (Exception ee)
		{
			_log.error("Exception", ee);
		}

		// As in getGroupRulesSelection, this returns (display name, id) entries sorted by name. A
		// failure leaves a partial or empty result.
		return rules.entrySet();
	}

}
