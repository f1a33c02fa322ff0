/*
 * Struts action for the tooltip edit page, dispatching on the form's target action. Between
 * requests the tooltip's parameters live in the session attribute "tooltipParameters", an
 * ArrayList of TooltipParam. The default branch resets that list and, for an existing id, refills
 * it from the stored tooltip; "delete_parameter" removes one entry, and TooltipParameterAction
 * adds or replaces entries. "submit" builds a TooltipSentence from the form plus that list and
 * saves it through TooltipRepositoryMgr. The page must first be opened through the default branch,
 * or the list is missing when submit or delete reads it.
 */
package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.tooltips;

import com.melsaro.am.bac.repositories.frontend.ui.exception.RepositoriesUIException;
import com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseEntityAction;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.impl.tooltip.TooltipCustomer;
import com.melsaro.topaz.bac.repositories.backend.impl.tooltip.TooltipRepositoryMgr;
import com.melsaro.topaz.bac.repositories.shared.entities.tooltip.TooltipParam;
import com.melsaro.topaz.bac.repositories.shared.entities.tooltip.TooltipSentence;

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

public class TooltipAction extends BaseEntityAction
{
	@Override
    public ActionForward doPerform(ActionMapping mapping,ActionForm actionForm,HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException, RepositoriesUIException
    {
		_log.debug("TooltipAction doPerform ");
		if((actionForm == null) || !(actionForm instanceof TooltipForm))
		{
			_log.error("base form is null");
			throw new RepositoriesUIException("Base form is null");
		} else
		{
		    TooltipForm tooltipForm = (TooltipForm) actionForm;
		    String sId = tooltipForm.getId();
		    _log.debug("sId = " + sId);
		    String sTargetAction = tooltipForm.getTargetAction();
		    _log.debug("sTargetAction = " + sTargetAction);

		    // The target action must be non-null, since equals is called on it. Any value other
		    // than the four named ones falls through to the initializing branch.
		    if(sTargetAction.equals("submit"))
		    {
		        saveEntityToDB(tooltipForm, request);
		        return mapping.findForward("refresh");
		    }
		    else if(sTargetAction.equals("submit_parameter"))
		    {
		    	// After TooltipParameterAction saved a parameter, the page is shown again without
		    	// touching the session list, which already holds the change.
		    	tooltipForm = initReadOnlyFields(tooltipForm);
		    	request.setAttribute("tooltipForm", tooltipForm);
		    	_log.debug("TooltipAction findForward(success)");
		        return mapping.findForward("success");

		    }
		    else if (sTargetAction.equals("delete_parameter"))
		    {
		        //delete the parameter from the session
		        String attributeIndex = tooltipForm.getParameterIndex();
		        _log.debug("attributeIndex = " + attributeIndex);
		        deleteParameter(attributeIndex, request);
		        tooltipForm = initReadOnlyFields(tooltipForm);
		        request.setAttribute("tooltipForm", tooltipForm);
		        _log.debug("TooltipAction findForward(success)");
		        return mapping.findForward("success");
		    }
		    else if (sTargetAction.equals("None"))
		    {
		        return mapping.findForward("refresh");
		    }
		    else 
		    {
		        // initForm replaces the session list with an empty one, so parameter edits left
		        // from an earlier visit are dropped before the tooltip, if any, is loaded.
		        tooltipForm = initForm(tooltipForm, request);
		        tooltipForm.setTargetAction("new");
			
		        if(tooltipForm == null)
		        {
		            _log.error("tooltipForm == null");
		            throw new RepositoriesUIException("tooltipForm == null");
		        }

			
		        if(sId != null)
		        {
		            // initFormForEdit refills the session list with the stored tooltip's
		            // parameters and switches the target action to "edit"; with no id the form
		            // stays on "new".
		            tooltipForm = initFormForEdit(sId, tooltipForm, request);
		        }
			
		        if(tooltipForm != null)
		        {
		            request.setAttribute("tooltipForm", tooltipForm);
		            _log.debug("TooltipAction findForward(success)");
		            return mapping.findForward("success");
		        } else
		        {
		            _log.error("tooltipForm == null");
		            throw new RepositoriesUIException("tooltipForm == null");
		        }
		    }
		}
    }
	
	/**
	 * Binds a fresh empty parameter list to the session and returns the same form. If anything
	 * throws, the exception is logged and null is returned instead of the form.
	 */
	public TooltipForm initForm(TooltipForm tooltipForm, HttpServletRequest request)
	{
		_log.debug("TooltipForm initForm");
		
		try
		{
			//clear the session tooltip attributes list
			ArrayList parameters = new ArrayList();
			request.getSession().setAttribute("tooltipParameters", parameters);
			tooltipForm = initReadOnlyFields(tooltipForm);
		}
    
		catch (Exception ee)
		{
			_log.error("Exception", ee);
			return null;
		}
		
		_log.debug("finish TooltipForm initForm");
        return tooltipForm;
	}
	
    /**
     * Loads tooltip sId of the form's customer. The customer id is parsed with new Integer, the
     * description is read for the form's locale, and the integer widths become strings by
     * concatenation (e.g. 130 becomes "130"). Any exception, such as a non-numeric customer id, is
     * logged and the form is returned with whatever was set so far. If no customer is found, only
     * the target action changes.
     */
    public TooltipForm initFormForEdit(String sId, TooltipForm tooltipForm, HttpServletRequest request)
	{
		_log.debug("TooltipForm initFormForEdit");
		
		try
		{
			
			tooltipForm.setTargetAction("edit");
			TooltipRepositoryMgr tooltipMgr = TooltipRepositoryMgr.getInstance();
			   
			TooltipCustomer entitiesCustomer = (TooltipCustomer)tooltipMgr.getCustomerForUI(new Integer(tooltipForm.getCustomerId()));
			if(entitiesCustomer != null)
            {
			    TooltipSentence tooltip = (TooltipSentence)entitiesCustomer.getElement(sId);
			    tooltipForm.setDescription(tooltip.getDescription(tooltipForm.getLocale()));
			    tooltipForm.setMaxLabelWidth(new String("" + tooltip.getMaxLabelWidth()));
			    tooltipForm.setMaxValueWidth(new String("" + tooltip.getMaxValueWidth()));
			    tooltipForm.setId(sId);
			    
			    Collection tooltipParameters = tooltip.getParams();
			    
			    ArrayList parameters = new ArrayList();
			    Iterator iter = null;
			    int j = 0;
		
			    // j only numbers the log lines. Parameters keep the tooltip's iteration order, and
			    // that order becomes the index used by delete and edit requests.
			    for (iter = tooltipParameters.iterator() ; iter.hasNext() ; j++)
			    {
			    	_log.debug("set parameters index= " + j);
			        TooltipParam param = (TooltipParam) iter.next();
			        parameters.add(param);
			    }
			    
			    // Replaces the empty list bound by initForm.
			    request.getSession().setAttribute("tooltipParameters", parameters);
			    
            }
            
		   	
		}
		catch (Exception ee)
		{
			_log.error("Exception", ee);
		}
		
		_log.debug("finish TooltipForm initFormForEdit");
        return tooltipForm;
	}
    
    /**
     * Builds a new TooltipSentence from the form and the session parameters, then saves the
     * customer's repository. Failures are logged and rethrown, so the caller does not forward to "refresh".
     */
    public void saveEntityToDB(TooltipForm tooltipForm, HttpServletRequest request)
    {
        try
        {
            _log.debug("saveTooltipToDB Details");
            TooltipSentence tooltip = new TooltipSentence();
            tooltip.setDescription(tooltipForm.getDescription());
            tooltip.setMaxLabelWidth(tooltipForm.getMaxLabelWidth());
            tooltip.setMaxValueWidth(tooltipForm.getMaxValueWidth());
            _log.debug("Description = " + tooltipForm.getDescription());
            
            // A null id and an empty id are both stored as null on the new tooltip; any other id
            // is copied as it is.
            if(tooltipForm.getId() != null)
            {
                if(!tooltipForm.getId().equals(""))
                {
                    tooltip.setId(tooltipForm.getId());
                }
                else
                {
                    tooltip.setId(null);
                }
            }
            else
            {
                tooltip.setId(null);        
            }  
            _log.debug("Id = " + tooltipForm.getId());   
            
            ArrayList tooltipParameters = (ArrayList) request.getSession().getAttribute("tooltipParameters");
            
            int j = 0;
            for (Iterator iter = tooltipParameters.iterator() ; iter.hasNext() ; j++)
		    {
		    	_log.debug("Add parameters index= " + j);
		    	TooltipParam tooltipParameter = (TooltipParam) iter.next();
		    	tooltip.addTooltipParam(tooltipParameter);
		    }
            
            TooltipRepositoryMgr tooltipMgr = TooltipRepositoryMgr.getInstance();
			   
        	TooltipCustomer entitiesCustomer = (TooltipCustomer)tooltipMgr.getCustomerForUI(new Integer(tooltipForm.getCustomerId()));
        	// With no customer for the id, nothing is saved and no error is raised.
        	if(entitiesCustomer != null)
    		{
        	    _log.debug("Add Tooltip to DB for customer id = " + tooltipForm.getCustomerId());
        	    entitiesCustomer.addTooltipSentence(tooltip);
        	    tooltipMgr.saveRepository(new Integer(tooltipForm.getCustomerId()));
        	}
        }
        catch (Exception ee)
		{
			_log.error("Exception", ee);
			throw new RuntimeException("Failed to save tooltip", ee);
		}
        
    }
    
    /**
     * Removes the entry at position attributeIndex, parsed as an int. ArrayList.remove(int) shifts
     * later entries down, so removing "1" from [a, b, c] leaves [a, c] with c now at index 1. A
     * non-numeric or out-of-range index, or a missing list, is logged and leaves the session
     * unchanged.
     */
    public void deleteParameter(String attributeIndex, HttpServletRequest request)
    {
        _log.debug("deleteParameter attributeIndex = " + attributeIndex);
        
        try
        {
            ArrayList tooltipParameters = (ArrayList) request.getSession().getAttribute("tooltipParameters");
            tooltipParameters.remove((new Integer(attributeIndex)).intValue());
            request.getSession().setAttribute("tooltipParameters", tooltipParameters);
        }
        catch (Exception ee)
		{
			_log.error("Exception", ee);
		}
        _log.debug("finish deleteParameter");
    }

    
    
    /**
     * Returns the given form unchanged after logging. Callers still assign its result, so anything
     * done here reaches every branch that calls it.
     */
    public TooltipForm initReadOnlyFields(TooltipForm tooltipForm)
	{
    	
    	_log.debug("TooltipForm initReadOnlyFields");
	    
        _log.debug("finish TooltipForm initReadOnlyFields");		
        return tooltipForm;
        
	}
    
    private static final Log _log = LogFactory.getEasyLog(TooltipAction.class);
	

}
